/*
 * Web chrome client for an app WebView. It shows the parent's loading indicator after a delay,
 * then hides it and notifies the listener once when progress reaches 100. It replaces JavaScript
 * alert and confirm with app dialogs and shows custom views, such as video, full screen. For full
 * screen, the page's view is wrapped in a touch-consuming white holder on the activity's decor
 * view, with the fullscreen flag and landscape orientation set. Hiding reverses these steps and
 * restores the saved orientation. The custom-view paths cast context to Activity, so it must be
 * one.
 */
package com.valralin.sol.ui.views.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.util.LogUtil;

public class SolChromeClient extends WebChromeClient {
    private static final String TAG = LogUtil.makeLogTag(SolChromeClient.class);
    /**
     * One shared params instance is reused for both the holder and the custom view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

    private FrameLayout fullscreenContainer;
    private View customView;
    private CustomViewCallback customViewCallback;
    private BaseView parentView;
    private SolWebViewListener listener;
    private Context context;

    /**
     * Orientation requested before entering full screen, restored on hide.
     */
    private int originalOrientation;

    /**
     * solWebView is used only to schedule the delayed indicator. With a null parentView nothing is
     * scheduled.
     */
    public SolChromeClient(Context context, SolWebView solWebView, BaseView parentView, int delayMilliSecond, SolWebViewListener listener) {
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;

        if (this.parentView == null) {
            return;
        }

        // parentView is rechecked because a page reaching 100 before the delay clears it. Example:
        // with a 300 ms delay and the page finishing at 200 ms, the indicator never appears.
        solWebView.postDelayed(() -> {
            try {
                if (this.parentView == null) return;
                this.parentView.showLoadingIndicator();
            } catch (Exception ignore) {
            }
        }, delayMilliSecond);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Both references are cleared after use, so the hide and onPageLoadFinish each happen at
        // most once per client, even if later loads reach 100 again.
        switch (newProgress) {
            case 100:
                if (parentView != null) {
                    parentView.hideLoadingIndicator();
                    parentView = null;
                }

                if (listener != null) {
                    listener.onPageLoadFinish();
                    listener = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true keeps the page waiting on result. The dialog cannot be dismissed without
        // its button, so confirm is the only way out; if showing fails, cancel releases the page.
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> result.confirm())
                    .create()
                    .show();
        } catch (Exception ignore) {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // The positive button makes the page's confirm() return true and the negative returns
        // false; if building or showing the dialog fails, the page also gets false.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> result.confirm())
                    .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> result.cancel())
                    .create()
                    .show();
        } catch (Exception ignore) {
            result.cancel();
        }
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is told at once that its view
        // is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        final Activity activity = (Activity) context;
        originalOrientation = activity.getRequestedOrientation();

        final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(context);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        // customView must be set before any later setFullscreen(false), which uses it to reset
        // system UI visibility.
        customView = view;
        setFullscreen(activity, true);
        customViewCallback = callback;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; the two-argument path forces landscape.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Nothing to undo if no custom view is shown.
        if (customView == null) {
            return;
        }

        final Activity activity = (Activity) context;
        // Runs before customView is cleared, because disabling full screen resets system UI
        // visibility on that view.
        setFullscreen(activity, false);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told its custom view is gone only after the holder has left the decor.
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);
    }

    /**
     * Toggles only FLAG_FULLSCREEN and leaves other window flags as they are; setAttributes
     * applies the change.
     */
    private void setFullscreen(Activity activity, boolean enabled) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
            customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        window.setAttributes(winParams);
    }

    /**
     * White backing for the custom view. onTouchEvent returns true, so touches the custom view
     * does not handle stop at the holder.
     */
    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.white));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
