/*
 * Contract between a repository list screen and its presenter and adapter: pages arrive through
 * bindRepositoryList, the adapter reports selection counts through setDeleteSnackBar, and
 * initAdapter leaves edit mode.
 */
package com.valralin.sol.ui.main.repository;

import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;
import com.valralin.sol_core.view.recyclerview.MoreLoadRecyclerListener;

import java.util.List;

public interface RepositoryView<T> extends BaseView, BaseRecyclerListener<T>, MoreLoadRecyclerListener {
    void bindRepositoryList(List<T> items, boolean isLoadMore);

    void setDeleteSnackBar(int selectionCount);

    void initAdapter();
}
