/*
 * Concrete MainPresenter built from a Context. getInstance_ returns a new instance on each call,
 * and init_ fills every injected service field and the base class buses from their own
 * getInstance_ factories before the presenter is used.
 */
package com.valralin.sol.ui.main;

import android.content.Context;

import com.valralin.sol.service.BottomMenuService_;
import com.valralin.sol.service.LockService_;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class MainPresenter_ extends MainPresenter {

    private Context context_;

    private MainPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static MainPresenter_ getInstance_(Context context) {
        return new MainPresenter_(context);
    }

    /**
     * context is assigned last, from the stored context_.
     */
    private void init_() {
		this.networkService = ApiService_.getInstance_(context_);
		this.applicationEvent = ApplicationEventBus_.getInstance_(context_);
		this.activityEvent = ActivityEventBus_.getInstance_(context_);
		this.userService = UserService_.getInstance_(context_);
		this.lockService = LockService_.getInstance_(context_);
		this.bottomMenuService = BottomMenuService_.getInstance_(context_);
		this.tutorialDelegate = MainTutorialDelegate_.getInstance_(context_);
		context = context_;
    }

    /**
     * Switches to another Context and rerunning init_ fetches every service again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
