/*
 * Gives the two SKU property names and, for each, its list of selectable values.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;
import java.util.List;

public class MarketGoodsSku implements Serializable{

    public String prop;
    public String prop2;

    public List<MarketPropItem> prop_value;
    public List<MarketPropItem> prop2_value;

}
