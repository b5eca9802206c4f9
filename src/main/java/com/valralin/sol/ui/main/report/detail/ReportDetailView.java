/*
 * Callbacks the presenter and bridge invoke on the screen: load a page URL, open a sample page, or
 * start a survey.
 */
package com.valralin.sol.ui.main.report.detail;

import android.content.Intent;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface ReportDetailView extends BaseView, BaseRequestBridgeView {
  void loadPage(String url);

  void startSample(String sampleUrl);

  void startSurvey(Intent intent);
}
