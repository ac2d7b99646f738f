/*
 * One purchasable SKU: prices, tag colours, pictures, its two property values, stock, buy limits
 * and button text, plus optional pre-sale, pre-order and lighting data.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.util.CommonUtil;

import java.io.Serializable;

public class ProductSku implements Serializable {

    public String sku_id;
    private String market_price;
    private String price;
    public String tag;
    public String tag_bgcolor;
    public String tag_bgcolor_rgb;
    public String tag_color;
    public String tag_color_rgb;
    public String[] pic;
    public String[] pic_thumb;
    public String is_focus;
    public MarketPropItem prop;
    public MarketPropItem prop2;
    public int amount;
    public String buy_limit;
    public String buy_instantly;
    public String buy_qulified;
    public String buy_button_text;

    public PresaleItem presale;

    public PreOrderItem preorder;

    public LightingGoods lighting;

    /**
     * The raw price fields are private, so outside code reads both prices only through
     * CommonUtil.trimTrailingZeros.
     */
    public String getMarket_price(){
        return CommonUtil.trimTrailingZeros(market_price);
    }

    public String getPrice(){
        return CommonUtil.trimTrailingZeros(price);
    }
}
