/*
 * Subclass that wires ReportRepositoryActivity at runtime: it injects the adapter and presenter,
 * binds the three views by id once a layout is set, and builds intents that start this screen.
 * onCreate installs this instance's notifier while injection runs, then sets the layout, which
 * fires onViewChanged. That binds the views, hooks the delete bar's click and only then calls
 * bindContentLayout, so that method sees bound views.
 */
package com.valralin.sol.ui.main.repository.report;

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
import com.valralin.sol.ui.views.EmptyView;
import com.valralin.sol_core.view.BaseRecyclerView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportRepositoryActivity_
        extends ReportRepositoryActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs while onCreate has this instance's notifier installed, so the registration lands on it;
     * the adapter and presenter are injected before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.adapter = ReportRepositoryRecyclerAdapter_.getInstance_(this);
        onCreatePresenter(ReportRepositoryPresenter_.getInstance_(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate; setContentView comes last,
        // which notifies this class and triggers view binding.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_repository);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the layout is in place, so any layout change
        // rebinds the views and reruns bindContentLayout.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's expected type decides the result type.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        repositoryRecyclerView = (BaseRecyclerView) hasViews
                .internalFindViewById(R.id.repository_recyclerview);
        emptyView = (EmptyView) hasViews
                .internalFindViewById(R.id.repository_recyclerview_empty);
        deleteSnackBar = (TextView) hasViews
                .internalFindViewById(R.id.repository_recyclerview_snackbar);
        // Clicks on the bar go to onClickSnackBar; the null check skips this for a layout without
        // the bar.
        if (deleteSnackBar != null) {
            deleteSnackBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportRepositoryActivity_.this.onClickSnackBar();
                }
            });
        }
        bindContentLayout();
    }

    /**
     * One entry point per caller type; each returns a builder whose intent targets this class.
     */
    public static ReportRepositoryActivity_.IntentBuilder_ intent(Context context) {
        return new ReportRepositoryActivity_.IntentBuilder_(context);
    }

    public static ReportRepositoryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReportRepositoryActivity_.IntentBuilder_(fragment);
    }

    public static ReportRepositoryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReportRepositoryActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ReportRepositoryActivity_.IntentBuilder_> {
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReportRepositoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportRepositoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReportRepositoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the activity
                    // is started plainly and the request code is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
