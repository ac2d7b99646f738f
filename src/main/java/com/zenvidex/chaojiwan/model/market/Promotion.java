/*
 * Holds a promotion id and the product ids of its gifts.
 */
package com.zenvidex.chaojiwan.model.market;

import java.util.List;

/**
 * 优惠商家列表-优惠活动
 */
public class Promotion {
    public List<String> gift_ids; // 赠品的商品id,是一个数组
    public String promotion_id; // 活动id
}
