/*
 * Connects the sixteen view fields of BillDeatilPresaleView to views in its inflated layout, and
 * disconnects them later. The constructor looks up each id in the source view and assigns the
 * result to the matching field of target. unbind nulls those same fields and then drops the
 * target, after which the binding cannot be reused. The @BindView annotations and this class must
 * stay in step: each field assigned in the constructor has a matching clear in unbind.
 */
package com.zenvidex.chaojiwan.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;

public class BillDeatilPresaleView_ViewBinding<T extends BillDeatilPresaleView> implements Unbinder {
  /**
   * Set only between construction and unbind. A null value marks the binding as already cleared.
   */
  protected T target;

  public BillDeatilPresaleView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails if the id is missing from source or
    // the view is not of the given class. The quoted field name is only text for that failure
    // message. The layout therefore has to contain all sixteen ids with the listed view types.
    target.mBillDetailPresaleStepOneUnfinish = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_one_unfinish, "field 'mBillDetailPresaleStepOneUnfinish'", TextView.class);
    target.mBillDetailPresaleStepOneFinishPrice = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_one_finish_price, "field 'mBillDetailPresaleStepOneFinishPrice'", TextView.class);
    target.mBillDetailPresaleStepOneFinish = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_one_finish, "field 'mBillDetailPresaleStepOneFinish'", RelativeLayout.class);
    target.mPreBillConfirmStepTwoTitle = Utils.findRequiredViewAsType(source, R.id.pre_bill_confirm_step_two_title, "field 'mPreBillConfirmStepTwoTitle'", TextView.class);
    target.mPreBillConfirmStepTwoTime = Utils.findRequiredViewAsType(source, R.id.pre_bill_confirm_step_two_time, "field 'mPreBillConfirmStepTwoTime'", TextView.class);
    target.mBillDetailPresaleStepTwoUnfinish = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_unfinish, "field 'mBillDetailPresaleStepTwoUnfinish'", LinearLayout.class);
    target.mBillDetailPresaleStepTwoUnpayTitle = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_unpay_title, "field 'mBillDetailPresaleStepTwoUnpayTitle'", TextView.class);
    target.mBillDetailPresaleStepTwoUnpayTime = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_unpay_time, "field 'mBillDetailPresaleStepTwoUnpayTime'", TextView.class);
    target.mBillDetailPresaleStepTwoUnpayPrice = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_unpay_price, "field 'mBillDetailPresaleStepTwoUnpayPrice'", TextView.class);
    target.mBillDetailPresaleStepTwoUnpay = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_unpay, "field 'mBillDetailPresaleStepTwoUnpay'", RelativeLayout.class);
    target.mBillDetailPresaleStepTwoFinishPrice = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_finish_price, "field 'mBillDetailPresaleStepTwoFinishPrice'", TextView.class);
    target.mBillDetailPresaleStepTwoFinish = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_step_two_finish, "field 'mBillDetailPresaleStepTwoFinish'", RelativeLayout.class);
    target.mBillDetailPresaleLayout = Utils.findRequiredViewAsType(source, R.id.bill_detail_presale_layout, "field 'mBillDetailPresaleLayout'", LinearLayout.class);
    // The three dashed views are of the DashedLineView type and are bound the same way as the
    // plain Android views above.
    target.mBillDetailTwoFinishLine = Utils.findRequiredViewAsType(source, R.id.bill_detail_two_finish_line, "field 'mBillDetailTwoFinishLine'", DashedLineView.class);
    target.mBillDetailTwoFinishLine2 = Utils.findRequiredViewAsType(source, R.id.bill_detail_two_finish_line2, "field 'mBillDetailTwoFinishLine2'", DashedLineView.class);
    target.mBillDetailTwoFinishLine3 = Utils.findRequiredViewAsType(source, R.id.bill_detail_two_finish_line3, "field 'mBillDetailTwoFinishLine3'", DashedLineView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws IllegalStateException, because the first call left target
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field releases the host view's references to its child views. The list must
    // cover the same sixteen fields the constructor assigned.
    target.mBillDetailPresaleStepOneUnfinish = null;
    target.mBillDetailPresaleStepOneFinishPrice = null;
    target.mBillDetailPresaleStepOneFinish = null;
    target.mPreBillConfirmStepTwoTitle = null;
    target.mPreBillConfirmStepTwoTime = null;
    target.mBillDetailPresaleStepTwoUnfinish = null;
    target.mBillDetailPresaleStepTwoUnpayTitle = null;
    target.mBillDetailPresaleStepTwoUnpayTime = null;
    target.mBillDetailPresaleStepTwoUnpayPrice = null;
    target.mBillDetailPresaleStepTwoUnpay = null;
    target.mBillDetailPresaleStepTwoFinishPrice = null;
    target.mBillDetailPresaleStepTwoFinish = null;
    target.mBillDetailPresaleLayout = null;
    target.mBillDetailTwoFinishLine = null;
    target.mBillDetailTwoFinishLine2 = null;
    target.mBillDetailTwoFinishLine3 = null;

    this.target = null;
  }
}
