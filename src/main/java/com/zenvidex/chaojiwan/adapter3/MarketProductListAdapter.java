/*
 * Backs a ListView with a list of products, one inflated row per product showing picture, name,
 * price, a struck-through market price and an "x"-prefixed quantity. Rows are recycled through
 * convertView, and child lookups go through ViewFinderUtil.findViewCached.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct.MarketProductBean;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class MarketProductListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, and must not be null, because getCount and getItem call it
	 * directly.
	 */
	private List<MarketProductBean> products;
	private LayoutInflater inflater;

	public MarketProductListAdapter(Context context,List<MarketProductBean> products){
		inflater = LayoutInflater.from(context);
		this.products=products;
	}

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
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is, and every field below is overwritten when the product
		// is non-null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_item_coupon_goods,
					null);
		}

		SmartImageView image = (SmartImageView) ViewFinderUtil
				.findViewCached(convertView, R.id.product_list_item_image);
		TextView title = (TextView) ViewFinderUtil.findViewCached(convertView,
				R.id.product_list_item_title);
		TextView price = (TextView) ViewFinderUtil.findViewCached(convertView,
				R.id.product_list_item_price);
		TextView market_price = (TextView) ViewFinderUtil.findViewCached(
				convertView, R.id.product_list_item_market_price);
		TextView num = (TextView) ViewFinderUtil.findViewCached(convertView,
				R.id.product_list_item_num);

		MarketProductBean product = products.get(position);
		if (product != null) {
			image.setImageUrl(product.pic);
			title.setText(product.name);
			price.setText("\uffe5" + product.price);
			SpannableString ss_price = new SpannableString("\uffe5"
					+ product.market_price);
					// The span covers the one-character ¥ prefix plus the digits, e.g. "¥99.00"
					// gives 5 + 1 = 6.
					ss_price.setSpan(new StrikethroughSpan(), 0,
					                 ss_price.length(),
					                 SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

					market_price.setText(ss_price);
			// The quantity is rendered with a leading x, e.g. "x3".
			num.setText("x" + product.quantity);
		}

		return convertView;
	}

}
