package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.PresaleItem;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 */
public class Bill extends Result implements Serializable {
    /**
     * Type is a string, so compare it with "1", "2" or "3", not with ints.
     */
    public String type;//订单类型：1:普通订单，2:预售订单，3:预约订单（扫码支付订单）
    /*普通订单所需字段*/
    public String order_id;// 订单id 用于支付名字 如 type=2表示预售
    public String total_price;// 每个order_id下面的总额
    /**
     * Status values include "-1" for cancelled, so test for it as a string.
     */
    public String order_status;// 订单状态：0:等待确认，1:已确认，2:等待付定金，3:已付定金，4:等待付尾款，5:已付尾款，6:等待退款，7:已退款，8:退款中，-1:已取消
    public String payment;// 用于支付名字 分别为 微信，支付宝，现金券
    public String[] order_ids;//order_id_list用于判断多个支付方式
    public String price;   // type分别为预约和扫码支付使用
    /**
     * Sub-orders use this same class, so a bill can nest bills.
     */
    public List<Bill> order;
    public List<MarketProduct.MarketProductBean> prod;
    public PresaleItem presale;// type=2使用
    /*预约订单所需字段*/
    public String balance;//支付可使用现金券
    public String add_time;//下单时间
    public String shop_id;//下单店铺
    public String shop_name;//店铺名称
}
