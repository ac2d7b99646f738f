/*
 * parse is the only place fields get values: each of the five fields is filled from the JSON key
 * of the same name through JsonUtil.getStringOrEmpty, and only getters follow. A Share built with
 * the implicit constructor keeps all five fields null.
 */
package com.zenvidex.chaojiwan.model;

import com.zenvidex.chaojiwan.util.JsonUtil;

import org.json.JSONObject;

/**
 * What a web page asks to share: link, title, text, image and the WeChat text.
 */
public class Share {

    private String url;
    private String name;
    private String adwords;
    private String img;
    private String wechat_content;

    public static Share parse(JSONObject object) {
        Share share = new Share();
        share.url = JsonUtil.getStringOrEmpty(object, "url");
        share.name = JsonUtil.getStringOrEmpty(object, "name");
        share.adwords = JsonUtil.getStringOrEmpty(object, "adwords");
        share.img = JsonUtil.getStringOrEmpty(object, "img");
        share.wechat_content = JsonUtil.getStringOrEmpty(object, "wechat_content");
        return share;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getAdwords() {
        return adwords;
    }

    public String getImg() {
        return img;
    }

    public String getWechat_content() {
        return wechat_content;
    }
}
