/*
 * Subclass that builds RenewTutorialPresenter with a context and fills the dependencies it
 * inherits. Each getInstance_ call returns a new presenter, wired through each service's
 * getInstance_.
 */
package com.valralin.sol.ui.main.tutorial.renew;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class RenewTutorialPresenter_
        extends RenewTutorialPresenter {

    private Context context_;

    private RenewTutorialPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static RenewTutorialPresenter_ getInstance_(Context context) {
        // No caching: each call creates a separate presenter.
        return new RenewTutorialPresenter_(context);
    }

    private void init_() {
        // Sets the base class's network and event-bus services and its context. Unlike the dialog
        // presenter, it has no user service.
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and re-runs init_, so each service is fetched again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
