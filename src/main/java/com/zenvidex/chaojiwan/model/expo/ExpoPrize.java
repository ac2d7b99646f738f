/*
 * Result holding a list of expo prizes, each with an id, name, picture, draw time, remark and
 * amount as strings.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;

import java.util.List;

public class ExpoPrize extends Result{

    public List<ExpoPrizeBean> prize;

    public static class ExpoPrizeBean{
        public String prize_id;
        public String name;
        public String pic;
        public String draw_time;
        public String remark;
        public String amount;
    }
}
