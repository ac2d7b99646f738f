/*
 * Base list adapter for subclasses that supply getView. It holds a context, an inflater and the
 * item list, and answers count, item and id from that list, with each item's id equal to its
 * position.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<E> extends BaseAdapter {
    public Context context;
    public List<E> items;
    public LayoutInflater inflater;

    public GenericListAdapter(final Context context, final List<E> items) {
        this.context = context;
        // A null or empty list is replaced by a new empty one, so getCount works at once.
        if (null != items && items.size() > 0) {
            this.items = items;
        } else {
            this.items = new ArrayList<E>(1);
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list must not be null, since getCount calls size on it.
     */
    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
