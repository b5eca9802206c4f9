/*
 * Builds ReportCategoryPresenter instances wired to a context: the network service, both event
 * buses, the user service and the context itself. Each getInstance_ call returns a new instance
 * rather than a shared one.
 */
package com.valralin.sol.ui.main.report.category;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ReportCategoryPresenter_ extends ReportCategoryPresenter {

    private Context appContext;

    private ReportCategoryPresenter_(Context context) {
        appContext = context;
        init_();
    }

    public static ReportCategoryPresenter_ getInstance_(Context context) {
        return new ReportCategoryPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(appContext);
        applicationEvent = ApplicationEventBus_.getInstance_(appContext);
        activityEvent = ActivityEventBus_.getInstance_(appContext);
        userService = UserService_.getInstance_(appContext);
        context = appContext;
    }

    /**
     * Replaces the context and runs the same wiring again, so every dependency is fetched anew for
     * the new context.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }
}
