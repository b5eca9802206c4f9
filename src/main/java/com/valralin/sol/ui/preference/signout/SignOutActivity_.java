/*
 * Concrete subclass of SignOutActivity that creates the presenter, inflates the layout, fills the
 * annotated view fields, attaches the click handlers and builds launch intents. onCreate swaps its
 * own notifier into the static slot so that init_ registers this activity as a listener, then runs
 * the base onCreate and restores the previous notifier. Only after that does it set the content
 * view. Every setContentView overload fires onViewChanged, which looks up the views, wires the
 * clicks and calls bindContentLayout. IntentBuilder_ chooses which object starts the activity,
 * based on what it was built from.
 */
package com.valralin.sol.ui.preference.signout;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignOutActivity_
        extends SignOutActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its listener, so notifyViewChanged on it leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. Registration goes to whichever
        // notifier is current, so the swap routes init_'s registration to this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the presenter has already been passed to
        // onCreatePresenter when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops objects created later from registering on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so view binding and bindContentLayout come after the base
        // setup.
        setContentView(R.layout.activity_signout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T only fails with a ClassCastException at the caller's
        // assignment.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(SignOutPresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content rebinds the fields and handlers to the
        // new views.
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

    public static SignOutActivity_.IntentBuilder_ intent(Context context) {
        return new SignOutActivity_.IntentBuilder_(context);
    }

    public static SignOutActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignOutActivity_.IntentBuilder_(fragment);
    }

    public static SignOutActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SignOutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. Listeners below are attached only
        // when the view was found.
        reasonText = ((EditText) hasViews.internalFindViewById(R.id.signout_reason_edittext));
        allowCheckbox = ((CheckBox) hasViews.internalFindViewById(R.id.signout_allow_checkbox));
        signOutBtn = ((TextView) hasViews.internalFindViewById(R.id.signout_btn));
        View view_signout_allow_checkbox_layout = hasViews.internalFindViewById(R.id.signout_allow_checkbox_layout);
        // Routes taps to onClickSignOut, which holds the validation and confirmation logic.
        if (signOutBtn!= null) {
            signOutBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SignOutActivity_.this.onClickSignOut();
                        }
                    });
        }
        // The row, not the checkbox itself, carries the listener that toggles the checkbox.
        if (view_signout_allow_checkbox_layout!= null) {
            view_signout_allow_checkbox_layout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SignOutActivity_.this.onChangeCheckBox();
                        }
                    });
        }
        // Called last, so the fields above are already set when it runs.
        bindContentLayout();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SignOutActivity_.IntentBuilder_> {

        /**
         * At most one of these two is set, depending on the constructor used, and startForResult
         * checks them in order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignOutActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment serves as the context for building the intent.
            super(fragment.getActivity(), SignOutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SignOutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is a support fragment first, then a platform fragment, then an Activity
            // context, then any other context. This lets the result reach the fragment that asked.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes launch options exists only from JELLY_BEAN on, so
                    // older versions drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can receive a result. For any other context the request
                    // code is dropped and a plain start is used.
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
            // Returned in every branch, so callers can chain transition calls on the same context.
            return new PostActivityStarter(context);
        }
    }
}
