/*
 * Assigns the nine view fields of BillDeatilSendView from its inflated layout and clears them
 * again on unbind. Every lookup is required, so the layout must contain each id with the listed
 * type. A second unbind throws IllegalStateException because target is already null.
 */
package com.zenvidex.chaojiwan.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;

public class BillDeatilSendView_ViewBinding<T extends BillDeatilSendView> implements Unbinder {
  protected T target;

  public BillDeatilSendView_ViewBinding(T target, View source) {
    this.target = target;

    target.mBillDetailTvsendway = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvsendway, "field 'mBillDetailTvsendway'", TextView.class);
    // The tracking and phone views are bound as SpanTextView; the rest are TextView or
    // LinearLayout. The quoted field name only feeds the failure message when a view is missing or
    // of the wrong type.
    target.mBillDetailTvexpress = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvexpress, "field 'mBillDetailTvexpress'", SpanTextView.class);
    target.mBillDetailOtherSend = Utils.findRequiredViewAsType(source, R.id.bill_detail_otherSend, "field 'mBillDetailOtherSend'", LinearLayout.class);
    target.mBillDetailTvgoodsway = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvgoodsway, "field 'mBillDetailTvgoodsway'", TextView.class);
    target.mBillDetailTvGoodsTime = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvGoodsTime, "field 'mBillDetailTvGoodsTime'", TextView.class);
    target.mBillDetailTvGoodsName = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvGoodsName, "field 'mBillDetailTvGoodsName'", TextView.class);
    target.mBillDetailTvGoodsCall = Utils.findRequiredViewAsType(source, R.id.bill_detail_tvGoodsCall, "field 'mBillDetailTvGoodsCall'", SpanTextView.class);
    target.mBillDetailBusSend = Utils.findRequiredViewAsType(source, R.id.bill_detail_busSend, "field 'mBillDetailBusSend'", LinearLayout.class);
    target.mLayoutSendBig = Utils.findRequiredViewAsType(source, R.id.layout_sendBig, "field 'mLayoutSendBig'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the host's references to its child views. This list must match
    // the nine fields assigned in the constructor.
    target.mBillDetailTvsendway = null;
    target.mBillDetailTvexpress = null;
    target.mBillDetailOtherSend = null;
    target.mBillDetailTvgoodsway = null;
    target.mBillDetailTvGoodsTime = null;
    target.mBillDetailTvGoodsName = null;
    target.mBillDetailTvGoodsCall = null;
    target.mBillDetailBusSend = null;
    target.mLayoutSendBig = null;

    this.target = null;
  }
}
