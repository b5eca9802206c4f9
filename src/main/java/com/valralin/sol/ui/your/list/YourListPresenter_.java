/*
 * Subclass that fills the presenter's network service, application and activity event buses and
 * context from a given Context. getInstance_ returns a new object on every call, and rebind reruns
 * the same injection with another context.
 */
package com.valralin.sol.ui.your.list;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class YourListPresenter_
    extends YourListPresenter
{

    private Context context_;

    private YourListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static YourListPresenter_ getInstance_(Context context) {
        return new YourListPresenter_(context);
    }

    /**
     * Runs from the constructor, so these fields are set before any presenter method can be
     * called.
     */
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
