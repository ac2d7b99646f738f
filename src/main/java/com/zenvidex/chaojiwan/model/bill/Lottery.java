/*
 * Serializable pair of a lottery id and the lottery page address.
 */
package com.zenvidex.chaojiwan.model.bill;

import java.io.Serializable;

public class Lottery implements Serializable {

    public String lottery_id;
    public String page_url;// 抽奖页面地址
}
