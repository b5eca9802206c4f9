/*
 * Supplies the presenter's collaborators from a Context. The constructor and rebind both run
 * init_, which fills networkService, applicationEvent, activityEvent and context from their
 * getInstance_ factories. getInstance_ always returns a new presenter.
 */
package com.valralin.sol.ui.preference.profile;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ProfilePresenter_
    extends ProfilePresenter
{

    private Context context_;

    private ProfilePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProfilePresenter_ getInstance_(Context context) {
        return new ProfilePresenter_(context);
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
