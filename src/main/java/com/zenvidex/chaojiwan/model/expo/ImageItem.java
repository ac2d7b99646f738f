/*
 * Serializable image entry: a picture URL with its integer width and height.
 */
package com.zenvidex.chaojiwan.model.expo;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String pic_url;// 图片url
    public int width;
    public int height;
}
