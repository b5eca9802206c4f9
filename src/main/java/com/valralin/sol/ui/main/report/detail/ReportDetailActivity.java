/*
 * Shows a report page in a web view, loading it either by report type or by a sample URL passed as
 * extras. The presenter turns those extras into a full URL and calls back loadPage, which
 * configures the web view and attaches a JavaScript bridge; the bridge in turn calls startSample
 * or startSurvey here. A placeholder layout covers the web view until the page finishes loading,
 * then is animated away.
 */
package com.valralin.sol.ui.main.report.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.report.ReportSurveyActivity_;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_report_detail)
public class ReportDetailActivity extends BaseActivity<ReportDetailPresenter> implements ReportDetailView {

  private static final String TAG = LogUtil.makeLogTag(ReportDetailActivity.class);

  public final static String KEY_OPEN_REPORT_SAMPLE = "key_open_report_sample";

  @Extra("openReportDetail") protected String reportType;

  @Extra("openWebViewTitle") protected String webViewTitle;

  @Extra(KEY_OPEN_REPORT_SAMPLE) protected String reportSampleUrl;

  @ViewById(R.id.report_detail_webview) protected SolWebView reportDetailWebView;

  @ViewById(R.id.report_theme_placeholder_layout) protected RelativeLayout reportPlaceHolderLayout;

  @Override protected void onCreatePresenter(@Bean ReportDetailPresenter presenter) {
    super.onCreatePresenter(presenter);
  }

  /**
   * Runs after extras are injected but before the content view is set, so the theme can depend on
   * the title; no title gives the transparent theme, as with sample pages opened by startSample.
   */
  @AfterInject public void onCreateTheme() {
    if (TextUtils.isEmpty(webViewTitle)) {
      setTheme(R.style.SOLTheme_NoActionBar_Transparent);
    } else {
      setTheme(R.style.SOLTheme_NoActionBar);
    }
  }

  @Override public void bindContentLayout() {
    if (!TextUtils.isEmpty(webViewTitle)) {
      setSupportActionBar(R.layout.toolbar_back_center, webViewTitle);
    }

    // A report type wins over a sample URL when both are set; with neither, nothing loads and the
    // placeholder stays shown. Sample pages hide the placeholder at once.
    if (reportType != null) {
      presenter.loadReportDetailUrl(reportType);
    } else if (reportSampleUrl != null) {
      presenter.loadSampleUrl(reportSampleUrl);
      reportPlaceHolderLayout.setVisibility(View.GONE);
    }
  }

  @Override public void loadPage(String url) {
    reportDetailWebView.disableLongClick();

    reportDetailWebView.setRenderIndicator(this, 3000);

    reportDetailWebView.setWebViewListener(new SolWebViewListenerAdapter() {
      @Override public void onPageLoadFinish() {
        ViewsAnimator.getPlaceholderAnim(reportDetailWebView, reportPlaceHolderLayout).start();
      }
    });

    // The bridge gets this activity both as its view, for the callbacks, and as its context.
    reportDetailWebView.setRequestBridge(new ReportDetailRequestBridge.Builder().view(this)
        .with(this)
        .build());
    reportDetailWebView.renderWebView(null, url);
  }

  @Override public void startSample(final String sampleUrl) {
    // Opens a new instance of this same screen carrying only the sample extra, so it has no title
    // and takes the sample branch.
    Intent intent = new Intent(this, ReportDetailActivity_.class);
    intent.putExtra(KEY_OPEN_REPORT_SAMPLE, sampleUrl);

    startActivity(intent);
  }

  @Override public void startSurvey(Intent intent) {
    Intent dstIntent = new Intent(this, ReportSurveyActivity_.class);
    dstIntent.putExtras(intent);

    startActivity(dstIntent);
  }

  @Override public void close() {
    finish();
  }

  @Override public void relogin() {
    // The page is reloaded whatever the relogin result holds.
    presenter.relogin(new Action1<AsyncTaskResult<String>>() {
      @Override public void call(AsyncTaskResult<String> result) {
        reportDetailWebView.reload();
      }
    });
  }
}
