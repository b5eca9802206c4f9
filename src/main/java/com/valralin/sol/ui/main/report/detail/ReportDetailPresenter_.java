/*
 * Supplies ReportDetailPresenter with its inherited collaborators taken from a context. Each
 * getInstance_ call returns a new instance, so nothing is shared between screens; rebind swaps the
 * context and recreates the network service, both event buses and the context field the URL
 * builders read.
 */
package com.valralin.sol.ui.main.report.detail;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class ReportDetailPresenter_ extends ReportDetailPresenter {
  private Context appContext;

  private ReportDetailPresenter_(Context context) {
    appContext = context;
    init_();
  }

  public static ReportDetailPresenter_ getInstance_(Context context) {
    return new ReportDetailPresenter_(context);
  }

  private void init_() {
    networkService = ApiService_.getInstance_(appContext);
    applicationEvent = ApplicationEventBus_.getInstance_(appContext);
    activityEvent = ActivityEventBus_.getInstance_(appContext);
    context = appContext;
  }

  public void rebind(Context context) {
    appContext = context;
    init_();
  }
}
