/*
 * Subclass that wires up the activity. onCreate creates the presenter and reads the intent extras
 * before the base onCreate, then sets the layout; the resulting view-changed notice finds the web
 * view and runs bindContentLayout. The two @UiThread methods are re-routed to run the base body on
 * the main thread. IntentBuilder_ builds launch intents carrying the three URL extras and starts
 * them from an activity, a framework fragment or a support fragment.
 */
package com.valralin.sol.ui.main.tip.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipDetailActivity_
        extends TipDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that setContentView triggers, calling back onViewChanged on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Same key strings as the base class's extra keys, used both for reading and for building
     * intents.
     */
    public static final String DETAIL_URL_LINK_EXTRA = "key_tip_detail_url_link";
    public static final String COMMENT_URL_EXTRA = "key_tip_comment_url";
    public static final String DETAIL_URL_EXTRA = "key_tip_detail_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands on it, then
        // restores the previous one after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after init_, so the presenter and extras already exist when onViewChanged calls
        // bindContentLayout.
        setContentView(R.layout.activity_tip_detail);
    }

    /**
     * Unchecked cast: the caller's expected type must match the view at that id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(TipDetailPresenter_.getInstance_(this));
        injectExtras_();
    }

    /**
     * Each overload notifies, so every content change runs onViewChanged, and with it
     * bindContentLayout, again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry points for IntentBuilder_; the fragment forms launch from the fragment's activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The web view must be looked up before bindContentLayout, which may load a page into it.
        solWebView = ((SolWebView) hasViews.internalFindViewById(R.id.tip_detail_webview));
        bindContentLayout();
    }

    /**
     * Only keys present in the extras overwrite fields; with no extras bundle every field keeps
     * its value, which is null on a fresh create.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(COMMENT_URL_EXTRA)) {
                commentUrl = extras_.getString(COMMENT_URL_EXTRA);
            }
            if (extras_.containsKey(DETAIL_URL_EXTRA)) {
                detailUrl = extras_.getString(DETAIL_URL_EXTRA);
            }
            if (extras_.containsKey(DETAIL_URL_LINK_EXTRA)) {
                detailUrlLink = extras_.getString(DETAIL_URL_LINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields update for a new intent, but nothing here reloads the page.
        injectExtras_();
    }

    @Override
    public void setToolbarInfo(final String heartCount, final String heartDisplay, final String commentCount, final String shareCount, final String comment) {
        // Runs the base body on the main thread with no delay, whatever thread the presenter
        // called from.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TipDetailActivity_.super.setToolbarInfo(heartCount, heartDisplay, commentCount, shareCount, comment);
            }
        }, 0L);
    }

    @Override
    public void setTipDetailTutorial() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TipDetailActivity_.super.setTipDetailTutorial();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TipDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TipDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then framework fragment, then an activity context.
         * Option bundles go only to framework fragments on Jelly Bean or later and to activities.
         * A plain context cannot receive a result, so it just starts the activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        /**
         * Each setter stores one URL extra under the key the activity reads back in injectExtras_.
         */
        public IntentBuilder_ commentUrl(String commentUrl) {
            return super.extra(COMMENT_URL_EXTRA, commentUrl);
        }

        public IntentBuilder_ detailUrl(String detailUrl) {
            return super.extra(DETAIL_URL_EXTRA, detailUrl);
        }

        public IntentBuilder_ detailUrlLink(String detailUrlLink) {
            return super.extra(DETAIL_URL_LINK_EXTRA, detailUrlLink);
        }

    }

}
