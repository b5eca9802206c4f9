/*
 * Builds a SharePresenter with its dependencies filled from a context. Each getInstance_ call
 * returns a new object, and rebind replaces the context and fetches every dependency again.
 */
package com.valralin.sol.ui.base.share;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class SharePresenter_ extends SharePresenter {
  private Context context_;

  private SharePresenter_(Context context) {
    context_ = context;
    init_();
  }

  public static SharePresenter_ getInstance_(Context context) {
    return new SharePresenter_(context);
  }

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
