/*
 * Presenter for the report list: it fetches pages of reports and deletes selected ones through the
 * report API, then hands results to the view. Load replies are parsed from the reports field of
 * the JSON into ReportRepository objects and passed on with a flag saying whether they continue an
 * earlier page.
 */
package com.valralin.sol.ui.main.repository.report;

import com.valralin.sol.dao.ReportRepositoryApi;
import com.valralin.sol.model.ReportRepository;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.util.ConvertUtil;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class ReportRepositoryPresenter extends BasePresenterImpl<RepositoryView<ReportRepository>> {

    private static final String NETEVENT_DELETE_REPORT = "netevent_delete_report";
    private final static String TAG = LogUtil.makeLogTag(ReportRepositoryPresenter.class);

    public void loadReportRepositoryList(Long createTime) {
        // A null createTime asks for the first page with an empty query; otherwise the time goes
        // in as the cursor, and the same null test tells the reply handler whether this was a
        // load-more.
        Map<String, Long> query = new HashMap<>();
        if (createTime != null) {
            query.put("cursor", createTime);
        }
        networkEvent(String.class)
                .observable(networkService.createApi(ReportRepositoryApi.class)
                        .getReportRepositoryList(query))
                .next(result -> successLoadReportRepository(result, createTime != null))
                .build();
    }

    private void successLoadReportRepository(AsyncTaskResult<String> result, boolean isLoadMore) {
        try {
            // The reply is read as JSON and the list under reports goes to the view; an exception
            // here is caught and nothing is bound.
            getView().bindRepositoryList(
                    JsonConvertUtil.convertResultToList(result.getResult(), "reports",
                            ReportRepository.class),
                    isLoadMore);
        } catch (Exception e) {
        }
    }

    public void deleteReportRepository(List<String> idList) {
        try {
            // The ids are joined into one string for the request. On success the view leaves
            // modify mode; errors map to NOT_FINISH, and the unique key names this request among
            // network events.
            networkEvent(String.class)
                    .observable(networkService.createApi(ReportRepositoryApi.class)
                            .deleteReportRepository(ConvertUtil.convertListToString(idList)))
                    .next(result -> getView().initAdapter())
                    .error(result -> NetworkActionError.FinishType.NOT_FINISH)
                    .uniqueKey(NETEVENT_DELETE_REPORT)
                    .build();
        } catch (Exception e) {
        }
    }
}
