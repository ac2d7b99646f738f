/*
 * Fills a shop row with the shop's logo and name and up to three product slots, and wires taps to
 * shop and product screens. getView reads the MarketShop at each position and fills slots from
 * shop.prod by its size. It then installs listeners that open the shop page or a product's detail
 * page. The source string set through setSource is passed to every screen opened from a row, so it
 * should be set before rows are tapped.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class MarketShopAdapter extends GenericListAdapter {
  /**
   * Passed unchanged to MarketShopActivity and GoodsDetailActivity; it stays null until setSource
   * is called.
   */
  private String source;
  public MarketShopAdapter(Context context, List list) {
    super(context, list);
  }

  public void setSource(String source) {
    this.source = source;
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {

    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_marketshop, null);
    }
    SmartImageView shopLogo = (SmartImageView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_logo);
    TextView shopTitle      = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_title);

    SmartImageView shopImage1= (SmartImageView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_1_image);
    TextView shopText1         = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_1_name);
    TextView shopPrice1      = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_1_price);

    SmartImageView shopImage2= (SmartImageView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_2_image);
    TextView shopText2         = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_2_name);
    TextView shopPrice2        = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_2_price);

    SmartImageView shopImage3= (SmartImageView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_3_image);
    TextView shopText3         = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_3_name);
    TextView shopPrice3        = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_product_3_price);

    View shopView        = ViewFinderUtil.findViewCached(convertView, R.id.market_shop_item_shop);

    // A null item skips all binding, so the row is returned with whatever a recycled view last
    // showed and keeps its old listeners.
    final MarketShop shop = (MarketShop) getItem(position);
    if (shop != null) {
      shopLogo.setImageUrl(shop.logo);
      shopTitle.setText(shop.name);
      // Slot 1 is never hidden; slots 2 and 3 are shown or hidden by the product count. A size of
      // 0 clears slot 1 and hides slots 2 and 3.
      switch (shop.prod.size()){//商品三种情况
        case 0:
          // Slot 1 is never hidden, so its content is cleared instead. Without this, a recycled
          // row would keep showing the previous shop's first product.
          shopImage1.setImageDrawable(null);
          shopText1.setText("");
          shopPrice1.setText("");
          shopImage2.setVisibility(View.GONE);
          shopText2.setVisibility(View.GONE);
          shopPrice2.setVisibility(View.GONE);
          shopImage3.setVisibility(View.GONE);
          shopText3.setVisibility(View.GONE);
          shopPrice3.setVisibility(View.GONE);
          break;
        case 1:
          // With one product, slots 2 and 3 are hidden because a recycled row may have made them
          // visible.
          MarketProduct.MarketProductBean bean = shop.prod.get(0);
          shopImage1.setImageUrl(bean.pic);
          shopText1.setText(bean.name);
          shopPrice1.setText("￥" + bean.price);
          shopImage2.setVisibility(View.GONE);
          shopText2.setVisibility(View.GONE);
          shopPrice2.setVisibility(View.GONE);
          shopImage3.setVisibility(View.GONE);
          shopText3.setVisibility(View.GONE);
          shopPrice3.setVisibility(View.GONE);
          break;
        case 2:
          MarketProduct.MarketProductBean bean0 = shop.prod.get(0);
          shopImage1.setImageUrl(bean0.pic);
          shopText1.setText(bean0.name);
          shopPrice1.setText("￥" + bean0.price);
          MarketProduct.MarketProductBean bean1 = shop.prod.get(1);
          shopImage2.setImageUrl(bean1.pic);
          shopText2.setText(bean1.name);
          shopPrice2.setText("￥" + bean1.price);
          shopImage2.setVisibility(View.VISIBLE);
          shopText2.setVisibility(View.VISIBLE);
          shopPrice2.setVisibility(View.VISIBLE);
          shopImage3.setVisibility(View.GONE);
          shopText3.setVisibility(View.GONE);
          shopPrice3.setVisibility(View.GONE);
          break;
        case 3:
          // With exactly three products, all slots are filled from indices 0 to 2 and slots 2 and
          // 3 are made visible again.
          MarketProduct.MarketProductBean bean2 = shop.prod.get(0);
          shopImage1.setImageUrl(bean2.pic);
          shopText1.setText(bean2.name);
          shopPrice1.setText("￥" + bean2.price);
          MarketProduct.MarketProductBean bean3 = shop.prod.get(1);
          shopImage2.setImageUrl(bean3.pic);
          shopText2.setText(bean3.name);
          shopPrice2.setText("￥" + bean3.price);
          MarketProduct.MarketProductBean bean4 = shop.prod.get(2);
          shopImage3.setImageUrl(bean4.pic);
          shopText3.setText(bean4.name);
          shopPrice3.setText("￥" + bean4.price);
          shopImage2.setVisibility(View.VISIBLE);
          shopText2.setVisibility(View.VISIBLE);
          shopPrice2.setVisibility(View.VISIBLE);
          shopImage3.setVisibility(View.VISIBLE);
          shopText3.setVisibility(View.VISIBLE);
          shopPrice3.setVisibility(View.VISIBLE);
          break;
      }

      // Example: five products match no switch case, so this block fills the three slots from
      // indices 0 to 2 and ignores the other two. It repeats the three-product case because the
      // switch cannot cover open-ended sizes.
      if (shop.prod.size() > 3) {
        MarketProduct.MarketProductBean bean5 = shop.prod.get(0);
        shopImage1.setImageUrl(bean5.pic);
        shopText1.setText(bean5.name);
        shopPrice1.setText("￥" + bean5.price);
        MarketProduct.MarketProductBean bean6 = shop.prod.get(1);
        shopImage2.setImageUrl(bean6.pic);
        shopText2.setText(bean6.name);
        shopPrice2.setText("￥" + bean6.price);
        MarketProduct.MarketProductBean bean7 = shop.prod.get(2);
        shopImage3.setImageUrl(bean7.pic);
        shopText3.setText(bean7.name);
        shopPrice3.setText("￥" + bean7.price);
        shopImage2.setVisibility(View.VISIBLE);
        shopText2.setVisibility(View.VISIBLE);
        shopPrice2.setVisibility(View.VISIBLE);
        shopImage3.setVisibility(View.VISIBLE);
        shopText3.setVisibility(View.VISIBLE);
        shopPrice3.setVisibility(View.VISIBLE);
      }
      // Tapping the shop area opens the shop by shop_id. The context is taken from the parent list
      // view when the tap happens.
      shopView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          parent.getContext().startActivity(MarketShopActivity.buildIntent(parent.getContext(), shop.shop_id, source));
        }
      });
      // Each image listener checks the list at tap time, not bind time. For example, with one
      // product, a tap on image 2 fails the size() > 1 test and does nothing, even if the view is
      // visible.
      shopImage1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Unlike the binding code above, these checks also guard against a null prod list, so a
          // tap never indexes past the end.
          if (shop.prod != null && shop.prod.size() > 0) {
            context.startActivity(GoodsDetailActivity.createIntent(context, shop.prod.get(0).sku_id, source));
          }
        }
      });
      shopImage2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (shop.prod != null && shop.prod.size() > 1) {
            context.startActivity(GoodsDetailActivity.createIntent(context, shop.prod.get(1).sku_id, source));
          }
        }
      });
      shopImage3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (shop.prod != null && shop.prod.size() > 2) {
            context.startActivity(GoodsDetailActivity.createIntent(context, shop.prod.get(2).sku_id, source));
          }
        }
      });
    }

    return convertView;
  }
}
