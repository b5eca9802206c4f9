/*
 * Creates the presenter and fills its injected fields from a context. getInstance_ returns a new
 * instance on each call. init_ sets the network service, both event buses, the user and lock
 * services, and the context field. rebind swaps in a new context and runs init_ again, replacing
 * every injected service with one obtained from that context.
 */
package com.valralin.sol.ui.preference;

import android.content.Context;

import com.valralin.sol.service.LockService_;
import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class PreferencePresenter_ extends PreferencePresenter {

    private Context appContext;

    private PreferencePresenter_(Context context) {
        appContext = context;
        init_();
    }

    public static PreferencePresenter_ getInstance_(Context context) {
        return new PreferencePresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(appContext);
        applicationEvent = ApplicationEventBus_.getInstance_(appContext);
        activityEvent = ActivityEventBus_.getInstance_(appContext);
        userService = UserService_.getInstance_(appContext);
        lockService = LockService_.getInstance_(appContext);
        context = appContext;
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
