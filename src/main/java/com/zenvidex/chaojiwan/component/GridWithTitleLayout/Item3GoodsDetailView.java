/*
 * Fills a detail block for a goods item from its own layout file. It shows the name, the price
 * after a yuan sign with trailing zeros trimmed, and the stock with its unit. setGoodData stores
 * the goods and fills the views. Children are found in onFinishInflate, so the view must be
 * inflated from XML before goods are set.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.LightingGoods;
import com.zenvidex.chaojiwan.util.CommonUtil;

public class Item3GoodsDetailView extends RelativeLayout {

    private TextView nameView;
    private TextView stockView;
    private TextView priceView;

    private LightingGoods goods;

    public Item3GoodsDetailView(Context context) {
        super(context);
    }

    public Item3GoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null goods leave the current text as it is. The stock prefix here uses an ASCII colon, where
     * Item2GoodsDetailView uses a full-width one.
     */
    public void bindGoods() {
        if (goods == null) { return; }

        nameView.setText(goods.name);
        priceView.setText("￥" + CommonUtil.trimTrailingZeros(goods.price));
        stockView.setText("仅剩:" + goods.amount + goods.unit);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are attached to this view; building it only through a constructor leaves the
        // three fields null.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_gooddetail, this);
        nameView = (TextView) view.findViewById(R.id.layout_item_goodshopname);
        stockView = (TextView) view.findViewById(R.id.layout_item_goodshopnum);
        priceView = (TextView) view.findViewById(R.id.layout_item_goodshopprice);
    }

    /**
     * Stores the goods first, so bindGoods reads the new value.
     */
    public void setGoodData(LightingGoods goods) {
        this.goods = goods;

        bindGoods();
    }
}
