/*
 * Builds an AnalyzePresenter whose service dependencies come from the given context.
 */
package com.valralin.sol.ui.report.analyze;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class AnalyzePresenter_ extends AnalyzePresenter {
    private Context appContext;

    private AnalyzePresenter_(Context context) {
        appContext = context;
        // init_ fills the inherited network service, both event buses and the context from
        // appContext. rebind reruns it, so all four follow the new context.
        init_();
    }

    public static AnalyzePresenter_ getInstance_(Context context) {
        // Returns a new instance on every call, not a shared one.
        return new AnalyzePresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(appContext);
        applicationEvent = ApplicationEventBus_.getInstance_(appContext);
        activityEvent = ActivityEventBus_.getInstance_(appContext);
        context = appContext;
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }
}
