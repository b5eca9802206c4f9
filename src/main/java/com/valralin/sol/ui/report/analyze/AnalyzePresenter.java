/*
 * Sends an analysis request, then polls the server until the analysis reports END or FAIL,
 * relaying the outcome to AnalyzeView. Every reply goes through successAnalyzeResult, which uses
 * isAnalysisDone to choose between two paths. It either finishes, or posts a tip event and
 * schedules getAnalysisStatus, whose reply comes back into successAnalyzeResult. Failures thrown
 * by isAnalysisDone or reported by the network layer both end in failAnalyzeResult.
 */
package com.valralin.sol.ui.report.analyze;

import com.valralin.sol.dao.ReportApi;
import com.valralin.sol.model.AnalysisStatus;
import com.valralin.sol.model.wrapper.AnalysisStatusWrapper;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EBean;

@EBean
public class AnalyzePresenter extends BasePresenterImpl<AnalyzeView> {
    private static final String TAG = LogUtil.makeLogTag(AnalyzePresenter.class);

    /**
     * Server error text for an analysis that already has a report. It is matched exactly in both
     * failAnalyzeResult and isAnalysisDone.
     */
    private static final String ALREADY_ANALYZED = "alreadyanalyzedfalse";

    /**
     * start an asynchronous analysis
     *
     * @param yourId
     * @param type
     * @param params
     */
    public void doAnalyze(String yourId, String type, String params) {
        // The API takes type, yourId, params, which is a different order from this method's
        // parameters.
        networkEvent(AnalysisStatusWrapper.class)
                .observable(networkService.createApi(ReportApi.class).doAnalyze(type, yourId, params))
                .next(this::successAnalyzeResult)
                .error(this::failAnalyzeResult)
                .build();
    }

    /**
     * the result of the asynchronous analysis
     *
     * @param result
     */
    private void successAnalyzeResult(AsyncTaskResult<AnalysisStatusWrapper> result) {
        try {
            // For any status other than END or FAIL, a tip event is sent and polling continues.
            // END calls finishAnalyze with the report id, and FAIL throws into the CoreException
            // branch.
            if (isAnalysisDone(result.getResult().getAnalysisStatus())) {
                /* analysis is complete */
                this.getView().finishAnalyze(result.getResult().getAnalysisStatus().getReportId());
            } else {
                /* The analysis is not yet ended */
                sendAppEvent("appevent_change_tip", result.getResult().getAnalysisStatus());
                getAnalysisStatus();
            }
        } catch (CoreException coreException) {
            // Passes the original result so failAnalyzeResult can read its error text and report
            // id. Other exceptions are wrapped instead.
            failAnalyzeResult(result);
        } catch (Exception ex) {
            failAnalyzeResult(new AsyncTaskResult<>(ex));
        }
    }

    /**
     * request the analysis status again after a delay.
     *
     */
    public void getAnalysisStatus() {
        // The 5-second delay spaces out each poll. The loop has no retry limit and stops only on
        // END, FAIL or an error.
        networkEvent(AnalysisStatusWrapper.class)
                .observable(
                        networkService.createApi(ReportApi.class)
                                .getAnalysisStatus().delay(5, TimeUnit.SECONDS))
                .next(this::successAnalyzeResult)
                .error(this::failAnalyzeResult)
                .build();
    }

    /**
     * logical error of the asynchronous analysis
     *
     * @param result
     * @return
     */
    private NetworkActionError.FinishType failAnalyzeResult(AsyncTaskResult<AnalysisStatusWrapper> result) {
        try {
            // An already-analyzed error goes to its own view call with the existing report id. Any
            // other non-null error goes to onError with code 1, and a null error shows nothing.
            // Exceptions while reading the result are swallowed.
            if (ALREADY_ANALYZED.equals(result.getResult().getAnalysisStatus().getError())) {
                /* alreadyanalyzedfalse */
                this.getView().onErrorAlreadyAnalyzed(result.getResult().getAnalysisStatus().getReportId());
            } else if (result.getResult().getAnalysisStatus().getError() != null) {
                /* errors other */
                this.getView().onError(result.getResult().getAnalysisStatus().getError(), 1);
            }
        } catch (Exception e) {
            //ignore
        }

        // Returned in every case, including when the view was not notified.
        return NetworkActionError.FinishType.ACTIVITY_FINISH;
    }

    /**
     * check the status
     *
     * @param analysisStatus
     * @return
     * @throws CoreException
     */
    public boolean isAnalysisDone(AnalysisStatus analysisStatus) throws CoreException {
        // A null status is treated as a failure with code 400.
        if (analysisStatus == null) {
            throw new CoreException(400, "analysisstatus_null");
        }

        if (analysisStatus.getStatus().equals("FAIL")) {
            if (ALREADY_ANALYZED.equals(analysisStatus.getError())) {
                // For the already-analyzed case, the message carries the report id after a tab.
                throw new CoreException(400, analysisStatus.getError() + "\t" + analysisStatus.getReportId());
            } else {
                throw new CoreException(400, analysisStatus.getError());
            }
        }

        /* the status 'END' means end of the analysis. */
        return analysisStatus.getStatus().equals("END");
    }
}
