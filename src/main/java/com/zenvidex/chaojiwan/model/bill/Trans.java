package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

/**
 * 流水信息
 */
public class Trans extends Result implements Serializable {
    public String price;//金额
    /**
     * Compare type as a string: "1" means a purchase and "2" a refund.
     */
    public String type;//类型 1 购买 2 退款
    public String add_time;//时间
    public String order_id;//订单id

}
