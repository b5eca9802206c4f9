/*
 * Builds ReportSurveyPresenter with its services resolved from a Context. The constructor stores
 * the context, and init_ fills the network, event bus, user service and context fields.
 * getInstance_ returns a new instance on every call.
 */
package com.valralin.sol.ui.report;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ReportSurveyPresenter_
        extends ReportSurveyPresenter {

    private Context context_;

    private ReportSurveyPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ReportSurveyPresenter_ getInstance_(Context context) {
        return new ReportSurveyPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and re-resolves every service, so no field keeps a service from the old
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
