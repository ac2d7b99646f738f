/*
 * Result subclass carrying the booking id returned after an account payment.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

public class AccountPay extends Result {
    public String booking_id;// 预约id

}
