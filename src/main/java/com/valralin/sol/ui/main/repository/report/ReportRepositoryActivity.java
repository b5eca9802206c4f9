/*
 * Screen that lists reports, fetches more of them as the user scrolls, and lets the user select
 * rows and delete them. It asks the presenter for pages, receives them in bindRepositoryList and
 * hands them to the adapter. The toolbar edit icon toggles the adapter's modify mode, and the
 * adapter reports each selection count back through setDeleteSnackBar, which slides a bottom
 * delete bar in or out. Confirming a delete removes the selected rows locally and sends their ids
 * to the presenter, whose success callback calls initAdapter.
 */
package com.valralin.sol.ui.main.repository.report;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.ReportRepository;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.main.repository.RepositoryRecyclerAnimator;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.ui.views.EmptyView;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseRecyclerView;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_repository)
public class ReportRepositoryActivity extends BaseActivity<ReportRepositoryPresenter>
        implements RepositoryView<ReportRepository> {
    private final static String TAG = LogUtil.makeLogTag(ReportRepositoryActivity.class);

    @Bean
    protected ReportRepositoryRecyclerAdapter adapter;

    @ViewById(R.id.repository_recyclerview)
    protected BaseRecyclerView<RepositoryView> repositoryRecyclerView;
    @ViewById(R.id.repository_recyclerview_empty)
    protected EmptyView emptyView;
    @ViewById(R.id.repository_recyclerview_snackbar)
    protected TextView deleteSnackBar;

    @Override
    protected void onCreatePresenter(@Bean ReportRepositoryPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        setSupportActionBar(R.layout.toolbar_back_center_repository,
                getString(R.string.report_repository_title));
        findViewById(R.id.toolbar_edit).setOnClickListener((View v) -> onClickEdit());

        ViewCompat.setElevation(deleteSnackBar, DimenUtil.convertDpToPx(this, 8f));

        repositoryRecyclerView.initLayout(null);
        repositoryRecyclerView.setItemAnimator(new RepositoryRecyclerAnimator());
        repositoryRecyclerView.setHasFixedSize(true);
        repositoryRecyclerView.setAdapter(adapter);
        // Registers this activity as the load-more listener, so onLoadMore asks for the next page.
        repositoryRecyclerView.setMoreLoading(this, 3);
        adapter.setParentView(this);
        // A null cursor requests the first page; its reply arrives in bindRepositoryList with
        // isLoadMore false.
        presenter.loadReportRepositoryList(null);
    }

    @Override
    public void bindRepositoryList(List<ReportRepository> items, boolean isLoadMore) {
        // A load-more page is appended, and an empty one returns before any other step; a first
        // page attaches the empty view and then replaces the whole list.
        if (isLoadMore) {
            if (items.size() == 0) {
                return;
            }
            adapter.addItems(items);
        } else {
            emptyView.setImageIconResource(R.drawable.image_report_repository_empty);
            repositoryRecyclerView.setEmptyView(emptyView);
            adapter.setItemList(items);
        }
        repositoryRecyclerView.setLoading(false);
    }

    @Override
    public void onLoadMore() {
        // Pages are keyed by creation time: the last row's timestamp is sent as the cursor for the
        // next page. With no rows there is no cursor, so no request is made.
        ReportRepository lastItem = adapter.getLastItem();
        if (lastItem == null) {
            return;
        }
        presenter.loadReportRepositoryList(lastItem.getCreateTimeMillis());
    }

    private void onClickEdit() {
        ImageView imageView = (ImageView) findViewById(R.id.toolbar_edit);
        // The icon's selected state flips and drives the adapter's modify mode; turning it off
        // also hides the delete bar by passing a zero count.
        imageView.setSelected(!imageView.isSelected());
        adapter.setModifyMode(imageView.isSelected());
        if (!imageView.isSelected()) {
            setDeleteSnackBar(0);
        }
    }

    @Override
    public void setDeleteSnackBar(int selectionCount) {
        deleteSnackBar.setText(getString(R.string.repository_delete_snackbar, selectionCount));

        // A nonzero count slides the bar from the offset to translation 0; zero slides it back to
        // the offset. For a count of 2 the target is 0, and if the bar already sits at 0 from an
        // earlier selection, the check below skips both the animation and the padding change.
        boolean isVisible = selectionCount != 0;
        int startY = isVisible ?
                (int) DimenUtil.convertDpToPx(this, 57.67f) : 0;
        int endY = isVisible ?
                0 : (int) DimenUtil.convertDpToPx(this, 57.67f);
        if (endY != (int) ViewCompat.getTranslationY(deleteSnackBar)) {
            ValueAnimator snackBarAnimator =
                    BaseAnimatorUtil.getTranslationYValueAnimator(deleteSnackBar, startY, endY, 250);
            snackBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            snackBarAnimator.start();
            if (isVisible) {
                // The list's bottom padding switches between two dimensions depending on whether
                // the bar is shown.
                repositoryRecyclerView.setPadding(
                        repositoryRecyclerView.getPaddingLeft(), repositoryRecyclerView.getPaddingTop(),
                        repositoryRecyclerView.getPaddingRight(),
                        (int) getResources().getDimension(R.dimen.pad_b_main_recyclerview));
            } else {
                repositoryRecyclerView.setPadding(
                        repositoryRecyclerView.getPaddingLeft(), repositoryRecyclerView.getPaddingTop(),
                        repositoryRecyclerView.getPaddingRight(),
                        (int) getResources().getDimension(R.dimen.offset_tb_base_recycler));
            }
        }
    }

    public void onItemClickListener(ReportRepository item) {
        new IntentRouter.ReportBuilder().set(this, item.getId()).start(this, OpenWebActivity_.class);
    }

    @Click(R.id.repository_recyclerview_snackbar)
    public void onClickSnackBar() {
        // On confirm, the selected rows leave the adapter before the request is sent and their ids
        // go to the presenter, which calls initAdapter once the delete succeeds.
        AlertUtil.defaultSelctableAlert(
                this,
                getString(R.string.repository_delete_confirm),
                (dialog, which) ->
                        presenter.deleteReportRepository(adapter.getSelectedItemsAndDelete()));
    }

    @Override
    public void onBackPressed() {
        // In modify mode, back leaves that mode and clears selections instead of closing the
        // screen.
        if (adapter.isModifyMode()) {
            initAdapter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets edit state: unselects the toolbar icon, clears the adapter's selections and count,
     * and hides the delete bar. Called on back in modify mode and after a successful delete.
     */
    @Override
    public void initAdapter() {
        findViewById(R.id.toolbar_edit).setSelected(false);
        adapter.setModifyMode(false);
        setDeleteSnackBar(0);
    }
}
