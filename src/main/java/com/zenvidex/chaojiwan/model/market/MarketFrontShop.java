/*
 * Lists front stores, each with logo, name, address, sales and service phones, and latitude and
 * longitude kept as strings that callers must parse for numeric use.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class MarketFrontShop extends Result implements Serializable {
    public List<MarketFrontShopBean> front;

    public static class MarketFrontShopBean implements Serializable{
        public String logo;
        public String name;
        public String address;
        public String sales_phone;
        public String service_phone;
        public String lat;
        public String lng;
    }
}
