/*
 * Hosts a web page screen whose behaviour is set by string extras, each read as a boolean with
 * Boolean.parseBoolean. After injection the theme is chosen. When the layout is bound, the toolbar
 * or close button and the page listener are set up, and the presenter is asked to load the URL,
 * which it hands back through loadPage. Back presses can be routed to page JavaScript, and every
 * finish fades out.
 */
package com.valralin.sol.ui.base.web;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.service.share.ShareDelegate;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview_open)
public class OpenWebActivity extends BaseActivity<OpenWebPresenter>
        implements OpenWebView {

    private static final String TAG = LogUtil.makeLogTag(OpenWebActivity.class);

    @Extra(OpenWebActivity_.WEB_VIEW_URL_EXTRA)
    protected String webViewUrl;

    @Extra(OpenWebActivity_.WEB_VIEW_TITLE_EXTRA)
    protected String webViewTitle;

    @Extra(OpenWebActivity_.WEB_VIEW_CLOSE_EXTRA)
    protected String webViewClose;

    @Extra(OpenWebActivity_.WEB_VIEW_BACK_PRESSED_EXTRA)
    protected String webViewBackPressed;

    @Extra(OpenWebActivity_.WEB_VIEW_BACK_KEY_PRESSED_EXTRA)
    protected String webViewBackKeyPressed;

    @Extra(OpenWebActivity_.WEB_VIEW_TRANSPARENT_EXTRA)
    protected String webViewTransparent;

    @ViewById(R.id.webview_base)
    protected SolWebView baseWebView;

    @ViewById(R.id.webview_close)
    protected FrameLayout closeButton;

    @Override
    protected void onCreatePresenter(@Bean OpenWebPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Boolean.parseBoolean gives false for null or any text but "true" in any case, so an
        // absent extra means not transparent. The extras are already injected here, because the
        // generated subclass injects them before calling this method.
        if (Boolean.parseBoolean(webViewTransparent)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        super.onCreate(savedInstanceState);
    }

    @AfterInject
    public void onAfterInject() {
        // Transparent screens keep their manifest theme. Otherwise a missing title picks the
        // transparent no-action-bar theme. setTheme must run before the layout is set, which the
        // generated subclass guarantees.
        if (Boolean.parseBoolean(webViewTransparent)) {
            return;
        }

        if (webViewTitle == null) {
            setTheme(R.style.SOLTheme_NoActionBar_Transparent);
        } else {
            setTheme(R.style.SOLTheme_NoActionBar);
        }
    }

    @Override
    public void bindContentLayout() {
        // Four exclusive cases. A title without close gives a back toolbar. A title with close
        // gives an X toolbar. Close without a title shows the floating close button. Otherwise the
        // transparent flag clears the web view background. For example, title "Help" with close
        // "true" takes the second branch, so a transparent flag is ignored whenever a title or
        // close is set.
        if (webViewTitle != null && !Boolean.parseBoolean(webViewClose)) {
            setSupportActionBar(R.layout.toolbar_back_center, webViewTitle);
        } else if (webViewTitle != null && Boolean.parseBoolean(webViewClose)) {
            setSupportActionBar(R.layout.toolbar_x_center, webViewTitle);

            // The toolbar_close view comes from the toolbar layout inflated just above, so this
            // lookup must follow setSupportActionBar.
            findViewById(R.id.toolbar_close).setOnClickListener(view -> finish());
        } else if (Boolean.parseBoolean(webViewClose)) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(view -> finish());
        } else if (Boolean.parseBoolean(webViewTransparent)) {
            baseWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        baseWebView.setWebViewListener(new SolWebViewListenerAdapter() {
            @Override
            public void onPageError() {
                super.onPageError();
                // After a page error the back key stops calling page JavaScript and uses the
                // normal activity back behaviour.
                webViewBackKeyPressed = String.valueOf(false);
            }
        });

        // The presenter calls back into loadPage, so the web view and listener must already be set
        // up here.
        presenter.loadUrl(webViewUrl);
    }

    @Override
    public void loadPage(String url) {
        // For report-repository URLs the presenter may already have called enableBackPressed
        // before this point.
        if (Boolean.parseBoolean(webViewBackPressed)) {
            enableBackPressed();
        }

        baseWebView.disableLongClick();
        baseWebView.setRenderIndicator(this, 3000);
        baseWebView.setRequestBridge(new BaseRequestBridge.Builder<>()
                .view(this)
                .with(this)
                .build());
        baseWebView.renderWebView(null, url);
    }

    @Override
    public void onBackPressed() {
        // With the back-key flag true, the press goes to the page's onBackKeyPressed function and
        // the activity does not finish here.
        if (Boolean.parseBoolean(webViewBackKeyPressed)) {
            baseWebView.executeJavascript("javascript:onBackKeyPressed()");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void enableBackPressed() {
        // Calls the page's onBackPressed function whenever the listener reports the soft keyboard
        // hidden. Reports of it being shown are ignored.
        baseWebView.setSoftKeyboardListener(shown -> {
            if (shown) {
                return;
            }

            baseWebView.executeJavascript("javascript:onBackPressed()");
        });
    }

    @Override
    public void shareScreenshot(String file) {
        ShareDelegate.openShareActivity(OpenWebActivity.this, baseWebView, file);
    }

    @Override
    public void relogin() {
        // The page reloads once the relogin callback fires; the result is not inspected.
        presenter.relogin(result -> baseWebView.reload());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // The fade is applied on every finish, including the toolbar X, the close button and
        // close().
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
