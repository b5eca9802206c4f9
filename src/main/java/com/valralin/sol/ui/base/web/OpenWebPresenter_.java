/*
 * Builds the presenter from a context and fills its inherited services and context; rebind swaps
 * the context and rebuilds them all.
 */
package com.valralin.sol.ui.base.web;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class OpenWebPresenter_
    extends OpenWebPresenter
{

    private Context context_;

    private OpenWebPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static OpenWebPresenter_ getInstance_(Context context) {
        return new OpenWebPresenter_(context);
    }

    /**
     * context_ must be set before this runs, since every service is obtained from it.
     */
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
