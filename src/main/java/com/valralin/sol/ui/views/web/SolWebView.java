/*
 * WebView subclass that sets up a JavaScript bridge, a loading indicator, a keyboard listener and
 * error handling, then loads a URL or an HTML string. The setters only store values that
 * renderWebView hands to the clients it builds, so they must run before it. Detaching removes the
 * keyboard listener and destroys the view, so an instance is not reused.
 */
package com.valralin.sol.ui.views.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valralin.sol.util.AssetUtil;
import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.KeyboardUtil;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.util.LogUtil;

/**
 * Sol WebView Class
 */
public class SolWebView extends WebView {

    private static final String TAG = LogUtil.makeLogTag(SolWebView.class);

    /** Sol WebView Listener */
    public SolWebViewListener listener;

    /** BaseView for make LoadingIndicator from View */
    private BaseView parentView;

    /**
     * Kept so its listener can be removed before a replacement is made and again on detach.
     */
    private KeyboardUtil keyboardUtil;

    /** Delay to show loading indicator */
    private int indicatorDelay;

    public SolWebView(Context context) {
        super(context);
    }

    public SolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * prevent long click.
     */
    public void disableLongClick() {
        // Returning true marks the long press as handled, so nothing else runs for it.
        setOnLongClickListener((v) -> { return true; });
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
    }

    /**
     * Interface bridge
     *
     * @param bridge Request bridge.
     */
    @SuppressLint("JavascriptInterface")
    public void setRequestBridge(BaseRequestBridge bridge) {
        // Page scripts can only call the bridge while JavaScript is on; the object is exposed to
        // them under the name SOL_BRIDGE.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, "SOL_BRIDGE");
    }

    /**
     * Render Indicator
     *
     * @param parentView BaseView
     */
    public void setRenderIndicator(BaseView parentView) {
        setRenderIndicator(parentView, 0);
    }

    /**
     * Set render indicator
     */
    public void setRenderIndicator(BaseView parentView, int delay) {
        // Only stored; the chrome client receives these when renderWebView runs, so later calls
        // wait for the next render.
        this.parentView = parentView;
        this.indicatorDelay = delay;
    }

    /**
     * Execute Javascript
     *
     * @param js js
     */
    public void executeJavascript(String js) {
        // The string goes to loadUrl unchanged, so it runs as script only when it carries the
        // javascript: scheme.
        loadUrl(js);
    }

    /**
     * set WebViewListener
     *
     * @param listener WebViewListener
     */
    public void setWebViewListener(SolWebViewListener listener) {
        // The error callbacks read this field when they fire, but the chrome client gets the value
        // held at render time.
        this.listener = listener;
    }

    /**
     * set softkeyboard listener
     *
     * @param listener soft keyboard toggle listener, ignored when null
     */
    public void setSoftKeyboardListener(final KeyboardUtil.SoftKeyboardToggleListener listener) {
        // A null listener is ignored; otherwise the old registration is removed first so only one
        // stays active.
        if (listener == null) return;

        if (keyboardUtil != null) {
            keyboardUtil.removeListener();
            keyboardUtil = null;
        }

        // KeyboardUtil needs the context as an Activity; if the cast or construction fails the
        // error is swallowed and keyboardUtil stays null.
        try {
            keyboardUtil = new KeyboardUtil((Activity) getContext(), listener);
        } catch (Exception ex) { }
    }

    /**
     * Render WebView
     *
     * @param baseUrl base url, or null to load {@code url} directly
     * @param url page url, or html data when baseUrl is given
     */
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public void renderWebView(String baseUrl, final String url) {

        // A null base URL means url is an address to navigate to; otherwise url holds HTML markup.
        final boolean isOnlyDomain = baseUrl == null;

        int fontSizeCalib = 0;
        if (DeviceUtil.isMoreThanVersion(Build.VERSION_CODES.JELLY_BEAN)) {
            getSettings().setTextZoom(100 + fontSizeCalib);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL whose text contains either host string, even inside its query, opens
                // through ACTION_VIEW outside this view; returning true stops the WebView loading
                // it.
                if (url != null && (url.contains("www.youtube.com") || url.contains("m.youtube.com"))) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing page is replaced by the error page before the listener is told.
                loadUrl(AssetUtil.getErrorPagePath(getContext()));
                if (listener != null) {
                    listener.onPageError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (!DeviceUtil.isMoreThanVersion(Build.VERSION_CODES.LOLLIPOP))  return;

                if (request.getUrl().toString().equals(url)) {
                    loadUrl(AssetUtil.getErrorPagePath(getContext()));
                    if (listener != null) listener.onPageError();
                }
            }

        });

        setWebChromeClient(new SolChromeClient(
                getContext(),
                this, parentView, indicatorDelay, listener));

        if (isOnlyDomain) {
            loadUrl(url);
        }
        else {
            // The base URL resolves relative links inside the HTML.
            loadDataWithBaseURL(baseUrl, url, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception is swallowed so detaching never fails; the destroyed view can't be loaded
        // again.
        super.onDetachedFromWindow();

        try {

            if (keyboardUtil != null) {
                keyboardUtil.removeListener();
            }

            removeAllViews();
            destroy();
        } catch (Exception ex) {}
    }
}
