/*
 * Final subclass that wires AnalyzeActivity up at runtime: it builds the presenter, copies intent
 * extras into the protected fields, and runs bindContentLayout whenever a content view is set.
 * onCreate puts its own view-change notifier in place around init_, restores the previous one, and
 * then sets the layout, which fires onViewChanged. IntentBuilder_ is the launching side: it writes
 * the same extra keys and picks a start method from the fragment or context it was built with.
 */
package com.valralin.sol.ui.report.analyze;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyzeActivity_ extends AnalyzeActivity implements HasViews, OnViewChangedListener {

    /**
     * These equal AnalyzeActivity's KEY_ constants. The builder writes extras and injectExtras_
     * reads them under these names, so the two sets must stay identical.
     */
    public static final String YOUR_ID_EXTRA = "key_your_id";
    public static final String TYPE_EXTRA = "key_type";
    public static final String PARAMS_EXTRA = "key_params";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_, because registerOnViewChangedListener attaches to whichever
        // notifier is current. Restoring afterwards leaves the caller's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored and triggers onViewChanged, and so
        // bindContentLayout, by which time the presenter and extras are ready.
        setContentView(R.layout.activity_analyze);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // A new presenter is created for each activity instance, using this activity as its
        // context.
        onCreatePresenter(AnalyzePresenter_.getInstance_(this));
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each extra call runs bindContentLayout again,
        // replacing the loading fragment and issuing another doAnalyze.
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

    public static AnalyzeActivity_.IntentBuilder_ intent(Context context) {
        return new AnalyzeActivity_.IntentBuilder_(context);
    }

    public static AnalyzeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AnalyzeActivity_.IntentBuilder_(fragment);
    }

    public static AnalyzeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AnalyzeActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras bundle the fields keep their prior values, which are null on first
        // creation. A missing key likewise leaves its field unchanged.
        if (extras_!= null) {
            if (extras_.containsKey(YOUR_ID_EXTRA)) {
                this.yourId = extras_.getString(YOUR_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(PARAMS_EXTRA)) {
                this.params = extras_.getString(PARAMS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent only overwrites the fields whose keys it carries.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bindContentLayout();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AnalyzeActivity_.IntentBuilder_>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AnalyzeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AnalyzeActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AnalyzeActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order: support fragment, then platform fragment, then an Activity context.
            // For any other context startActivity is used, so requestCode is dropped and no result
            // comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes options needs API 16, so older versions launch
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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

        public AnalyzeActivity_.IntentBuilder_ yourId(String yourId) {
            return super.extra(YOUR_ID_EXTRA, yourId);
        }

        /**
         * Overrides the base builder's type method so that the value is stored as the key_type
         * extra.
         */
        @Override
        public IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public AnalyzeActivity_.IntentBuilder_ params(String params) {
            return super.extra(PARAMS_EXTRA, params);
        }
    }
}
