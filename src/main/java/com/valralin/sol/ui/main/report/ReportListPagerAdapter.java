/*
 * Supplies one category page for each tab in its list, and the tab text as the page title.
 */
package com.valralin.sol.ui.main.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valralin.sol.model.MainTab;
import com.valralin.sol.ui.main.report.category.ReportCategoryFragment;
import com.valralin.sol.ui.main.report.category.ReportCategoryFragment_;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportListPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = LogUtil.makeLogTag(ReportListPagerAdapter.class);

    private List<MainTab> mainTabs = new ArrayList<>();

    public ReportListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the given tabs into its own list, so later changes to the caller's list do not affect
     * the page count until this is called again.
     */
    public void setMainTabs(List<MainTab> tabs) {
        mainTabs.clear();
        mainTabs.addAll(tabs);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The page position is the only argument the category page receives. FragmentPagerAdapter
        // calls getItem only for positions with no cached fragment.
        Bundle args = new Bundle();
        args.putInt("arg_page_position", position);

        ReportCategoryFragment fragment = new ReportCategoryFragment_();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return mainTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mainTabs == null) return null;
        return mainTabs.get(position).getText();
    }
}
