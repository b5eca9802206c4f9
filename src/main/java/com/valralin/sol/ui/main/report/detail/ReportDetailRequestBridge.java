/*
 * Exposes methods to page JavaScript and forwards them to the view, passing a URL or survey data
 * across.
 */
package com.valralin.sol.ui.main.report.detail;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.views.web.BaseRequestBridge;

public class ReportDetailRequestBridge extends BaseRequestBridge<ReportDetailView> {

  public ReportDetailRequestBridge(Context context, ReportDetailView view) {
    super(context, view);
  }

  @Override @JavascriptInterface
  public void openWebView(String url) {
    // Any URL containing the sample path opens in a new report screen; all others take the base
    // bridge's handling.
    if (url.contains("/detail/sample/html")) {
      getView().startSample(url);
    } else {
      super.openWebView(url);
    }
  }

  @JavascriptInterface
  public void openSurveyWebView(String surveyUrl, String surveyKey) {
    // The extras ride on a bare intent; startSurvey copies them onto the survey screen's intent.
    Intent intent = new Intent();
    intent.putExtra("key_open_survey_url", surveyUrl);
    intent.putExtra("key_open_survey_report_type", surveyKey);

    getView().startSurvey(intent);
  }

  public static final class Builder
      extends BaseRequestBridge.Builder<ReportDetailView, Builder> {
    @Override public ReportDetailRequestBridge build() {
      return new ReportDetailRequestBridge(context, view);
    }
  }
}
