/*
 * Describes one home block: a name, an icon, bar strings and a grid of cells.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;
import java.util.List;

public class MarketBlockItem implements Serializable{

    public List<MarketBlockGridItem> grid;
    public String name;
    public String icon;
    public String[] bar;

    /**
     * Each grid cell carries a picture with its pixel size, a content target with its types, and
     * optional lighting goods.
     */
    public static class MarketBlockGridItem implements Serializable{
        public String pic;
        public int pic_width;
        public int pic_height;
        public String content;
        public String content_type;
        public String display_type;
        public String sc;
        public LightingGoods lighting;
    }

}
