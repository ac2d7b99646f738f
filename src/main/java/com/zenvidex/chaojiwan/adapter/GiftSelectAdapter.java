/*
 * Shows promotion gifts in a RecyclerView, each item being a Wrapper around a Gift with a selected
 * flag. Binding copies the gift's picture URL, name and flag into a GiftView. The two getters read
 * the flags back to report the chosen gifts, either as the wrappers themselves or as Promotion
 * records. currentHolder keeps the holder bound most recently, and setAllSelected acts on it.
 */
package com.zenvidex.chaojiwan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.GiftView;
import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.market.Promotion;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftSelectAdapter extends BaseRecyclerAdapter {

    private GiftViewHolder currentHolder;

    public GiftSelectAdapter( List items, int spanCount) {
        super(items, spanCount);

    }



    /**
     * The int stored as spanCount by the base class is handed to inflate as the layout resource
     * id.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(spanCount, parent, false) , listener);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder)holder, position);
    }



    /**
     * Each item is cast to Wrapper and its content to Gift. Both branches set the selected state,
     * so a reused holder drops an earlier item's selection. The 5dp right and bottom padding
     * spaces the grid cells.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        currentHolder = (GiftViewHolder) holder;
        currentHolder.giftView.setImageUrl(((Gift) ((Wrapper)getItem(position)).getWrapper()).pic_url);
        currentHolder.giftView.setGif((((Gift) ((Wrapper)getItem(position)).getWrapper()).name));
        if (((Wrapper)getItem(position)).isSelected()) {
            currentHolder.giftView.setSelected(true);
        }else {
            currentHolder.giftView.setSelected(false);
        }
        currentHolder.itemView.setPadding(0,0, ScreenUtil.dpToPx(5),ScreenUtil.dpToPx(5));

    }

    /**
     * Acts only on the holder bound last, and does nothing before the first bind.
     */
    public void setAllSelected(boolean selected) {
        if (currentHolder != null) {
            currentHolder.setClickEnabled(selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    private class GiftViewHolder extends ItemViewHolder {
        View itemView;
        GiftView giftView;
        GiftViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            this.itemView = itemView;
            this.giftView = (GiftView) itemView.findViewById(R.id.select_gift);


        }
    }

    /**
     * Needs at least one item, because the promotion id is read from the first item and used for
     * all. Each selected gift adds its id to one shared list and adds the same Promotion again:
     * with gifts a and b selected, the result holds that one object twice, with gift_ids [a, b].
     * With none selected, the result is empty.
     */
    public List<Promotion> getSelectedPromotions() {

        List<Promotion>  promotions = new ArrayList<>();
        List<String> gift_ids = new ArrayList<>(2);
        LogUtil.logErrorMessage("%d",items.size());

        Promotion promotion = new Promotion();
        promotion.promotion_id = ((Wrapper<Gift>)items.get(0)).getWrapper().promotion_id;
        promotion.gift_ids = new ArrayList<>(1);
        for (Object wra :items) {
            Wrapper<Gift> wrapper = (Wrapper<Gift>) wra;
            if (wrapper.isSelected()) {
                gift_ids.add(wrapper.getWrapper().gift_id);
                promotion.gift_ids = gift_ids;
                promotions.add(promotion);
                LogUtil.logErrorMessage(wrapper.getWrapper().gift_id);

            }

        }

        return promotions;
    }

    /**
     * Returns the selected wrappers in list order, without copying them.
     */
    public List<Wrapper<Gift>> getSelectedWrappers() {
        List<Wrapper<Gift>>  selectedWrappers = new ArrayList<>();
        for (Object wra :items) {
            Wrapper<Gift> wrapper = (Wrapper<Gift>) wra;
            if (wrapper.isSelected()) {
                selectedWrappers.add(wrapper);
            }
        }
        return selectedWrappers;
    }
}
