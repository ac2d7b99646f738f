/*
 * Pre-order response: each entry has an id, total and discount strings, and the products it covers
 * as shared product beans.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class ProductPreOrder extends Result implements Serializable {

    public List<ProductPreOrderBean> preorder;

    public static class ProductPreOrderBean implements Serializable {
        public String preorder_id;
        public String total;
        public String discount;
        public List<MarketProduct.MarketProductBean> prod;
    }

}
