/*
 * Category response carrying the category tree in cat and a separate list of named groups, each
 * holding shop and recommended shop lists with their titles.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.expo.Shop;

import java.io.Serializable;
import java.util.List;

public class MarketCategoryAll extends Result implements Serializable{

    public List<MarketCategory> cat;
    public List<CategoryBean> category;

    public static class CategoryBean{
        public String name;
        public List<Shop.ShopBean> shop;
        public List<Shop.ShopBean> recommend;
        public String recommend_title;
        public String shop_title;
    }

}
