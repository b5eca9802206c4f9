/*
 * Builds the presenter and fills its injected fields from a context: network service, application
 * and activity event buses, user service and the context itself. rebind repeats the same filling
 * with a new context.
 */
package com.valralin.sol.ui.main.tutorial;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class MainTutorialPresenter_
    extends MainTutorialPresenter
{

    private Context context_;

    private MainTutorialPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static MainTutorialPresenter_ getInstance_(Context context) {
        // A new presenter is made on every call; none is shared.
        return new MainTutorialPresenter_(context);
    }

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
