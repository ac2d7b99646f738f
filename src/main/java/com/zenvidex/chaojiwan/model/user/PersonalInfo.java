/*
 * Holds the personal info response. Counters and balances arrive as strings, withdraw_limit is an
 * int, and order_num groups the per-status order counts in an Order_num.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

/**
 * Describe 个人信息
 */


public class PersonalInfo extends Result implements Serializable {


    /**
     * focus_num :
     * coupon :
     * unread_num :
     * cashcard : .00
     * wallet : -21012.00
     * withdraw : .00
     * withdraw_limit : 30
     */
    public String focus_num;
    /**
     * Balances and counts are stored as raw strings, so a value such as ".00" has to be parsed by
     * callers before any arithmetic.
     */
    public String coupon;
    public String unread_num;
    public String cashcard;
    public String cashcard_detail;
    public int withdraw_limit;
    public String view_log_num;
    public String wallet;
    public String withdraw;
    public String balance;
    public String face;
    public Order_num order_num;

    /**
     * A getter and setter over the public order_num field; both reach the same object.
     */
    public Order_num getOrder_num() {
        return order_num;
    }

    public void setOrder_num(Order_num order_num) {
        this.order_num = order_num;
    }

    /**
     * Each status count sits in a private String with its own getter and setter. The fields and
     * accessors are interleaved rather than grouped, and every count is null until it is set.
     */
    public static class Order_num implements Serializable {
        private String F;

        public String getA() {
            return A;
        }

        public void setA(String a) {
            A = a;
        }

        private String A;

        public String getC() {
            return C;
        }

        public void setC(String c) {
            C = c;
        }

        private String C;

        public String getF() {
            return F;
        }

        public void setF(String f) {
            F = f;
        }

        public String getM() {
            return M;
        }

        public void setM(String m) {
            M = m;
        }

        private String M;

        public String getP() {
            return P;
        }

        public void setP(String p) {
            P = p;
        }

        private String P;

        public String getR() {
            return R;
        }

        public void setR(String r) {
            R = r;
        }

        private String R;

        public String getS() {
            return S;
        }

        public void setS(String s) {
            S = s;
        }

        private String S;

        /**
         * F: 未付款订单数
         * S: 待发货
         * A: 待付款
         * M: 待评价
         * C: 售后服务
         * R: 已评价
         */
    }
}
