/*
 * Supplies the presenter's services for a context: the constructor and rebind both fill the
 * network service, both event buses and the context field. getInstance_ returns a fresh instance
 * on every call.
 */
package com.valralin.sol.ui.main.tip;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipPresenter_
        extends TipPresenter
{

    private Context context_;

    private TipPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipPresenter_ getInstance_(Context context) {
        return new TipPresenter_(context);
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
