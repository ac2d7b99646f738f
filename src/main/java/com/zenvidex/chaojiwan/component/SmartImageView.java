/*
 * An AppCompatImageView that loads an image from a path or URL with Glide, falling back to a
 * default background. setImageUrl and displayImage both go through loadImage, the latter with
 * error and loading drawables chosen by the caller.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvidex.chaojiwan.R;

public class SmartImageView extends AppCompatImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void loadImage(String realPath, int errorResId, int loadingResId) {
        // An empty or null path skips Glide and shows the default background at once, without
        // changing the scale type.
        if (TextUtils.isEmpty(realPath)) {
            setImageResource(R.drawable.default_bg);
        } else {
            // 0 means no resource was given and is replaced by the default background.
            errorResId = errorResId == 0 ? R.drawable.default_bg : errorResId;
            loadingResId = loadingResId == 0 ? R.drawable.default_bg : loadingResId;

            setScaleType(ImageView.ScaleType.FIT_XY);
            if (getContext() != null) {
                // Glide is given the application context, so the request follows the application's
                // lifecycle rather than an activity's.
                Glide.with(getContext().getApplicationContext())
                        .load(realPath)
                        .centerCrop()
                        .placeholder(loadingResId)
                        .error(errorResId)
                        .crossFade()
                        .into(this);
            }
            invalidate();
        }
    }


    public void displayImage(String realPath, int errorResId, int loadingResId) {
        loadImage(realPath, errorResId, loadingResId);
    }

    public void setImageUrl(String realPath) {
        loadImage(realPath, 0, 0);
    }

}
