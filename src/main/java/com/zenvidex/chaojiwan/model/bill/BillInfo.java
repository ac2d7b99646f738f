package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.market.MarketPreSaleIitem;
import com.zenvidex.chaojiwan.model.market.MarketProduct;

import java.io.Serializable;
import java.util.List;

public class BillInfo extends Result implements Serializable {
    public String type;//订单类型 1：普通订单，2：预售订单
    public String order_id;//订单id
    public String order_id_pic;//二维码
    /**
     * Status codes are strings, and cancelled is "-1".
     */
    public String order_status;//订单状态:0 等待确认 1已确认 2等待付定金 3 已付定金 4 等待付尾款 5 已付尾款 6等待退款 7 已退款 8退款中-1 已取消
    public String remark;//| 买家留言
    public String add_time;//下单日期
    public MarketPreSaleIitem presale;
    public String price;
    /*物流信息*/
    public String deliver_type;// 0 顺丰 1 安世 2 其它
    public String deliver_time;// 发货时间
    public String express_no;// 物流编号
    public String express_url;// 物流跳转地址
    public String sender;// 配送人员姓名
    public String contact; // 配送人员电话
    public String address;//  配送地址
    public String phone;// 收货人电话
    //商品信息
    public List<MarketProduct.MarketProductBean> prod;
    //商家信息
    public String shop_name;//下单店铺
    public String shop_id;//店铺id
    /*预约尾款信息*/
    public String shop_discount;// 优惠券信果
    public String payment;// 已付
    public String refund;// 退还
    /**
     * This shares BookingBill.Promotion, which is Serializable, so it can be written out with this
     * object.
     */
    public BookingBill.Promotion promotion;//奖品链接
    public String booking;//定金信息ID
    public Attach attach;
    public String sales;
    public String sender_phone;

    /**
     * Attach must stay Serializable because it is held by the Serializable BillInfo. Otherwise
     * Java serialization fails on it.
     */
    public static class Attach implements Serializable {
        public String[] pic;
        public String[] pic_thumb;
    }
}
