/*
 * Generic base for RecyclerView adapters: it holds the item list, a span count and one item-click
 * listener, which subclasses pass to ItemViewHolder when they create holders. getItemCount treats
 * a null list as empty, while getItem indexes the list with no check.
 */
package com.zenvidex.chaojiwan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 公共适配器
 */
public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter<ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public List<E> items;
    public int spanCount;

    OnItemClickListener listener;

    /**
     * Package-private, so only subclasses in this package can call it; the list is kept by
     * reference, not copied.
     */
    BaseRecyclerAdapter(List<E> items, int spanCount) {
        this.items = items;
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        return (null == items) ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Has no null or range check, unlike getItemCount, and throws if items is null or position is
     * out of range.
     */
    public E getItem(int position) {
        return items.get(position);
    }
}
