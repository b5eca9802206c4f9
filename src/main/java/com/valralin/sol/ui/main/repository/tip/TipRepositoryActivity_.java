/*
 * Wires TipRepositoryActivity's injected members and provides ways to start it. onCreate installs
 * its own view-change notifier around init_. init_ registers the activity as a listener and builds
 * the adapter and presenter. Every setContentView overload then fires the notifier. onViewChanged
 * looks up the three views, hooks the delete bar's click to onClickSnackBar and finally calls
 * bindContentLayout. IntentBuilder_ starts the activity from a context or from either kind of
 * fragment.
 */
package com.valralin.sol.ui.main.repository.tip;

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

public final class TipRepositoryActivity_
        extends TipRepositoryActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is installed, so
        // this one is installed around init_ and super.onCreate, and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, which is
        // what leads to bindContentLayout.
        setContentView(R.layout.activity_repository);
    }

    /**
     * Lets the notifier look up views on this activity.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and presenter exist before the layout is set, so bindContentLayout can use
        // both.
        adapter = TipRepositoryRecyclerAdapter_.getInstance_(this);
        onCreatePresenter(TipRepositoryPresenter_.getInstance_(this));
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

    /**
     * Entry points for building a start intent; each overload keeps the source used to launch the
     * activity.
     */
    public static TipRepositoryActivity_.IntentBuilder_ intent(Context context) {
        return new TipRepositoryActivity_.IntentBuilder_(context);
    }

    public static TipRepositoryActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TipRepositoryActivity_.IntentBuilder_(fragment);
    }

    public static TipRepositoryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment
                                                                       supportFragment) {
        return new TipRepositoryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three fields are assigned before bindContentLayout runs, since it uses each of them.
        repositoryRecyclerView = (BaseRecyclerView)
                hasViews.internalFindViewById(R.id.repository_recyclerview);
        emptyView = (EmptyView)
                hasViews.internalFindViewById(R.id.repository_recyclerview_empty);
        deleteSnackBar = (TextView)
                hasViews.internalFindViewById(R.id.repository_recyclerview_snackbar);
        // A layout without the bar skips the click hookup, but the content is still bound.
        if (deleteSnackBar != null) {
            deleteSnackBar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TipRepositoryActivity_.this.onClickSnackBar();
                        }
                    });
        }
        bindContentLayout();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TipRepositoryActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipRepositoryActivity_.class);
        }

        /**
         * The fragment's activity supplies the context, and the fragment is kept so startForResult
         * launches through it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), TipRepositoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TipRepositoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers a support fragment, then a platform fragment, then the context. The options
         * bundle is passed only on Jelly Bean and later. A context that is not an Activity starts
         * the activity without the request code.
         */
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
                    ActivityCompat.startActivityForResult((Activity) context, intent,
                            requestCode, lastOptions);
                } else {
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
