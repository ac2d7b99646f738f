/*
 * ButterKnife binder for ItemHomeCountdown's three text views; two of them are looked up as
 * SpanTextView to match the field types. Each id is required, so a missing or differently typed
 * view throws with the field name. unbind nulls the fields and then the target, so calling it
 * twice throws IllegalStateException.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SpanTextView;

public class ItemHomeCountdown_ViewBinding<T extends ItemHomeCountdown> implements Unbinder {
  protected T target;

  public ItemHomeCountdown_ViewBinding(T target, View source) {
    this.target = target;

    target.mLayoutHomecountEndtv = Utils.findRequiredViewAsType(source, R.id.layout_homecount_endtv, "field 'mLayoutHomecountEndtv'", TextView.class);
    target.mLayoutHomecountSurplustime = Utils.findRequiredViewAsType(source, R.id.layout_homecount_surplustime, "field 'mLayoutHomecountSurplustime'", SpanTextView.class);
    target.mHomecountTextTimelinear = Utils.findRequiredViewAsType(source, R.id.homecount_text_timelinear, "field 'mHomecountTextTimelinear'", SpanTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutHomecountEndtv = null;
    target.mLayoutHomecountSurplustime = null;
    target.mHomecountTextTimelinear = null;

    this.target = null;
  }
}
