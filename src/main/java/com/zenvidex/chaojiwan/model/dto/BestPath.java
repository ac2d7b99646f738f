/*
 * Bundles one chosen booking, coupon and refund record with the price strings that go with them.
 */
package com.zenvidex.chaojiwan.model.dto;

import com.zenvidex.chaojiwan.model.bill.BookingItem;
import com.zenvidex.chaojiwan.model.bill.RefundItem;
import com.zenvidex.chaojiwan.model.user.Coupon;

public class BestPath {
    public BookingItem bookingItem = null;      //订单记录
    public Coupon.CouponBean couponItem = null;        //优惠券记录
    public RefundItem refundItem = null;        //退款记录

    public String bookingPrice = null;
    public String couponPrice = null;
    public String refundPrice = null;

    /**
     * Stores each argument as given; none is checked for null.
     */
    public BestPath(BookingItem b, Coupon.CouponBean c, RefundItem r, String bp, String cp, String rp) {
        bookingItem = b;
        couponItem = c;
        refundItem = r;
        bookingPrice = bp;
        couponPrice = cp;
        refundPrice = rp;
    }

    @Override
    public String toString() {
        // Reads fields of all three records, so each must be non-null; the three price strings
        // follow the closing brace joined by ampersands.
        return "BestPath{" +
                "bookingItem=" + bookingItem.booking_price +
                ", couponItem=" + couponItem.discount+" coupon_spending="+couponItem.spending+" coupon_every="+couponItem.every+
                ", refundItem=" + refundItem.repay+" refund_spending="+refundItem.spending+" refund_every="+refundItem.every +
                '}'+bookingPrice+"&"+couponPrice+"&"+refundPrice;
    }
}
