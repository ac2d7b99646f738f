/*
 * Binds product entries to list rows showing an image, a name and a "￥" price. Each image's height
 * is derived from the screen width, giving the same image height on every row. A null entry hides
 * all three views. setProducts swaps in a new list and redraws.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

/**
 * 商品信息
 */
public class GoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<MarketProduct.MarketProductBean> products;

    public GoodsAdapter(Context context, List<MarketProduct.MarketProductBean> products) {
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    private void bindImage(SmartImageView imageView, String url) {
        // Height in raw pixels, using integer division; e.g. a 1080 px wide screen gives (1080 -
        // 48) / 2 = 516.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = (width - 48) / 2;

        // LinearLayout params are set, which assumes the image sits inside a LinearLayout in
        // adapter_item_goods.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(params);

        imageView.setImageUrl(url);
    }

    public void setProducts(List<MarketProduct.MarketProductBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // products must be non-null; it is used without a check.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_goods, null);
        }

        SmartImageView image = (SmartImageView) ViewFinderUtil.findViewCached(convertView, R.id.product_list_item_image);

        TextView title = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.product_list_item_title);
        TextView price = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.product_list_item_price);

        MarketProduct.MarketProductBean product = products.get(position);
        if (null != product) {
            // Visibility is set in both branches because recycled rows may have been hidden for a
            // null entry before.
            image.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);

            bindImage(image, product.pic);

            title.setText(product.name);
            price.setText("￥" + product.price);
        } else {
            image.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
        }

        return convertView;
    }
}
