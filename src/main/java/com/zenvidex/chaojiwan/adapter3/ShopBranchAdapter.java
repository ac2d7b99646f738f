/*
 * Shows a list of shop branches, each row with a logo, name, address and up to two phone numbers.
 * Tapping the address opens MapActivity at the branch's coordinates, and tapping a number goes
 * through setPhone, which stores the number and dials it. On Marshmallow and later, dialing first
 * checks the CALL_PHONE permission and, if it is missing, only requests it. The context and items
 * fields come from GenericListAdapter.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class ShopBranchAdapter extends GenericListAdapter {
    /**
     * Holds the last number tapped. It is kept even when only a permission request happened, so
     * the number stays readable through getPhone.
     */
    private String phone;

    public ShopBranchAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * context must be an Activity for the cast in the request. When the permission is missing, no
     * call is placed now, and the activity receives request code 12 in its permission result.
     */
    private void callPhone(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 12);
        } else {
            CheckUtil.callPhone(context, number);
        }
    }

    public String getPhone() {
        return phone;
    }

    // Remembers the number and dials it, asking for the call permission first where required
    public void setPhone(String phone) {
        this.phone = phone;
        if (CheckUtil.isAtLeastMarshmallow()) {
            callPhone(phone);
        } else {
            CheckUtil.callPhone(context, phone);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused. For a non-null shop each field below is rebound, and phone
        // rows without a number are hidden rather than left showing another shop's number.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.adapter_item_fenbu_shop, null);
        TextView title = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_fenbu_item_title);
        SmartImageView image = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.shop_fenbu_item_image);
        TextView address = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_fenbu_item_address);
        TextView phone1 = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_fenbu_item_phone1);
        TextView phone2 = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_fenbu_item_phone2);

        // Items are cast to MarketFrontShopBean, so the list passed to the constructor must hold
        // that type.
        final MarketFrontShop.MarketFrontShopBean shop = (MarketFrontShop.MarketFrontShopBean) items.get(i);
        if (shop == null) return view;
        image.setImageUrl(shop.logo);
        title.setText(shop.name);
        address.setText(shop.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(MapActivity.getShopIntent(context, shop.lat, shop.lng, shop.address, shop.name));
            }
        });
        // A phone row is shown only when its number is non-empty, and its listener captures this
        // shop's number rather than the row position.
        if (CheckUtil.isNotEmpty(shop.sales_phone)) {
            phone1.setVisibility(View.VISIBLE);
            phone1.setText(shop.sales_phone);
            phone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPhone(shop.sales_phone);
                }
            });
        } else {
            phone1.setVisibility(View.GONE);
        }
        if (CheckUtil.isNotEmpty(shop.service_phone)) {
            phone2.setVisibility(View.VISIBLE);
            phone2.setText(shop.service_phone);
            phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPhone(shop.service_phone);
                }
            });
        } else {
            phone2.setVisibility(View.GONE);
        }
        return view;
    }
}
