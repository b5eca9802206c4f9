/*
 * Subclass that builds the report list presenter for a context and injects its network, event-bus
 * and user services. getInstance_ returns a new presenter on each call.
 */
package com.valralin.sol.ui.main.report;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ReportListPresenter_ extends ReportListPresenter {
    private Context context_;

    private ReportListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ReportListPresenter_ getInstance_(Context context) {
        return new ReportListPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Pointing at a new context re-runs init_, so every injected service is fetched again for that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
