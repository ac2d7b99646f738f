/*
 * Holds a lighting goods item's name, price, unit and amount, and scales its stored start and
 * limit times by 1000 for callers.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class LightingGoods implements Serializable{

    public String name;
    public String price;
    public String unit;
    public String amount;
    private long order_time_start;
    private long order_time_limit;

    /**
     * Multiplies in long arithmetic, so a stored 1500 yields 1500000 and a stored 0 stays 0.
     */
    public long getOrderLimitTimestamp(){
        return order_time_limit * 1000;
    }

    public long getOrderStartTimestamp(){
        return order_time_start * 1000;
    }

}
