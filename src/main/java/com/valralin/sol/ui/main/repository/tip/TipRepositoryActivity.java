/*
 * Shows the user's saved tips in a paged list and lets them pick rows to delete. bindContentLayout
 * sets up the toolbar, list and adapter, then asks the presenter for the first page. The presenter
 * answers through bindRepositoryList, and onLoadMore passes the last item's heart time as the
 * cursor for the next page. The toolbar edit icon toggles the adapter's modify mode, and the
 * adapter reports the selected count to setDeleteSnackBar. Tapping that bar confirms, then sends
 * the selected ids to the presenter, whose success callback resets the screen through initAdapter.
 */
package com.valralin.sol.ui.main.repository.tip;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.TipRepository;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.main.repository.RepositoryRecyclerAnimator;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.ui.main.tip.detail.TipDetailActivity_;
import com.valralin.sol.ui.views.EmptyView;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.UrlUtil;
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
public class TipRepositoryActivity extends BaseActivity<TipRepositoryPresenter> implements RepositoryView {
    // Logcat
    private static final String TAG = LogUtil.makeLogTag(TipRepositoryActivity.class);

    // View
    @ViewById(R.id.repository_recyclerview)
    protected BaseRecyclerView<RepositoryView> repositoryRecyclerView;

    @ViewById(R.id.repository_recyclerview_empty)
    protected EmptyView emptyView;

    @ViewById(R.id.repository_recyclerview_snackbar)
    protected TextView deleteSnackBar;

    @Bean
    protected TipRepositoryRecyclerAdapter adapter;

    /**
     * Passes the injected presenter up to BaseActivity.
     */
    protected void onCreatePresenter(@Bean TipRepositoryPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        // Appbar
        setSupportActionBar(R.layout.toolbar_back_center_repository, getString(R.string.tip_repository_title));
        // The edit icon is looked up after setSupportActionBar, which installs the toolbar layout
        // that contains it.
        findViewById(R.id.toolbar_edit).setOnClickListener(v -> onClickEdit());

        // An 8dp elevation lets the delete bar draw over the list rows it slides across.
        ViewCompat.setElevation(deleteSnackBar, DimenUtil.convertDpToPx(this, 8));

        repositoryRecyclerView.initLayout(null);
        repositoryRecyclerView.setItemAnimator(new RepositoryRecyclerAnimator());
        repositoryRecyclerView.setHasFixedSize(true);
        repositoryRecyclerView.setAdapter(adapter);

        // Load More 권한을 가져간다.
        repositoryRecyclerView.setMoreLoading(this, 3);

        // The adapter calls back into this activity for row clicks and for the selected count
        // shown in the delete bar; the first page is then requested with a null cursor.
        adapter.setParentView(this);

        // load tip data
        presenter.loadTipRepositoryList(null);
    }

    @Override
    public void bindRepositoryList(List itemList, boolean isMoreLoading) {
        // A follow-up page is appended, and an empty one returns without touching the list.
        if (isMoreLoading) {
            if (itemList.size() == 0) {
                return;
            }
            adapter.addItems(itemList);
        } else {
            // The first page replaces the whole list and attaches the empty view, so a reply with
            // no tips shows the placeholder image.
            emptyView.setImageIconResource(R.drawable.image_tip_repository_empty);
            repositoryRecyclerView.setEmptyView(emptyView);
            adapter.setItemList(itemList);
        }

        repositoryRecyclerView.setLoading(false);
    }

    @Override
    public void onLoadMore() {
        // The last row's heart time becomes the cursor for the next request; with no rows there is
        // nothing to page after, so no request is sent.
        TipRepository item = adapter.getLastItem();
        if (item == null) {
            return;
        }

        presenter.loadTipRepositoryList(item.getTip().getHeartTimeMillis());
    }

    /**
     * Mirrors the icon's new selected state into the adapter's modify mode; leaving edit mode also
     * hides the delete bar, since setModifyMode(false) clears every selection.
     */
    private void onClickEdit() {
        ImageView editView = (ImageView) findViewById(R.id.toolbar_edit);
        editView.setSelected(!editView.isSelected());
        adapter.setModifyMode(editView.isSelected());

        if (!editView.isSelected()) {
            setDeleteSnackBar(0);
        }
    }

    /**
     * Slides the bar in when count is nonzero and out when it is zero, over 57.67dp. Example:
     * count 2 gives start = 57.67dp in px and end 0; if the bar's translationY is already 0 it
     * returns, so further selections don't restart the animation. The text is set before that
     * check, so the shown count still updates.
     */
    @Override
    public void setDeleteSnackBar(int count) {
        deleteSnackBar.setText(getString(R.string.repository_delete_snackbar, count));

        boolean isShow = (count != 0);
        int start = isShow ? (int) DimenUtil.convertDpToPx(this, 57.67f) : 0;
        int end = isShow ? 0 : (int) DimenUtil.convertDpToPx(this, 57.67f);

        // 같은 위치에서는 action 취하지 않는다.
        if (end == (int) ViewCompat.getTranslationY(deleteSnackBar)) {
            return;
        }

        ValueAnimator animator = BaseAnimatorUtil.getTranslationYValueAnimator(deleteSnackBar, start, end, 250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        // tip 삭제 창이 나타났다 사라지기때문에
        // recyclerview padding 값을 추가해 준다.
        if (isShow) {
            repositoryRecyclerView.setPadding(repositoryRecyclerView.getPaddingLeft(),
                    repositoryRecyclerView.getPaddingTop(),
                    repositoryRecyclerView.getPaddingRight(),
                    (int) getResources().getDimension(R.dimen.pad_b_main_recyclerview));
        } else {
            repositoryRecyclerView.setPadding(repositoryRecyclerView.getPaddingLeft(),
                    repositoryRecyclerView.getPaddingTop(),
                    repositoryRecyclerView.getPaddingRight(),
                    (int) getResources().getDimension(R.dimen.offset_tb_base_recycler));
        }
    }

    /**
     * Opens the tip's detail page in TipDetailActivity_ through a web-view intent built from the
     * tip id.
     */
    public void onItemClickListener(TipRepository item) {
        new IntentRouter.OpenWebViewBuilder()
                .set(UrlUtil.parseTipDetail(this, item.getTip().getId()))
                .start(this, TipDetailActivity_.class);
    }

    /**
     * Entry point from the adapter; the cast holds because TipRepositoryRecyclerAdapter's items
     * are TipRepository.
     */
    @Override
    public void onItemClickListener(Object item) {
        onItemClickListener((TipRepository) item);
    }

    @Click(R.id.repository_recyclerview_snackbar)
    public void onClickSnackBar() {
        // tip 삭제에 관한 dialog
        AlertUtil.defaultSelctableAlert(this, getString(R.string.tip_delete_confirm), (dialog, which) -> {
            // getSelectedItemsAndDelete removes the chosen rows from the list right away, before
            // the server call returns; a successful delete then leaves edit mode through
            // initAdapter.
            presenter.deleteTipRepository(adapter.getSelectedItemsAndDelete());
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves the mode instead of closing the screen.
        if (adapter.isModifyMode()) {
            initAdapter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initAdapter() {
        // Resets everything edit mode touches: the icon state, the adapter's selections and count,
        // and the delete bar together with the list padding.
        findViewById(R.id.toolbar_edit).setSelected(false);
        adapter.setModifyMode(false);
        setDeleteSnackBar(0);
    }
}
