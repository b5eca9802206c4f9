/*
 * Contract for the main screen's view, implemented outside these files. It combines the base view,
 * a recycler listener typed to MenuItem and the tutorial delegate. Its calls cover the drawer,
 * page selection, the bottom navigation and its badges, tutorials, navigation-menu screens and the
 * daily coin text.
 */
package com.valralin.sol.ui.main;

import android.content.Intent;
import android.view.MenuItem;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegateView;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.ArrayList;

public interface MainView extends BaseView, BaseRecyclerListener<MenuItem>, MainTutorialDelegateView {
  void setDrawer(boolean isOpen);

  void openCommunityHistory();

  /**
   * Selects which page is shown; the argument is the tab's position in the bottom navigation.
   */
  void setCurrentPage(Integer position);

  void refreshTabs();

  void onResume();

  void setPreventBackPressed(boolean disable);

  /**
   * Receives the full list of bottom navigation items to display, built by the caller.
   */
  void bindBottomNavigation(ArrayList<AHBottomNavigationItem> bottomNavigationItemList);
  void setTutorial(BottomMenuService.PageType pageType);

  void attachMainTutorialView(BottomMenuService.PageType pageType);
  void attachRepositoryTutorialView(BottomMenuService.PageType pageType);
  void openTipRepository();
  void openReportRepository();

  // Navigation Menu
  void openAlreadyIntro();
  void openProfile();
  void onApplicationRestart();
  void setScrollActionBarLayout(boolean enabled);
  void bindNavigationPage();
  void setDailyCoin(String dailyCoin);
  void openWebView(Intent intent);

  void toggleNotification();
  /**
   * Sets the notification badge for the bottom navigation item at the given index.
   */
  void toggleBottomNotification(AHNotification value, int index);
  void showLock();
}
