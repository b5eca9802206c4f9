package com.valralin.sol_core.view.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter holding its items and the view that handles their events; adding and removing
 * notify the list item by item.
 */
public abstract class BaseRecyclerAdapterImpl<V, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> itemList;
    protected V parentView;

    public BaseRecyclerAdapterImpl() {
        this(new ArrayList<>());
    }

    public BaseRecyclerAdapterImpl(List<T> itemList) {
        this.itemList = itemList;
    }

    public void setParentView(V parentView) {
        this.parentView = parentView;
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        addItem(item, itemList.size());
    }

    public void addItem(T item, int position) {
        itemList.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(List<T> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Null when the list is empty.
     */
    public T getLastItem() {
        return itemList.isEmpty() ? null : itemList.get(itemList.size() - 1);
    }
}
