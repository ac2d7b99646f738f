/*
 * Adapts a list of MarketProduct beans to rows showing each product's image, name and price,
 * reusing the recycled rows passed in as convertView. setProducts replaces the list and calls
 * notifyDataSetChanged, so the list redraws from the new data.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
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

public class ProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Read directly by getCount, getItem and getView, so it must not be null. setProducts stores
     * the new list by reference.
     */
    private List<MarketProduct.MarketProductBean> products;

    // -----------------------------------------------------
    // ---------------------   Ctor  -----------------------
    // -----------------------------------------------------
    public ProductAdapter(Context context, List<MarketProduct.MarketProductBean> products) {
        inflater = LayoutInflater.from(context);
        this.products = products;
    }

    // -----------------------------------------------------
    // ---------------------   Public  ---------------------
    // -----------------------------------------------------
    public void setProducts(List<MarketProduct.MarketProductBean>products){
        this.products=products;
        notifyDataSetChanged();
    }


    // -----------------------------------------------------
    // ---------------------  Override  --------------------
    // -----------------------------------------------------
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        if (convertView != null) {
            item = convertView;
        } else {
            // Inflated without a parent. A recycled row is reused, and its three fields are
            // overwritten below when the product is not null.
            item = inflater.inflate(R.layout.adapter_item_my_goods1, null);
        }

        SmartImageView image = (SmartImageView) ViewFinderUtil.findViewCached(item, R.id.product_list_item_image);
        TextView title = (TextView) ViewFinderUtil.findViewCached(item, R.id.product_list_item_title);
        TextView price = (TextView) ViewFinderUtil.findViewCached(item, R.id.product_list_item_price);
        MarketProduct.MarketProductBean product = products.get(position);
        // A null product leaves a recycled row showing the previous product.
        if (product != null) {
            image.setImageUrl(product.pic);
            title.setText(product.name);
            // The price is shown after a yuan sign. For example, price "12.50" displays as ￥12.50.
            price.setText("￥" + product.price);
        }

        return item;
    }
}
