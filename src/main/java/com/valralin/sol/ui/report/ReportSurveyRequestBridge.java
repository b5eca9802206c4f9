/*
 * Object exposed to the WebView's JavaScript. Each @JavascriptInterface method either calls the
 * ReportSurveyView directly or posts an application event that ReportSurveyPresenter handles in
 * onAppEventResult. Builder collects the context and view set on it and passes them to the
 * constructor.
 */
package com.valralin.sol.ui.report;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

import java.util.Map;

public class ReportSurveyRequestBridge extends BaseRequestBridge<ReportSurveyView> {
    private static final String TAG = LogUtil.makeLogTag(ReportSurveyActivity.class);

    public static final class Builder extends BaseRequestBridge.Builder<ReportSurveyView, ReportSurveyRequestBridge.Builder> {
        @Override
        public ReportSurveyRequestBridge build() {
            return new ReportSurveyRequestBridge(context, view);
        }
    }

    public ReportSurveyRequestBridge(Context context, ReportSurveyView view) {
        super(context, view);
    }

    @JavascriptInterface
    public void openReport(String typeString, String yourId, String params) {
        getView().loadAnalyzeView(typeString, yourId, params);
    }

    @JavascriptInterface
    public void openStore() {
        getView().openStore();
    }

    @JavascriptInterface
    public void addYour(String params) {
        // The JSON string becomes a map, which the presenter's "appevent_add_your" branch casts
        // back to Map.
        ApplicationEventBus_.getInstance_(context).send("appevent_add_your", JsonConvertUtil.convertJsonObjectToObjectMap(params));
    }

    @JavascriptInterface
    public void modifyYour(String yourId, String params) {
        Map<String, Object> data = JsonConvertUtil.convertJsonObjectToObjectMap(params);
        // yourId is written into the parsed map, replacing any yourId key already in params.
        data.put("yourId", yourId);

        ApplicationEventBus_.getInstance_(context).send(ReportSurveyPresenter.APPEVENT_MODIFY_YOUR, data);
    }

    @JavascriptInterface
    public void prepareAddMessage(String yourId) {
        // A null yourId makes the presenter cancel the pending message instead of preparing one.
        ApplicationEventBus_.getInstance_(context).send(ReportSurveyPresenter.APPEVENT_PREPARE_ADD_MESSAGE, yourId);
    }

    @JavascriptInterface
    public void goKakaoTalk() {
        getView().goMessenger();
    }

    @JavascriptInterface
    public void goKakaoTalkHelp() {
        getView().goMessengerHelp();
    }

    @Override
    @JavascriptInterface
    public void close() {
        getView().close();
    }

    @JavascriptInterface
    public void getSurveyDetail(String symbol) {
        // The symbol is forwarded unchanged, and the presenter pairs it with its stored report
        // type.
        ApplicationEventBus_.getInstance_(context).send(ReportSurveyPresenter.APPEVENT_GET_SURVEYRESULT, symbol);
    }
}
