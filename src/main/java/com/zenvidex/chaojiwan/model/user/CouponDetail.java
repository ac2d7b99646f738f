/*
 * Serializable response model adding one coupon's details and a prompt string to the fields of
 * Result.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class CouponDetail extends Result implements Serializable {

    public CouponBean coupon;
    public String prompt;

    /**
     * Amounts, dates and minimum spending arrive as strings, while counts, flags and shop ids are
     * typed.
     */
    public static class CouponBean implements Serializable {
        public String coupon_id;//	优惠券id
        public String name;//	优惠券名称
        public String type;
        public String discount;//	优惠金额
        public String status;
        public String begin_date;//	开始时间
        public String end_date;//	结束时间
        public String spending;//	最低消费
        public String scope;
        public String remark;
        public int shop_id;
        public String shop_name;
        public List<ShopListBean> shop_list;
        public int received;
        public boolean used;
        public int every;
        public boolean useAnywhere;
    }

    /**
     * One shop in the coupon's shop_list, with name, logo and id.
     */
    public static class ShopListBean implements Serializable{
        public String name;
        public String logo;
        public int shop_id;
    }
}
