/*
 * Shows the report section as a tab bar over a pager of category pages, with a tab for each
 * category the presenter supplies. When the views are bound, the fragment sets up the pager and
 * asks the presenter for an initial tab list. The presenter answers through bindReportPage, which
 * fills the adapter and rebuilds the tabs. Tab selection, page swipes and resumes are sent back to
 * the presenter as per-page resume events. The presenter also drives the "new" badges on tabs and
 * the pager scroll lock.
 */
package com.valralin.sol.ui.main.report;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.support.design.widget.RxTabLayout;
import com.jakewharton.rxbinding.support.design.widget.TabLayoutSelectionEvent;
import com.valralin.sol.R;
import com.valralin.sol.model.MainTab;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.main.PageStateFragment;
import com.valralin.sol.ui.main.report.detail.ReportDetailActivity_;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.ui.views.web.SolWebViewPager;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.pager.BasePagerAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ReportListFragment extends PageStateFragment<ReportListPresenter> implements ReportListView {
    private static final String TAG = LogUtil.makeLogTag(ReportListFragment.class);

    @ViewById(R.id.report_tabbar)
    protected TabLayout tabLayout;

    @ViewById(R.id.report_prelollipop_shadow)
    protected View actionBarShadow;

    @ViewById(R.id.report_viewpager)
    protected SolWebViewPager reportPager;

    @Bean
    protected MainTutorialDelegate tutorialDelegate;

    @Override
    protected void onCreatePresenter(@Bean ReportListPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_report;
    }

    @AfterViews
    public void loadReportList() {
        // The bottom shadow view is shown only below API 21 (Lollipop); on newer devices it is
        // hidden.
        actionBarShadow.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.GONE : View.VISIBLE);
        // The adapter must be set before initReportCategory, because bindReportPage casts the
        // pager's adapter and would fail on null.
        reportPager.setAdapter(new ReportListPagerAdapter(getChildFragmentManager()));

        presenter.initReportCategory();
    }

    @Override
    public void bindReportPage(List<MainTab> categories) {
        ((ReportListPagerAdapter) reportPager.getAdapter()).setMainTabs(categories);
        // Keeps every category page alive, so with 3 categories the limit is 3 and no page is
        // destroyed when swiping.
        reportPager.setOffscreenPageLimit(categories.size());

        // Clears listeners before setTabLayout runs, because setupWithViewPager adds the tab
        // layout's own listener again. Without this, each rebind would stack another onPageChange
        // listener.
        reportPager.clearOnPageChangeListeners();
        setTabLayout(categories);
    }

    @Override
    public void onResumePage(boolean firstResume) {
        // Resuming sends the resume event only for the visible page, using its title, and then
        // shows the report tutorial if needed.
        int currentPagePosition = reportPager.getCurrentItem();
        // getPageTitle can return null, for a tab with no text, which is passed on as "null".
        presenter.resumeChildPage(currentPagePosition, String.valueOf(reportPager.getAdapter().getPageTitle(currentPagePosition)));

        tutorialDelegate.setTutorial(getContext(), getActivity().getSupportFragmentManager(), BottomMenuService.PageType.REPORT);
    }

    /**
     * Rebuilds every tab from the adapter and gives text tabs a custom view. That custom view is
     * what onTabChange and onTabNotificationChange later look up.
     */
    private void setTabLayout(List<MainTab> tabs) {
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(reportPager);

        // Several tabs share the width evenly, while a single tab uses scrollable mode.
        if (tabs.size() > 1) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Tabs come from the same list the adapter holds, so index i in the tab layout matches
        // tabs.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            MainTab mainTab = tabs.get(i);

            // Only TEXT tabs with non-empty text get the custom layout; other tabs keep the
            // default view and are skipped by onTabChange.
            if (tab != null && !TextUtils.isEmpty(mainTab.getText()) && MainTab.Type.TEXT.equals(mainTab.getType())) {
                RelativeLayout tabItemLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_main_text, null, false);
                TextView txt = (TextView) tabItemLayout.findViewById(R.id.tab_main_text);
                txt.setText(mainTab.getText());
                tab.setCustomView(tabItemLayout);
            }
        }

        // Selection events go through the presenter's event bus, and a swipe listener replaces the
        // one removed in bindReportPage.
        presenter.registerViewEventBus(RxTabLayout.selectionEvents(tabLayout), this::onTabChange);
        reportPager.addOnPageChangeListener(new BasePagerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChange(position);
            }
        });
    }

    /**
     * Bolds the selected tab's text and sets any other event kind to normal. Tabs without the
     * custom text view are ignored.
     */
    private void onTabChange(TabLayoutSelectionEvent event) {
        if (event.tab().getCustomView() == null || event.tab().getCustomView().findViewById(R.id.tab_main_text) == null)
            return;

        TextView txt = (TextView) event.tab().getCustomView().findViewById(R.id.tab_main_text);
        if (TabLayoutSelectionEvent.Kind.SELECTED.equals(event.kind())) {
            txt.setTypeface(null, Typeface.BOLD);
        } else {
            txt.setTypeface(null, Typeface.NORMAL);
        }

        // Any selection event on a tab hides its "new" badge.
        onTabNotificationChange(event.tab().getPosition(), false);
    }

    @Override
    public void onTabNotificationChange(int position, boolean isVisible) {
        try {
            // A tab without a custom view throws here, and the catch turns the call into a no-op.
            ImageView newIcon = (ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_main_new_icon);

            // Animates only from a settled state: alpha 0 to shown, or alpha 1 to hidden. A badge
            // mid-animation with another alpha is left as is.
            if (ViewCompat.getAlpha(newIcon) == 0 && isVisible) {
                ViewsAnimator.getAppearIconAnim(newIcon, 0).start();
            } else if (ViewCompat.getAlpha(newIcon) == 1 && !isVisible) {
                ViewsAnimator.getDisappearIconAnim(newIcon, 0, null).start();
            }
        } catch (Exception e) {
        }
    }

    private void onPageChange(int position) {
        presenter.resumeChildPage(position, String.valueOf(reportPager.getAdapter().getPageTitle(position)));
        // Re-enables swiping on every page change, so a scroll lock set by the previous page does
        // not carry over.
        preventPagerScroll(false);
    }

    @Override
    public void openReportDetail(Intent intent) {
        new IntentRouter.ReportDetailBuilder()
                .addIntent(intent)
                .start(getContext(), ReportDetailActivity_.class);
    }

    @Override
    public void preventPagerScroll(boolean isPrevent) {
        reportPager.setPreventPageScroll(isPrevent);
    }
}
