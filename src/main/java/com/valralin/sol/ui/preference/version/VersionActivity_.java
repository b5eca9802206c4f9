/*
 * Concrete subclass of VersionActivity that creates the presenter, inflates the version layout,
 * binds the three text views, attaches the two link handlers and builds launch intents. onCreate
 * puts its own notifier in the static slot while init_ registers the activity and creates the
 * presenter. After the base onCreate it restores the old notifier and sets the content view. Every
 * setContentView overload triggers onViewChanged, which binds the views and ends with
 * bindContentLayout. IntentBuilder_ starts the activity from a support fragment, a platform
 * fragment or a context, in that order of preference.
 */
package com.valralin.sol.ui.preference.version;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersionActivity_
        extends VersionActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Only this activity registers on this notifier, so each notification rebinds this activity's
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily the current notifier, so the registration in init_ lands here rather than on
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView, so later registrations do not attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, which is what sets the text and underlines in
        // bindContentLayout.
        setContentView(R.layout.activity_version);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's variable type decides T, and a mismatch fails only where
        // the value is assigned.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(VersionPresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds after any content change, so the fields always point at the views currently
        // shown.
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

    public static VersionActivity_.IntentBuilder_ intent(Context context) {
        return new VersionActivity_.IntentBuilder_(context);
    }

    public static VersionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VersionActivity_.IntentBuilder_(fragment);
    }

    public static VersionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VersionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent. The null checks below keep the listeners
        // from failing, but bindContentLayout still uses these fields.
        version = ((TextView) hasViews.internalFindViewById(R.id.version_version));
        versionService = ((TextView) hasViews.internalFindViewById(R.id.version_service));
        versionPrivacy = ((TextView) hasViews.internalFindViewById(R.id.version_privacy));
        // Sends the service link's taps to showAboutService.
        if (versionService!= null) {
            versionService.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VersionActivity_.this.showAboutService();
                        }
                    });
        }
        // Sends the privacy link's taps to showAboutPrivacy.
        if (versionPrivacy!= null) {
            versionPrivacy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VersionActivity_.this.showAboutPrivacy();
                        }
                    });
        }
        // Runs after the fields are bound, since it sets text and paint flags on them.
        bindContentLayout();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<VersionActivity_.IntentBuilder_> {

        /**
         * Set only by the platform-fragment constructor, and checked after the support fragment in
         * startForResult.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VersionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VersionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's activity as the context, and keeps the fragment so the result
            // goes back to it.
            super(fragment.getActivity(), VersionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins when present, so its onActivityResult receives the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Launch options need JELLY_BEAN or later, so older versions start without
                    // them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can return a result. Other contexts start the activity
                    // plainly and ignore the request code.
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
