/*
 * Serializable Result describing one expo in full: name, ticket and VIP codes, image sets, sharing
 * texts, location, schedule and the shop bound to a discount ticket.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.Address;

import java.io.Serializable;

public class ExpoDetail extends Result implements Serializable {
    public String name;//    活动名

    public ticketShop ticket_shop;// 优惠商家信息

    public String ticket_pic;//二维码
    public String ticket_vip;// vip二维码
    public String ticket_no;//票据序列号
    public String ticket_time;// 预约时间
    public String ticket_price;// 支付金额

    public String pic;
    public ImageItem[] m_pic;// 展会图标
    public ImageItem[] a_pic;// 展会图标
    public ImageItem[] b_pic;// 展会图标
    public ImageItem[] v_pic;// 展会图标
    /**
     * Plain ints, so absent values stay 0, unlike Expo.ExpoBean, whose sizes default to 1.
     */
    public int pic_width;
    public int pic_height;
    public int can_bind;// 1 :  可以绑定  0不可以绑定
    public String buy_btn_text;//0123use me  显示在支付按钮或then使用上的文案
    public String share_pic;//   分享图片
    public String vip_pic;//   分享图片
    public Address.AddressBean vip_shipping;//  会员申请信息
    public String share_desc;// share_pic 描述

    public String begin_time;
    public String end_time;
    public String lat;
    public String lng;
    public String expo_id;
    public String remark;
    public String signup_num;//报名人数
    public String map_pic;// 地图
    public String address;// 地址
    public String traffic;// 参观顺序
    /**
     * A String flag, while can_bind and need_shop are ints, so it must be compared as text.
     */
    public String can_signup;// "1",
    public int need_shop;// 0:无优惠店铺，1：优惠绑定的

    /**
     * A non-static inner class, so each instance holds a reference to an ExpoDetail and must be
     * built from one. Serializing it also writes that outer object.
     */
    public class ticketShop implements Serializable{
        public String shop_id;
        public String shop_logo;
        public String shop_name;
        public String sales_id;
        public String sales_name;
    }
}
