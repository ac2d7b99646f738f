/*
 * Maps each gift order kind to a one-letter type code and a Chinese display name, both read
 * through getters.
 */
package com.zenvidex.chaojiwan.enums;

public enum GiftOrderTypeEnum {

    ORDER_GOODS("O", "商品订单"),
    ORDER_BOOK("B", "定金订单");

    private String mType;
    private String mName;

    private GiftOrderTypeEnum(String type, String name) {
        mType = type;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }
}
