/*
 * Exposes methods to JavaScript in a WebView. Page scripts can show toasts, open links, web views,
 * report details and tabs, change the language, request screenshot sharing, log analytics and
 * close the host. The context starts activities and reaches app services, while V carries out UI
 * actions; several calls close the host after navigating. Optional jsonExtra strings become Intent
 * extras through getExtraToMap, which feeds both the web-view opener and the push-or-close check.
 * Builder requires both inputs before constructing.
 */
package com.valralin.sol.ui.views.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.valralin.sol.service.log.FacebookAnalyticsDelegate;
import com.valralin.sol.service.log.FirebaseAnalyticsDelegate;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.main.tip.detail.TipDetailActivity;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.Map;

public class BaseRequestBridge<V extends BaseRequestBridgeView> {
    private static final String TAG = LogUtil.makeLogTag(TipDetailActivity.class);
    /**
     * The view's hashCode is appended to this prefix, so each view instance gets its own event-bus
     * key.
     */
    public static final String APPEVENT_SHARE_SCREENSHOT = "appevent_share_screenshot";

    protected Context context;
    private V view;

    public BaseRequestBridge(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public V getView() {
        return view;
    }

    @JavascriptInterface
    public void requestToastMessage(String message) {
        // Any failure in the view call, including a null view, is swallowed, and nothing is
        // reported back to the script.
        try {
            getView().showToast(message, Toast.LENGTH_SHORT);
        } catch (Exception ignore) {
        }
    }

    @JavascriptInterface
    public void openIntent(String intentUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
        // As from a browser: only activities that a web link may open are reached.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK allows starting from a context that is not an Activity; without it, Android
        // throws in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openTipWebView(String tipUrl) {
        openWebView(tipUrl);
    }

    /**
     * These overloads pass null for a missing title or missing extras; null extras become an empty
     * Intent.
     */
    @JavascriptInterface
    public void openWebView(String url) {
        openWebView(url, null, null);
    }

    @JavascriptInterface
    public void openWebView(String url, String title) {
        openWebView(url, title, null);
    }

    /**
     * Key/value pairs from jsonExtra are copied as string extras onto the opened web view's
     * intent.
     */
    @JavascriptInterface
    public void openWebView(String url, String title, String jsonExtra) {
        new IntentRouter.OpenWebViewBuilder()
                .set(url)
                .setTitle(title)
                .addIntent(getExtraToMap(jsonExtra))
                .open(context);
    }

    @JavascriptInterface
    public void openReportDetail(String uid) {
        openReportDetail(uid, null);
    }

    /**
     * After opening the detail, the host closes unless the extras contain navigator set to "push".
     * Example: {"navigator":"push"} keeps it open, while null, malformed JSON or any other value
     * closes it.
     */
    @JavascriptInterface
    public void openReportDetail(String uid, String jsonExtra) {
        new IntentRouter.ReportDetailBuilder().set(context, uid)
                .open(context);

        if (isActivityFinish(getExtraToMap(jsonExtra))) {
            view.close();
        }
    }

    @JavascriptInterface
    public void openTab(String tab, String type) {
        // This Intent only carries the two values to IntentRouter.openTab and names no component;
        // the host closes afterwards.
        Intent intent = new Intent();
        intent.putExtra("openTab", tab);
        intent.putExtra("subType", type);
        IntentRouter.openTab(context, intent);
        view.close();
    }

    @JavascriptInterface
    public void relogin() {
        getView().relogin();
    }

    @JavascriptInterface
    public void setLanguage(String lang){
        // Stores the chosen language and closes the host; the stored value is not applied to
        // anything here.
        LocalizeUtil.setPrefLanguage(context, lang);
        view.close();
    }

    @JavascriptInterface
    public void openShareView(String keyword) {
        // The keyword goes to whatever subscribes to the per-view key; nothing is returned to the
        // page.
        ApplicationEventBus_.getInstance_(context)
                .send(APPEVENT_SHARE_SCREENSHOT + getView().hashCode(), keyword);
    }

    @JavascriptInterface
    public void sendAnalyticsLog(String providerType, String jsonEvent) {
        // providerType is matched case-sensitively. Other values are ignored, and jsonEvent is
        // passed on unparsed.
        if ("facebook".equals(providerType)) {
            FacebookAnalyticsDelegate.logEvent(context, jsonEvent);
        }

        if ("firebase".equals(providerType)) {
            FirebaseAnalyticsDelegate.logEvent(context, jsonEvent);
        }
    }

    @JavascriptInterface
    public void close() {
        view.close();
    }

    private boolean isActivityFinish(Intent intent) {
        // Returns false only when navigator is exactly "push"; a missing key or any other value
        // means the host should close.
        return !(intent.hasExtra("navigator") && "push".equals(intent.getStringExtra("navigator")));
    }

    private Intent getExtraToMap(String json) {
        // Never returns null: null input, a parse failure or an empty object each yield an Intent
        // with no extras.
        Intent extras = new Intent();

        if (json == null) {
            return extras;
        }

        try {
            Map<String, String> map = JsonConvertUtil.convertJsonObjectToMap(json);
            for (Map.Entry<String, String> mapData : map.entrySet()) {
                extras.putExtra(mapData.getKey(), mapData.getValue());
            }
        } catch (Exception ignore) {}

        return extras;
    }

    /**
     * T lets subclass builders chain with and view while keeping their own type. This build
     * constructs a plain BaseRequestBridge and throws IllegalStateException if either field is
     * unset.
     */
    public static class Builder<V extends BaseRequestBridgeView, T extends Builder> {
        protected Context context;
        protected V view;

        public T with(Context context) {
            this.context = context;
            return ((T) this);
        }

        public T view(V view) {
            this.view = view;
            return ((T) this);
        }

        public BaseRequestBridge build() {
            if (context == null || view == null) {
                throw new IllegalStateException("bridge params required.");
            }

            return new BaseRequestBridge(context, view);
        }
    }

}
