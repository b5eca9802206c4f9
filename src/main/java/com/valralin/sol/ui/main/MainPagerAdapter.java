/*
 * Supplies the main screen's view pager with one fragment per BottomMenuService.PageType constant,
 * in enum declaration order, so a pager position equals that constant's ordinal. getItemByPageType
 * builds a tag of the form FragmentPagerAdapter gives the fragments it adds, so a caller can find
 * an already created page fragment for a type through the FragmentManager.
 */
package com.valralin.sol.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.community.CommunityFragment_;
import com.valralin.sol.ui.main.report.ReportListFragment_;
import com.valralin.sol.ui.main.store.StoreFragment_;
import com.valralin.sol.ui.main.tip.TipFragment_;
import com.valralin.sol_core.util.LogUtil;

public class MainPagerAdapter extends FragmentPagerAdapter {
	private static final String TAG = LogUtil.makeLogTag(MainPagerAdapter.class);

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public String getItemByPageType(ViewGroup container, BottomMenuService.PageType pageType) {
		if (container == null) {
			return null;
		}
			// The loop finds the ordinal of pageType. getItemId defaults to the position, so for
			// the third constant in a container with id 42 the tag is "android:switcher:42:2". A
			// type not found, or a null container, yields null.
			for (int i = 0; i < BottomMenuService.PageType.values().length; i++) {
				if (BottomMenuService.PageType.values()[i].equals(pageType)) {
					return "android:switcher:" + container.getId() + ":" + getItemId(i);
				}
			}
		return null;
	}

	@Override
	public Fragment getItem(int i) {
		return getFragment(BottomMenuService.PageType.values()[i]);
	}

	private Fragment getFragment(BottomMenuService.PageType pageType) {
		if (BottomMenuService.PageType.TIP.equals(pageType)) {
			return new TipFragment_();
		}
		if (BottomMenuService.PageType.REPORT.equals(pageType)) {
			return new ReportListFragment_();
		}
		if (BottomMenuService.PageType.COMMUNITY.equals(pageType)) {
			return new CommunityFragment_();
		}
		if (BottomMenuService.PageType.STORE.equals(pageType)) {
			return new StoreFragment_();
		}
		return null;
	}

	@Override
	public int getCount() {
		// The page count is the full enum size, not the active page list that MainPresenter
		// indexes.
		return BottomMenuService.PageType.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "tab " + position;
	}
}
