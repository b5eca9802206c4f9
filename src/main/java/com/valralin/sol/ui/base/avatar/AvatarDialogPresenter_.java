/*
 * Creates the presenter for a given context and fills its network service, event buses, user
 * service and context fields from that context.
 */
package com.valralin.sol.ui.base.avatar;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class AvatarDialogPresenter_ extends AvatarDialogPresenter {

    private Context context_;

    private AvatarDialogPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AvatarDialogPresenter_ getInstance_(Context context) {
        // Each call returns a new presenter.
        return new AvatarDialogPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Re-runs init_ with the new context, so every dependency is fetched again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
