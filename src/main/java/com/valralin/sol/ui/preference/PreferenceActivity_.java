/*
 * Wires the annotated activity. It supplies the presenter, looks up the annotated views whenever
 * the content view is set, and routes activity results. In onCreate, this instance's notifier is
 * installed while init_ registers the activity as a listener and injects the presenter, and the
 * previous notifier is then restored. setContentView then fires onViewChanged, which assigns the
 * view fields and starts loading preferences through bindContentLayout. The nested builder creates
 * an intent for this activity from a context or from either kind of fragment, and starts it for a
 * result where possible.
 */
package com.valralin.sol.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferenceActivity_ extends PreferenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView override fires this notifier, so the view fields are looked up again
     * whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier in the static slot makes the registration in init_ attach to
        // this instance. The slot is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the presenter is already set when the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and loads the
        // three sections.
        setContentView(R.layout.activity_preference);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every activity creation gets a new presenter instance.
        onCreatePresenter(PreferencePresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so that the new content is already in place when the
        // views are looked up.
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

    public static PreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new PreferenceActivity_.IntentBuilder_(context);
    }

    public static PreferenceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PreferenceActivity_.IntentBuilder_(fragment);
    }

    public static PreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PreferenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are assigned before bindContentLayout because it passes the lists to the
        // presenter.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar_back_wrapper));
        preferenceListSection0 = ((ListView) hasViews.internalFindViewById(R.id.preference_section0_layout));
        preferenceListSection1 = ((ListView) hasViews.internalFindViewById(R.id.preference_section1_layout));
        preferenceListSection2 = ((ListView) hasViews.internalFindViewById(R.id.preference_section2_layout));
        bindContentLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0 is REQUEST_SET_LOCK in the parent class.
            case 0:
                onResultLock(resultCode);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PreferenceActivity_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one fragment. startForResult tries the support fragment
         * first, then the platform fragment, then the context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PreferenceActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload with an options bundle is only used from Jelly Bean on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can take a request code. Any other context starts
                    // the activity plainly, and no result comes back.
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

    }

}
