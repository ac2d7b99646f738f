/*
 * Result grouping three kinds of promotion: gift bundles, a cash pool page and wheel lotteries.
 * Each kind sits in a private field with a getter and setter. Its element type is a nested
 * Serializable class, so the whole object can be serialized with the outer class. Bundles reuse
 * Gift, so each gift's verify state comes from Gift.isVerify, while PromotionGiftBean.isReceived
 * gives the bundle-level flag. Getters return the stored references and give null for any section
 * that was never set.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class GiftList extends Result implements Serializable{

    /**
     * promotion_gift : [{"gift":[{"gift_id":"23","type":"2","name":"6折券","remark":"订单能享受6折优惠","pic_url":"","page_url":"","code":"xxx","code_pic":"xxx","promotion_id":"3031","begin_time":"15:39","end_time":"12:23"}],"limit_num":5,"name":"正常礼包","promotion_id":"123","remark":"xxx活动","type":1}]
     * promotion_lottery : [{"lottery_id":"123","page_url":"","promotion_id":"3045","title":"测试10连抽活动"}]
     * promotion_union : {"page_url":""}
     */

    /******************礼包活动*******************/
    private List<PromotionGiftBean> promotion_gift;

    public List<PromotionGiftBean> getPromotion_gift() {
        return promotion_gift;
    }

    public void setPromotion_gift(List<PromotionGiftBean> promotion_gift) {
        this.promotion_gift = promotion_gift;
    }

    /**
     * One gift bundle. limit_num and received are ints, so when nothing sets them they stay 0, and
     * isReceived then reports not received.
     */
    public static class PromotionGiftBean implements Serializable {
        /**
         * gift : [{"gift_id":"23","type":"2","name":"6折券","remark":"订单能享受6折优惠","pic_url":"","page_url":"","code":"xxx","code_pic":"xxx","promotion_id":"3031","begin_time":"15:39","end_time":"12:23"}]
         * limit_num : 5
         * name : 正常礼包
         * promotion_id : 123
         * remark : xxx活动
         * type : 1
         */

        private int limit_num;
        private String name;
        private String promotion_id;
        private String remark;
        private String type;
        private List<Gift> gift;
        /**
         * Has no setter, unlike its neighbours, so only code that writes the field directly can
         * fill it.
         */
        private int received; // 1: this order already got the promotion's gifts

        /**
         * Only the exact value 1 counts. 0, 2 or any negative value all give false.
         */
        public boolean isReceived() {
            return received == 1;
        }

        public List<Gift> getGift() {
            return gift;
        }

        public int getLimit_num() {
            return limit_num;
        }

        public String getName() {
            return name;
        }

        public String getPromotion_id() {
            return promotion_id;
        }

        public String getRemark() {
            return remark;
        }

        public String getType() {
            return type;
        }

        public void setGift(List<Gift> gift) {
            this.gift = gift;
        }

        public void setLimit_num(int limit_num) {
            this.limit_num = limit_num;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPromotion_id(String promotion_id) {
            this.promotion_id = promotion_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /*******************现金池奖品池******************/
    private PromotionUnionBean promotion_union;

    public PromotionUnionBean getPromotion_union() {
        return promotion_union;
    }

    public void setPromotion_union(PromotionUnionBean promotion_union) {
        this.promotion_union = promotion_union;
    }

    /**
     * Holds only a page URL, read directly since the class has no accessors.
     */
    public static class PromotionUnionBean implements Serializable {

        public String page_url;



    }

    /***********************轮盘抽奖**************************/
    private List<PromotionLotteryBean> promotion_lottery;

    public List<PromotionLotteryBean> getPromotion_lottery() {
        return promotion_lottery;
    }

    public void setPromotion_lottery(List<PromotionLotteryBean> promotion_lottery) {
        this.promotion_lottery = promotion_lottery;
    }

    /**
     * One wheel lottery entry. lottery_id is a String here, while BookingBill.Promotion keeps
     * lottery_id as an int.
     */
    public static class PromotionLotteryBean implements Serializable {
        /**
         * lottery_id : 123
         * page_url :
         * promotion_id : 3045
         * title : 测试10连抽活动
         */

        public String lottery_id;
        public String page_url;
        public String promotion_id;
        public String title;


    }
}
