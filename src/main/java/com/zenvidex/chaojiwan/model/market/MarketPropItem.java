/*
 * One property item with its id, name, prop_id and value, plus an extra string-to-string map.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;
import java.util.Map;

public class MarketPropItem implements Serializable {

    public String id;
    public String name;
    public String prop_id;
    public String value;
    public Map<String,String> prop_value;

}
