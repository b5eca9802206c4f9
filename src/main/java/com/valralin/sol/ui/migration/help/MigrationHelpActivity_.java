/*
 * Subclass of MigrationHelpActivity that does the AndroidAnnotations wiring. It builds the
 * presenter, finds the annotated views once the content layout is set, attaches the two click
 * handlers and then calls bindContentLayout. onCreate registers this class as a view-changed
 * listener on its own notifier, so every setContentView variant ends in onViewChanged.
 * IntentBuilder_ starts the activity from a context, a framework fragment or a support fragment.
 */
package com.valralin.sol.ui.migration.help;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.BaseTextSwitcher;
import com.valralin.sol.ui.views.pager.ArrowNavigatorView;
import com.valralin.sol.ui.views.pager.CirclePageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MigrationHelpActivity_
    extends MigrationHelpActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registration lands on this activity's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the onCreate setup, so the presenter already exists when onViewChanged runs
        // bindContentLayout.
        setContentView(R.layout.activity_migration_help);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the field being assigned decides T, and a mismatched view
        // type fails at assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each activity instance gets a new presenter from getInstance_.
        onCreatePresenter(MigrationHelpPresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every layout change re-runs view binding and bindContentLayout, so a
        // second setContentView call sets up the pager again.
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

    public static MigrationHelpActivity_.IntentBuilder_ intent(Context context) {
        return new MigrationHelpActivity_.IntentBuilder_(context);
    }

    public static MigrationHelpActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MigrationHelpActivity_.IntentBuilder_(fragment);
    }

    public static MigrationHelpActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MigrationHelpActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        parallaxViewPager = hasViews.internalFindViewById(R.id.migration_parallax_container);
        bottomTextSwitcher = hasViews.internalFindViewById(R.id.migration_bottom_switcher);
        pageIndicator = hasViews.internalFindViewById(R.id.migration_parallax_indicator);
        pagerArrowNavigation = hasViews.internalFindViewById(R.id.migration_parallax_arraw_navigation);
        View view_migration_close_layout = hasViews.internalFindViewById(R.id.migration_close_layout);
        // The null checks let a layout without the switcher or the close view skip that click
        // handler instead of failing.
        if (bottomTextSwitcher!= null) {
            bottomTextSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MigrationHelpActivity_.this.onClickNext(view);
                }
            });
        }
        if (view_migration_close_layout!= null) {
            view_migration_close_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MigrationHelpActivity_.this.onClickClose();
                }
            });
        }
        // Runs only after all four view fields are assigned, which bindContentLayout relies on.
        bindContentLayout();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MigrationHelpActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MigrationHelpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), MigrationHelpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MigrationHelpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then the context itself, so
            // the result returns to whichever fragment built the intent. When a framework fragment
            // or a non-activity context starts it, launch options are passed only on Jelly Bean
            // and later.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so the request code is
                        // dropped and the activity is simply started.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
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
