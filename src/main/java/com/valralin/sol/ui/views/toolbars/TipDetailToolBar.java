/*
 * Toolbar for a tip's detail screen that can add a row of like, comment and share buttons with
 * counts, or a comment-count title. The constructors only set the back icon and popup theme. The
 * button row is built by the first changeToolbarDetail call with a nonzero tipHashCode, and later
 * calls find it again by its view tag. Taps publish HEART, COMMENT or SHARE on the bus under a key
 * built from that hash. currentShareCount remembers the last share count so that
 * increaseShareCount can add one.
 */
package com.valralin.sol.ui.views.toolbars;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.shinebutton.ShineButton;
import com.valralin.sol.util.ConvertUtil;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.service.rx.ApplicationEventBus;
import com.valralin.sol_core.util.LogUtil;

import java.text.DecimalFormat;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;

/**
 * Toolbar showing the like, comment and share counts of a tip.
 */
@EView
public class TipDetailToolBar extends Toolbar {
    private static final String TAG = LogUtil.makeLogTag(TipDetailToolBar.class);
    private static final String TAG_DETAIL_TOOLBAR = "tag_detail_toolbar";

    private ShineButton toolbarLikeIcon;
    private TextView toolbarLikeText;
    private TextView toolbarChatText;
    private TextView toolbarShareText;

    @Bean
    protected ApplicationEventBus appEventBus;

    /**
     * Updated only from the shareCount string passed to changeToolbarDetail.
     */
    private int currentShareCount = 0;

    public TipDetailToolBar(Context context) {
        super(context);
        initToolbar();
    }

    public TipDetailToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbar();
    }

    public TipDetailToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initToolbar();
    }

    private void initToolbar() {
        setNavigationIcon(R.drawable.icon_toolbar_back);
        setPopupTheme(R.style.SOLTheme_PopupOverlay);
    }

    /**
     * Passing false does nothing. The hash passed is 0, so the call is ignored before the button
     * row exists. With a stored count of 41, the share text becomes the converted form of 42 and
     * the field becomes 42.
     */
    public void increaseShareCount(boolean isIncrease) {
        if(isIncrease) {
            changeToolbarDetail(null, null, null, String.valueOf(currentShareCount + 1), 0);
        }
    }

    @UiThread
    public void changeToolbarDetail(String likeCount, String isLiked, String commentCount, String shareCount, int tipHashCode) {
        // With no button row yet, a zero hash means there is no tip to bind, so the update is
        // dropped.
        if (findViewWithTag(TAG_DETAIL_TOOLBAR) == null && tipHashCode == 0) {
            return;
        }

        if (findViewWithTag(TAG_DETAIL_TOOLBAR) == null && tipHashCode != 0) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.toolbar_tip_detail, this, false);

            View likeLayout = layout.findViewById(R.id.toolbar_like_wrapper);
            // The like icon itself is made unclickable, so a tap on the wrapper drives the icon's
            // click and then publishes HEART. The hash in these listeners comes from the call that
            // built the row, and later calls with another hash do not rebind them.
            likeLayout.setOnClickListener(view -> {
                toolbarLikeIcon.performClick();
                appEventBus.send("appevent_toolbar" + tipHashCode, "HEART");
            });

            toolbarLikeIcon = (ShineButton) layout.findViewById(R.id.toolbar_like_icon);
            toolbarLikeIcon.setClickable(false);
            toolbarLikeText = (TextView) layout.findViewById(R.id.toolbar_like);

            View chatLayout = layout.findViewById(R.id.toolbar_chat_wrapper);
            chatLayout.setOnClickListener(view ->
                    appEventBus.send("appevent_toolbar" + tipHashCode, "COMMENT"));
            toolbarChatText = (TextView) layout.findViewById(R.id.toolbar_chat);

            View shareLayout = layout.findViewById(R.id.toolbar_share_wrapper);
            shareLayout.setOnClickListener(view -> appEventBus.send(
                    "appevent_toolbar" + tipHashCode, "SHARE"));
            toolbarShareText = (TextView) layout.findViewById(R.id.toolbar_share);

            // The checks above use this tag to tell that the row is already attached, so this
            // block runs once per toolbar.
            layout.setTag(TAG_DETAIL_TOOLBAR);
            addView(layout);

            // Delays of 0, 100 and 200 ms make the three icons appear one after another.
            ViewsAnimator.getAppearIconAnim(likeLayout, 0).start();
            ViewsAnimator.getAppearIconAnim(chatLayout, 100).start();
            ViewsAnimator.getAppearIconAnim(shareLayout, 200).start();
        }

        // A null argument leaves its field unchanged, which lets callers update one count at a
        // time.
        if (likeCount != null)
            toolbarLikeText.setText(ConvertUtil.convertMillionUnit(likeCount));
        if (isLiked != null) toolbarLikeIcon.setChecked(Boolean.parseBoolean(isLiked));
        if (commentCount != null)
            toolbarChatText.setText(ConvertUtil.convertMillionUnit(commentCount));
        if (shareCount != null) {
            // shareCount must be a decimal integer string, because any other text makes
            // Integer.valueOf throw NumberFormatException.
            currentShareCount = Integer.valueOf(shareCount);
            toolbarShareText.setText(ConvertUtil.convertMillionUnit(shareCount));
        }
    }

    @UiThread
    public void changeToolbarComment(int commentCount) {
        // Inflates the comment header into this toolbar and formats the count with grouping
        // commas; for example, 1234567 becomes 1,234,567.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_tip_comment, this, true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getResources()
                .getString(R.string.tip_detail_comment_unit, new DecimalFormat("#,###,###").format(commentCount)));
    }
}
