/*
 * Shows an expo's full details from a serialized ExpoDetail passed in the intent. onCreate binds
 * the header view, the date range, address, remark, traffic text, map image, logo images and venue
 * button, and hides the sections that have no data. Tapping the address row or the map opens
 * MapActivity with the expo's coordinates, and the venue button opens ExpoVenusActivity with
 * m_pic. Image sizes are worked out from the screen width so each image spans the content area.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.component.ExpoView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.expo.ImageItem;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

public class ShowDetailActivity extends BaseActivity {
    /**
     * Assigned in onCreate before fillImages runs, because fillImages shows or hides it.
     */
    private LinearLayout logoTitleLayout;

    public static Intent createIntent(Context context, ExpoDetail expoDetail) {
        return new IntentBuilder.Builder()
                .setClass(context, ShowDetailActivity.class)
                .putSerializableExtra("expo_detail", expoDetail)
                .build();
    }

    /**
     * Adds one full-width image view per b_pic entry and shows the logo title only when there is
     * at least one image.
     */
    private void fillImages(LinearLayout layout, ExpoDetail expoDetail) {
        if (expoDetail.b_pic != null && expoDetail.b_pic.length > 0) {
            logoTitleLayout.setVisibility(View.VISIBLE);
            for (ImageItem imageItem : expoDetail.b_pic) {
                SmartImageView castView = new SmartImageView(context);
                castView.setScaleType(ImageView.ScaleType.FIT_XY);
                loadImageItem(castView, imageItem);
                layout.addView(castView);
            }
        } else {
            logoTitleLayout.setVisibility(View.GONE);
        }
    }

    private void loadImageItem(SmartImageView view, ImageItem item) {
        // Example: a 1080-pixel screen gives width 1020, and a 600x300 image becomes 1020 by
        // 1020*300/600 = 510, keeping its aspect ratio.
        int width = getResources().getDisplayMetrics().widthPixels - 30 * 2;
        int height = item.height;
        // A zero width would divide by zero, so the raw height is used instead.
        if (item.width != 0)
            height = width * item.height / item.width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.bottomMargin = 32;
        params.leftMargin = 32;
        params.rightMargin = 32;
        view.setLayoutParams(params);
        view.setImageUrl(item.pic_url);
    }

    /**
     * Fixes the map image at a 16:9 ratio of the screen width minus 64; on a 1080-pixel screen
     * that is 1016 by 1016*9/16 = 571.
     */
    private void loadMapImage(SmartImageView view, String url) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (width - 64) * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 64, height);
        params.leftMargin = 32;
        params.rightMargin = 32;
        params.bottomMargin = 32;
        view.setLayoutParams(params);
        view.setImageUrl(url);
    }

    private void showExpo(ExpoDetail detail) {
        ExpoView expoView = (ExpoView) findViewById(R.id.expo_detail);
        expoView.bindDetail(detail, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_show_detail);
        setActionBarTitle("展会信息");
        final ExpoDetail detail = (ExpoDetail) getIntent().getSerializableExtra("expo_detail");
        TextView timeText = (TextView) findViewById(R.id.activity_expo_show_detail_time);
        TextView addressText = (TextView) findViewById(R.id.activity_expo_show_detail_address);
        TextView remarkText = (TextView) findViewById(R.id.activity_expo_show_detail_desc);
        TextView trafficText = (TextView) findViewById(R.id.activity_expo_show_detail_car);
        LinearLayout remarkLayout = (LinearLayout) findViewById(R.id.activity_expo_layout_desc);
        LinearLayout trafficLayout = (LinearLayout) findViewById(R.id.activity_expo_layout_car);
        logoTitleLayout = (LinearLayout) findViewById(R.id.activity_expo_show_logo_title);
        SmartImageView mapImage = (SmartImageView) findViewById(R.id.activity_expo_show_detail_map);
        LinearLayout logoLayout = (LinearLayout) findViewById(R.id.activity_expo_show_detail_logo_layout);
        TextView showButton = (TextView) findViewById(R.id.activity_expo_show_detail_show_btn);
        RelativeLayout venueLayout = (RelativeLayout) findViewById(R.id.activity_expo_show_venue);
        findViewById(R.id.layout_expo_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set even when detail is null, so it checks before use.
                if(detail != null)
                    startActivity(MapActivity.getExpoIntent(context, detail.lat, detail.lng, detail.name, detail.address));
            }
        });
        if (detail != null) {
            showExpo(detail);

            // The times are seconds in strings, multiplied by 1000 for milliseconds; a non-numeric
            // value makes parseLong throw. The two dates are joined with "至".
            timeText.setText(DateTimeUtil.formatTimestamp(Long.parseLong(detail.begin_time)*1000,
                    DateTimeUtil.chineseDatePattern) + "至" +
                    DateTimeUtil.formatTimestamp(Long.parseLong(detail.end_time)*1000,
                    DateTimeUtil.chineseDatePattern));
            addressText.setText(detail.address);
            remarkText.setText(detail.remark);
            trafficText.setText(detail.traffic);
            loadMapImage(mapImage, detail.map_pic);

            fillImages(logoLayout, detail);

            mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(MapActivity.getExpoIntent(context, detail.lat, detail.lng, detail.name, detail.address));
                }
            });

            // m_pic is read without a null check, so the detail must carry a non-null array here.
            if(detail.m_pic.length > 0)
                venueLayout.setVisibility(View.VISIBLE);
            else
                venueLayout.setVisibility(View.GONE);

            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(ExpoVenusActivity.createIntent(context, detail.m_pic));
                }
            });

            // Remark and traffic sections are hidden when their text is empty, so no empty heading
            // shows.
            if (CheckUtil.isNotEmpty(detail.remark)) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(detail.remark);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }

            if (CheckUtil.isNotEmpty(detail.traffic)) {
                trafficLayout.setVisibility(View.VISIBLE);
                trafficText.setText(detail.traffic);
            } else {
                trafficLayout.setVisibility(View.GONE);
            }
        }
    }

}
