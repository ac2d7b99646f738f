/*
 * Holds one tag's text, colour string and icon URL.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class MarketProductDetailTag implements Serializable {
    public String text;
    public String color;
    public String icon_url;
}
