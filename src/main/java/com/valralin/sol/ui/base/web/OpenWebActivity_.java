/*
 * Wires OpenWebActivity into the lifecycle. In onCreate it creates the presenter, copies intent
 * extras into the fields and applies the theme, then sets the layout. That layout change notifies
 * this class, which looks up the two views and binds the content. The notifier swap around
 * super.onCreate scopes listener registration to this instance. IntentBuilder_ stores each option
 * as a string extra under the matching key and starts the activity from a context or a fragment.
 */
package com.valralin.sol.ui.base.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenWebActivity_
    extends OpenWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared between injectExtras_ and the builder methods, which repeat the same
     * literals, so renaming a key means changing both places.
     */
    public static final String WEB_VIEW_URL_EXTRA = "openWebView";
    public static final String WEB_VIEW_TITLE_EXTRA = "openWebViewTitle";
    public static final String WEB_VIEW_CLOSE_EXTRA = "openWebViewClose";
    public static final String WEB_VIEW_BACK_PRESSED_EXTRA = "openWebViewBackPressed";
    public static final String WEB_VIEW_BACK_KEY_PRESSED_EXTRA = "openWebViewBackKeyPressed";
    public static final String WEB_VIEW_TRANSPARENT_EXTRA = "openWebViewTransparent";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this class against whichever notifier is current, so this instance's
        // notifier is installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate because OpenWebActivity.onCreate reads
        // webViewTransparent to choose the enter transition.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which assigns the views and calls bindContentLayout, so the
        // presenter and extras set in init_ are already in place then.
        setContentView(R.layout.activity_webview_open);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each activity gets a new presenter instance built from this activity as its context.
        onCreatePresenter(OpenWebPresenter_.getInstance_(this));
        injectExtras_();
        // onAfterInject may call setTheme, which has to happen before the layout is set in
        // onCreate.
        onAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each call reassigns the views and runs
        // bindContentLayout again, reloading the URL.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OpenWebActivity_.IntentBuilder_ intent(Context context) {
        return new OpenWebActivity_.IntentBuilder_(context);
    }

    public static OpenWebActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new OpenWebActivity_.IntentBuilder_(supportFragment);
    }

    public static OpenWebActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OpenWebActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are assigned before bindContentLayout, which reads both of them.
        baseWebView = ((SolWebView) hasViews.internalFindViewById(R.id.webview_base));
        closeButton = ((FrameLayout) hasViews.internalFindViewById(R.id.webview_close));
        bindContentLayout();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field unchanged, and an intent with no extras leaves all six
        // fields null, which the activity reads as false or no title.
        if (extras_!= null) {
            if (extras_.containsKey(WEB_VIEW_URL_EXTRA)) {
                webViewUrl = extras_.getString(WEB_VIEW_URL_EXTRA);
            }
            if (extras_.containsKey(WEB_VIEW_TITLE_EXTRA)) {
                webViewTitle = extras_.getString(WEB_VIEW_TITLE_EXTRA);
            }
            if (extras_.containsKey(WEB_VIEW_CLOSE_EXTRA)) {
                webViewClose = extras_.getString(WEB_VIEW_CLOSE_EXTRA);
            }
            if (extras_.containsKey(WEB_VIEW_BACK_PRESSED_EXTRA)) {
                webViewBackPressed = extras_.getString(WEB_VIEW_BACK_PRESSED_EXTRA);
            }
            if (extras_.containsKey(WEB_VIEW_BACK_KEY_PRESSED_EXTRA)) {
                webViewBackKeyPressed = extras_.getString(WEB_VIEW_BACK_KEY_PRESSED_EXTRA);
            }
            if (extras_.containsKey(WEB_VIEW_TRANSPARENT_EXTRA)) {
                webViewTransparent = extras_.getString(WEB_VIEW_TRANSPARENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras, but theme and binding are not redone. Only
        // code that reads the fields later, such as onBackPressed, sees the new values.
        injectExtras_();
    }

    /**
     * Every option is stored as a String extra, so callers pass text such as "true", which the
     * activity parses with Boolean.parseBoolean.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OpenWebActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OpenWebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OpenWebActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OpenWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then activity context, then
            // plain context. The support fragment path and pre-Jelly Bean paths drop lastOptions.
            // A non-activity context uses startActivity, so requestCode is not used there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OpenWebActivity_.IntentBuilder_ webViewUrl(String webViewUrl) {
            // Same literal as WEB_VIEW_URL_EXTRA, which injectExtras_ reads.
            return super.extra("openWebView", webViewUrl);
        }

        public OpenWebActivity_.IntentBuilder_ webViewTitle(String webViewTitle) {
            return super.extra("openWebViewTitle", webViewTitle);
        }

        public OpenWebActivity_.IntentBuilder_ webViewClose(String webViewClose) {
            return super.extra("openWebViewClose", webViewClose);
        }

        public OpenWebActivity_.IntentBuilder_ webViewBackPressed(String webViewBackPressed) {
            return super.extra("openWebViewBackPressed", webViewBackPressed);
        }

        public OpenWebActivity_.IntentBuilder_ webViewBackKeyPressed(String webViewBackKeyPressed) {
            return super.extra("openWebViewBackKeyPressed", webViewBackKeyPressed);
        }

        public OpenWebActivity_.IntentBuilder_ webViewTransparent(String webViewTransparent) {
            // Only "true" in any case turns transparency on; null or other text leaves it off.
            return super.extra("openWebViewTransparent", webViewTransparent);
        }

    }

}
