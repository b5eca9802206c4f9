/*
 * Turns a list of MainTab entries into pager pages: position 0 is always a search fragment, and
 * every later position is a category fragment that gets its position and tab text as arguments.
 * The list starts with a search icon tab and a curation text tab, and setMainTabs replaces it
 * wholesale.
 */
package com.valralin.sol.ui.main.tip;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valralin.sol.R;
import com.valralin.sol.model.MainTab;
import com.valralin.sol.ui.main.tip.category.TipCategoryFragment;
import com.valralin.sol.ui.main.tip.category.TipCategoryFragment_;
import com.valralin.sol.ui.main.tip.search.TipSearchFragment_;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TipPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = LogUtil.makeLogTag(TipPagerAdapter.class);

    private final List<MainTab> mainTabs = new ArrayList<>();

    public TipPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        mainTabs.add(new MainTab(R.drawable.icon_search_icon));
        mainTabs.add(new MainTab(context.getString(R.string.tip_curation)));
    }

    /**
     * Copies into the adapter's own list, then notifies so the pager rereads getCount and its
     * pages.
     */
    public void setMainTabs(List<MainTab> mainTabs) {
        try {
            this.mainTabs.clear();
            this.mainTabs.addAll(mainTabs);
            notifyDataSetChanged();
        }
        catch (Exception e) {}
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0) {
            return new TipSearchFragment_();
        }
        Bundle args = new Bundle();
        args.putInt("arg_page_position", position);
        // The category fragment receives the text of the tab at its own position.
        args.putString("arg_category_name", mainTabs.get(position).getText());
        TipCategoryFragment tipCategoryFragment = new TipCategoryFragment_();
        tipCategoryFragment.setArguments(args);
        return tipCategoryFragment;
    }

    @Override
    public int getCount() {
        return mainTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For icon tabs the title is the drawable resource id written in decimal; TabLayout uses
        // these titles when it first creates tabs, before custom views replace them.
        if(MainTab.Type.ICON.equals(mainTabs.get(position).getType())) {
            return String.valueOf(mainTabs.get(position).getIconRsc());
        }
        return mainTabs.get(position).getText();
    }
}
