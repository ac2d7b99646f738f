/*
 * ButterKnife binder that assigns ItemGoodsDetailView's four view fields from the inflated source
 * and clears them in unbind. Every lookup is required and typed, so a missing id or a view of
 * another class throws with the quoted field name in the message. unbind works only once: it nulls
 * the target at the end, and a second call throws IllegalStateException.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;

public class ItemGoodsDetailView_ViewBinding<T extends ItemGoodsDetailView> implements Unbinder {
  protected T target;

  public ItemGoodsDetailView_ViewBinding(T target, View source) {
    this.target = target;

    target.mShopName = Utils.findRequiredViewAsType(source, R.id.layout_item_goodshopname, "field 'mShopName'", TextView.class);
    target.mShopPrice = Utils.findRequiredViewAsType(source, R.id.layout_item_goodshopprice, "field 'mShopPrice'", TextView.class);
    target.mShopNum = Utils.findRequiredViewAsType(source, R.id.layout_item_goodshopnum, "field 'mShopNum'", TextView.class);
    target.mLayoutItemGood = Utils.findRequiredViewAsType(source, R.id.layout_item_good, "field 'mLayoutItemGood'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShopName = null;
    target.mShopPrice = null;
    target.mShopNum = null;
    target.mLayoutItemGood = null;

    this.target = null;
  }
}
