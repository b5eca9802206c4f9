package com.valralin.sol_core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol_core.view.recyclerview.MoreLoadRecyclerListener;

/**
 * A list that asks its listener for more items when scrolled near the end, and shows an empty
 * view instead of itself while its adapter has no items.
 */
public class BaseRecyclerView<L extends MoreLoadRecyclerListener> extends RecyclerView {
    private boolean loading;
    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null layout manager gives a vertical list.
     */
    public void initLayout(LayoutManager layoutManager) {
        setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(getContext()));
    }

    /**
     * Once the last visible item is within threshold of the end, loading is set and the listener
     * asked for more; no more is asked until setLoading(false).
     */
    public void setMoreLoading(L listener, int threshold) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading || !(getLayoutManager() instanceof LinearLayoutManager)) return;
                int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                if (getAdapter().getItemCount() > 0 && lastVisible + threshold >= getAdapter().getItemCount()) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(emptyObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null || getAdapter() == null) return;
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
