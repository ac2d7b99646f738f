/*
 * Booking records response holding a list of booking entries, each of which may carry a Promotion
 * with gifts and a lottery. Promotion is Serializable, but the outer class and the entry bean are
 * not. BillInfo also uses Promotion for its prize link.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class BookingBill extends Result {

    public List<BookingBillBean> booking;

    public static class BookingBillBean {
        /*预约记录信息*/
        public String booking_id;   // 订单预约id
        public String add_time;     // 下单时间
        public String deduction;    // 抵扣
        public String order_id;     // 尾款订单号
        public String shop_name;    // 店铺名称
        public String shop_logo;    // 店铺图标
        public String price;        // 定金金额
        public String status;       // 预约订单状态 0 等待确认 1 已确认 3 已支付定金
        public String booking_id_pic;     // 首次支付定金的二维码
        public String vcode;        // 注销码
        /*奖品信息*/
        public Promotion promotion;
    }

    public static class Promotion implements Serializable {

        /**
         * Elements are the shared Gift class, so each one's verify state comes from Gift.isVerify.
         */
        public List<Gift> gift;//赠品列表：gift_id, type:1-支票，2-代金券，3-优惠券，4-赠品；name,remark,pic_url,page_url,code:盛卡的卡号和密码　gice_id=1，进入活动的参数字段
        public int lottery_id;
        public String page_url;
        /**
         * An int rather than a String, so when nothing sets it the value stays 0, which reads as
         * "cannot draw".
         */
        public int can;//1 可以抽奖，0 不可以抽奖
    }


}
