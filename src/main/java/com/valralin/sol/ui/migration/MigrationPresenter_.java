/*
 * Builds a new presenter on each call and fills its services and context from the given context;
 * rebind swaps the context and fetches every service again.
 */
package com.valralin.sol.ui.migration;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class MigrationPresenter_
    extends MigrationPresenter {

  private Context context_;

  private MigrationPresenter_(Context context) {
    context_ = context;
    init_();
  }

  public static MigrationPresenter_ getInstance_(Context context) {
    return new MigrationPresenter_(context);
  }

  private void init_() {
    networkService = ApiService_.getInstance_(context_);
    applicationEvent = ApplicationEventBus_.getInstance_(context_);
    activityEvent = ActivityEventBus_.getInstance_(context_);
    userService = UserService_.getInstance_(context_);
    context = context_;
  }

  /**
   * Replaces all injected services, not just the context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
