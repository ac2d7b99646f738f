/*
 * Holds the moments page response: Module tiles (name, pic, webpage, content), market block items,
 * two page URLs, an unread count and the need_name flag.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;

import java.util.List;

/**
 * Describe 朋友圈
 */


public class Moments extends Result {


    public List<Module> module;

    public List<MarketBlockItem> block;
    public String message_url;
    public String my_url;
    public int unread_num;
    /**
     * 是否需要填写真实姓名
     */
    public int need_name;

    public static class Module {
        public String name;
        public String pic;
        public String webpage;
        public String content;
    }
}
