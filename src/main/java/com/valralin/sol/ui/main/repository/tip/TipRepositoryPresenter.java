/*
 * Fetches the user's saved tips in pages and deletes selected ones, reporting back to the
 * RepositoryView. loadTipRepositoryList sends an optional cursor. successLoadTipRepository parses
 * the tips array into TipRepository wrappers and hands them to bindRepositoryList, marking the
 * page as more-loading whenever a cursor was sent. deleteTipRepository sends the ids joined into
 * one string and, on success, calls initAdapter.
 */
package com.valralin.sol.ui.main.repository.tip;

import com.valralin.sol.dao.TipApi;
import com.valralin.sol.model.Tip;
import com.valralin.sol.model.TipRepository;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.util.ConvertUtil;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class TipRepositoryPresenter extends BasePresenterImpl<RepositoryView<TipRepository>> {
    // Logcat
    private static final String TAG = LogUtil.makeLogTag(TipRepositoryPresenter.class);

    // Event
    private static final String NETEVENT_DELETE_TIP = "netevent_delete_tip";

    /**
     * A null cursor asks for the first page and sends no cursor parameter; otherwise the heart
     * time of the last shown row is sent.
     */
    public void loadTipRepositoryList(Long cursor) {
        // request param
        Map<String, Long> params = new HashMap<>();
        if (cursor != null) {
            params.put("cursor", cursor);
        }

        networkEvent(String.class).observable(
                networkService.createApi(TipApi.class).getTipRepositoryList(params))
                .next(result -> successLoadTipRepository(result, cursor != null))
                .build();
    }

    private void successLoadTipRepository(AsyncTaskResult<String> result, boolean isMoreLoading) {
        // Any parse or binding exception is swallowed, so a bad reply leaves the list as it was
        // and the view gets no callback.
        try {
            // tip 객체로 변환하기
            List<Tip> tips = JsonConvertUtil.convertResultToList(result.getResult(), "tips", Tip.class);
            // Each Tip is wrapped in a TipRepository, which carries the per-row select flag the
            // adapter toggles.
            List<TipRepository> repositories = new ArrayList<>();
            for (Tip tip : tips) {
                repositories.add(new TipRepository(tip));
            }
            getView().bindRepositoryList(repositories, isMoreLoading);
        } catch (Exception e) {
        }
    }

    public void deleteTipRepository(List<String> idList) {
        try {
            // By the time this runs, the adapter has already removed the listed rows; the request
            // is tagged with NETEVENT_DELETE_TIP.
            networkEvent(String.class)
                    .observable(
                            networkService.createApi(TipApi.class)
                                    .deleteTipRepository(ConvertUtil.convertListToString(idList)))
                    .next(result -> getView().initAdapter())
                    .error(result -> NetworkActionError.FinishType.NOT_FINISH)
                    .uniqueKey(NETEVENT_DELETE_TIP)
                    .build();
        } catch (Exception e) {
        }
    }
}
