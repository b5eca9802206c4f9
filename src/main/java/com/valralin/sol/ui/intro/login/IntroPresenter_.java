/*
 * Builds an IntroPresenter tied to a Context and wires it with the network service, both event
 * buses, the user service and the context, all taken from their getInstance_ factories.
 * getInstance_ creates a new presenter on every call.
 */
package com.valralin.sol.ui.intro.login;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class IntroPresenter_ extends IntroPresenter {
    private Context context_;

    private IntroPresenter_ (Context context) {
        context_ = context;
        init_();
    }

    public static IntroPresenter_  getInstance_(Context context) {
        return new IntroPresenter_ (context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and reruns init_, so every dependency is fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
