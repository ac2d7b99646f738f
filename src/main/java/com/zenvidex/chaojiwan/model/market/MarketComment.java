package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

/**
 * One review. Every value, including score and both times, is kept as the string sent.
 */
public class MarketComment implements Serializable {
    public String comment_id;//评论id
    public String score;//星级和评分
    public String content;//评论内容
    public String user_name;//用户名
    public String face;//头像，会根据具体情况动态显示（例如新浪、腾讯、默认头像、QQ号等
    public String prop;//商品属性
    public String prop2;//属性标签1（必现）
    public String add_time;//用户添加评论时间
    public String order_time;//用户下单时间
    public String[] pic;//评论图片列表
    public String[] pic_thumb;//评论图片缩略图
    public String reply;//官方回复内容

}
