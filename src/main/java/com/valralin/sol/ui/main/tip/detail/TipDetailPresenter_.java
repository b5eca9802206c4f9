/*
 * Subclass whose getInstance_ returns a new presenter on each call, filled with the network, event
 * bus, user service and context collaborators for the given Context.
 */
package com.valralin.sol.ui.main.tip.detail;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipDetailPresenter_
        extends TipDetailPresenter {
    private Context context_;

    private TipDetailPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipDetailPresenter_ getInstance_(Context context) {
        return new TipDetailPresenter_(context);
    }

    /**
     * Every injected field comes from the context; rebind runs this again so all of them follow
     * the new context.
     */
    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
