/*
 * Hosts the main screen: a drawer side menu, a bottom navigation bar and a pager of tab fragments
 * that cannot be swiped, all driven by a MainPresenter through the MainView callbacks. Once the
 * views are bound, bindContentLayout sets up the window, toolbar and side menu and then asks the
 * presenter to load the main content. bindNavigationPage and bindBottomNavigation build the pager
 * and the tab bar. A tab selection maps the visible tab position to a pager index among all pages,
 * updates the app bar and clears that tab's notification. Tutorial steps, notification badges and
 * bubbles, and moves to other screens all pass through here between the presenter, the tutorial
 * delegate and the views.
 */
package com.valralin.sol.ui.main;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.SplashActivity_;
import com.valralin.sol.ui.intro.login.IntroActivity_;
import com.valralin.sol.ui.invite.InviteFriendActivity_;
import com.valralin.sol.ui.main.community.detail.CommunityDetailActivity_;
import com.valralin.sol.ui.main.compat.MainFragmentLifecycleCallback;
import com.valralin.sol.ui.main.repository.report.ReportRepositoryActivity_;
import com.valralin.sol.ui.main.repository.tip.TipRepositoryActivity_;
import com.valralin.sol.ui.main.store.StoreFragment;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.ui.migration.help.MigrationHelpActivity_;
import com.valralin.sol.ui.preference.PreferenceActivity_;
import com.valralin.sol.ui.preference.lock.LockActivity_;
import com.valralin.sol.ui.preference.profile.ProfileActivity_;
import com.valralin.sol.ui.views.DailyCoinView;
import com.valralin.sol.ui.views.NotificationBubbleView;
import com.valralin.sol.ui.views.toolbars.MainToolBar;
import com.valralin.sol.ui.your.ManageYourActivity_;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.util.CustomTypeface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity<MainPresenter>
        implements MainView, MainFragmentLifecycleCallback.OnFragmentListener {

    private static final String TAG = LogUtil.makeLogTag(MainActivity.class);

    /**
     * Only the presence of this extra is checked in onNewIntent, and such an intent is otherwise
     * ignored.
     */
    public static final String KEY_ACTIVITY_STACK_CLEAR = "key_activity_stack_clear";
    /**
     * Set by onApplicationRestart; onNewIntent responds to its presence by going back through the
     * splash screen.
     */
    public static final String KEY_RESTART = "key_restart";

    /**
     * Request code whose result onActivityResult forwards to the store tab's fragment.
     */
    public static final int REQUEST_PLAYSTORE = 0;
    /**
     * Request code used by openAlreadyIntro; a cancelled result finishes this activity.
     */
    public static final int REQUEST_ALREADY_INTRO = 1;

    @ViewById(R.id.main_appbar)
    protected AppBarLayout appBarLayout;
    @ViewById(R.id.toolbar_main_wrapper)
    protected MainToolBar toolbar;
    @ViewById(R.id.main_prelollipop_shadow)
    protected View actionBarShadow;
    @ViewById(R.id.main_prelollipop_bottom_shadow)
    protected View actionBarBottomShadow;
    @ViewById(R.id.main_bottom_navigator)
    protected AHBottomNavigation bottomNavigation;
    @ViewById(R.id.main_coordinator)
    protected CoordinatorLayout coordinatorLayout;
    @ViewById(R.id.main_daily_coin_view)
    protected DailyCoinView dailyCoinView;

    // Side Menu
    @ViewById(R.id.main_nav_recyclerview)
    protected RecyclerView navMenuView;
    @ViewById(R.id.main_drawer_layout)
    protected DrawerLayout drawer;
    @ViewById(R.id.main_nav_view)
    protected NavigationView navigationView;
    @Bean
    protected MainSideMenuAdapter sideMenuAdapter;

    @ViewById(R.id.main_pager)
    protected AHBottomNavigationViewPager mainPager;
    @Bean
    protected MainTutorialDelegate tutorialDelegate;

    /**
     * While true, onBackPressed ignores every back press, including the one that would close the
     * drawer.
     */
    private boolean preventBackPressed = false;
    /**
     * The one bubble currently added to coordinatorLayout, or null; toggleBottomNotification
     * removes any old bubble before adding a new one.
     */
    private NotificationBubbleView notificationBubbleView;

    @Override
    protected void onCreatePresenter(@Bean MainPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        // The extras are checked in this order, so an intent carrying both keys is treated as a
        // stack clear and never restarts. An intent with neither key is handed to the presenter as
        // a notification.
        if (intent.hasExtra(KEY_ACTIVITY_STACK_CLEAR)) {
            // activity stack clear
        } else if (intent.hasExtra(KEY_RESTART)) {
            // Fragments are dropped first; then CLEAR_TOP brings the splash screen up over this
            // task's stack, and finish() ends this instance.
            removeAllTabFragment();
            Intent intents = new Intent(MainActivity.this, SplashActivity_.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intents);
            finish();
        } else {
            presenter.setNotifications(intent);
        }
    }

    /**
     * Each fragment is removed in its own transaction. commitAllowingStateLoss lets this run even
     * after state has been saved, and an exception ends the loop, leaving any remaining fragments
     * attached.
     */
    private void removeAllTabFragment() {
        try {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onApplicationRestart() {
        // The restart goes through this activity: with SINGLE_TOP and CLEAR_TOP, an existing
        // instance receives the intent in onNewIntent, where KEY_RESTART starts the splash flow.
        Intent restart = new Intent(this, MainActivity_.class);
        restart.putExtra(KEY_RESTART, true);
        restart.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restart);
    }

    @Override
    public void bindContentLayout() {
        // Lollipop and later draw the status bar transparent. Older versions have no view
        // elevation, so a separate shadow view under the action bar is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            actionBarBottomShadow.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar, null, null);
        setSideMenu();
        // Runs last, so the main content starts loading with the toolbar and side menu already set
        // up.
        presenter.loadMain();
    }

    private void setSideMenu() {
        navMenuView.setLayoutManager(new LinearLayoutManager(this));
        navMenuView.setItemAnimator(navMenuView.getItemAnimator());
        navMenuView.setHasFixedSize(true);

        // The adapter gets the NavigationView's menu as its data and the drawer and this activity
        // as collaborators, all before setAdapter attaches it to the list.
        sideMenuAdapter.setMenu(navigationView.getMenu());
        sideMenuAdapter.setDrawer(drawer);
        sideMenuAdapter.setParentView(this);
        navMenuView.setAdapter(sideMenuAdapter);
    }

    @Override
    public void setScrollActionBarLayout(boolean isExpanded) {
        // Expanded pages use the state animator with elevation 0, a flat bar. Other pages use
        // elevation 4. Before Lollipop, the shadow view is hidden or shown to get the same look.
        if (isExpanded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevated_0));
            } else {
                actionBarShadow.setVisibility(View.GONE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevated_4));
            } else {
                actionBarShadow.setVisibility(View.VISIBLE);
            }
        }
        // In either case the app bar is forced fully open, with no animation.
        appBarLayout.setExpanded(true, false);
    }

    @Override
    public void setDailyCoin(String coin) {
        dailyCoinView.setDailyCoinView(coin);
    }

    @Override
    public void setDrawer(boolean isOpen) {
        if (isOpen) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void bindNavigationPage() {
        // With recursive set to false, only fragments of this manager are reported, not their
        // child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new MainFragmentLifecycleCallback(this), false);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPager.setAdapter(pagerAdapter);
        // Pages up to four positions away from the current one stay attached, so switching tabs in
        // that range reuses their fragments. With paging disabled, pages change only through the
        // bottom navigation.
        mainPager.setOffscreenPageLimit(4);
        mainPager.setPagingEnabled(false);
    }

    @Override
    public void bindBottomNavigation(ArrayList<AHBottomNavigationItem> bottomNavigationItems) {
        bottomNavigation.addItems(bottomNavigationItems);
        bottomNavigation.setUseElevation(true);
        // Title sizes for the active and inactive tabs, 12dp and 10dp, converted to pixels.
        bottomNavigation.setTitleTextSize(DimenUtil.convertDpToPx(this, 12.0F), DimenUtil.convertDpToPx(this, 10.0F));
        bottomNavigation.setTitleTypeface(CustomTypeface.get(this, "fonts/NanumBarunGothic.otf"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(getResources().getColor(R.color.colorAccent));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.colorInactive));
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            // Selecting the tab that is already selected changes nothing and returns false.
            if (wasSelected) return false;
            setAppBarLayout(position);
            // Example: if the active pages are [TIP, STORE] and the user taps position 1, the name
            // STORE is looked up among all pages. If STORE sits at index 3 there, the pager moves
            // to page 3.
            List<BottomMenuService.PageType> activePages = BottomMenuService.getActivePageTypes(this);
            // map the visible tab position to the page index among all pages
            String realPageName = activePages.get(position).name();
            int sourcePosition = BottomMenuService.getIndexInAll(realPageName);
            mainPager.setCurrentItem(sourcePosition, false);

            // A new AHNotification has null text, so this takes the clearing branch of
            // toggleBottomNotification for the tab just selected.
            toggleBottomNotification(new AHNotification(), position);
            return true;
        });
        // Called after the items and the listener are in place.
        tutorialDelegate.setTutorialStartTab(this);
    }

    @Override
    public void onViewPageCreated() {
        // The tutorial is prepared on the created pages before the launching intent's
        // notifications are applied.
        tutorialDelegate.setTutorial(getSupportFragmentManager(), rootView);
        presenter.setNotifications(getIntent());
    }

    @Override
    public void onTutorialCreated() {
        tutorialDelegate.attachTutorial(this, bottomNavigation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls get the visible tab position from the bottom navigation, not the pager index.
        presenter.refreshHome(bottomNavigation.getCurrentItem());
        setAppBarLayout(bottomNavigation.getCurrentItem());
    }

    private void setAppBarLayout(int item) {
        toolbar.setPageToolbar(item);
        // Visible positions 0 and 1 get the flat, expanded app bar; every other position gets the
        // raised one.
        setScrollActionBarLayout(item == 0 || item == 1);
    }

    @Override
    public void onBackPressed() {
        if (preventBackPressed) return;
        // With the drawer open, back only closes it; otherwise the default back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setPreventBackPressed(boolean preventBackPressed) {
        this.preventBackPressed = preventBackPressed;
    }

    @Override
    public void onItemClickListener(MenuItem item) {
        // Ids not matched here are ignored.
        if (item.getItemId() == R.id.nav_add_chat) {
            startActivity(new Intent(this, MigrationHelpActivity_.class));
        } else if (item.getItemId() == R.id.nav_manage_your) {
            startActivity(new Intent(this, ManageYourActivity_.class));
        } else if (item.getItemId() == R.id.nav_invite_friend) {
            startActivity(new Intent(this, InviteFriendActivity_.class));
        } else if (item.getItemId() == R.id.nav_preference) {
            startActivity(new Intent(this, PreferenceActivity_.class));
        }
    }

    @Override
    public void toggleNotification() {
        sideMenuAdapter.notifyDataSetChanged();
        toolbar.refreshToolbarNotification();
    }

    @Override
    public void toggleBottomNotification(AHNotification notification, int item) {
        // Null text means clear. If the bubble is showing this tab it is removed; otherwise the
        // tab's badge is reset to an empty notification. In both cases the presenter drops the
        // stored notification for the tab.
        if (notification.getText() == null) {
            if (notificationBubbleView != null && notificationBubbleView.isShow(item)) {
                coordinatorLayout.removeView(notificationBubbleView);
                notificationBubbleView = null;
            } else {
                bottomNavigation.setNotification(new AHNotification(), item);
            }
            presenter.removeNotification(item);
            return;
        }
        // A notification for the selected tab is never shown; it is only cleared in the presenter.
        if (bottomNavigation.getCurrentItem() == item) {
            presenter.removeNotification(item);
            return;
        }
        // The marker text "tag_non_description" produces a badge whose text is a single space. Any
        // other text becomes a bubble, anchored to the tab, that shows that text.
        if ("tag_non_description".equals(notification.getText())) {
            AHNotification newNotification = new AHNotification.Builder().setText(" ").build();
            bottomNavigation.setNotification(newNotification, item);
        } else {
            // The old bubble is removed first, so at most one bubble is ever attached.
            if (notificationBubbleView != null) {
                coordinatorLayout.removeView(notificationBubbleView);
                notificationBubbleView = null;
            }
            notificationBubbleView = new NotificationBubbleView(this);
            notificationBubbleView.setDescription(notification.getText());
            notificationBubbleView.show(bottomNavigation, item);
            coordinatorLayout.addView(notificationBubbleView);
        }
    }

    @Override
    public void setCurrentPage(Integer position) {
        // Ignored when position is null or when bindNavigationPage has not yet set the pager
        // adapter. The position is a visible tab index.
        if (position != null && mainPager.getAdapter() != null) {
            bottomNavigation.setCurrentItem(position);
        }
    }

    @Override
    public void refreshTabs() {
        // The tabs are cleared, rebuilt by the presenter, and the first tab is then selected.
        bottomNavigation.removeAllItems();
        presenter.loadBottomNavigation();
        bottomNavigation.setCurrentItem(0);
    }

    /**
     * May be called from any thread; the subclass override posts the work to the main thread.
     */
    @UiThread
    @Override
    public void showLock() {
        Intent intent = new Intent(this, LockActivity_.class);
        intent.putExtra("key_islock", true);
        startActivity(intent);
    }

    @Override
    public void attachedMainTutorial(List<Point> points) {
        presenter.startMainTutorial(points);
    }

    @Override
    public void detachedMainTutorial() {
        tutorialDelegate.detachTutorial();
    }

    @Override
    public void detachedMainTutorial(BottomMenuService.PageType pageType) {
        tutorialDelegate.detachTutorial(getSupportFragmentManager(), pageType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_PLAYSTORE) {
                // Finds the store fragment by the tag the pager adapter reports for STORE; if it
                // is not attached, the result is dropped. Any exception in this block is caught
                // and ignored.
                MainPagerAdapter pagerAdapter = (MainPagerAdapter) mainPager.getAdapter();
                String name = pagerAdapter.getItemByPageType(mainPager, BottomMenuService.PageType.STORE);
                StoreFragment storeFragment = (StoreFragment) getSupportFragmentManager().findFragmentByTag(name);
                if (storeFragment == null) return;
                storeFragment.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == REQUEST_ALREADY_INTRO) {
                // Only a cancelled result finishes this activity; any other result code keeps it
                // open.
                if(resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setTutorial(BottomMenuService.PageType pageType) {
        // The pager's current index is compared with the enum ordinal, so the tutorial is set only
        // while the pager shows the page at that ordinal.
        if (mainPager.getCurrentItem() == pageType.ordinal()) {
            tutorialDelegate.setTutorial(this, getSupportFragmentManager(), pageType);
        }
    }

    @Override
    public void attachMainTutorialView(BottomMenuService.PageType pageType) {
        // The drawer is closed first, even when no tutorial ends up attached.
        setDrawer(false);
        // Only TIP and REPORT get a tutorial, and only while the pager is on that page's ordinal;
        // both branches make the same call.
        if (mainPager.getCurrentItem() == pageType.ordinal() && BottomMenuService.PageType.TIP.equals(pageType)) {
            tutorialDelegate.attachTutorial(getSupportFragmentManager(), rootView, pageType);
        } else if (mainPager.getCurrentItem() == pageType.ordinal() && BottomMenuService.PageType.REPORT.equals(pageType)) {
            tutorialDelegate.attachTutorial(getSupportFragmentManager(), rootView, pageType);
        }
    }

    @Override
    public void attachRepositoryTutorialView(BottomMenuService.PageType pageType) {
        setDrawer(false);
        if (mainPager.getCurrentItem() == pageType.ordinal() && BottomMenuService.PageType.TIP.equals(pageType)) {
            // The highlight position comes from the toolbar, which points to where the repository
            // entry is shown.
            tutorialDelegate.attachRepositoryTutorial(rootView, toolbar.getTutorialHighlightPoint(), pageType);
        } else if (mainPager.getCurrentItem() == pageType.ordinal() && BottomMenuService.PageType.REPORT.equals(pageType)) {
            tutorialDelegate.attachRepositoryTutorial(rootView, toolbar.getTutorialHighlightPoint(), pageType);
        }
    }

    @Override
    public void openWebView(Intent intent) {
        Intent openWebActivity = new Intent(this, OpenWebActivity_.class);
        // Only the extras of the given intent are copied; its action and target are not used.
        openWebActivity.putExtras(intent);
        startActivity(openWebActivity);
    }

    @Override
    public void openProfile() {
        startActivity(new Intent(this, ProfileActivity_.class));
    }

    @Override
    public void openTipRepository() {
        startActivity(new Intent(this, TipRepositoryActivity_.class));
        // The repository's notification is cleared right after the screen is started.
        presenter.removeNotification(Notification.Type.TIP_REPOSITORY);
    }

    @Override
    public void openReportRepository() {
        startActivity(new Intent(this, ReportRepositoryActivity_.class));
        presenter.removeNotification(Notification.Type.REPORT_REPOSITORY);
    }

    @Override
    public void openCommunityHistory() {
        Intent communityHistory = new Intent(this, CommunityDetailActivity_.class);
        // The community history address is built by UrlUtil and passed in the "openCommunity"
        // extra.
        communityHistory.putExtra("openCommunity", UrlUtil.parseCommunityHistory(this));
        startActivity(communityHistory);
        presenter.removeNotification(Notification.Type.COMMUNITY_REPOSITORY);
    }

    @Override
    public void openAlreadyIntro() {
        Intent intro = new Intent(this, IntroActivity_.class);
        intro.putExtra("key_intro_already", true);
        // The result is handled by the REQUEST_ALREADY_INTRO branch of onActivityResult.
        startActivityForResult(intro, REQUEST_ALREADY_INTRO);
    }
}
