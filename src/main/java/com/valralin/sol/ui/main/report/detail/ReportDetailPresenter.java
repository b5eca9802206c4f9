/*
 * Builds the full page URL by prefixing the localized host URL and hands it to the view's
 * loadPage. For a report type the path comes from UrlUtil; a sample URL is appended as given, so
 * host H and sample /s give H/s.
 */
package com.valralin.sol.ui.main.report.detail;

import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;

import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean public class ReportDetailPresenter extends BasePresenterImpl<ReportDetailView> {

  public void loadReportDetailUrl(String reportType) {
    getView().loadPage(LocalizeUtil.getHostUrl(context) + UrlUtil.parseReportDetail(context, reportType));
  }

  public void loadSampleUrl(String sampleUrl) {
    getView().loadPage(LocalizeUtil.getHostUrl(context) + sampleUrl);
  }

  public void relogin(Action1<AsyncTaskResult<String>> onNext) {
    try {
      applicationEvent.send("appevent_user_relogin", onNext);
    } catch (Exception e) {
    }
  }
}
