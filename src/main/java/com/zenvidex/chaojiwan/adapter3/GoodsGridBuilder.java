/*
 * Lays a product list out two per row inside a LinearLayout given to bindContainer, inflating one
 * card per product with its image, name and a yen-prefixed price. Each even index starts a new
 * horizontal row and each odd index fills its second cell. An odd count leaves a weighted empty
 * TextView in the last row so the lone card stays at half width. Tapping a card opens
 * GoodsDetailActivity with the product's sku_id and the source string, which is read at tap time,
 * so setSource may come before or after binding.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct.MarketProductBean;

import java.util.List;

public class GoodsGridBuilder {

	private Context context;
	private String source;
	private LinearLayout container;
	private List<MarketProductBean> products;

	public GoodsGridBuilder(Context context, List<MarketProductBean> products) {
		this.context = context;
		this.products = products;
	}

	private View createProductView(final MarketProductBean product) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_item_goods, null);

		SmartImageView image = (SmartImageView) view
				.findViewById(R.id.product_list_item_image);
		TextView title = (TextView) view
				.findViewById(R.id.product_list_item_title);
		TextView price = (TextView) view
				.findViewById(R.id.product_list_item_price);
		if (product != null) {
			loadImage(image, product.pic);
			title.setText(product.name);
			price.setText("\uffe5" + product.price);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(GoodsDetailActivity.createIntent(context,
						product.sku_id, source));
			}
		});
		return view;
	}

	/**
	 * Margins are raw pixels. The left card gets 8 on both sides and the right card 8 on its right
	 * only, so a row reads 8 | card | 8 | card | 8, and every card sits 16 below the row above.
	 */
	private LinearLayout.LayoutParams createItemParams(int index) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		if (index % 2 == 0) {
			params.leftMargin = 8;
		}
		params.rightMargin = 8;
		params.topMargin = 16;
		return params;
	}

	private void loadImage(SmartImageView imageView, String url) {
		// The image height is half of the screen width less 48 pixels, e.g. (1080 - 48) / 2 = 516
		// on a 1080-pixel screen. The layout params are replaced here, overriding any size from
		// the inflated layout.
		int width = (context.getResources().getDisplayMetrics().widthPixels - 48) / 2;
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
		imageView.setImageUrl(url);
	}

	private void populateViews() {
		// Rebuilds from scratch on each call; container must already have been set by
		// bindContainer.
		container.removeAllViews();
		if (products == null || products.size() <= 0)
			return;
		LinearLayout layout = null;
		for (int i = 0; i < products.size(); i++) {
			MarketProductBean product = products.get(i);
			if (i % 2 == 0) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(createProductView(product), createItemParams(i));
				container.addView(layout);
			} else {
				layout.addView(createProductView(product), createItemParams(i));
			}
			if (i == products.size() - 1 && i % 2 == 0) {
				layout.addView(createSpacerView(), createSpacerParams());
			}
		}
	}

	private View createSpacerView() {
		return new TextView(context);
	}

	private LinearLayout.LayoutParams createSpacerParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		return params;
	}

	public void bindContainer(LinearLayout container) {
		this.container = container;
		populateViews();
	}

	public void setSource(String source) {
		this.source = source;
	}
}
