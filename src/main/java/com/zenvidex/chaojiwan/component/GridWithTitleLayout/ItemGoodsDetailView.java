/*
 * Shows a goods tile's name, price and remaining amount in one of two size presets. setGoodsData
 * stores the goods and a style in fields and then runs updateViews. updateViews reads only those
 * fields, so it can be called again to redraw after they change. Child views are bound in
 * onFinishInflate, so the view must come from an XML layout before data is set.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.LightingGoods;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DimenUtil;
import com.zenvidex.chaojiwan.util.PriceUtil;

/**
 * Description:卖场商品详情
 */
public class ItemGoodsDetailView extends RelativeLayout {
    @BindView(R.id.layout_item_goodshopname)
    TextView mShopName;
    @BindView(R.id.layout_item_goodshopprice)
    TextView mShopPrice;
    @BindView(R.id.layout_item_goodshopnum)
    TextView mShopNum;
    @BindView(R.id.layout_item_good)
    RelativeLayout mLayoutItemGood;
    private LightingGoods goods;
    private String style;

    public ItemGoodsDetailView(Context context) {
        super(context);
    }

    public ItemGoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this,LayoutInflater.from(getContext()).inflate(R.layout.layout_item_gooddetail,this));
    }

    public void updateViews() {
        // A new MATCH_PARENT params object is built on each call and only its height is changed,
        // so it replaces whatever params the inner layout had before.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the exact style "item2" gets the tall preset: 83dp, with name, price and amount at
        // 14, 17 and 12sp. Any other value, including null, gets 63dp with 12, 12 and 9sp.
        if (CheckUtil.isNotEmpty(style) && "item2".equals(style)){
            layoutParams.height=DimenUtil.dp2px(83);
            mLayoutItemGood.setLayoutParams(layoutParams);

            //商品名称
            mShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            //商品价格
            mShopPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            //商品数量
            mShopNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else{
            layoutParams.height=DimenUtil.dp2px(63);
            mLayoutItemGood.setLayoutParams(layoutParams);

            mShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mShopPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mShopNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        }

        // Price and amount must both be non-empty, but the name is not checked; if any check
        // fails, all three texts are hidden. For amount "5" and unit "件" the amount line reads
        // 仅剩:5件. The price line is the yuan sign followed by PriceUtil's formatting of the price.
        if (goods!=null && CheckUtil.isNotEmpty(goods.price) && CheckUtil.isNotEmpty(goods.amount)){
            mShopName.setVisibility(VISIBLE);
            mShopNum.setVisibility(VISIBLE);
            mShopPrice.setVisibility(VISIBLE);
            mShopName.setText(goods.name);
            mShopPrice.setText("￥"+ PriceUtil.formatPrice(goods.price));
            mShopNum.setText("仅剩:"+goods.amount+goods.unit);
        }else{
            mShopName.setVisibility(GONE);
            mShopNum.setVisibility(GONE);
            mShopPrice.setVisibility(GONE);
        }
    }

    public void setGoodsData(LightingGoods goods,String style) {
        this.goods = goods;
        this.style=style;
        updateViews();
    }
}
