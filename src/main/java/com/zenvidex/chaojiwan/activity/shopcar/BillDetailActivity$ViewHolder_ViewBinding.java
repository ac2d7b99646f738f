/*
 * Wires the five views of one bill goods row into a BillDetailActivity.ViewHolder, and later
 * clears them. The constructor looks up each view by id in the source view and casts it. unbind
 * nulls the same fields. unbind may run once only; a second call finds target already null and
 * throws.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;

public class BillDetailActivity$ViewHolder_ViewBinding<T extends BillDetailActivity.ViewHolder> implements Unbinder {
  protected T target;

  public BillDetailActivity$ViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when an id is missing from the inflated row, and the
    // quoted field name goes into that error, so the row layout must contain all five ids.
    target.mBillGoodsItemImage = Utils.findRequiredViewAsType(source, R.id.bill_goods_item_image, "field 'mBillGoodsItemImage'", SmartImageView.class);
    target.mBillGoodsItemTitle = Utils.findRequiredViewAsType(source, R.id.bill_goods_item_title, "field 'mBillGoodsItemTitle'", TextView.class);
    target.mBillGoodsItemPrice = Utils.findRequiredViewAsType(source, R.id.bill_goods_item_price, "field 'mBillGoodsItemPrice'", TextView.class);
    target.mBillGoodsItemNum = Utils.findRequiredViewAsType(source, R.id.bill_goods_item_num, "field 'mBillGoodsItemNum'", TextView.class);
    target.mBillGoodsItemLayout = Utils.findRequiredViewAsType(source, R.id.bill_goods_item_layout, "field 'mBillGoodsItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBillGoodsItemImage = null;
    target.mBillGoodsItemTitle = null;
    target.mBillGoodsItemPrice = null;
    target.mBillGoodsItemNum = null;
    target.mBillGoodsItemLayout = null;

    // Clearing target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
