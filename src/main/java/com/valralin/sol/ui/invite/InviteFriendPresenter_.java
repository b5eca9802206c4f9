/*
 * Subclass of the invite presenter that fills its inherited services and context from a given
 * Context. getInstance_ builds a fresh instance on every call. rebind swaps the context and
 * repeats init_, so every service is looked up again for the new context.
 */
package com.valralin.sol.ui.invite;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class InviteFriendPresenter_
        extends InviteFriendPresenter {

    private Context context_;

    private InviteFriendPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static InviteFriendPresenter_ getInstance_(Context context) {
        return new InviteFriendPresenter_(context);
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
