/*
 * Holds one banner entry and resolves its picture and size from two alternative field pairs, so
 * callers get one value whichever field the data filled.
 */
package com.zenvidex.chaojiwan.model.market;

import android.text.TextUtils;

import java.io.Serializable;

public class Banner implements Serializable{

    public String content;
    public String content_type;
    public String display_type;
    public String sc;
    private String pic;
    private String pic_url;

    private int pic_width;
    private int pic_height;

    private int width;
    private int height;

    public LightingGoods lighting;

    /**
     * Prefers pic over pic_url and returns an empty string, not null, when both are null or empty.
     */
    public String getPicUrl(){
        if (!TextUtils.isEmpty(pic))
            return pic;
        if (!TextUtils.isEmpty(pic_url))
            return pic_url;
        return "";
    }

    /**
     * Checks pic_width before width and returns 0 when neither is set.
     */
    public int getWidth(){
        if(pic_width != 0)
            return pic_width;
        if(width != 0)
            return width;
        return 0;
    }

    /**
     * Checks height before pic_height, the reverse of getWidth: with pic_height 300 and height 200
     * this returns 200.
     */
    public int getHeight(){
        if(height != 0)
            return height;
        if(pic_height != 0)
            return pic_height;

        return 0;
    }
}
