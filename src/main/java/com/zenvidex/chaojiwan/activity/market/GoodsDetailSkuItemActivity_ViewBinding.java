/*
 * Binds the views of a SKU selection layout to fields of a GoodsDetailSkuItemActivity and later
 * clears them. The constructor finds fifteen views by id under the source view, casts each to its
 * declared class and assigns it to the matching target field. unbind nulls the same fifteen fields
 * and drops the target reference, so each binding can be released once. No click listeners are set
 * here; the binding only assigns fields.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GoodsDetailSkuItemActivity_ViewBinding<T extends GoodsDetailSkuItemActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign the bindings were
   * already cleared.
   */
  protected T target;

  public GoodsDetailSkuItemActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing under source or
    // the view is not of the given class. Every id below must therefore exist in the bound layout
    // with that view type.
    target.mProductDetailSkuImage = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_image, "field 'mProductDetailSkuImage'", SmartImageView.class);
    target.mProductDetailSkuTitle = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_title, "field 'mProductDetailSkuTitle'", TextView.class);
    target.mProductDetailSkuPrice = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_price, "field 'mProductDetailSkuPrice'", TextView.class);
    target.mProductDetailSkuNo = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_no, "field 'mProductDetailSkuNo'", TextView.class);
    target.mProductDetailSkuParams1Text = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_params_1_text, "field 'mProductDetailSkuParams1Text'", TextView.class);
    // The two TagFlowLayout fields are bound like the others. A layout that uses another view
    // class for these ids makes binding fail.
    target.mProductDetailSku = Utils.findRequiredViewAsType(source, R.id.product_detail_sku, "field 'mProductDetailSku'", TagFlowLayout.class);
    target.mProductDetailSkuParams1Layout = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_params_1_layout, "field 'mProductDetailSkuParams1Layout'", LinearLayout.class);
    target.mProductDetailSkuParams2Text = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_params_2_text, "field 'mProductDetailSkuParams2Text'", TextView.class);
    target.mProductDetailSku2 = Utils.findRequiredViewAsType(source, R.id.product_detail_sku2, "field 'mProductDetailSku2'", TagFlowLayout.class);
    target.mProductDetailSkuParams2Layout = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_params_2_layout, "field 'mProductDetailSkuParams2Layout'", LinearLayout.class);
    target.mProductDetailSkuNumDelBtn = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_num_del_btn, "field 'mProductDetailSkuNumDelBtn'", ImageView.class);
    target.mProductDetailSkuNumView = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_num_view, "field 'mProductDetailSkuNumView'", TextView.class);
    target.mProductDetailSkuNumAddBtn = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_num_add_btn, "field 'mProductDetailSkuNumAddBtn'", ImageView.class);
    target.mGoodsAmount = Utils.findRequiredViewAsType(source, R.id.goods_amount, "field 'mGoodsAmount'", TextView.class);
    target.mProductDetailSkuBuy = Utils.findRequiredViewAsType(source, R.id.product_detail_sku_buy, "field 'mProductDetailSkuBuy'", TextView.class);
  }

  /**
   * CallSuper means a binding subclass that overrides unbind must call this method so these fields
   * are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields the constructor assigned, in the same order, so the activity holds
    // no view references after unbinding.
    target.mProductDetailSkuImage = null;
    target.mProductDetailSkuTitle = null;
    target.mProductDetailSkuPrice = null;
    target.mProductDetailSkuNo = null;
    target.mProductDetailSkuParams1Text = null;
    target.mProductDetailSku = null;
    target.mProductDetailSkuParams1Layout = null;
    target.mProductDetailSkuParams2Text = null;
    target.mProductDetailSku2 = null;
    target.mProductDetailSkuParams2Layout = null;
    target.mProductDetailSkuNumDelBtn = null;
    target.mProductDetailSkuNumView = null;
    target.mProductDetailSkuNumAddBtn = null;
    target.mGoodsAmount = null;
    target.mProductDetailSkuBuy = null;

    // Dropping the reference releases the activity and makes any later unbind call throw.
    this.target = null;
  }
}
