/*
 * Lists what the survey screen's presenter and bridge call on the screen: page loading, navigation
 * and JavaScript callbacks, on top of the base view contracts.
 */
package com.valralin.sol.ui.report;

import com.valralin.sol.ui.migration.BaseMigrationView;
import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface ReportSurveyView extends BaseView,
                                          BaseRequestBridgeView,
                                          BaseMigrationView {

    void loadWebPage(String urlString);

    void loadAnalyzeView(String typeString, String yourId, String params);

    void openStore();

    void goMessenger();

    void goMessengerHelp();

    /**
     * Calls a page function with one string argument, which the implementation turns into a
     * JavaScript literal.
     */
    void executeJavascript(String functionName, String argument);
}
