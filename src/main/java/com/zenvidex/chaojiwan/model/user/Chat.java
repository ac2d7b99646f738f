/*
 * Holds a chat response: a hotline, a top_message and a list of Msg entries, each of which may
 * carry a thumbnail and a full-size Pic with pixel dimensions.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.util.List;

/**
 * Describe  聊天
 */


public class Chat extends Result {
    /**
     * 电话
     */
    public String hotline;

    public String top_message;

    public List<Msg> msg;

    public static class Msg {
        public String message_id;
        public String content;
        public Pic thumb;
        public Pic pic;
        public long add_time;
        public String face;

        public int reply;
    }

    public static class Pic {
        public String pic_url;
        public int width;
        public int height;
    }

}
