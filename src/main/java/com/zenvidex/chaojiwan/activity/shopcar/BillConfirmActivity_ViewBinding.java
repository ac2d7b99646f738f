/*
 * Binds BillConfirmActivity's address view, found by the id bill_address in source, into
 * mBillAddress and clears it in unbind. A missing or mistyped view makes construction throw, and a
 * second unbind throws because target is already null.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.AddressView;

public class BillConfirmActivity_ViewBinding<T extends BillConfirmActivity> implements Unbinder {
  protected T target;

  public BillConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBillAddress = Utils.findRequiredViewAsType(source, R.id.bill_address, "field 'mBillAddress'", AddressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBillAddress = null;

    this.target = null;
  }
}
