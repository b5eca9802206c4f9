/*
 * Performs the injection that ReportSurveyActivity's annotations describe: it creates the
 * presenter, copies intent extras into fields, finds views and hooks the close click. onCreate
 * swaps in a notifier around init_ and super.onCreate, then setContentView inflates the layout.
 * Each setContentView override notifies onViewChanged, which binds views and only then calls
 * bindContentLayout. This way extras and views are ready before the page is requested.
 * IntentBuilder_ builds the launch intent with the two extras and starts it from a context, a
 * framework fragment or a support fragment.
 */
package com.valralin.sol.ui.report;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportSurveyActivity_
        extends ReportSurveyActivity
        implements HasViews
        , OnViewChangedListener
{

    /**
     * Listener registry owned by this instance. Every setContentView override fires it, so
     * onViewChanged runs after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, the static current notifier is this instance's.
        // Listeners registered in that window, this activity included, therefore land in
        // onViewChangedNotifier_, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
                replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the presenter and extras exist before base class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating calls the override below, which notifies onViewChanged.
        setContentView(R.layout.activity_report);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each activity creation gets a new presenter instance bound to this context.
        onCreatePresenter(ReportSurveyPresenter_.getInstance_(this));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static final String REPORT_URL_EXTRA = "key_open_survey_url";
    public static final String REPORT_TYPE_EXTRA = "key_open_survey_report_type";

    public static ReportSurveyActivity_.IntentBuilder_ intent(Context context) {
        return new ReportSurveyActivity_.IntentBuilder_(context);
    }

    public static ReportSurveyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReportSurveyActivity_.IntentBuilder_(fragment);
    }

    public static ReportSurveyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ReportSurveyActivity_.IntentBuilder_(fragmentSupport);
    }

    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again on every notification. If the layout lacks an id, the field
        // becomes null.
        solWebView = ((SolWebView) hasViews.internalFindViewById(R.id.report_webview));
        reportClose = ((FrameLayout) hasViews.internalFindViewById(R.id.report_close));
        {
            View view = hasViews.internalFindViewById(R.id.report_close);
            // The click hookup is skipped when the close view is absent.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ReportSurveyActivity_.this.close();
                    }
                });
            }
        }
        // Called last so bindContentLayout sees bound views and injected extras.
        bindContentLayout();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Absent keys leave fields unchanged, so a later intent without an extra keeps the earlier
        // value.
        if (extras_!= null) {
            if (extras_.containsKey(KEY_OPEN_SURVEY_URL)) {
                reportUrl = extras_.getString(KEY_OPEN_SURVEY_URL);
            }
            if (extras_.containsKey(KEY_OPEN_SURVEY_REPORT_TYPE)) {
                reportType = extras_.getString(KEY_OPEN_SURVEY_REPORT_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new intent. It does not call bindContentLayout,
        // so the shown page is not reloaded here.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ReportSurveyActivity_.IntentBuilder_> {

        /**
         * At most one fragment field is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportSurveyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportSurveyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReportSurveyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: support fragment, then framework fragment, then an Activity context,
            // else a plain context. A plain context falls back to startActivity, so requestCode is
            // dropped there. Options are passed only on API 16 and above.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ReportSurveyActivity_.IntentBuilder_ reportUrl(String reportUrl) {
            // Same key that injectExtras_ reads as KEY_OPEN_SURVEY_URL.
            return super.extra("key_open_survey_url", reportUrl);
        }

        public ReportSurveyActivity_.IntentBuilder_ reportType(String reportType) {
            return super.extra("key_open_survey_report_type", reportType);
        }

    }

}
