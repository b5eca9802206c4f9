/*
 * Shows a tutorial page in a SolWebView. Its relative URL and page type come from fragment
 * arguments. Once views are bound, it styles the web view, attaches a request bridge built with
 * this fragment as view, and asks the presenter to load the URL. The presenter prefixes the host
 * and calls renderWebView. close and relogin forward to the presenter: close reports which page
 * type the tutorial ends on, and relogin reloads the page when relogin completes.
 */
package com.valralin.sol.ui.main.tutorial.renew;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class RenewTutorialFragment extends BaseFragment<RenewTutorialPresenter> implements RenewTutorialView {

    private static final String TAG = LogUtil.makeLogTag(RenewTutorialFragment.class);

    public static final String ARG_TUTORIAL_TYPE = "arg_tutorial_type";
    public static final String ARG_TUTORIAL_URL = "arg_tutorial_url";

    @FragmentArg(ARG_TUTORIAL_URL)
    protected String tutorialUrl;

    @FragmentArg(ARG_TUTORIAL_TYPE)
    protected String tutorialType;

    @ViewById(R.id.tutorial_webview_bg)
    protected FrameLayout webViewBg;

    @ViewById(R.id.tutorial_webview)
    protected SolWebView tutorialWebView;

    @Override
    protected void onCreatePresenter(@Bean RenewTutorialPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @AfterViews
    protected void bindContentLayout() {
        // A fully transparent color lets the layout behind the web view show through.
        tutorialWebView.setBackgroundColor(Color.TRANSPARENT);
        // Long clicks are disabled on the tutorial page.
        tutorialWebView.disableLongClick();

        tutorialWebView.setRequestBridge(new BaseRequestBridge.Builder<>()
                .view(this)
                .with(getContext())
                .build());

        presenter.loadTutorialUrl(tutorialUrl);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tutorial_renew;
    }

    @Override
    public void renderWebView(String url) {
        tutorialWebView.renderWebView(null, url);
    }

    @Override
    public void close() {
        // Enum valueOf throws IllegalArgumentException for a name with no matching constant, and
        // NullPointerException if the argument was never supplied.
        presenter.closeTutorial(BottomMenuService.PageType.valueOf(tutorialType));
    }

    @Override
    public void relogin() {
        // The callback ignores the relogin result and always reloads the current page.
        presenter.relogin(result -> tutorialWebView.reload());
    }
}
