/*
 * Lists the shops where a coupon can be used, each with its logo, its name and a use button.
 * Tapping the button closes the dialog given through setDialog and opens that shop's page, passing
 * the shop id and the tag given through setSourceTag.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.bill.fragment.CouponShopDialogFragment;
import com.zenvidex.chaojiwan.component.ShapeImageView;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class CouponShopAdapter extends GenericListAdapter {

    private LayoutInflater inflater;
    private String sourceTag;

    /**
     * Must be set through setDialog before any use button is tapped, because the click handler
     * dismisses it without checking.
     */
    private CouponShopDialogFragment dialog;

    public CouponShopAdapter(Context context, List shops) {
        super(context,shops);
        this.inflater = LayoutInflater.from(context);
        this.items=shops;
    }

    public void setDialog(CouponShopDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_item_coupon_shop, parent, false);
        }

        // Items must be Coupon.ShopListBean; the list is untyped, so any other type fails with a
        // ClassCastException here.
        final Coupon.ShopListBean shop = (Coupon.ShopListBean) items.get(i);

        ShapeImageView shopAvatar = (ShapeImageView) ViewFinderUtil.findViewCached(itemView, R.id.shop_avatar);
        TextView shopName = (TextView) ViewFinderUtil.findViewCached(itemView, R.id.shop_name);
        TextView couponUse = (TextView) ViewFinderUtil.findViewCached(itemView, R.id.coupon_use);

        shopAvatar.setImageUrl(shop.logo);
        shopName.setText(shop.name);
        couponUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the shop page starts. sourceTag is null unless
                // setSourceTag was called.
                dialog.dismiss();
                context.startActivity(MarketShopActivity.buildIntent(context,String.valueOf(shop.shop_id),sourceTag));
            }
        });

        return itemView;
    }
}
