/*
 * Carries a booking payment response: a list of price levels, suspension and signup flags,
 * prepayment amount, remark, fixed conditions, notice, venue name and logo, and a shipping
 * address, all as strings except the level list and address.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.Address;

import java.io.Serializable;
import java.util.List;

public class BookingPay extends Result implements Serializable{

    /**标准级别*/
    public List<BookingLevel> level;

    /**
     * Each level is itself a Result, with a price string and a remark naming the level.
     */
    public static class BookingLevel extends Result implements Serializable{
        /**金额*/
        public String price;
        /**名称*/
        public String remark;
    }


    /**碰点卡，预售时用*/
    public String cashcard;
    /**预约暂停：0/不暂停  1/暂停*/
    public String suspend;
    /**报名资助展车（0/不是， 1/是，选择后必须填写一个以上展位)*/
    public String expo_signup;
    /**资助价位*/
    public String prepayment;
    /**资助说明*/
    public String remark;
    /**资助必须条件*/
    public String fixed;
    /**预约须知*/
    public String notice;
    /**场馆展车文案【报名资助展车】*/
    public String expo_id;
    /**场馆头像*/
    public String logo;
    /**场馆名字*/
    public String name;
    /**商城地址*/
    public Address.AddressBean shipping;

}
