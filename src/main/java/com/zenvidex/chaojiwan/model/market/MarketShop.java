/*
 * Models a shop across cart, checkout and storefront data: products, nested shops and selection,
 * refund, sale, coupon and booking choices with their ids and prices, categories, blocks, focus
 * state and header banner. clone deep-copies the whole graph through Java serialization, so every
 * type it reaches, including the bill and coupon item types, must be Serializable.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.bill.BookingItem;
import com.zenvidex.chaojiwan.model.bill.RefundItem;
import com.zenvidex.chaojiwan.model.bill.SaleItem;
import com.zenvidex.chaojiwan.model.user.Coupon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

public class MarketShop extends Result implements Serializable,Cloneable{

    public List<MarketShop> shop;

    public List<MarketProduct.MarketProductBean> prod;

    public String shop_id;

    public String strRefund;
    public String name;//商店名称
    public boolean selected;//是否选中

    /**
     * Sets only products, id, refund text, name and selection; every other field keeps its default
     * of null, 0 or false.
     */
    public MarketShop(List<MarketProduct.MarketProductBean> prod, String shop_id, String strRefund, String name, boolean selected) {
        this.prod = prod;
        this.shop_id = shop_id;
        this.strRefund = strRefund;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Leaves every field at its default, for callers that fill fields one by one.
     */
    public MarketShop() {
    }

    /**
     * Writes this shop to an in-memory byte array and reads it back, giving a copy whose nested
     * shops, products and item lists are new objects; returns null when writing or reading fails,
     * since each exception is only printed.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Fails with an IOException if any reachable field holds a non-Serializable object,
            // which leaves the result null.
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            o = ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String logo;
    public String mark;
    public String address;
    public String webpage;
    public String service_phone;
    public String sales_phone;

    public String remark;
    public List<MarketShopBlock> block;
    public List<RefundItem> refund;
    public String refund_id;
    /**
     * Refund, coupon and booking prices are doubles, unlike the string prices on product beans.
     */
    public double refund_price;
    public List<SaleItem> sales;
    public String sale_id;
    public String coupon_id;//优惠券
    public double coupon_price;
    public List<Coupon.CouponBean> coupon;

    public List<BookingItem> booking;
    public String booking_id;
    public double booking_price;

    public List<MarketCategory> cat;

    public String is_focus;
    public String focus_num;

    /**
     * Width and height of the top_banner picture.
     */
    public BannerSize top_banner_size;//头部图片的尺寸

    public String top_banner;

    public static class BannerSize implements Serializable {
        public int width;
        public int height;
    }
}
