/*
 * Binds BookingConfirmActivity's mBillAddress to the AddressView with the id bill_address and
 * nulls it in unbind. Construction fails if that view is absent or of another type, and unbind
 * works only once.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.AddressView;

public class BookingConfirmActivity_ViewBinding<T extends BookingConfirmActivity> implements Unbinder {
  protected T target;

  public BookingConfirmActivity_ViewBinding(T target, View source) {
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
