/*
 * Shows one page of the report pager in a SolWebView, with a placeholder view that fades out once
 * the page has loaded. After the views are bound, it asks the presenter to register refresh events
 * for its position and installs a JavaScript request bridge. It then picks the curation
 * placeholder for position 0 and loads curation right away, or picks the category placeholder for
 * any other position. The needPageRefresh flag is set by page errors and cleared by successful
 * loads. It decides whether a resume request only resumes the page script or reloads the URL
 * through the presenter.
 */
package com.valralin.sol.ui.main.report.category;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ReportCategoryFragment
        extends BaseFragment<ReportCategoryPresenter>
        implements ReportCategoryView {

    private static final String TAG = LogUtil.makeLogTag(ReportCategoryFragment.class);

    public static final String ARG_PAGE_POSITION = "arg_page_position";

    @FragmentArg(ARG_PAGE_POSITION)
    protected int position;

    @ViewById(R.id.report_list_webview)
    protected SolWebView reportListWebView;

    @ViewById(R.id.report_list_curation_placeholder)
    protected LinearLayout reportCurationPlaceHolder;

    @ViewById(R.id.report_list_category_placeholder)
    protected LinearLayout reportCategoryPlaceHolder;

    /**
     * Written only by the listener installed in setReportPlaceHolder and read by resumeReportPage;
     * it starts false, so a first resume call only resumes the page.
     */
    boolean needPageRefresh = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_report_category;
    }

    @Override
    protected void onCreatePresenter(@Bean ReportCategoryPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @AfterViews
    public void loadReportList() {

        // The presenter builds its event key from this position, so position 2 listens for
        // "appevent_report_page_resume_2" and never reacts to another page's resume events.
        presenter.preparePageRefresh(position);

        reportListWebView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_base));
        reportListWebView.disableLongClick();

        reportListWebView.setRequestBridge(
                new ReportCategoryRequestBridge.Builder()
                        .view(this)
                        .with(getContext())
                        .build()
        );

        // Only position 0 renders a URL here; other positions stay on the placeholder until a
        // resume event carrying a category name makes the presenter call loadReportCategory.
        if (position == 0) {
            setReportPlaceHolder(reportCurationPlaceHolder);
            presenter.loadReportCuration();
        } else {
            setReportPlaceHolder(reportCategoryPlaceHolder);
        }
    }

    private void setReportPlaceHolder(final View placeHolderView) {

        // Making the placeholder fully opaque lets it cover the web view again each time a
        // listener is installed; the animator started on load finish takes it from this state.
        ViewCompat.setAlpha(placeHolderView, 1f);

        reportListWebView.setWebViewListener(new SolWebViewListenerAdapter() {

            @Override
            public void onPageError() {
                super.onPageError();
                // A failed load marks the page so the next resumeReportPage reloads the URL
                // instead of calling resume().
                needPageRefresh = true;
            }

            @Override
            public void onPageLoadFinish() {
                super.onPageLoadFinish();
                needPageRefresh = false;
                // The placeholder animation starts only on a successful load, so after an error
                // the placeholder stays visible.
                ViewsAnimator.getPlaceholderAnim(reportListWebView, placeHolderView).start();
            }
        });

    }

    @Override
    public void renderReportPage(String url) {
        reportListWebView.renderWebView(null, url);
    }

    @Override
    public void setTutorialAutoScroll(boolean enable) {
        // The script call runs 250 ms later on the web view's queue, and any exception it throws
        // is swallowed, so toggling the tutorial scroll never propagates an error.
        reportListWebView.postDelayed(() -> {
            try {
                reportListWebView.executeJavascript("javascript:" + (enable ? "startScrollY()" : "stopScrollY()"));
            } catch (Exception ignore) {
            }
        }, 250);
    }

    @Override
    public void resumeReportPage(String categoryName) {
        // With no pending error, the loaded page is told to resume through its own resume()
        // script, and no URL is requested again.
        if (!needPageRefresh) {
            reportListWebView.executeJavascript("javascript:resume()");
            return;
        }

        // After an error, the same URL choice as the first load is repeated: curation for position
        // 0, otherwise the category the presenter last stored.
        if (position == 0) {
            presenter.loadReportCuration();
        } else {
            presenter.loadReportCategory();
        }
    }

    @Override
    public void relogin() {
        // The callback reloads the web view's current page once it is called, whatever result it
        // receives.
        presenter.relogin(reTryResult -> reportListWebView.reload());
    }

    @Override
    public void close() {
    }
}
