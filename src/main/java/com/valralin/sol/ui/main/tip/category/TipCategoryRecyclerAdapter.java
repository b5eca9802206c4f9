/*
 * Adapts a list of Tip items into grid rows: a header, a single tip, or a large or small banner,
 * with an empty fallback row for anything else. getItemViewType maps each tip's type and image
 * type to a row code. onCreateViewHolder builds the matching block view, and onBindViewHolder
 * fills it and wires its clicks back to the parent view. getSpanSizeLookup lets a grid give
 * headers and banners two spans and tips one. setItemListWithoutDuplication edits the shared item
 * list in place by position, so rows that did not change are not rebound.
 */
package com.valralin.sol.ui.main.tip.category;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.model.Tip;
import com.valralin.sol.ui.views.tip.BannerBlock;
import com.valralin.sol.ui.views.tip.TipBlock;
import com.valralin.sol.ui.views.tip.TopBlock;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TipCategoryRecyclerAdapter
        extends BaseRecyclerAdapterImpl<TipCategoryView, Tip> {
    private static final String TAG = LogUtil.makeLogTag(TipCategoryRecyclerAdapter.class);

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and the span
     * lookup; ROW_IGNORE marks tips that fit none of the other rows.
     */
    public static final int ROW_IGNORE = 99;
    public static final int ROW_TOP = 0;
    public static final int ROW_TIP = 1;
    public static final int ROW_BANNER_LARGE = 2;
    public static final int ROW_BANNER_SMALL = 3;

    /**
     * Injected host context, used only to construct the block views for new rows.
     */
    @RootContext
    protected Context context;

    public TipCategoryRecyclerAdapter() {
        super(new ArrayList<>());
    }

    /**
     * Merges a new list position by position. Equal items stay as they are, and changed items of
     * the same type are replaced and rebound in place. A type change removes and reinserts the row
     * so it gets a holder of the new kind. Extra new items are appended and surplus old ones
     * dropped. The argument must not be null.
     */
    public void setItemListWithoutDuplication(List<Tip> itemList) {
        if (this.itemList.size() == 0) {
            setItemList(itemList);
        } else {
            List<Tip> cloneList = new ArrayList<>(this.itemList);

            int i;
            for (i = 0; i < itemList.size(); i++) {
                Tip newVal = itemList.get(i);

                // Replacements keep the list the same size as the snapshot, so appending here
                // lands exactly at index i.
                if (i >= cloneList.size()) {
                    addItem(newVal);
                } else {
                    Tip oldVal = cloneList.get(i);
                    if (!newVal.equals(oldVal)) {
                        if (newVal.getType().equals(oldVal.getType())) {
                            this.itemList.set(i, newVal);
                            notifyItemChanged(i);
                        } else {
                            removeItem(i);
                            addItem(newVal, i);
                        }
                    }
                }

            }

            // Trims the tail: each pass removes at index i as later items shift down, e.g. old
            // size 5 and new size 3 leaves i at 3 and removes there twice.
            for (int oldIndex = i; oldIndex < cloneList.size(); oldIndex++) {
                removeItem(i);
            }
        }
    }

    /**
     * Headers and both banner sizes take two spans and tips take one, so in a two-span grid two
     * tips share a row; ROW_IGNORE rows get zero.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case ROW_TOP:
                    case ROW_BANNER_LARGE:
                    case ROW_BANNER_SMALL:
                        return 2;
                    case ROW_TIP:
                        return 1;
                }
                return 0;
            }
        };
    }

    /**
     * TOP and TIP map directly. SERIES, REPORT and BANNER become a large or small banner row by
     * image type, and any other case, including those types with another image type, yields
     * ROW_IGNORE.
     */
    @Override
    public int getItemViewType(int position) {
        Tip.Type type = getItem(position).getType();

        if (Tip.Type.TOP.equals(type)) return ROW_TOP;
        else if (Tip.Type.TIP.equals(type)) return ROW_TIP;
        else if (Tip.Type.SERIES.equals(type)
                || Tip.Type.REPORT.equals(type)
                || Tip.Type.BANNER.equals(type)) {
            if (Tip.ImageType.large.equals(getItem(position).getImageType()))
                return ROW_BANNER_LARGE;
            else if (Tip.ImageType.small.equals(getItem(position).getImageType()))
                return ROW_BANNER_SMALL;
        }

        return ROW_IGNORE;
    }

    /**
     * Row codes other than the four known ones get a bare View holder that shows nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW_TOP)
            return new TopViewHolder(new TopBlock(context));
        else if (viewType == ROW_TIP)
            return new TipViewHolder(new TipBlock(context));
        else if (viewType == ROW_BANNER_LARGE)
            return new BannerViewHolder(new BannerBlock(context, Tip.ImageType.large));
        else if (viewType == ROW_BANNER_SMALL)
            return new BannerViewHolder(new BannerBlock(context, Tip.ImageType.small));

        return new IgnoreViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Tip data = itemList.get(position);

        // The holder's class decides the binding; the empty holder is left unbound.
        if (holder instanceof TopViewHolder) bindTop((TopViewHolder) holder, data, position);
        if (holder instanceof TipViewHolder) bindTip((TipViewHolder) holder, data, position);
        if (holder instanceof BannerViewHolder)
            bindBanner((BannerViewHolder) holder, data);
    }

    /**
     * Clicks report the tip and the position captured at bind time to the parent view.
     */
    private void bindTop(TopViewHolder holder, final Tip data, final int position) {
        holder.itemView.setOnClickListener(
                view -> parentView
                        .onItemClickListener(data, position));
        holder.topBlock.setHeader(data);
    }

    private void bindTip(TipViewHolder holder, final Tip data, final int position) {
        holder.itemView.setOnClickListener(
                view -> parentView
                        .onItemClickListener(data, position));
        holder.tipBlock.setBase(data);
    }

    private void bindBanner(BannerViewHolder holder, final Tip data) {
        // Each non-null open target is checked separately, so a banner carrying several targets
        // triggers every matching action, in this order.
        holder.itemView.setOnClickListener(view -> {
            if (data.getOpenReportDetail() != null)
                parentView.openReportDetail(data);
            if (data.getOpenSeries() != null)
                parentView.openSeries(data);
            if (data.getOpenIntent() != null)
                parentView.openIntent(data.getOpenIntent());
            if (data.getOpenWebView() != null)
                parentView.openWebView(data.getOpenWebView());
        });

        holder.bannerBlock.setBanner(data);
    }

    private class TopViewHolder extends RecyclerView.ViewHolder {
        private TopBlock topBlock;

        TopViewHolder(View view) {
            super(view);
            topBlock = (TopBlock) view;
        }
    }

    private class TipViewHolder extends RecyclerView.ViewHolder {
        private TipBlock tipBlock;

        TipViewHolder(View view) {
            super(view);
            tipBlock = (TipBlock) view;
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private BannerBlock bannerBlock;

        BannerViewHolder(View view) {
            super(view);
            bannerBlock = (BannerBlock) view;
        }
    }

    private class IgnoreViewHolder extends RecyclerView.ViewHolder {
        IgnoreViewHolder(View view) {
            super(view);
        }
    }

}
