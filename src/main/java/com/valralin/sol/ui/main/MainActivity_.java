/*
 * Concrete activity that wires MainActivity's annotated views and beans when it runs. onCreate
 * installs its own OnViewChangedNotifier while init_ registers this activity as a listener and
 * creates the side menu adapter, the tutorial delegate and the presenter. It then restores the
 * previous notifier. The later setContentView fires onViewChanged, which looks up each view by id
 * and then calls bindContentLayout. It also posts showLock to the UI thread and provides
 * IntentBuilder_ for starting this activity from a context or a fragment.
 */
package com.valralin.sol.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.valralin.sol.R;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate_;
import com.valralin.sol.ui.views.DailyCoinView;
import com.valralin.sol.ui.views.toolbars.MainToolBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes listeners registered during init_ and super.onCreate land on this
        // activity's notifier. Restoring the previous one afterwards leaves the outer notifier
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate. It fires notifyViewChanged, then onViewChanged, then
        // bindContentLayout, so the main setup runs inside onCreate once the views exist.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans are created before super.onCreate, so they are set before any view binding or
        // lifecycle callback uses them.
        sideMenuAdapter = MainSideMenuAdapter_.getInstance_(this);
        tutorialDelegate = MainTutorialDelegate_.getInstance_(this);
        // The presenter instance goes through onCreatePresenter, which MainActivity hands on to
        // its base class.
        onCreatePresenter(com.valralin.sol.ui.main.MainPresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so the view fields are bound again
        // whenever the content view is replaced.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to its declared view type. bindContentLayout runs only after all of
        // them are assigned.
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.main_appbar));
        toolbar = ((MainToolBar) hasViews.internalFindViewById(R.id.toolbar_main_wrapper));
        actionBarShadow = ((View) hasViews.internalFindViewById(R.id.main_prelollipop_shadow));
        actionBarBottomShadow = ((View) hasViews.internalFindViewById(R.id.main_prelollipop_bottom_shadow));
        bottomNavigation = ((AHBottomNavigation) hasViews.internalFindViewById(R.id.main_bottom_navigator));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.main_coordinator));
        dailyCoinView = ((DailyCoinView) hasViews.internalFindViewById(R.id.main_daily_coin_view));
        navMenuView = ((RecyclerView) hasViews.internalFindViewById(R.id.main_nav_recyclerview));
        drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.main_drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.main_nav_view));
        mainPager = ((AHBottomNavigationViewPager) hasViews.internalFindViewById(R.id.main_pager));
        bindContentLayout();
    }

    @Override
    public void showLock() {
        // Runs the base showLock on the main thread with no delay, under an empty task id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showLock();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Only one of these two is set, depending on the constructor used; with a plain Context
         * both stay null.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in this order: support fragment, platform fragment,
            // Activity context, then any other context. In the last case the request code is not
            // used and the activity starts without a result. The fragment and context paths pass
            // lastOptions only on Jelly Bean and later.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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
            // The returned starter is bound to the builder's context whichever path was taken.
            return new PostActivityStarter(context);
        }

    }

}
