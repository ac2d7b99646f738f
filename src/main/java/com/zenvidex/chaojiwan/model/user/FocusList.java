/*
 * Holds the user's followed items. prod reuses MarketProduct.MarketProductBean for products and
 * shop holds MarketShop entries, and each list has a plain getter and setter over its public
 * field.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketShop;

import java.util.List;

/**
 * Describe  关注的商品和店铺
 */


public class FocusList extends Result {


    /**
     * multi_logo :
     * activity_id :
     * market_price : 0.00
     * thumb_logo :
     * name : 测试商品
     * product_id : 4370014
     * shop_price :
     * favour :
     * store_num : 0
     * single_logo :
     */

    public List<MarketProduct.MarketProductBean> prod;
    /**
     * Neither list is initialised here, so either one is null until it is set.
     */
    public List<MarketShop> shop;

    public List<MarketProduct.MarketProductBean> getProd() {
        return prod;
    }

    public void setProd(List<MarketProduct.MarketProductBean> prod) {
        this.prod = prod;
    }

    public List<MarketShop> getShop() {
        return shop;
    }

    public void setShop(List<MarketShop> shop) {
        this.shop = shop;
    }



}
