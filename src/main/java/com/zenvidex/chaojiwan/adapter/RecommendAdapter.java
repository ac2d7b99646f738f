/*
 * Binds recommended shops to rows that show only the shop's picture. It uses the typed list and
 * the context inherited from GenericListAdapter.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class RecommendAdapter extends GenericListAdapter<Shop.ShopBean> {

    public RecommendAdapter(Context context, List<Shop.ShopBean> shops) {
        super(context, shops);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_market_recommend, viewGroup, false);
        }
        SmartImageView pic = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.recommend_bg);

        Shop.ShopBean shop = items.get(i);
        // A null shop leaves whatever picture the recycled view already had.
        if (shop != null) {
            pic.setImageUrl(shop.pic);
        }
        return view;
    }
}
