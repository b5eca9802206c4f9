/*
 * Hosts a survey report web page inside a SolWebView and turns calls from that page into native
 * screens and actions. The URL and report type extras are injected before layout.
 * bindContentLayout hands them to ReportSurveyPresenter, which adds the host URL and calls back
 * loadWebPage. loadWebPage installs a ReportSurveyRequestBridge so page JavaScript can reach
 * loadAnalyzeView, openStore, goMessenger and close. Presenter results return to the page through
 * executeJavascript. If either extra is missing, no page is requested and the close control is
 * left as the layout sets it.
 */
package com.valralin.sol.ui.report;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.migration.MigrationActivity;
import com.valralin.sol.ui.migration.help.MigrationHelpActivity_;
import com.valralin.sol.ui.report.analyze.AnalyzeActivity_;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.util.ActionUtil;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_report)
public class ReportSurveyActivity extends BaseActivity<ReportSurveyPresenter> implements ReportSurveyView {
    private static final String TAG = LogUtil.makeLogTag(ReportSurveyActivity.class);

    public static final String KEY_OPEN_SURVEY_URL = "key_open_survey_url";
    public static final String KEY_OPEN_SURVEY_REPORT_TYPE = "key_open_survey_report_type";

    /**
     * Request code given to setRuntimePermissions, and reused as the error code for onError when
     * storage permission is denied.
     */
    private static final int PERMISSION_STORAGE = 0;

    @ViewById(R.id.report_webview)
    protected SolWebView solWebView;

    @ViewById(R.id.report_close)
    protected FrameLayout reportClose;

    @Extra(KEY_OPEN_SURVEY_URL)
    protected String reportUrl;

    @Extra(KEY_OPEN_SURVEY_REPORT_TYPE)
    protected String reportType;

    @Override
    protected void onCreatePresenter(@Bean ReportSurveyPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        // Both extras must be non-null. Otherwise the method returns before loading anything and
        // before hiding the close control.
        if (reportUrl != null && reportType != null) {
            presenter.parseSurveyUrl(reportUrl, reportType);
        } else {
            return;
        }

        // Once a page is requested, closing is left to the page, which reaches close() through the
        // bridge.
        reportClose.setVisibility(View.GONE);
    }

    @Override
    public void loadWebPage(String urlString) {
        // Configured before renderWebView so the first load already runs with long-click disabled
        // and this activity as the render indicator.
        solWebView.disableLongClick();
        solWebView.setRenderIndicator(this);

        // The bridge holds this activity as both its context and its ReportSurveyView, so
        // @JavascriptInterface calls from the page land on the methods below.
        ReportSurveyRequestBridge requestBridge = new ReportSurveyRequestBridge.Builder()
                .view(this)
                .with(this)
                .build();

        solWebView.setRequestBridge(requestBridge);

        // keyboard show listener
        solWebView.setSoftKeyboardListener(isShown -> {
            // Only the keyboard being hidden matters. Then the page's own onBackPressed JavaScript
            // function is invoked, so the page can react as it would to a back press.
            if (isShown) {
                return;
            }

            solWebView.executeJavascript("javascript:onBackPressed()");
        });
        solWebView.renderWebView(null, urlString);
    }

    @Override
    public void loadAnalyzeView(String typeString, String yourId, String params) {
        // AnalyzeActivity_ reads these extras under these keys. This screen then finishes, so back
        // does not return to the survey.
        Intent intent = new Intent(this, AnalyzeActivity_.class);
        intent.putExtra("key_type", typeString);
        intent.putExtra("key_your_id", yourId);
        intent.putExtra("key_params", params);

        startActivity(intent);
        finish();
    }

    @Override
    public void openStore() {
        // The presenter first broadcasts the store page selection. MainActivity_ is then started
        // with CLEAR_TOP | SINGLE_TOP, so activities above it are removed and an existing instance
        // is reused rather than stacked again.
        presenter.openStore();

        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("key_activity_stack_clear", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void goMessenger() {
        // Both storage permissions are requested together. On denial, the message delegate is
        // still registered and an error is shown. On grant, the messenger is launched.
        setRuntimePermissions(PERMISSION_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionDenied(int requestCode, String[] perms) {
                presenter.registerMessageDelegate();
                ReportSurveyActivity.this.onError(getString(R.string.denied_permission_storage), PERMISSION_STORAGE);

            }

            @Override
            public void onPermissionAllowed(int requestCode) {
                try {
                    ActionUtil.goMessenger(ReportSurveyActivity.this);
                } catch (Exception e) {
                    // ActionUtil signals a missing messenger app with an exception whose message
                    // is exactly "not_install_messenger". Any other failure shows the generic
                    // error.
                    if ("not_install_messenger".equals(e.getMessage())) {
                        AlertUtil.defaultAlert(ReportSurveyActivity.this, ReportSurveyActivity.this.getString(R.string.migration_not_install_messenger));
                    } else {
                        AlertUtil.defaultAlert(ReportSurveyActivity.this, ReportSurveyActivity.this.getString(R.string.err_unknown));
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void goMessengerHelp() {
        Intent helpIntent = new Intent(this, MigrationHelpActivity_.class);
        startActivity(helpIntent);
    }

    @Override
    public void executeJavascript(String functionName, String argument) {
        // functionName goes into the script verbatim, while argument is turned into a JavaScript
        // literal by toJsStringLiteral. For example, "done" with argument x yields
        // javascript:done(<literal of x>). The loading indicator is hidden right after the call is
        // issued.
        solWebView.executeJavascript("javascript:" + functionName + "(" + MigrationActivity.toJsStringLiteral(argument) + ")");
        hideLoadingIndicator();
    }

    @Click(R.id.report_close)
    @Override
    public void close() {
        finish();
    }

    @Override
    public void relogin() {
        // Asks the presenter to re-authenticate, then reloads the current page in the callback
        // whatever the result.
        presenter.relogin(response -> solWebView.reload());
    }
}
