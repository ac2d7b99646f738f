/*
 * Connects CouponActivity's annotated view fields to the inflated layout. The constructor looks up
 * each id in source and stores the view in the matching field of target; unbind clears every field
 * again. Utils.findRequiredViewAsType throws an exception naming the field when an id is missing
 * or holds the wrong view type, so the layout must contain all twelve views. The fields are
 * assigned directly, so they cannot be private.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
  /**
   * Set only from construction until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  public CouponActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCouponMoney = Utils.findRequiredViewAsType(source, R.id.coupon_money, "field 'mCouponMoney'", TextView.class);
    target.mCouponScope = Utils.findRequiredViewAsType(source, R.id.coupon_scope, "field 'mCouponScope'", TextView.class);
    target.mCouponTime = Utils.findRequiredViewAsType(source, R.id.coupon_time, "field 'mCouponTime'", TextView.class);
    target.mCouponFull = Utils.findRequiredViewAsType(source, R.id.coupon_full, "field 'mCouponFull'", TextView.class);
    target.mCouponName = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'mCouponName'", TextView.class);
    target.mCouponBtn = Utils.findRequiredViewAsType(source, R.id.coupon_btn, "field 'mCouponBtn'", TextView.class);
    target.mCouponEndLayout = Utils.findRequiredViewAsType(source, R.id.coupon_end_layout, "field 'mCouponEndLayout'", LinearLayout.class);
    target.mCouponSymbol = Utils.findRequiredViewAsType(source, R.id.coupon_symbol, "field 'mCouponSymbol'", TextView.class);
    target.mCouponDesc = Utils.findRequiredViewAsType(source, R.id.coupon_desc, "field 'mCouponDesc'", TextView.class);
    target.mCouponBg = Utils.findRequiredViewAsType(source, R.id.coupon_bg, "field 'mCouponBg'", RelativeLayout.class);
    target.mCouponShow = Utils.findRequiredViewAsType(source, R.id.coupon_show, "field 'mCouponShow'", TextView.class);
    target.mCouponShowdialog = Utils.findRequiredViewAsType(source, R.id.coupon_showdialog, "field 'mCouponShowdialog'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCouponMoney = null;
    target.mCouponScope = null;
    target.mCouponTime = null;
    target.mCouponFull = null;
    target.mCouponName = null;
    target.mCouponBtn = null;
    target.mCouponEndLayout = null;
    target.mCouponSymbol = null;
    target.mCouponDesc = null;
    target.mCouponBg = null;
    target.mCouponShow = null;
    target.mCouponShowdialog = null;

    this.target = null;
  }
}
