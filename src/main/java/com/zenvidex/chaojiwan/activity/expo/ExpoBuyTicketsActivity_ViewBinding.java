/*
 * Looks up the four sales-block views in the source view and assigns them to the activity's
 * fields, failing on a missing view. unbind clears those fields and the target. A second unbind
 * throws IllegalStateException.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.ShapeImageView;

public class ExpoBuyTicketsActivity_ViewBinding<T extends ExpoBuyTicketsActivity> implements Unbinder {
    protected T target;

    public ExpoBuyTicketsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is by id and checks the type. The quoted field name appears in the error
        // when a view is absent.
        target.mExpoSaleShopLogo = Utils.findRequiredViewAsType(source, R.id.expo_sale_shopLogo, "field 'mExpoSaleShopLogo'", ShapeImageView.class);
        target.mExpoSaleShopName = Utils.findRequiredViewAsType(source, R.id.expo_sale_shopName, "field 'mExpoSaleShopName'", TextView.class);
        target.mExpoSaleShopGuide = Utils.findRequiredViewAsType(source, R.id.expo_sale_shopGuide, "field 'mExpoSaleShopGuide'", TextView.class);
        target.mExpoSaleLayout = Utils.findRequiredViewAsType(source, R.id.expo_sale_layout, "field 'mExpoSaleLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null after the first unbind, so a repeated call is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mExpoSaleShopLogo = null;
        target.mExpoSaleShopName = null;
        target.mExpoSaleShopGuide = null;
        target.mExpoSaleLayout = null;

        this.target = null;
    }
}
