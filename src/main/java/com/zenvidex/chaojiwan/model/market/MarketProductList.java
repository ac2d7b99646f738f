/*
 * Product list response with the products and a list of property items.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class MarketProductList extends Result implements Serializable {

    public List<MarketProduct.MarketProductBean> prod;
    public List<MarketPropItem> prop;

}
