/*
 * Lists products as rows with image, name, current price and struck-through market price. The
 * adapter reads a list it holds by reference; setProducts swaps that list and asks the list view
 * to redraw. getView binds the product at each position onto a recycled or newly inflated row.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class ProductAdapter2 extends BaseAdapter {
  private LayoutInflater inflater;
  private List<MarketProduct.MarketProductBean> products;

  public ProductAdapter2(Context context, List<MarketProduct.MarketProductBean> products) {
    inflater = LayoutInflater.from(context);
    this.products = products;
  }

  /**
   * The list is not copied, so later outside changes to it show up on the next redraw.
   */
  public void setProducts(List<MarketProduct.MarketProductBean> products) {
    this.products = products;
    notifyDataSetChanged();
  }

  /**
   * The list must be non-null, or getCount and getItem throw.
   */
  @Override public int getCount() {
    return this.products.size();
  }

  @Override public Object getItem(int i) {
    return this.products.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override public View getView(int i, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = inflater.inflate(R.layout.adapter_item_my_goods_temai, null);
    }
    SmartImageView pic = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.product_list_item_image);
    TextView name      = (TextView) ViewFinderUtil.findViewCached(view, R.id.product_list_item_title);
    TextView price     = (TextView) ViewFinderUtil.findViewCached(view, R.id.product_list_item_price);
    TextView price2    = (TextView) ViewFinderUtil.findViewCached(view, R.id.product_list_item_price_2);

    final MarketProduct.MarketProductBean product = products.get(i);
    // A null entry leaves the row as the recycled view last showed it.
    if (product != null) {
      pic.setImageUrl(product.pic);
      name.setText(product.name);
      price.setText("￥" + product.price);

      // The span covers the whole string, label and number alike, so the full market price text is
      // struck through.
      SpannableString spantext = new SpannableString("原价" + product.market_price);
      spantext.setSpan(new StrikethroughSpan(), 0, spantext.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      price2.setText(spantext);
    }

    return view;
  }

}
