/*
 * Recycler view holder that forwards a tap on the whole item to the adapter's click listener,
 * passing the adapter position. Clicks can be turned off per holder without removing the listener.
 */
package com.zenvidex.chaojiwan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 公共ViewHolder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Defaults to true; setClickEnabled(false) drops taps while the listener stays attached.
     */
    private boolean clickEnabled = true;

    private BaseRecyclerAdapter.OnItemClickListener clickListener;
    private BaseRecyclerAdapter.OnItemLongClickListener longClickListener;

    public ItemViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        if (null != clickListener && clickEnabled) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item removal
            // awaits layout, so the listener may receive -1.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume the long press only when a listener exists; otherwise it reports
        // the event as unhandled.
        if (null != longClickListener) {
            longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
        return false;
    }
}
