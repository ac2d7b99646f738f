/*
 * Shows venue layout images passed as a serialized ImageItem array under "images", stacking one
 * FIT_XY SmartImageView per item into activity_expo_layout_images. A missing extra leaves the list
 * empty. Any exception while binding is caught and printed, and the images added before it stay on
 * screen.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ImageItem;

public class ExpoVenusActivity extends BaseActivity {

    public static Intent createIntent(Context context, ImageItem[] images) {
        return new IntentBuilder.Builder()
                .setClass(context, ExpoVenusActivity.class)
                .putSerializableExtra("images", images)
                .build();
    }

    /**
     * The height is scaled against the screen width minus 60 px, even though the view itself is
     * MATCH_PARENT wide. A 720 px screen gives 660, so a 1200x600 image gets height 660*600/1200 =
     * 330. When the image width is 0, the raw height is used.
     */
    private void bindImageItem(SmartImageView imageView, ImageItem image) {
        int width = getResources().getDisplayMetrics().widthPixels - 30 * 2;
        int height = image.height;
        if (image.width != 0) {
            height = width * height / image.width;
        }
        LinearLayout.LayoutParams imageViewLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        imageViewLparams.bottomMargin = 4;
        imageView.setLayoutParams(imageViewLparams);
        imageView.setImageUrl(image.pic_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_layout);
        setActionBarTitle("场馆布置");

        try {
            // The null check keeps the array cast from running on a missing extra.
            if (getIntent().getSerializableExtra("images") != null) {
                ImageItem[] images = (ImageItem[]) getIntent().getSerializableExtra("images");
                LinearLayout layoutImages = (LinearLayout)findViewById(R.id.activity_expo_layout_images);
                for(ImageItem image : images) {
                    SmartImageView imageView = new SmartImageView(this.context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bindImageItem(imageView, image);
                    layoutImages.addView(imageView);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
