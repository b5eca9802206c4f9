/*
 * Creates an AddYourPresenter bound to a Context. getInstance_ returns a new instance on each
 * call. init_ fills the network service, both event buses and the context from that Context, and
 * rebind repeats this for a new one.
 */
package com.valralin.sol.ui.your.add;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class AddYourPresenter_ extends AddYourPresenter {

    private Context context_;

    private AddYourPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AddYourPresenter_ getInstance_(Context context) {
        return new AddYourPresenter_(context);
    }

    private void init_() {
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
