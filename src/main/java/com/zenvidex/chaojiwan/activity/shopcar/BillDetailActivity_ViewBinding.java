/*
 * Looks up the bill detail screen's views inside a given root view and stores each one in the
 * matching field of the activity, then clears those same fields again on unbind. The constructor
 * must run before the activity touches any of these fields, and unbind may run only once per
 * binding.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.BillDeatilPresaleView;
import com.zenvidex.chaojiwan.component.BillDeatilSendView;
import com.zenvidex.chaojiwan.component.BillDeatilView;
import com.zenvidex.chaojiwan.component.SmartImageView;

/**
 * Generic over T so a subclass of BillDetailActivity can reuse the binding; T must declare every
 * field assigned here with a compatible type.
 */
public class BillDetailActivity_ViewBinding<T extends BillDetailActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Each lookup uses ButterKnife's required lookup, which throws if the id is absent from source
   * or the view is not of the given class; the quoted field name only feeds that error message. So
   * source must be the inflated bill detail layout.
   */
  public BillDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBillDetailBillno = Utils.findRequiredViewAsType(source, R.id.bill_detail_billno, "field 'mBillDetailBillno'", TextView.class);
    target.mBillDetailShop = Utils.findRequiredViewAsType(source, R.id.bill_detail_shop, "field 'mBillDetailShop'", TextView.class);
    target.mBillAddtime = Utils.findRequiredViewAsType(source, R.id.bill_addtime, "field 'mBillAddtime'", TextView.class);
    target.mBillDetailGoodsLayout = Utils.findRequiredViewAsType(source, R.id.bill_detail_goods_layout, "field 'mBillDetailGoodsLayout'", LinearLayout.class);
    target.mBillDetailMarkLayout = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_layout, "field 'mBillDetailMarkLayout'", LinearLayout.class);
    target.mBillDetailMarkText = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_text, "field 'mBillDetailMarkText'", TextView.class);
    target.mBillDetailSales = Utils.findRequiredViewAsType(source, R.id.bill_detail_sales, "field 'mBillDetailSales'", TextView.class);
    target.mBillDetailBottomLeftBtn = Utils.findRequiredViewAsType(source, R.id.bill_detail_bottom_left_btn, "field 'mBillDetailBottomLeftBtn'", TextView.class);
    target.mBillDetailBottomRightBtn = Utils.findRequiredViewAsType(source, R.id.bill_detail_bottom_right_btn, "field 'mBillDetailBottomRightBtn'", TextView.class);
    target.mTvGetGift = Utils.findRequiredViewAsType(source, R.id.tv_get_gift, "field 'mTvGetGift'", TextView.class);
    target.mBillDetailMarkImage1 = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_image_1, "field 'mBillDetailMarkImage1'", SmartImageView.class);
    target.mBillDetailMarkImage2 = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_image_2, "field 'mBillDetailMarkImage2'", SmartImageView.class);
    target.mBillDetailMarkImage3 = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_image_3, "field 'mBillDetailMarkImage3'", SmartImageView.class);
    target.mBillDetailMarkImage4 = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_image_4, "field 'mBillDetailMarkImage4'", SmartImageView.class);
    target.mBillDetailMarkImage5 = Utils.findRequiredViewAsType(source, R.id.bill_detail_mark_image_5, "field 'mBillDetailMarkImage5'", SmartImageView.class);
    // Custom components are bound the same way as platform widgets; the class argument only has to
    // match the view's runtime type.
    target.mBillDeatilSendView = Utils.findRequiredViewAsType(source, R.id.bill_deatil_sendView, "field 'mBillDeatilSendView'", BillDeatilSendView.class);
    target.mBillDetailPresale = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale, "field 'mBillDetailPresale'", BillDeatilPresaleView.class);
    target.mBillDeatilTotalPrice = Utils.findRequiredViewAsType(source, R.id.bill_deatil_totalPrice, "field 'mBillDeatilTotalPrice'", BillDeatilView.class);
    target.mBillDetailLayoutRemark = Utils.findRequiredViewAsType(source, R.id.bill_detail_layout_remark, "field 'mBillDetailLayoutRemark'", LinearLayout.class);
  }

  /**
   * Reads and nulls this.target first, so a repeated call fails fast with IllegalStateException
   * instead of nulling the fields twice.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here so the binding leaves no view references
    // in the activity; a field added to the constructor must also be added to this list.
    target.mBillDetailBillno = null;
    target.mBillDetailShop = null;
    target.mBillAddtime = null;
    target.mBillDetailGoodsLayout = null;
    target.mBillDetailMarkLayout = null;
    target.mBillDetailMarkText = null;
    target.mBillDetailSales = null;
    target.mBillDetailBottomLeftBtn = null;
    target.mBillDetailBottomRightBtn = null;
    target.mTvGetGift = null;
    target.mBillDetailMarkImage1 = null;
    target.mBillDetailMarkImage2 = null;
    target.mBillDetailMarkImage3 = null;
    target.mBillDetailMarkImage4 = null;
    target.mBillDetailMarkImage5 = null;
    target.mBillDeatilSendView = null;
    target.mBillDetailPresale = null;
    target.mBillDeatilTotalPrice = null;
    target.mBillDetailLayoutRemark = null;
  }
}
