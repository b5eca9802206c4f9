/*
 * AndroidAnnotations subclass of TipListActivity that does the wiring the annotations ask for.
 * onCreate installs this activity's view-change notifier, creates the presenter, copies intent
 * extras into the fields and registers itself as listener. It then restores the previous notifier
 * and sets the layout. Each setContentView call notifies the listener, which runs
 * bindContentLayout, so extras are always injected before the title is chosen. IntentBuilder_
 * writes the same extra keys that injectExtras_ reads.
 */
package com.valralin.sol.ui.main.tip.list;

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

public final class TipListActivity_ extends TipListActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CATEGORY_NAME_EXTRA = "arg_category_name";
    public static final String SEARCH_KEYWORD_EXTRA = "arg_search_keyword";
    public static final String SERIES_NAME_EXTRA = "arg_series_name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes the registration in init_ attach to this activity's own notifier
        // rather than to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means the presenter and extras are ready when
        // bindContentLayout runs.
        setContentView(R.layout.activity_tip_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller asking for the wrong view type gets a ClassCastException where
        // the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        onCreatePresenter(TipListPresenter_.getInstance_(this));
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static IntentBuilder_
        intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_
        intent(android.support.v4.app.Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_
        intent(android.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * A field changes only when its key is present. Without extras, or without a key, the field
     * keeps its current value, so a later intent cannot reset a field to null by omitting that
     * key.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(SERIES_NAME_EXTRA)) {
                seriesName = extras_.getString(SERIES_NAME_EXTRA);
            }
            if (extras_.containsKey(SEARCH_KEYWORD_EXTRA)) {
                searchKeyword = extras_.getString(SEARCH_KEYWORD_EXTRA);
            }
        }
    }

    /**
     * Re-injects extras for the new intent. bindContentLayout is not rerun here, so the title and
     * fragment stay as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each notifyViewChanged, so each setContentView call binds the layout again.
        bindContentLayout();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Only the field matching the constructor used is set. startForResult checks these fields
         * to choose who launches the activity.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TipListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TipListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches from the support fragment if one was given, then from the platform fragment,
         * then from an Activity context. With any other context it calls startActivity, so
         * requestCode is dropped and no result comes back. Launch options are passed only on Jelly
         * Bean and later, except in the support-fragment branch, which never passes them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Each setter stores its value under the extra key that injectExtras_ reads back.
         */
        public TipListActivity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public TipListActivity_.IntentBuilder_ seriesName(String seriesName) {
            return super.extra(SERIES_NAME_EXTRA, seriesName);
        }

        public TipListActivity_.IntentBuilder_ searchKeyword(String searchKeyword) {
            return super.extra(SEARCH_KEYWORD_EXTRA, searchKeyword);
        }

    }

}
