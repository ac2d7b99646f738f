/*
 * Serializable record of a refund id with spending, repay and every values, all strings.
 */
package com.zenvidex.chaojiwan.model.bill;

import java.io.Serializable;

public class RefundItem implements Serializable {
    public String refund_id;
    public String spending;
    public String repay;
    public String every;
}
