/*
 * Hosts the tips screen: a ViewPager of tip pages with a TabLayout strip above it, driven by
 * TipPresenter. Once views are bound, loadTipCategoryPage installs a TipPagerAdapter with its two
 * starting tabs. When the presenter calls bindTipPage with the full tab list, the adapter is
 * refilled and setTabLayout rebuilds every tab with a custom text or icon view. Tab selections
 * restyle the label and hide its badge, page swipes hide the keyboard away from page 0 and report
 * the visible page to the presenter, and the presenter toggles badges through
 * onTabNotificationChange.
 */
package com.valralin.sol.ui.main.tip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.support.design.widget.RxTabLayout;
import com.jakewharton.rxbinding.support.design.widget.TabLayoutSelectionEvent;
import com.valralin.sol.R;
import com.valralin.sol.model.MainTab;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.PageStateFragment;
import com.valralin.sol.ui.main.tip.detail.TipDetailActivity_;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.pager.BasePagerAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TipFragment extends PageStateFragment<TipPresenter> implements TipView {

    private static final String TAG = LogUtil.makeLogTag(TipFragment.class);

    @ViewById(R.id.tip_tabbar)
    protected TabLayout tabLayout;

    @ViewById(R.id.tip_prelollipop_shadow)
    protected View actionBarShadow;

    @ViewById(R.id.tip_viewpager)
    protected ViewPager tipPager;

    @Bean
    protected MainTutorialDelegate tutorialDelegate;

    /**
     * Takes the presenter bean and hands it to the base class; the presenter field used by the
     * methods below is inherited from there.
     */
    @Override
    protected void onCreatePresenter(@Bean TipPresenter tipPresenter) {
        super.onCreatePresenter(tipPresenter);
    }

    /**
     * Opens page 1, the first category, because the adapter's starting list puts the search page
     * at position 0.
     */
    @AfterViews
    public void loadTipCategoryPage() {
        TipPagerAdapter tipPagerAdapter = new TipPagerAdapter(getContext(), getChildFragmentManager());
        tipPager.setAdapter(tipPagerAdapter);
        tipPager.setCurrentItem(1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tip;
    }

    @Override
    public void bindTipPage(List<MainTab> mainTabs) {
        actionBarShadow.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.GONE : View.VISIBLE);

        TipPagerAdapter tipPagerAdapter = (TipPagerAdapter)tipPager.getAdapter();
        tipPagerAdapter.setMainTabs(mainTabs);

        // The limit equals the tab count, so no page fragment is torn down while swiping; with 5
        // tabs, up to 5 pages stay alive on each side.
        tipPager.setOffscreenPageLimit(mainTabs.size());
        // Dropping old listeners first keeps repeated bindTipPage calls from stacking duplicate
        // onPageChange callbacks, since setTabLayout adds a new one each time.
        tipPager.clearOnPageChangeListeners();
        setTabLayout(mainTabs);

    }

    @Override
    public void onResumePage(boolean firstResume) {
        // Sends the visible page position and its title to the presenter, which broadcasts them as
        // a resume event for that child page.
        presenter.resumeChildPage(tipPager.getCurrentItem(), tipPager.getAdapter().getPageTitle(tipPager.getCurrentItem()).toString());
        tutorialDelegate.setTutorial(getContext(), getActivity().getSupportFragmentManager(), BottomMenuService.PageType.TIP);
    }

    private void setTabLayout(List<MainTab> mainTabs) {
        // setupWithViewPager creates one tab per adapter page, so the loop indexes tabs and
        // mainTabs in parallel and expects mainTabs to have at least as many entries as the
        // adapter has pages.
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(tipPager);

        for(int i=0 ; i<tabLayout.getTabCount() ; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            MainTab mainTab = mainTabs.get(i);
            if(tab == null) {
                continue;
            }

            if(MainTab.Type.TEXT.equals(mainTab.getType())) {
                RelativeLayout tabView
                        = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_main_text, null, false);

                // Text tabs share the device width minus 56.67dp, divided by the tab count minus
                // one; e.g. 1080px wide, a 170px margin and 5 tabs give (1080 - 170) / 4 = 227px
                // each.
                int minimumWidth = (int)((DeviceUtil.getDeviceWidth(getContext()) - DimenUtil.convertDpToPx(getContext(), 56.67f))/(mainTabs.size() - 1));
                tabView.setMinimumWidth(minimumWidth);
                TextView txtTab = (TextView) tabView.findViewById(R.id.tab_main_text);
                txtTab.setText(mainTab.getText());
                tab.setCustomView(tabView);
            }
            if(MainTab.Type.ICON.equals(mainTab.getType())) {
                FrameLayout tabView
                        = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_main_icon, null, false);
                ImageView imageView = (ImageView)tabView.findViewById(R.id.tab_main_icon);
                imageView.setImageResource(mainTab.getIconRsc());
                tab.setCustomView(tabView);
            }
        }

        // Tab selection events go through the presenter to onTabChange, while page selection is
        // tracked separately by the listener below.
        presenter.registerViewEventBus(RxTabLayout.selectionEvents(tabLayout), this::onTabChange);
        // The anonymous BasePagerAdapter serves only as a page change listener here; its
        // onPageSelected override forwards the position to onPageChange.
        tipPager.addOnPageChangeListener(new BasePagerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                TipFragment.this.onPageChange(position);
            }
        });
    }

    /**
     * Icon tabs have no text label and return early. A SELECTED event sets bold, and any other
     * kind, including reselection, sets normal.
     */
    private void onTabChange(TabLayoutSelectionEvent e) {
        if (e.tab().getCustomView() == null || e.tab().getCustomView().findViewById(R.id.tab_main_text) == null) {
            return;
        }
        TextView txtTabText = (TextView)e.tab().getCustomView().findViewById(R.id.tab_main_text);
        if(TabLayoutSelectionEvent.Kind.SELECTED.equals(e.kind()))
        {
            txtTabText.setTypeface(null, Typeface.BOLD);
        }
        else {
            txtTabText.setTypeface(null, Typeface.NORMAL);
        }
        // Any selection event on a text tab, selected or unselected, hides that tab's badge.
        onTabNotificationChange(e.tab().getPosition(), false);
    }

    @Override
    public void onTabNotificationChange(int position, boolean notification) {
        // Alpha doubles as the badge state: it appears only from fully transparent and disappears
        // only from fully opaque, so repeat calls and mid-animation values change nothing. A
        // missing tab or badge view throws inside the try and is dropped.
        try {
            // Show or hide the tab's "new" badge
            ImageView appearImage = (ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_main_new_icon);
            if (ViewCompat.getAlpha(appearImage) == 0f && notification) {
                ViewsAnimator.getAppearIconAnim(appearImage, 0).start();
            } else if (ViewCompat.getAlpha(appearImage) == 1f && !notification) {
                ViewsAnimator.getDisappearIconAnim(appearImage, 0, null).start();
            }
        }
        catch (Exception e) {}
    }

    private void onPageChange(int position) {
        // Leaving for any page other than the search page at 0 closes the soft keyboard.
        if(position !=0) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tipPager.getWindowToken(), 0);
        }
        presenter.resumeChildPage(position, tipPager.getAdapter().getPageTitle(position).toString());
    }

    @Override
    public void startTipDetail(Intent intent) {
        // Copies every extra from the incoming intent into a new intent aimed at the tip detail
        // screen.
        Intent nextIntent = new Intent(getContext(), TipDetailActivity_.class);
        nextIntent.putExtras(intent);
        startActivity(nextIntent);
    }
}
