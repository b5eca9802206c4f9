/*
 * Drives the survey page: it stores the report type, subscribes to application events posted by
 * the page's bridge, and asks the view to load the page. Events arrive in onAppEventResult and are
 * routed by key to MigrationUtil network calls, which report back to the view. Sending a message
 * takes two steps. A prepare event stores the target id and subscribes the delegate event. That
 * delegate event, when received, unsubscribes itself and uploads the file carried by the Intent.
 */
package com.valralin.sol.ui.report;

import android.content.Intent;

import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.util.MigrationUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class ReportSurveyPresenter extends BasePresenterImpl<ReportSurveyView> {
    private static final String TAG = LogUtil.makeLogTag(ReportSurveyPresenter.class);

    public static final String APPEVENT_PREPARE_ADD_MESSAGE = "appevent_prepare_add_message";
    public static final String APPEVENT_ADD_MESSAGE_DELEGATE = "appevent_receive_message";
    public static final String APPEVENT_MODIFY_YOUR = "appevent_modify_your";
    public static final String APPEVENT_GET_SURVEYRESULT = "appevent_get_surveyresult";

    @Bean
    protected UserService userService;

    private String yourId;
    private String reportType;

    /**
     * Must run before any survey-detail event, because reportType is read when
     * APPEVENT_GET_SURVEYRESULT arrives.
     */
    public void parseSurveyUrl(String reportUrl, String type) {
        reportType = type;

        registerAppEvents(APPEVENT_PREPARE_ADD_MESSAGE, "appevent_add_your", APPEVENT_MODIFY_YOUR, APPEVENT_GET_SURVEYRESULT);
        // The host URL and reportUrl are concatenated as is, with no separator added.
        getView().loadWebPage(LocalizeUtil.getHostUrl(context) + reportUrl);
    }

    public void openStore() {
        sendAppEvent("appevent_set_current_page", BottomMenuService.PageType.STORE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAppEventResult(String key, Object response) {
        super.onAppEventResult(key, response);
        try {
            if (APPEVENT_PREPARE_ADD_MESSAGE.equals(key)) {
                // A null response clears the target id and drops the delegate subscription,
                // cancelling a pending send.
                if (response == null) {
                    yourId = null;
                    unregisterAppEvent(APPEVENT_ADD_MESSAGE_DELEGATE);
                } else {
                    // registerMessageDelegate ignores repeats, so several prepare events leave one
                    // subscription, and yourId keeps the latest value.
                    registerMessageDelegate();
                    yourId = (String) response;
                }
            } else if ("appevent_add_your".equals(key)) {
                MigrationUtil.addYour(context, networkEvent(String.class), (Map<String, Object>) response, getView());
            } else if (APPEVENT_MODIFY_YOUR.equals(key)) {
                MigrationUtil.modifyYour(context, networkEvent(String.class), (Map<String, Object>) response, getView());
            } else if (APPEVENT_ADD_MESSAGE_DELEGATE.equals(key)) {
                // Unsubscribed before uploading, so one registration delivers at most one message.
                unregisterAppEvent(APPEVENT_ADD_MESSAGE_DELEGATE);
                addMessage((Intent) response);
            } else if (APPEVENT_GET_SURVEYRESULT.equals(key)) {
                MigrationUtil.surveyDetail(context, networkEvent(String.class), (String) response, reportType, getView());
            }
        } catch (Exception e) {}
    }

    public void registerMessageDelegate() {
        // Prevents a second subscription to the same event.
        if (applicationEvent.isSubscribing(APPEVENT_ADD_MESSAGE_DELEGATE)) {
            return;
        }

        registerAppEvents(APPEVENT_ADD_MESSAGE_DELEGATE);
    }

    public void addMessage(Intent intent) {
        // The user id may be null, as getNullableUserId allows. yourId is whatever the last
        // prepare event set.
        MigrationUtil.addMessage(context, networkEvent(String.class), userService.getNullableUserId(), yourId, MigrationUtil.getFileUri(intent), getView());
    }

    public void relogin(Action1<AsyncTaskResult<String>> action) {
        try {
            applicationEvent.send("appevent_user_relogin", action);
        } catch (Exception e) {}
    }
}
