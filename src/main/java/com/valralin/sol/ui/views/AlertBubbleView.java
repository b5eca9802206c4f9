/*
 * A bubble that starts invisible. On show it places itself just above a target view, points its
 * arrow at the target's centre, fades in and then floats. Tapping removes it from its parent, and
 * detaching cancels its animation.
 */
package com.valralin.sol.ui.views;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class AlertBubbleView extends RelativeLayout {
    private static final String TAG = LogUtil.makeLogTag(AlertBubbleView.class);

    /* minimum gap to the parent's sides, and gap above the target */
    private static final int SIDE_OFFSET = 15;
    private static final int TARGET_OFFSET = 10;

    private AnimatorSet animatorSet;

    public AlertBubbleView(Context context) {
        super(context);
        initLayout();
    }

    public AlertBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AlertBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * init layout
     */
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.inc_alert_bubble, this, true);
        // Alpha 0 keeps the bubble hidden until show runs the fade-in.
        ViewCompat.setAlpha(this, 0);
        ViewCompat.setElevation(this, getContext().getResources().getDimension(R.dimen.default_appbar_elevation));
    }

    /**
     * set description
     *
     * @param description
     */
    public void setDescription(String description) {
        ((TextView) findViewById(R.id.inc_alert_bubble_text)).setText(description);
    }

    public void show(View view) {
        /* widths */
        int windowWidth = ((View) this.getParent()).getWidth();
        int targetWidth = view.getWidth();
        int width = getWidth();

        /* calculate a position in the window */
        Point pos = DimenUtil.getLocationOnScreen(view);
        // Centres the bubble over the target, then keeps it SIDE_OFFSET inside the parent's edges.
        // Example: parent 1080, bubble 400, target at x 900 with width 100 gives 900 - 150 = 750.
        // Since 750 + 400 exceeds 1065, x becomes 665.
        float translationX = pos.x - (width - targetWidth) / 2;
        if (translationX < SIDE_OFFSET) {
            translationX = SIDE_OFFSET;
        }
        if (translationX + width > windowWidth - SIDE_OFFSET) {
            translationX = windowWidth - width - SIDE_OFFSET;
        }
        // Screen coordinates from getLocationOnScreen are applied directly as translations inside
        // the parent.
        ViewCompat.setTranslationX(this, translationX);
        ViewCompat.setTranslationY(this, pos.y - TARGET_OFFSET);

        /* position of the arrow */
        View arrow = findViewById(R.id.inc_alert_bubble_arrow);
        // Moves the arrow within the bubble under the target's centre. In the example that is 900
        // - 665 + 50 = 285, minus half the arrow's width.
        ViewCompat.setTranslationX(arrow, pos.x - translationX + targetWidth / 2 - arrow.getWidth() / 2);

        /* Animation */
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
              BaseAnimatorUtil.getBaseFadeInAnim(this, 250, 0, null, new AccelerateDecelerateInterpolator(), false),
              ViewsAnimator.getFloatingAnim(this, 15, 1400));
        // Each show replaces the field with a new set, and only the latest one is cancelled on
        // detach.
        animatorSet.start();

        /* events */
        this.setOnClickListener((v) -> ((ViewGroup) this.getParent()).removeView(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            if (animatorSet == null) {
                return;
            }

            // Listeners are removed before cancel, so no cancel or end callbacks reach a detached
            // view.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        } catch (Exception e) {
            // ignore
        }
    }
}
