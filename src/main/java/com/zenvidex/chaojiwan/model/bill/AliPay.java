/*
 * Payment response holding an order info string and its related booking id.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

public class AliPay extends Result {
    public String order_info;
    public String booking_id;
}
