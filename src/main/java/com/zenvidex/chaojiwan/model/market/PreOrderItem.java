/*
 * Holds a pre-order id and its pictures as strings.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class PreOrderItem implements Serializable {
    public String[] pic;	//：图片列表（来源是票据照）
    public String preorder_id;//: 预约单号

}
