package com.valralin.sol.ui.report.analyze;

import com.valralin.sol_core.core.BaseView;

/**
 * Callbacks the presenter uses to end the analysis screen. Both take the report id the server
 * returned.
 */
public interface AnalyzeView extends BaseView {
    /**
     * A presentation view when the the analytic result already exists.
     *
     * @param reportId
     */
    void onErrorAlreadyAnalyzed(String reportId);

    /**
     * A view displaying the result of the analysis.
     *
     * @param reportId
     */
    void finishAnalyze(String reportId);
}
