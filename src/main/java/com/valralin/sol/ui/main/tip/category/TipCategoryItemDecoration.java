/*
 * Sets spacing around each grid row according to its view type. Top rows get negative side and top
 * insets, and banners get bottom space plus top space when they directly follow a tip. A last row
 * of the tip type gets bottom space. Each value is in dp, converted to pixels with the injected
 * context and truncated to int.
 */
package com.valralin.sol.ui.main.tip.category;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TipCategoryItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = LogUtil.makeLogTag(TipCategoryItemDecoration.class);

    @RootContext
    protected Context context;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view being removed or animated may have no adapter position, and it keeps the offsets
        // set by super.
        int viewPosition = parent.getChildAdapterPosition(view);
        if (viewPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int viewType = parent.getAdapter().getItemViewType(viewPosition);

        if(viewType == TipCategoryRecyclerAdapter.ROW_TOP) {
            // Negative side insets widen the row past its normal bounds. Truncation moves toward
            // zero; at density 3, -4.33dp is -12.99px, which becomes -12.
            outRect.set((int) DimenUtil.convertDpToPx(context, -4.33f),
                    0,
                    (int) DimenUtil.convertDpToPx(context, -4.33f),
                    0);
            outRect.top = (int) DimenUtil.convertDpToPx(context, -6.66f);
            outRect.bottom = (int) DimenUtil.convertDpToPx(context, 13.33f);

        } else if(viewType == TipCategoryRecyclerAdapter.ROW_BANNER_LARGE ||
                viewType == TipCategoryRecyclerAdapter.ROW_BANNER_SMALL) {
            // The first row has no predecessor, so its top keeps the value set by super.
            if(viewPosition > 0) {
                int beforeViewType = parent.getAdapter().getItemViewType(viewPosition - 1);
                // A banner right after a tip row gets 10.33dp of top space, and one after any
                // other row type gets none.
                outRect.top = beforeViewType == TipCategoryRecyclerAdapter.ROW_TIP ?
                        (int) DimenUtil.convertDpToPx(context, 10.33f) : 0;
            }
            outRect.bottom = (int) DimenUtil.convertDpToPx(context, 13.33f);

        } else if(viewPosition == parent.getAdapter().getItemCount() - 1 &&
                viewType == TipCategoryRecyclerAdapter.ROW_TIP) {
            // The last type-1 item gets the bottom space, the same on every layout.
            outRect.bottom = (int) DimenUtil.convertDpToPx(context, 13.33f);
        }
    }
}
