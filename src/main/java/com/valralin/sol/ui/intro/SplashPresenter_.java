/*
 * Builds a SplashPresenter with its dependencies filled in from a Context. getInstance_ makes a
 * new object on each call, and init_ sets the network service, both event buses, the user service
 * and the context field.
 */
package com.valralin.sol.ui.intro;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class SplashPresenter_ extends SplashPresenter {
  private Context creationContext;

  private SplashPresenter_(Context context) {
    super();
    creationContext = context;
    init_();
  }

  public static SplashPresenter_ getInstance_(Context context) {
    return new SplashPresenter_(context);
  }

  private void init_() {
    networkService = ApiService_.getInstance_(creationContext);
    applicationEvent = ApplicationEventBus_.getInstance_(creationContext);
    activityEvent = ActivityEventBus_.getInstance_(creationContext);
    userService = UserService_.getInstance_(creationContext);
    context = creationContext;
  }

  /**
   * Swaps the context and reruns init_, so every dependency is fetched again for the new context.
   */
  public void rebind(Context context) {
    creationContext = context;
    init_();
  }
}
