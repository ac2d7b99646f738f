/*
 * Product list response whose bean type is also used by home, cart, shop block and pre-order
 * models, so one bean carries both catalogue fields and cart-only fields such as sku_id, quantity
 * and selected.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class MarketProduct extends Result implements Serializable
{
    public List<MarketProductBean> prod;
    
    public static class MarketProductBean implements Serializable
    {
        public String prod_id;//商品ID
        public String name;//商品名称
        public String pic;//商品图片
        /**
         * Pixel size of pic; as ints they stay 0 unless the data sets them.
         */
        public int pic_width;
        public int pic_height;
        public String price;//商品价格
        public String market_price;//市场价格
        public String amount;
        public String sku_id; // 购物车里用于区分sku的id
        public String quantity;//购物车中数量
        public boolean selected;//购物车中选中与否

        public String status;//商品状态：F有货，N没货'
        public String onsale_tag;//营销标签
        public String onsale_pic;//营销图
        public String sc;
    }  
}
