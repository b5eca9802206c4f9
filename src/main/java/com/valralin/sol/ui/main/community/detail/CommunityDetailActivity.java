package com.valralin.sol.ui.main.community.detail;

import com.valralin.sol.R;
import com.valralin.sol.service.share.ShareDelegate;
import com.valralin.sol.ui.base.web.OpenWebPresenter;
import com.valralin.sol.ui.base.web.OpenWebView;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one community page (a "/api/..." path) in a web view; the page opens further pages
 * through the request bridge.
 */
@EActivity(R.layout.activity_community_detail)
public class CommunityDetailActivity extends BaseActivity<OpenWebPresenter>
        implements OpenWebView {

    private static final String TAG = LogUtil.makeLogTag(CommunityDetailActivity.class);

    @Extra(IntentRouter.KEY_OPEN_COMMUNITY)
    protected String openCommunity;

    @ViewById(R.id.community_detail_webview)
    protected SolWebView communityWebView;

    @Override
    protected void onCreatePresenter(@Bean OpenWebPresenter presenter) {
        // Overridden only to carry @Bean. The generated subclass passes the presenter in.
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        // The presenter puts the localized host before the "/api/" path and calls back loadPage.
        presenter.loadUrl(openCommunity);
    }

    @Override
    public void loadPage(String url) {
        // The web view is set up before rendering, so the first page load already has the bridge
        // and the render indicator.
        communityWebView.disableLongClick();
        communityWebView.setRenderIndicator(this);
        communityWebView.setRequestBridge(new BaseRequestBridge.Builder<>()
                .view(this)
                .with(this)
                .build());
        communityWebView.renderWebView(null, url);
    }

    @Override
    public void enableBackPressed() {
        // Closing the soft keyboard is passed to the page as a back action.
        communityWebView.setSoftKeyboardListener(shown -> {
            if (shown) {
                return;
            }

            communityWebView.executeJavascript("javascript:onBackPressed()");
        });
    }

    @Override
    public void shareScreenshot(String file) {
        ShareDelegate.openShareActivity(this, communityWebView, file);
    }

    @Override
    public void relogin() {
        // The page reloads whatever result the login gives.
        presenter.relogin(result -> communityWebView.reload());
    }

    @Override
    public void close() {
        finish();
    }
}
