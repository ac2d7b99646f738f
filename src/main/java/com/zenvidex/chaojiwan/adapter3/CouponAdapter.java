/*
 * Binds coupon records to list rows and sends a tap on a row to the place the coupon can be used.
 * getView styles each row by coupon type and fills its text. It then sets a listener that calls
 * openShopOrGift with the coupon's shop id and shop list. The shop given through setSelectedShop
 * is passed to the shop dialog, so it should be set before rows are tapped.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.CategoryActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.bill.fragment.CouponShopDialogFragment;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class CouponAdapter extends GenericListAdapter {
  private Context context;
  private String selectedShop;
  /**
   * Pixel text size read from a freshly inflated row; it restores the amount's size on recycled
   * rows that were enlarged for long discounts.
   */
  private float moneyTextSize;

  public CouponAdapter(Context context, List list) {
    super(context, list);
    this.context = context;
    this.items = list;
  }

  public void setSelectedShop(String selectedShop) {
    this.selectedShop = selectedShop;
  }

  /**
   * Picks a destination in priority order. A non-empty shop list opens a dialog of those shops.
   * Otherwise a positive shop id opens that shop's page with an empty source, and a zero or
   * negative id opens the category screen. The dialog branch casts the context to BaseActivity, so
   * the adapter must be built with one.
   */
  private void openShopOrGift(int shopId, List<Coupon.ShopListBean> shopList) {
    if (shopList != null && shopList.size() > 0) {
      CouponShopDialogFragment.newInstance(shopList, selectedShop)
          .show(((BaseActivity)context).getSupportFragmentManager(),"SelectGiftDialogFragment");
    } else if(shopId > 0) {
      context.startActivity(MarketShopActivity.buildIntent(context, String.valueOf(shopId),""));
    } else {
      context.startActivity(new Intent(context, CategoryActivity.class));
    }
  }

  @Override  public View getView(int i, View view, ViewGroup viewGroup) {
    if(view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.adapter_item_my_coupon, viewGroup, false);
      // Read only at inflation, before any setTextSize below touches this row, so it holds the
      // layout's own size.
      moneyTextSize = ((TextView) view.findViewById(R.id.coupon_money)).getTextSize();
    }

    final Coupon.CouponBean coupon = (Coupon.CouponBean)items.get(i);
    TextView couponFull   = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_full);
    TextView couponSymbol = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_symbol);
    TextView couponMoney  = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_money);
    TextView couponName   = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_name);
    TextView couponScope  = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_scope);
    TextView couponTime   = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_time);
    TextView couponDesc   = (TextView) ViewFinderUtil.findViewCached(view, R.id.coupon_desc);

    // Only an every value of exactly "0" picks the single-threshold prefix; any other value, null
    // included, picks the repeating one.
    String full = "0".equals(coupon.every) ? "满" : "每满";
    String ret = "";
    // Types other than "S" and "R" leave ret empty and keep whatever background and colours the
    // recycled row already had.
    if ("S".equals(coupon.type)) {//优惠券
      ret = "减";
      view.setBackgroundResource(R.drawable.bg_coupon);
      couponFull.setTextColor(context.getResources().getColor(R.color.coupon));
      couponSymbol.setTextColor(context.getResources().getColor(R.color.coupon));
      couponMoney.setTextColor(context.getResources().getColor(R.color.coupon));
      couponName.setTextColor(context.getResources().getColor(R.color.coupon));
    }else if("R".equals(coupon.type)){//返现券
      ret = "返";
      view.setBackgroundResource(R.drawable.bg_return_coupon);
      couponFull.setTextColor(context.getResources().getColor(R.color.return_coupon));
      couponSymbol.setTextColor(context.getResources().getColor(R.color.return_coupon));
      couponMoney.setTextColor(context.getResources().getColor(R.color.return_coupon));
      couponName.setTextColor(context.getResources().getColor(R.color.return_coupon));
    }
    // For example, every "0", spending "100" and type "S" give "满100减".
    couponFull.setText(full + coupon.spending + ret);

    // Discounts longer than four characters get an explicit text size; others keep the layout size.
    if (coupon.discount.length() > 4) {
      // A discount of "12.50" has five characters and gets 30dp converted to pixels, which matches
      // COMPLEX_UNIT_PX; "50" falls back to moneyTextSize. The discount must be non-null.
      couponMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(30));
    } else {
      couponMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, moneyTextSize);
    }
    couponMoney.setText(coupon.discount);

    if(CheckUtil.isNotEmpty(coupon.remark)){
      couponDesc.setText(coupon.remark);
      couponDesc.setVisibility(View.VISIBLE);
    }else {
      couponDesc.setVisibility(View.GONE);
    }
    couponDesc.setText(coupon.remark);
    couponScope.setText(coupon.scope);
    couponTime.setText(coupon.begin_date + " ~ " + coupon.end_date);
    couponName.setText(coupon.name);

    // The listener is reset on every bind, so a recycled row opens the coupon it now shows,
    // captured through the final local.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        openShopOrGift(coupon.shop_id, coupon.shop_list);
      }
    });

    return view;
  }
}
