/*
 * Order confirmation response bundling the shipping address, per-shop lists, coupons and price
 * strings as public fields, with no logic of its own.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.model.user.Coupon;

import java.util.List;

public class BillConfirm extends Result {
    public Address.AddressBean shipping;   // 收货地址
    public List<MarketShop> shop;
    public String discount;// 优惠 logo
    public String expo_signup; //展会报名价格
    public String preorder_id;// 订单号
    public String suspend;// 优惠金额
    public List<Coupon.CouponBean> coupon;// 优惠券信息

}
