/*
 * Subclass that performs the injection declared on ReportDetailActivity: it creates the presenter,
 * copies intent extras into the annotated fields, picks the theme, and after the layout is set
 * looks up the two views and calls bindContentLayout. Startup order in onCreate is presenter,
 * extras, theme, then super.onCreate, then the layout, so the theme is fixed before any content
 * exists and bindContentLayout sees both extras and views. IntentBuilder_ puts the same extra keys
 * onto an intent and starts this screen from a context or a fragment.
 */
package com.valralin.sol.ui.main.report.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportDetailActivity_ extends ReportDetailActivity
    implements HasViews, OnViewChangedListener {
  public static final String REPORT_TYPE_EXTRA = "openReportDetail";
  public static final String WEB_VIEW_TITLE_EXTRA = "openWebViewTitle";
  public static final String REPORT_SAMPLE_URL_EXTRA = "key_open_report_sample";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is made current only while init_ and super.onCreate run, so
    // listeners registered in that window attach to it, and the previous notifier is restored
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, which binds the views and loads the page.
    setContentView(R.layout.activity_report_detail);
  }

  @Override public <T extends View> T internalFindViewById(int id) {
    return (T)findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    onCreatePresenter(ReportDetailPresenter_.getInstance_(this));
    injectExtras_();
    onCreateTheme();
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ReportDetailActivity_.IntentBuilder_ intent(Context context) {
    return new ReportDetailActivity_.IntentBuilder_(context);
  }

  public static ReportDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ReportDetailActivity_.IntentBuilder_(supportFragment);
  }

  public static ReportDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ReportDetailActivity_.IntentBuilder_(fragment);
  }

  @Override public void onViewChanged(HasViews hasViews) {
    // Views are assigned before bindContentLayout, which reads the placeholder layout and, through
    // loadPage, the web view.
    reportPlaceHolderLayout = hasViews.internalFindViewById(R.id.report_theme_placeholder_layout);
    reportDetailWebView = hasViews.internalFindViewById(R.id.report_detail_webview);
    bindContentLayout();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // Keys absent from the intent leave their field as it was, null on first creation; with no
    // extras bundle at all every field stays null and bindContentLayout loads nothing.
    if (extras_ != null) {
      if (extras_.containsKey(REPORT_TYPE_EXTRA)) {
        reportType = extras_.getString(REPORT_TYPE_EXTRA);
      }
      if (extras_.containsKey(WEB_VIEW_TITLE_EXTRA)) {
        webViewTitle = extras_.getString(WEB_VIEW_TITLE_EXTRA);
      }
      if (extras_.containsKey(REPORT_SAMPLE_URL_EXTRA)) {
        reportSampleUrl = extras_.getString(REPORT_SAMPLE_URL_EXTRA);
      }
    }
  }

  @Override public void setIntent(Intent newIntent) {
    // Replacing the intent refreshes the extra fields but neither reapplies the theme nor reloads
    // the page.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<ReportDetailActivity_.IntentBuilder_> {
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ReportDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ReportDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ReportDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override public PostActivityStarter startForResult(int requestCode) {
      // A support fragment is preferred, then a platform fragment, then an activity, so the result
      // goes back to whichever started it; a plain context can't receive a result, so the request
      // code is dropped there. For fragments and plain contexts the options bundle is passed only
      // on Jelly Bean or later, where the overloads taking it exist.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment_.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          context.startActivity(intent, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public ReportDetailActivity_.IntentBuilder_ reportType(String reportType) {
      return super.extra(REPORT_TYPE_EXTRA, reportType);
    }

    public ReportDetailActivity_.IntentBuilder_ webViewTitle(String webViewTitle) {
      return super.extra(WEB_VIEW_TITLE_EXTRA, webViewTitle);
    }

    public ReportDetailActivity_.IntentBuilder_ reportSampleUrl(String reportSampleUrl) {
      return super.extra(REPORT_SAMPLE_URL_EXTRA, reportSampleUrl);
    }
  }
}
