/*
 * Filters a stored list of bookings down to those affordable after a coupon is subtracted from a
 * stored total.
 */
package com.zenvidex.chaojiwan.model.dto;

import com.zenvidex.chaojiwan.model.bill.BookingItem;

import java.util.ArrayList;
import java.util.List;

public class CouponChoose {
    private double mTotalPrice = 0;
    private List<BookingItem> mBookingItems = new ArrayList<>();

    public CouponChoose(double total_price, List<BookingItem> items) {
        mTotalPrice = total_price;
        this.mBookingItems = items;
    }

    public List<BookingItem> selectedCouponBookings(double coupon_price) {
        List<BookingItem> chooseList = new ArrayList<>();
        double left_price = this.mTotalPrice - coupon_price;
        for (BookingItem item : mBookingItems) {
            // Each price string is parsed here; with total 100 and coupon 30, a 70 booking is kept
            // and an 80 one dropped.
            if (Double.valueOf(item.booking_price) <= left_price) {
                chooseList.add(item);
            }
        }
        return chooseList;
    }
}
