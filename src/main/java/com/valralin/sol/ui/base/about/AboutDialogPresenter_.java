/*
 * Builds a presenter whose inherited network, event-bus and context fields are filled from the
 * given context; getInstance_ returns a new instance on every call.
 */
package com.valralin.sol.ui.base.about;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class AboutDialogPresenter_
    extends AboutDialogPresenter {
  private Context context_;

  private AboutDialogPresenter_(Context context) {
    context_ = context;
    init_();
  }

  public static AboutDialogPresenter_ getInstance_(Context context) {
    return new AboutDialogPresenter_(context);
  }

  private void init_() {
    networkService = ApiService_.getInstance_(context_);
    applicationEvent = ApplicationEventBus_.getInstance_(context_);
    activityEvent = ActivityEventBus_.getInstance_(context_);
    context = context_;
  }

  /**
   * Swapping the context re-runs init_, so every dependency is fetched again for the new context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
