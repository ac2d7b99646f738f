/*
 * Models a category tree: top-level categories hold a sub list, and each sub bean may hold a third
 * list of the same bean type.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;
import java.util.List;

public class MarketCategory implements Serializable{

    public String cat_id;
    public String pic;
    public String name;
    public List<MarketCategoryBean> sub;

    /**
     * Reused for both the second and third levels, so the type itself allows deeper nesting.
     */
    public static class MarketCategoryBean implements Serializable{
        public String cat_id;
        public String pic;
        public String name;
        public List<MarketCategoryBean> third;
    }

}
