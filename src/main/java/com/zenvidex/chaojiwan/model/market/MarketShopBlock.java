/*
 * A named storefront block holding banners and products.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;
import java.util.List;

public class MarketShopBlock implements Serializable {

    public String name;
    public List<Banner> banner;
    public List<MarketProduct.MarketProductBean> prod;

}
