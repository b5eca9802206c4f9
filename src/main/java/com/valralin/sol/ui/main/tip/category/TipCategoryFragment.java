/*
 * Shows a two-column grid of tips whose source depends on which fragment argument is set: page
 * position, category name, search keyword or series id, checked in that order. Once views are
 * bound, loadTipTab sets up the RecyclerView with the adapter's span lookup and the item
 * decoration, then asks the presenter to load. The presenter parses the response and calls back
 * bindTipList. Click callbacks go through prepareOpenLog, which tags each log with the current
 * category, series id or "curation", and then to the presenter or an intent for navigation. The
 * presenter is released in onDestroyView.
 */
package com.valralin.sol.ui.main.tip.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.valralin.sol.R;
import com.valralin.sol.model.Tip;
import com.valralin.sol.ui.main.tip.list.TipListActivity_;
import com.valralin.sol.ui.main.tutorial.CustomScrollerSpeedGridLayoutManager;
import com.valralin.sol.ui.views.EmptyView;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseRecyclerView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TipCategoryFragment extends BaseFragment<TipCategoryPresenter> implements TipCategoryView {

    /**
     * Argument keys. openSeries also reuses the series keys as intent extras.
     */
    public static final String ARG_PAGE_POSITION = "arg_page_position";
    public static final String ARG_CATEGORY_NAME = "arg_category_name";
    public static final String ARG_SEARCH_KEYWORD = "arg_search_keyword";
    public static final String ARG_SERIES_NAME = "arg_series_name";
    public static final String ARG_SERIES_ID = "arg_series_id";
    /**
     * Fallback "from" value in open logs when neither categoryName nor seriesId is set, as on
     * position-based and search pages.
     */
    private static final String CURATION = "curation";
    private static final String TAG = LogUtil.makeLogTag(TipCategoryFragment.class);

    /**
     * Page index. When non-null it takes precedence over every other argument in loadTipTab.
     */
    @FragmentArg(ARG_PAGE_POSITION)
    protected Integer position;

    @FragmentArg(ARG_CATEGORY_NAME)
    protected String categoryName;

    @FragmentArg(ARG_SEARCH_KEYWORD)
    protected String searchKeyword;

    @FragmentArg(ARG_SERIES_NAME)
    protected String seriesName;

    @FragmentArg(ARG_SERIES_ID)
    protected String seriesId;

    @ViewById(R.id.tip_category_recyclerview)
    protected BaseRecyclerView tipCategoryRecyclerView;

    @Bean
    protected TipCategoryRecyclerAdapter adapter;

    /**
     * Hands the presenter built in onCreate to BaseFragment. Every presenter call in this class
     * relies on this having run first.
     */
    @Override
    protected void onCreatePresenter(@Bean TipCategoryPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Bean
    protected TipCategoryItemDecoration itemDecoration;

    @ViewById(R.id.tip_category_empty)
    protected EmptyView emptyView;

    /**
     * Runs after the views are bound. It re-runs whenever the view is recreated, so each
     * recreation issues a new load request.
     */
    @SuppressLint("StringFormatInvalid")
    @AfterViews
    protected void loadTipTab() {
        // The grid has 2 spans, and the adapter's lookup decides how many spans each row takes.
        CustomScrollerSpeedGridLayoutManager gridLayoutManager =
                new CustomScrollerSpeedGridLayoutManager(this.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

        this.tipCategoryRecyclerView.setLayoutManager(gridLayoutManager);
        this.tipCategoryRecyclerView.setItemAnimator(this.tipCategoryRecyclerView.getItemAnimator());
        this.tipCategoryRecyclerView.addItemDecoration(this.itemDecoration);
        this.tipCategoryRecyclerView.setAdapter(this.adapter);
        this.adapter.setParentView(this);

        // Only the first matching argument is used. For example, with both position and
        // categoryName set, only preparePageRefresh runs and the category is never loaded here.
        if (position != null) {
            presenter.preparePageRefresh(position);

            // Only page 1 loads curation immediately, and only while the parent fragment is
            // visible. Other pages wait for the refresh app event that preparePageRefresh
            // registers; that event carries the tab name to load.
            if (position == 1 && getParentFragment().getUserVisibleHint()) {
                presenter.loadTipCuration();
            }

        } else if (categoryName != null) {
            presenter.loadTipCategory(categoryName);

        } else if (searchKeyword != null) {
            // The keyword is formatted into the empty-state text, which the RecyclerView shows
            // when the search returns no rows.
            emptyView.setEmptyDescription(getString(R.string.tip_search_result_empty, searchKeyword));
            tipCategoryRecyclerView.setEmptyView(emptyView);
            // Search and series lists drop only the bottom padding and keep the other three sides.
            tipCategoryRecyclerView.setPadding(
                    tipCategoryRecyclerView.getPaddingLeft(),
                    tipCategoryRecyclerView.getPaddingTop(),
                    tipCategoryRecyclerView.getPaddingRight(),
                    0
            );

            presenter.searchKeyword(searchKeyword);

        } else if (seriesId != null) {
            tipCategoryRecyclerView.setPadding(
                    tipCategoryRecyclerView.getPaddingLeft(),
                    tipCategoryRecyclerView.getPaddingTop(),
                    tipCategoryRecyclerView.getPaddingRight(),
                    0
            );

            presenter.loadTipSeries(seriesId);
        }
    }

    @Override
    public void bindTipList(List<Tip> tips) {
        // Called by the presenter only after it parses a response that differs from the previous
        // raw response.
        adapter.setItemListWithoutDuplication(tips);
    }

    @Override
    public void onItemClickListener(Tip tip, int position) {
        // Logs first, and the presenter sends this log only once a response has supplied logData.
        // It then opens the detail URL built from the tip id.
        presenter.sendOpenTipLog(tip.getId(), position);
        presenter.openWebView(UrlUtil.parseTipDetail(this.getContext(), tip.getId()));
    }

    @Override
    public void openSeries(Tip tip) {
        Intent intent = new Intent(this.getContext(), TipListActivity_.class);

        // The series name and getOpenSeries value go out under the same keys this fragment reads
        // as arguments.
        intent.putExtra(ARG_SERIES_NAME, tip.getSeriesName());
        intent.putExtra(ARG_SERIES_ID, tip.getOpenSeries());

        startActivity(intent);
    }

    @Override
    public void openReportDetail(Tip tip) {
        // The log text deliberately leaves its brace open, and prepareOpenLog closes it. For
        // example, "{type=click, reportTypeId=3, reportType=r" becomes "{type=click,
        // reportTypeId=3, reportType=r, from=curation}".
        prepareOpenLog("{type=click, reportTypeId=" + tip.getReportTypeId() + ", reportType=" + tip.getOpenReportDetail());
        presenter.openReportDetail(tip.getOpenReportDetail());
    }

    @Override
    public void openIntent(String uri) {
        prepareOpenLog("{type=click, openIntent=" + uri);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        // NEW_TASK lets the external ACTION_VIEW handler start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void openWebView(String url) {
        prepareOpenLog("{type=click, openWebView=" + url);
        presenter.openWebView(url);
    }

    /**
     * Picks the "from" value in this order: categoryName, then seriesId, then CURATION. It then
     * appends that value and the closing brace to the caller's partial log string.
     */
    private void prepareOpenLog(String logData) {
        String currentCategoryName = CURATION;
        if (categoryName != null) {
            currentCategoryName = categoryName;
        } else if (seriesId != null) {
            currentCategoryName = seriesId;
        }
        presenter.sendOpenLog(logData + ", from=" + currentCategoryName + "}");
    }

    @Override
    public void setTutorialAutoScroll(boolean isAuto) {
        // The cast assumes the layout manager is still the one set in loadTipTab. Turning the
        // tutorial on scrolls to the last item; turning it off scrolls back to the top.
        if (isAuto) {
            ((CustomScrollerSpeedGridLayoutManager) tipCategoryRecyclerView.getLayoutManager()).setTutorialAutoScroll(true);
            tipCategoryRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

        } else {
            ((CustomScrollerSpeedGridLayoutManager) tipCategoryRecyclerView.getLayoutManager()).setTutorialAutoScroll(false);
            tipCategoryRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's work after the base teardown, so callbacks stop once the view is
        // gone.
        presenter.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tip_category;
    }

}
