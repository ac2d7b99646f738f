/*
 * Holds a message-list response: a private msg list of MsgBean entries and a public pageBean. The
 * type field of each MsgBean decides how that message opens.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.Result;

import java.util.List;

/**
 * Describe  Message
 */


public class Message extends Result {


    /**
     * type : S
     * relation_id : 100131
     * content : 您的支付密码已经修改成功
     * title : 您的支付密码已修改
     * message_id : 9
     * add_time : 1443151524
     */

    private List<MsgBean> msg;
    public PageBean pageBean;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * total_page is not declared in this class, so these accessors use the field that Message
     * inherits from Result.
     */
    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public static class MsgBean {
        /**
         * type - 跳转类型: S - 普通;I - 品牌;W - 网页;E - 商品;M - 店铺;C - 分类
         */
        public String type;
        public String relation_id;
        public String content;
        public String title;
        public String message_id;
        public String add_time;
        /**
         * is_read is a plain int, and this class gives no meaning to its values.
         */
        public int is_read;
    }
}
