/*
 * Wraps a coupon list response in which each CouponBean carries dates, discount, scope and shop
 * data, plus a shop_list of ShopListBean entries. The used, useAnywhere and every fields are not
 * filled from the response.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Describe  优惠券
 */


public class Coupon extends Result implements Serializable {



    /**
     * begin_date : 2016-03-01
     * discount : 2
     * end_date : 2026-04-01
     * name : Test04_0401
     * remark :
     * type : 超市优惠券
     * scope : 日常大减价
     * recerved : 12
     * shop_id : 3426
     * shop_name :
     * coupon_id : 106
     *
     */

    public List<CouponBean> coupon;

    public List<CouponBean> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<CouponBean> coupon) {
        this.coupon = coupon;
    }


    public static class CouponBean implements Serializable {
        public String begin_date;
        /**
         * The discount, the dates and recerved stay as the strings received, while shop_id and
         * spending are ints; this class does no parsing.
         */
        public String discount;
        public String end_date;
        public String name;
        public String remark;
        public String type;
        public String scope;
        public String recerved;
        public String coupon_id;

        public int shop_id;
        public int spending;
        public String shop_name;

        /**
         * name : 全场满100减10
         * logo :
         * shop_id : 0
         */

        public List<ShopListBean> shop_list;

        /**
         * 本地辅助变量，false-默认，代表不使用，待使用。true-使用
         */
        public boolean used;
        /**
         * No initial value is set here, so useAnywhere starts false, the same as used.
         */
        public boolean useAnywhere;

        /**
         * 本地辅助变量， 有效时间有`每天`字眼的， 标记下
         */
        public String every;

    }

    public static class ShopListBean implements Serializable {
        public String name;
        public String logo;
        public int shop_id;
    }
}
