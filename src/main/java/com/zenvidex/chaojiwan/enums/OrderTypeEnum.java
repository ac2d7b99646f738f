/*
 * Order kinds, each pairing a one-letter type code with a Chinese display name, with lookups from
 * either value back to a constant.
 */
package com.zenvidex.chaojiwan.enums;

public enum OrderTypeEnum {

    ORDER_GOODS("P", "商品订单"),
    ORDER_QUICK("Q", "快速下单"),
    ORDER_PRESALE("S", "预售订单"),
    ORDER_HOT("L", "特价抢购");


    private String mType;
    private String mName;

    private OrderTypeEnum(String type, String name) {
        mType = type;
        mName = name;
    }

    /**
     * Scans every constant. An unmatched or null name falls back to ORDER_GOODS instead of
     * failing.
     */
    public static OrderTypeEnum toEnumByName(String name) {
       for (OrderTypeEnum ote : OrderTypeEnum.values()) {
           if (ote.getName().equals(name)) {
               return ote;
           }
       }
       return ORDER_GOODS;
    }

    /**
     * Uses the same fallback by code: "Q" gives ORDER_QUICK, and "Z" gives ORDER_GOODS.
     */
    public static OrderTypeEnum toEnumByType(String type) {
        for (OrderTypeEnum ote : OrderTypeEnum.values()) {
            if (ote.getType().equals(type)) {
                return ote;
            }
        }
        return ORDER_GOODS;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }
}
