/*
 * Binds QuickBillConfirmActivity's price, coupon, booking and refund text views, the plain view
 * mPhotoline and the address view from the inflated layout into its fields, and nulls them all in
 * unbind. Every lookup is required, so the layout must contain all seven ids or construction
 * throws. unbind may run only once; afterwards target is null and a further call throws.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.AddressView;

public class QuickBillConfirmActivity_ViewBinding<T extends QuickBillConfirmActivity> implements Unbinder {
  protected T target;

  public QuickBillConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTotalprice = Utils.findRequiredViewAsType(source, R.id.quickbill_totalprice, "field 'mTotalprice'", TextView.class);
    target.mQuickbillCoupon = Utils.findRequiredViewAsType(source, R.id.quickbill_coupon, "field 'mQuickbillCoupon'", TextView.class);
    target.mQuickbillBooking = Utils.findRequiredViewAsType(source, R.id.quickbill_booking, "field 'mQuickbillBooking'", TextView.class);
    target.mQuickbillNowprice = Utils.findRequiredViewAsType(source, R.id.quickbill_nowprice, "field 'mQuickbillNowprice'", TextView.class);
    target.mQuickbillRefund = Utils.findRequiredViewAsType(source, R.id.quickbill_refund_, "field 'mQuickbillRefund'", TextView.class);
    // mPhotoline is looked up without a type check, so any View at that id is accepted.
    target.mPhotoline = Utils.findRequiredView(source, R.id.quickbill_photoline, "field 'mPhotoline'");
    // Uses the same bill_address id as the other confirm screens, but stores it in a field named
    // mAddressLayout.
    target.mAddressLayout = Utils.findRequiredViewAsType(source, R.id.bill_address, "field 'mAddressLayout'", AddressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTotalprice = null;
    target.mQuickbillCoupon = null;
    target.mQuickbillBooking = null;
    target.mQuickbillNowprice = null;
    target.mQuickbillRefund = null;
    target.mPhotoline = null;
    target.mAddressLayout = null;

    this.target = null;
  }
}
