/*
 * Concrete presenter holding its context and filling inherited dependencies from it. Each
 * getInstance_ call builds a new instance. init_ sets the network service, the application and
 * activity event buses, and the base context. rebind replaces the context and runs init_ again, so
 * every dependency is looked up anew for the new context.
 */
package com.valralin.sol.ui.main.community;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class CommunityPresenter_ extends CommunityPresenter {
    private Context context_;

    private CommunityPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CommunityPresenter_ getInstance_(Context context) {
        return new CommunityPresenter_(context);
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
