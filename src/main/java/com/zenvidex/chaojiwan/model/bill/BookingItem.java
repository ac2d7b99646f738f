/*
 * Serializable pair of a booking id and its price, both as strings.
 */
package com.zenvidex.chaojiwan.model.bill;

import java.io.Serializable;

public class BookingItem implements Serializable {
    public String booking_id;
    public String booking_price;
}
