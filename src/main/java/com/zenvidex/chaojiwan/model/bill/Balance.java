/*
 * Serializable Result holding the available balance and cash card amounts, both as strings.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

public class Balance extends Result implements Serializable {
    public String balance;//可用余额（限用现金券）
    public String cashcard;//可用现金券
}
