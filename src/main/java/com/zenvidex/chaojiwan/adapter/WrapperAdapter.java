/*
 * Backs a RecyclerView grid of gifts. Each Wrapper holds a Gift plus its selected and enabled
 * flags, and binding copies picture, name, selection and dimming onto the row's GiftView. The
 * flags are read from the Wrapper objects on every bind, so a change to them appears after
 * refresh. getCheckItems reads the same flags back to collect the chosen ones.
 */
package com.zenvidex.chaojiwan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.GiftView;
import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gifts, each in a Wrapper that carries its selected and enabled flags. Rows are inflated
 * from the layout given to the constructor, which holds a GiftView (select_gift).
 */
public class WrapperAdapter extends BaseRecyclerAdapter<Wrapper> {

    /**
     * False until setSelectable(true), so taps are off by default.
     */
    private boolean selectable;

    public WrapperAdapter(List<Wrapper> items, int itemLayoutRes) {
        super(items, itemLayoutRes);
    }

    /**
     * With false, taps on the items are not reported.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds every row so each holder picks up the new click state.
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public List<Wrapper> getItems() {
        return items;
    }

    /**
     * The selected items, in list order.
     */
    public List<Wrapper> getCheckItems() {
        // Always a new list, empty when there are no items.
        List<Wrapper> checked = new ArrayList<>();
        if (items != null) {
            for (Wrapper wrapper : items) {
                if (wrapper.isSelected()) {
                    checked.add(wrapper);
                }
            }
        }
        return checked;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // spanCount holds the row layout given to the constructor
        View view = LayoutInflater.from(parent.getContext()).inflate(spanCount, parent, false);
        return new ItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Wrapper wrapper = getItem(position);
        GiftView giftView = (GiftView) holder.itemView.findViewById(R.id.select_gift);
        // Assumes every Wrapper in this adapter wraps a Gift; any other object fails this cast.
        Gift gift = (Gift) wrapper.getWrapper();
        giftView.setImageUrl(gift.pic_url);
        giftView.setGif(gift.name);
        giftView.setSelected(wrapper.isSelected());
        // gifts that cannot be chosen (already received) are dimmed
        giftView.setAlpha(wrapper.isEnable() ? 1f : 0.5f);
        holder.setClickEnabled(selectable);
        // Right and bottom padding of 5dp leave a gap between neighbouring cells.
        holder.itemView.setPadding(0, 0, ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(5));
    }
}
