/*
 * Shows a tip or its comment thread in a web view, with a toolbar of heart, comment and share
 * counts. bindContentLayout picks the mode from whichever URL extra is set and asks the presenter
 * to build the full address, which comes back through loadWebPage. The page and presenter then
 * call back to update the toolbar and to open comment screens as new instances of this activity
 * for a result. They also share screenshots and show a one-time tutorial bubble.
 */
package com.valralin.sol.ui.main.tip.detail;

import android.content.Intent;

import com.valralin.sol.R;
import com.valralin.sol.service.share.ShareDelegate;
import com.valralin.sol.ui.main.tip.list.TipListActivity_;
import com.valralin.sol.ui.views.AlertBubbleView;
import com.valralin.sol.ui.views.toolbars.TipDetailToolBar;
import com.valralin.sol.ui.views.toolbars.TipDetailToolBar_;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tip_detail)
public class TipDetailActivity
        extends BaseActivity<TipDetailPresenter>
        implements TipDetailView {
    private static final String TAG = LogUtil.makeLogTag(TipDetailActivity.class);

    /**
     * Intent extra keys; bindContentLayout uses the first one set, in the order comment, detail,
     * link.
     */
    public static final String KEY_TIP_DETAIL_URL_LINK = "key_tip_detail_url_link";
    public static final String KEY_TIP_DETAIL_URL = "key_tip_detail_url";
    public static final String KEY_TIP_COMMENT_URL = "key_tip_comment_url";

    /**
     * Request codes chosen by startCommentActivity; only REQUEST_COMMENT_COMMENT refreshes the
     * page on return.
     */
    public static final int REQUEST_COMMENT = 0;
    public static final int REQUEST_COMMENT_COMMENT = 1;

    @ViewById(R.id.tip_detail_webview)
    protected SolWebView solWebView;

    /**
     * Built in bindContentLayout, so toolbar updates must come after it.
     */
    protected TipDetailToolBar toolbar;

    @Extra(KEY_TIP_DETAIL_URL_LINK)
    protected String detailUrlLink;

    @Extra(KEY_TIP_DETAIL_URL)
    protected String detailUrl;

    @Extra(KEY_TIP_COMMENT_URL)
    protected String commentUrl;

    /**
     * The tutorial bubble currently shown, or null; setTipDetailTutorial uses it to avoid showing
     * a second one.
     */
    private AlertBubbleView alertBubbleView;

    @Override
    protected void onCreatePresenter(@Bean TipDetailPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        toolbar = TipDetailToolBar_
                .build(this);
        setSupportActionBar(toolbar, null);

        // Only detail screens register for toolbar and share events. A comment screen just loads
        // its page, and with no URL at all the activity closes.
        if (commentUrl != null)
            presenter.parseUrl(commentUrl);
        else if (detailUrl != null) {
            presenter.registerEventBus();
            presenter.parseUrl(detailUrl);
        } else if (detailUrlLink != null) {
            presenter.registerEventBus();
            presenter.parseUrlLink(detailUrlLink);
        } else finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The refresh runs whatever the result code.
        switch (requestCode) {
            case REQUEST_COMMENT_COMMENT:
                executeJavascript("javascript:refresh()");
                break;
        }
    }

    @Override
    public void loadWebPage(String url) {
        solWebView.setRenderIndicator(this);
        solWebView.setRequestBridge(new TipDetailRequestBridge.Builder()
                .view(this).with(this).build());

        // Until the tip detail tutorial flag is saved, each finished page load starts the page's
        // tutorial script.
        if (!SharedPrefUtil.loadBooleanToLocal(this, "pref_tutorial_tip_detail"))
            solWebView.setWebViewListener(new SolWebViewListenerAdapter() {
                @Override
                public void onPageLoadFinish() {
                    TipDetailActivity.this.executeJavascript("javascript:activeTutorial()");
                }
            });

        solWebView.renderWebView(null, url);
    }

    @Override
    public void executeJavascript(String command) {
        solWebView.executeJavascript(command);
    }

    @UiThread
    @Override
    public void setToolbarInfo(String heartCount,
                               String heartDisplay,
                               String commentCount,
                               String shareCount,
                               String comment) {
        // Comment mode shows only the comment count, which must parse as an int. Detail mode
        // passes the presenter's hash code, the same number the presenter appends to its toolbar
        // event name.
        if (commentUrl != null)
            toolbar.changeToolbarComment(Integer.parseInt(commentCount));
        else {
            // When the heart display reads true (case-insensitive), the repository tutorial may be
            // prepared and any tutorial bubble comes down.
            if (heartDisplay != null && Boolean.parseBoolean(heartDisplay)) {
                presenter.prepareTipRepositoryTutorial();

                // remove alert bubble view
                if (alertBubbleView != null) {
                    rootView.removeView(alertBubbleView);
                    alertBubbleView = null;
                }
            }

            toolbar.changeToolbarDetail(heartCount, heartDisplay, commentCount, shareCount, presenter.hashCode());
        }
    }

    @Override
    public void startCommentActivity(String newUrl) {
        // For example, a URL ending in "/tips/5/comment" gets REQUEST_COMMENT; any other ending
        // gets REQUEST_COMMENT_COMMENT.
        int requestCode = newUrl.endsWith("/comment")
                ? REQUEST_COMMENT : REQUEST_COMMENT_COMMENT;
        Intent intent = new Intent(this, TipDetailActivity_.class);
        intent.putExtra(KEY_TIP_COMMENT_URL, newUrl);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void shareScreenshot(boolean shareCounted, String imageData) {
        ShareDelegate.openShareActivity(this, solWebView, imageData);
        toolbar.increaseShareCount(!shareCounted);
    }

    @UiThread
    @Override
    public void setTipDetailTutorial() {
        // Saving the flag first means later screens no longer start the page tutorial, even if
        // showing the bubble fails.
        if (alertBubbleView != null) return;
        presenter.completeTipDetailTutorial();

        alertBubbleView = new AlertBubbleView(this);
        rootView.addView(alertBubbleView);
        alertBubbleView.setDescription(getString(R.string.tutorial_tip_description));
        // Posted so the bubble is attached before it is anchored to the toolbar's like icon.
        alertBubbleView.post(() -> {
            try {
                alertBubbleView.show(findViewById(R.id.toolbar_like_icon));
            } catch (Exception e) {}
        });
    }

    @Override
    public void startCategoryActivity(String categoryName) {
        Intent intent = new Intent(this, TipListActivity_.class);
        intent.putExtra("arg_category_name", categoryName);
        startActivity(intent);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void relogin() {
        // Reloads the page once the presenter's relogin callback runs.
        presenter.relogin(result -> solWebView.reload());
    }

}
