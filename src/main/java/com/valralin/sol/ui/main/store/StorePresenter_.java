/*
 * Builds a StorePresenter bound to a context: each getInstance_ call creates a new instance, and
 * init_ fills in the network service, both event buses and the context from it. rebind swaps the
 * context and runs the same wiring again.
 */
package com.valralin.sol.ui.main.store;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class StorePresenter_ extends StorePresenter {

    private Context appContext;

    private StorePresenter_(Context context) {
        appContext = context;
        init_();
    }

    public static StorePresenter_ getInstance_(Context context) {
        return new StorePresenter_(context);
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
