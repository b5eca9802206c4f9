/*
 * Shows a loading screen while the presenter asks the server to analyze what the three string
 * extras describe, then opens the report in a web screen. bindContentLayout starts the request,
 * and the presenter calls back into finishAnalyze or onErrorAlreadyAnalyzed. Both of those paths
 * end in finishAnalyze, which opens the report and closes this screen.
 */
package com.valralin.sol.ui.report.analyze;

import com.valralin.sol.R;
import com.valralin.sol.ui.base.loading.LoadingFragment_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_analyze)
public class AnalyzeActivity extends BaseActivity<AnalyzePresenter> implements AnalyzeView {
    /**
     * The subclass keeps its own copies of these key strings, so a renamed key must change in both
     * places.
     */
    public static final String KEY_YOUR_ID = "key_your_id";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PARAMS = "key_params";

    private static final String TAG = LogUtil.makeLogTag(AnalyzeActivity.class);

    @Extra(KEY_YOUR_ID)
    protected String yourId;

    @Extra(KEY_TYPE)
    protected String type;

    @Extra(KEY_PARAMS)
    protected String params;

    @Override
    protected void onCreatePresenter(@Bean AnalyzePresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    /**
     * Runs after the content view is set, so R.id.analyze_frame exists for the fragment replace.
     * The extras must already be injected because they go straight into doAnalyze.
     */
    @Override
    public void bindContentLayout() {
        /* loading clock */
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.analyze_frame, new LoadingFragment_()).commit();

        /* asynchronous call to server. */
        presenter.doAnalyze(yourId, type, params);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. The activity closes only through the alert's click
        // listener.
        AlertUtil.defaultAlert(this, getString(R.string.loading_default), (dialog, which) -> finish());
    }

    /**
     * the analysis result already exists
     *
     * @param reportId
     */
    @Override
    public void onErrorAlreadyAnalyzed(String reportId) {
        /* when there are already analytical results */
        AlertUtil.defaultAlert(this, getString(R.string.error_alreadyanalyzedfalse), (dialog, which) -> finishAnalyze(reportId));
    }

    /**
     * The analysis is complete!
     *
     * @param reportId
     */
    @Override
    public void finishAnalyze(String reportId) {
        /* start analysis result view */
        new IntentRouter.ReportBuilder().set(this, reportId).start(this, OpenWebActivity_.class);
        // Closing here takes the loading screen off the back stack, so leaving the report does not
        // return to it.
        finish();
    }
}
