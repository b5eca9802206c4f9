/*
 * Presenter subclass that fills the inherited network, event-bus and context fields from a given
 * Context. getInstance_ builds a new presenter on every call. rebind reruns the same setup with
 * another Context.
 */
package com.valralin.sol.ui.main.tip.list;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipListPresenter_
    extends TipListPresenter
{

    private Context context_;

    private TipListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Not a singleton: each call returns a separately initialised presenter.
     */
    public static TipListPresenter_ getInstance_(Context context) {
        return new TipListPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and fetches the services again, so every field then refers to the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
