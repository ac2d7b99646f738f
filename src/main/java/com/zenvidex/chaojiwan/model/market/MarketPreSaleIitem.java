/*
 * Pre-sale payment figures kept as strings: prepayment, phase, final payment window and deduction,
 * with sample values in the field comments.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class MarketPreSaleIitem implements Serializable
{
    public String prepayment;//":"595.00",//预付款
    public String phase;//":"0",//阶段：0/定金阶段； 1/尾款阶段
    public String pay_begin_time;//":"2015-07-22",//尾款支付开始
    public String pay_end_time;//":"2015-07-26",//尾款支付最后时限
    public String deduction;//":"119.00"//【尾款阶段】抵扣
}
