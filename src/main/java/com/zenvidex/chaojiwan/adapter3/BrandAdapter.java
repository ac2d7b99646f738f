/*
 * Binds a list of Shop.ShopBean entries to list rows, each showing the shop's name and a picture
 * loaded from its pic URL. Rows are reused through the convertView the list passes in. The context
 * and the items come from the GenericListAdapter base through the constructor.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class BrandAdapter extends GenericListAdapter<Shop.ShopBean> {
    // -----------------------------------------------------
    // ---------------------- Ctor -------------------------
    // -----------------------------------------------------
    public BrandAdapter(Context context, List<Shop.ShopBean> items) {
        super(context, items);
    }

    // -----------------------------------------------------
    // --------------------- Override ----------------------
    // -----------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a new row is inflated, and the parent is passed
        // for layout params without attaching the row.
        View item;
        if (convertView != null) {
            item = convertView;
        } else {
            item = LayoutInflater.from(context).inflate(R.layout.adapter_item_brand, parent, false);
        }

        SmartImageView photo = (SmartImageView) ViewFinderUtil.findViewCached(item, R.id.adapter_item_my_brand_image);
        TextView name = (TextView) ViewFinderUtil.findViewCached(item, R.id.adapter_item_my_brand_textview);
        Shop.ShopBean shop = items.get(position);
        // A null entry leaves the row untouched, so a recycled row keeps showing the previous
        // shop.
        if (shop != null) {
            name.setText(shop.name);
            photo.setImageUrl(shop.pic);
        }

        return item;
    }

}
