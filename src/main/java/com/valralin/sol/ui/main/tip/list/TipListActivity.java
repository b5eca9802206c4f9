/*
 * Lists tips for one category, series or search keyword. It chooses a title from whichever extra
 * is set, then adds a TipCategoryFragment that receives the activity's full extras bundle. The
 * generated subclass injects the extras and calls bindContentLayout when the content view is set.
 */
package com.valralin.sol.ui.main.tip.list;

import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.ui.main.tip.category.TipCategoryFragment;
import com.valralin.sol.ui.main.tip.category.TipCategoryFragment_;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_tip_list)
public class TipListActivity extends BaseActivity<TipListPresenter> implements TipListView {

	private static final String TAG = LogUtil.makeLogTag(TipListPresenter.class);

	@Extra("arg_category_name")
	protected String categoryName;

	@Extra("arg_series_name")
	protected String seriesName;

	@Extra("arg_search_keyword")
	protected String searchKeyword;

	@Override
	protected void onCreatePresenter(@Bean TipListPresenter presenter) {
		super.onCreatePresenter(presenter);
	}

	/**
	 * The title is chosen in the order category, series, then keyword. For example, an intent
	 * carrying both a series name and a keyword is titled with the series name.
	 */
	@Override
	public void bindContentLayout() {
		// The whole extras bundle goes to the fragment unchanged, so the fragment reads the same
		// keys itself.
		Bundle bundle = getIntent().getExtras();
		String title;

		if (categoryName != null) {
			title = categoryName;
		} else if (seriesName != null) {
			title = seriesName;
		} else if (searchKeyword != null) {
			title = searchKeyword;
		} else {
			// Nothing to list without a category, series or search keyword.
			return;
		}

		TipCategoryFragment fragment = new TipCategoryFragment_();

		fragment.setArguments(bundle);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		// The trade-off is that the added fragment can be lost on state restore.
		getSupportFragmentManager().beginTransaction().add(R.id.tip_list_frame, fragment).commitAllowingStateLoss();

		setSupportActionBar(R.layout.toolbar_back_center, title);
	}
}
