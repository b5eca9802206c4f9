package com.valralin.sol_core.view.recyclerview;

/**
 * Asked for the next page when a list is scrolled near its end.
 */
public interface MoreLoadRecyclerListener {
    void onLoadMore();
}
