/*
 * ButterKnife binder that fills AddressView's seven view fields from a source view in its
 * constructor and sets them to null again in unbind. Each lookup uses ButterKnife's required-view
 * helper, which throws an exception naming the quoted field when the id is absent or the view is
 * of another type. The layout must therefore contain every id listed here.
 */
package com.zenvidex.chaojiwan.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;

public class AddressView_ViewBinding<T extends AddressView> implements Unbinder {
  protected T target;

  public AddressView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNoAddress = Utils.findRequiredViewAsType(source, R.id.bill_confirm_no_address, "field 'mNoAddress'", TextView.class);
    target.mAddressName = Utils.findRequiredViewAsType(source, R.id.bill_confirm_address_item_name, "field 'mAddressName'", TextView.class);
    target.mAddressAddress = Utils.findRequiredViewAsType(source, R.id.address_list_item_address, "field 'mAddressAddress'", TextView.class);
    target.mAddressPhone = Utils.findRequiredViewAsType(source, R.id.address_list_item_phone, "field 'mAddressPhone'", TextView.class);
    target.mBillConfirmAddressItem = Utils.findRequiredViewAsType(source, R.id.bill_confirm_address_item, "field 'mBillConfirmAddressItem'", RelativeLayout.class);
    target.mBillAddressLine = Utils.findRequiredViewAsType(source, R.id.bill_address_line, "field 'mBillAddressLine'", ImageView.class);
    target.mBillAddressItemGpsImage = Utils.findRequiredViewAsType(source, R.id.bill_confirm_address_item_gps, "field 'mBillAddressItemGpsImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target field records whether binding is still active: unbind nulls it at the end, so a
    // second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNoAddress = null;
    target.mAddressName = null;
    target.mAddressAddress = null;
    target.mAddressPhone = null;
    target.mBillConfirmAddressItem = null;
    target.mBillAddressLine = null;
    target.mBillAddressItemGpsImage = null;

    this.target = null;
  }
}
