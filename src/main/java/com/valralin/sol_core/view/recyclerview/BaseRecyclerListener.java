package com.valralin.sol_core.view.recyclerview;

/**
 * Item clicks of a list; a view implements the form it needs.
 */
public interface BaseRecyclerListener<T> {

    default void onItemClickListener(T item) {
    }

    default void onItemClickListener(T item, int position) {
    }
}
