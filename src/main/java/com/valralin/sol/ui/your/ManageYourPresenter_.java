/*
 * Subclass that builds the presenter from a context and fills its inherited network service,
 * application and activity event buses and context field from each service's getInstance_ factory.
 */
package com.valralin.sol.ui.your;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ManageYourPresenter_
    extends ManageYourPresenter {
    private Context context_;

    private ManageYourPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ManageYourPresenter_ getInstance_(Context context) {
        return new ManageYourPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    /**
     * Rebinding to a new context refetches every service for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
