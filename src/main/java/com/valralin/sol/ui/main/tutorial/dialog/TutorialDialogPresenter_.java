/*
 * Subclass that builds TutorialDialogPresenter with a context and fills its inherited
 * dependencies. Each getInstance_ call makes a new presenter, and each dependency is fetched
 * through its own getInstance_ with the same context.
 */
package com.valralin.sol.ui.main.tutorial.dialog;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TutorialDialogPresenter_
    extends TutorialDialogPresenter {

    private Context context_;

    private TutorialDialogPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TutorialDialogPresenter_ getInstance_(Context context) {
        // No caching: every call returns a new presenter object.
        return new TutorialDialogPresenter_(context);
    }

    private void init_() {
        // Sets the base class's network, application-event and activity-event services, plus the
        // user service, and exposes the context to the base class.
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and re-runs init_, so every dependency is fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
