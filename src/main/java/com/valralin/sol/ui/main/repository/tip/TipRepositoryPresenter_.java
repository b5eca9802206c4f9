/*
 * Builds the presenter for a context. getInstance_ creates a new instance on each call, and init_
 * fills the inherited network service, both event buses and the context from the stored context_.
 * rebind swaps in a new context and fills the same fields again.
 */
package com.valralin.sol.ui.main.repository.tip;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipRepositoryPresenter_
        extends TipRepositoryPresenter {
    private Context context_;

    private TipRepositoryPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipRepositoryPresenter_ getInstance_(Context context) {
        return new TipRepositoryPresenter_(context);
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
