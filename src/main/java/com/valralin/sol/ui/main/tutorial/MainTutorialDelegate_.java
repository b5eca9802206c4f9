/*
 * Subclass that fills in the delegate's context and UserService. getInstance_ builds a new
 * instance on each call, and rebind replaces the context and reruns init_ with it.
 */
package com.valralin.sol.ui.main.tutorial;

import android.content.Context;

import com.valralin.sol.service.UserService_;

public final class MainTutorialDelegate_ extends MainTutorialDelegate {
    private Context context_;

    private MainTutorialDelegate_(Context context) {
        context_ = context;
        init_();
    }

    public static MainTutorialDelegate_ getInstance_(Context context) {
        return new MainTutorialDelegate_(context);
    }

    private void init_() {
        this.userService = UserService_.getInstance_(context_);
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
