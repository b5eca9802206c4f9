/*
 * Builds a new presenter on every getInstance_ call and sets its network service, both event buses
 * and context from the given context. rebind replaces the context and sets all four fields again
 * from it.
 */
package com.valralin.sol.ui.main.repository.report;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

/**
 * Injection and Binding of {@link ReportRepositoryPresenter}.
 */
public final class ReportRepositoryPresenter_
        extends ReportRepositoryPresenter {

    private Context appContext;

    private ReportRepositoryPresenter_(Context context) {
        appContext = context;
        init_();
    }

    public static ReportRepositoryPresenter_ getInstance_(Context context) {
        return new ReportRepositoryPresenter_(context);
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
