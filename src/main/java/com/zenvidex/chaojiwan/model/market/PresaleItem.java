/*
 * Pre-sale phase data that trims a zero fraction from its prepayment and scales its limit time by
 * 1000.
 */
package com.zenvidex.chaojiwan.model.market;

import android.text.TextUtils;

import java.io.Serializable;

public class PresaleItem implements Serializable
{
    public String phase;//":"0",//阶段：0/定金阶段； 1/尾款阶段
    public String order_begin_time;//":"2015-07-22",//下单时间（阶段为定金时）
    public String order_end_time;//":"2015-07-26",//下单时间（阶段为定金时）

    private String prepayment;//":"595.00",//预付款

    /**
     * Drops the fraction only when the part after the first dot is exactly "00": "595.00" gives
     * "595", while "595.50", "595.0" and "595" come back unchanged, and null or empty is returned
     * as is.
     */
    public String getPrepayment(){
        if(!TextUtils.isEmpty(prepayment)){
            String[] split = prepayment.split("\\.");
            if(split.length > 1){
                if(split[1].equals("00")){
                    return split[0];
                }
            }
        }
        return prepayment;
    }

    public String pay_begin_time;//":"2015-07-22",//尾款支付开始
    public String pay_end_time;//":"2015-07-26",//尾款支付最后时限
    public String deduction;//":"119.00"//【尾款阶段】抵扣

    private long order_time_limit;//20150806135959/0使用服务器时间

    /**
     * Multiplies in long arithmetic, so 1500 gives 1500000 and a stored 0 stays 0.
     */
    public long getOrderLimitTimestamp() {
        return order_time_limit * 1000;
    }
}
