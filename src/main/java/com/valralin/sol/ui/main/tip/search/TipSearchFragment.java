/*
 * Search screen that shows recent searches and popular searches in two three-column grids. After
 * its views exist it subscribes to keyboard search actions, text changes and the clear-history
 * click through the presenter. It then asks the presenter to reload data on each resume event, and
 * the presenter calls back with bindSearchHistory and bindSearchHot. Running a search records the
 * keyword locally, opens TipListActivity_ with it and clears the input. Removals update the UI
 * first and then tell the presenter to remove the entries remotely.
 */
package com.valralin.sol.ui.main.tip.search;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valralin.sol.R;
import com.valralin.sol.ui.main.tip.list.TipListActivity_;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.service.rx.RxUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;

@EFragment
public class TipSearchFragment extends BaseFragment<TipSearchPresenter> implements TipSearchView {

	private static final String TAG = LogUtil.makeLogTag(TipSearchFragment.class);

	@Bean protected TipSearchRecyclerAdapter searchHistoryAdapter;
	@Bean protected TipSearchRecyclerAdapter searchHotAdapter;

	@ViewById(R.id.tip_search_edittext) protected EditText searchEditText;
	@ViewById(R.id.tip_search_edittext_delete) protected ImageView searchEditTextDelete;
	@ViewById(R.id.tip_search_history_title_layout) protected LinearLayout historyTitleLayout;
	@ViewById(R.id.tip_search_history_list_delete) protected TextView historyRemoveAll;
	@ViewById(R.id.tip_search_history_list) protected RecyclerView searchHistoryRecyclerView;
	@ViewById(R.id.tip_search_hot_list) protected RecyclerView searchHotRecyclerView;

	@Override
	protected void onCreatePresenter(@Bean TipSearchPresenter presenter) {
		super.onCreatePresenter(presenter);
	}

	@AfterViews
	protected void loadSearchLayout() {
		// A keyboard search action only searches when the field is non-empty. With empty text
		// nothing happens.
		presenter.registerViewEventBus(RxTextView.editorActionEvents(searchEditText)
						.compose(RxUtil.composePreventDoubleClick())
						.observeOn(AndroidSchedulers.mainThread())
						.filter(v -> searchEditText.getText().toString().length() != 0),
				(v) -> searchKeyword(searchEditText.getText().toString()));

		// After each edit the clear icon is shown or hidden to match the new text.
		presenter.registerViewEventBus(RxTextView.afterTextChangeEvents(searchEditText)
						.observeOn(AndroidSchedulers.mainThread()),
				(event) -> toggleEditTextDeleteIcon(searchEditText.getText().toString()));

		// Remove-all does nothing while the history grid is empty.
		presenter.registerViewEventBus(RxView.clicks(historyRemoveAll)
						.compose(RxUtil.composePreventDoubleClick())
						.filter(v -> searchHistoryAdapter.getItemCount() != 0),
				(v) -> removeAllSearchHistory());

		// Each RecyclerView gets its own GridLayoutManager, because one layout manager cannot be
		// attached to two RecyclerViews.
		RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);

		searchHistoryRecyclerView.setLayoutManager(manager);
		searchHistoryRecyclerView.setItemAnimator(searchHistoryRecyclerView.getItemAnimator());
		searchHistoryRecyclerView.setAdapter(searchHistoryAdapter);
		searchHistoryAdapter.setParentView(this);
		searchHistoryAdapter.enableDeleteBtn(true);

		manager = new GridLayoutManager(getContext(), 3);

		searchHotRecyclerView.setLayoutManager(manager);
		searchHotRecyclerView.setItemAnimator(searchHotRecyclerView.getItemAnimator());
		searchHotRecyclerView.setAdapter(searchHotAdapter);
		searchHotAdapter.setParentView(this);

		// Registers for the resume event. Search data loads when that event arrives, not here.
		presenter.preparePageRefresh();
	}

	@Override
	public void bindSearchHistory(List<String> searchHistory) {
		// Null and empty lists are treated alike: the history header is hidden and the adapter
		// keeps its current items.
		if (searchHistory == null || searchHistory.size() == 0) {
			historyTitleLayout.setVisibility(View.GONE);
		} else {
			historyTitleLayout.setVisibility(View.VISIBLE);
			searchHistoryAdapter.setSearchsWithoutDuplication(searchHistory);
		}
	}

	@Override
	public void bindSearchHot(List<String> searchHot) {
		// Unlike history, popular searches are passed on even when null or empty.
		searchHotAdapter.setSearchsWithoutDuplication(searchHot);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapters are injected beans that outlive the view, so they are emptied here before
		// the presenter is torn down.
		searchHistoryAdapter.clear();
		searchHotAdapter.clear();
		presenter.onDestroy();
	}

	@Click(R.id.tip_search_edittext_delete)
	protected void onClearSearchEditText() {
		searchEditText.setText("");
	}

	private void toggleEditTextDeleteIcon(String keyword) {
		if (keyword.length() > 0) {
			searchEditTextDelete.setVisibility(View.VISIBLE);
		} else {
			searchEditTextDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeSearchHistory(String keyword) {
		// The header is hidden only if the adapter is already empty when this runs. The server
		// removal is requested either way.
		if (searchHistoryAdapter.getItemCount() == 0) {
			historyTitleLayout.setVisibility(View.GONE);
		}
		presenter.removeSearchHistory(keyword);
	}

	/**
	 * Clears local state immediately and then requests the remote removal, without waiting for its
	 * result.
	 */
	private void removeAllSearchHistory() {
		searchHistoryAdapter.clear();
		historyTitleLayout.setVisibility(View.GONE);
		presenter.removeAllSearchHistory();
	}

	@Override
	public void onItemClickListener(String keyword) {
		searchKeyword(keyword);
	}

	/**
	 * The keyword is added to the local history grid before the list screen opens, so it appears
	 * without a reload.
	 */
	private void searchKeyword(String keyword) {
		historyTitleLayout.setVisibility(View.VISIBLE);
		searchHistoryAdapter.addSearchKeyword(keyword);

		Intent intent = new Intent(getContext(), TipListActivity_.class);
		intent.putExtra(TipListActivity_.SEARCH_KEYWORD_EXTRA, keyword);
		startActivity(intent);

		// Clearing the text also fires the text-change subscription, which hides the clear icon.
		onClearSearchEditText();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_tip_search;
	}
}
