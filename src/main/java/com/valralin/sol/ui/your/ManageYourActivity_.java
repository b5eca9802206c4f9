/*
 * Subclass of ManageYourActivity that binds its views, supplies its presenter and builds intents
 * that start it. onCreate puts its own notifier in place while init_ registers this activity as
 * listener and hands over the presenter. Every setContentView overload then notifies it, so
 * onViewChanged binds frameLayout and calls bindContentLayout after each content change. Results
 * with request code RESULT_MODIFY go to onModifiedResult. IntentBuilder_ remembers whether it came
 * from a support fragment, a platform fragment or a context, and starts the activity from that.
 */
package com.valralin.sol.ui.your;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManageYourActivity_ extends ManageYourActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ and super.onCreate run, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the presenter is handed over before
        // ManageYourActivity's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds frameLayout and calls bindContentLayout.
        setContentView(R.layout.activity_manage_your);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's type decides the type. A mismatch fails with
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that replaceNotifier just made current, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(ManageYourPresenter_.getInstance_(this));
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

    public static ManageYourActivity_.IntentBuilder_ intent(Context context) {
        return new ManageYourActivity_.IntentBuilder_(context);
    }

    public static ManageYourActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ManageYourActivity_.IntentBuilder_(fragment);
    }

    public static ManageYourActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ManageYourActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, frameLayout is null before bindContentLayout
        // runs.
        frameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.manage_your_frame));
        bindContentLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than RESULT_MODIFY get only the parent's handling.
        switch (requestCode) {
            case ManageYourPresenter.RESULT_MODIFY:
                onModifiedResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ManageYourActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ManageYourActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // getActivity supplies the context, so the fragment has to be attached to an activity
            // when the builder is made.
            super(fragment.getActivity(), ManageYourActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ManageYourActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first, then a platform fragment, then the bare context, so
            // the result returns to whichever started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes options exists only from Jelly Bean on, so older
                    // versions drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can receive a result. Any other context starts the activity
                    // plainly, and requestCode is dropped.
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
