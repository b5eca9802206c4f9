/*
 * Loads and edits the user's tip search history through TipApi. preparePageRefresh registers a
 * resume event key, and each matching app event calls loadSearch. loadSearch passes the history
 * and popular lists to the view. Both removal methods send their request with no success handler,
 * so the view never learns the outcome.
 */
package com.valralin.sol.ui.main.tip.search;

import com.valralin.sol.dao.TipApi;
import com.valralin.sol.model.TipSearchResult;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class TipSearchPresenter extends BasePresenterImpl<TipSearchView> {

	private static final String TAG = LogUtil.makeLogTag(TipSearchPresenter.class);

	/**
	 * Stays null until preparePageRefresh runs, so no app event triggers a load before that.
	 */
	private String refreshKey;

	public void preparePageRefresh() {
		refreshKey = "appevent_resume_0";
		registerAppEvents(refreshKey);
	}

	@Override
	public void onAppEventResult(String action, Object data) {
		super.onAppEventResult(action, data);
		// Only the registered key reloads. Other actions are left to the base handling above.
		if (refreshKey != null && refreshKey.equals(action)) {
			loadSearch();
		}
	}

	public void loadSearch() {
		networkEvent(TipSearchResult.class)
				.observable(networkService.createApi(TipApi.class).getSearch())
				.next(this::successLoadSearch)
				.build();
	}

	private void successLoadSearch(AsyncTaskResult<TipSearchResult> result) {
		// Assumes the result holds a non-null TipSearchResult. The view handles null lists itself.
		getView().bindSearchHistory(result.getResult().getTipSearchHistory());
		getView().bindSearchHot(result.getResult().getTipSearchHot());
	}

	public void removeSearchHistory(String keyword) {
		networkEvent(Void.class)
				.observable(networkService.createApi(TipApi.class).removeSearchHistory(keyword))
				.build();
	}

	public void removeAllSearchHistory() {
		// Removes every entry; the true flag is the request parameter that removeAllSearchHistory
		// defines.
		networkEvent(Void.class)
				.observable(networkService.createApi(TipApi.class).removeAllSearchHistory(true))
				.build();
	}
}
