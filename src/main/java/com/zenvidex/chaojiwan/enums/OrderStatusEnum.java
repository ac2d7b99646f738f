/*
 * Lists order states, each pairing a one-letter status code with a Chinese display name. The
 * getters return these fixed values, and nothing here converts a code back to a constant.
 */
package com.zenvidex.chaojiwan.enums;

public enum OrderStatusEnum {

    ORDER_WAIT_PAY("S", "待付款"),
    ORDER_WAIT_RECEIVE("P", "待收货"),
    ORDER_DONE("F", "已完成"),
    ORDER_REFUND("R", "已退货"),
    ORDER_REFUND_PART("A", "部分退货"),
    ORDER_CANCEL("C", "已取消"),
    ORDER_APPRAISE("M", "已评价");


    private String mStatus;
    private String mName;

    private OrderStatusEnum(String status, String name) {
        mStatus = status;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getStatus() {
        return mStatus;
    }
}
