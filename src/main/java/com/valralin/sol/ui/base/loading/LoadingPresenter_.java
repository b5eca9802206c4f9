/*
 * Creates LoadingPresenter instances and fills the base presenter's service, event-bus and context
 * fields from a given context. Each getInstance_ call builds a new presenter, and rebind switches
 * the context and fetches all four fields again.
 */
package com.valralin.sol.ui.base.loading;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class LoadingPresenter_ extends LoadingPresenter {
    private Context context_;

    private LoadingPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static LoadingPresenter_ getInstance_(Context context) {
        return new LoadingPresenter_(context);
    }

    private void init_() {
        // Called from the constructor, so these fields are set before getInstance_ returns.
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
