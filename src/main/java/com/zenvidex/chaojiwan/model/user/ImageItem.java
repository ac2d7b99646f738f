/*
 * A picture entry with thumbnail and path strings plus an in-memory Bitmap.
 */
package com.zenvidex.chaojiwan.model.user;

import android.graphics.Bitmap;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

/**
 * Describe 图片
 */


public class ImageItem extends Result implements Serializable {

    /**
     * Because the field is transient, Java serialization skips the Bitmap and it is null after
     * deserialising.
     */
    public transient Bitmap bitmap;
    public String thumbnail;
    public String path;
}
