/*
 * Builds a new LockPresenter for each getInstance_ call and fills its services and context from
 * the given context; rebind swaps the context and repeats the same assignments.
 */
package com.valralin.sol.ui.preference.lock;

import android.content.Context;

import com.valralin.sol.service.LockService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class LockPresenter_ extends LockPresenter {

    private android.content.Context context_;

    private LockPresenter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No caching: two calls, even with the same context, yield separate presenters with separate
     * input state.
     */
    public static LockPresenter_ getInstance_(Context context) {
        return new LockPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        lockService = LockService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
