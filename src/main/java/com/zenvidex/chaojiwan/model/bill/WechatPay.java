/*
 * Result holding the fields of a WeChat payment request, plus the booking id it belongs to.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

/**
 * 微信支付
 */
public class WechatPay extends Result {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Named wpackage because package is a Java keyword and cannot be a field name.
     */
    public String wpackage;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String booking_id;

}
