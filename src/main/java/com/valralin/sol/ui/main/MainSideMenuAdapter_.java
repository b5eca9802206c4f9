/*
 * Concrete MainSideMenuAdapter created from a Context. init_ sets its UserService and root
 * context, and rebind repeats that with another Context.
 */
package com.valralin.sol.ui.main;

import android.content.Context;

import com.valralin.sol.service.UserService_;

public final class MainSideMenuAdapter_ extends MainSideMenuAdapter {

    private Context context_;

    private MainSideMenuAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MainSideMenuAdapter_ getInstance_(Context context) {
        return new MainSideMenuAdapter_(context);
    }

    private void init_() {
		this.userService = UserService_.getInstance_(context_);
		context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
