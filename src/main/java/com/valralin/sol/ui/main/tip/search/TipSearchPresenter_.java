/*
 * Presenter subclass that fills the inherited network, event-bus and context fields from a given
 * Context. getInstance_ builds a new presenter on every call, so the fragment gets its own
 * instance. rebind reruns the setup with another Context.
 */
package com.valralin.sol.ui.main.tip.search;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipSearchPresenter_
    extends TipSearchPresenter
{

    private Context context_;

    private TipSearchPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipSearchPresenter_ getInstance_(Context context) {
        return new TipSearchPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and fetches the services again, so the network and event fields follow
     * the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
