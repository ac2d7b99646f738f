/*
 * Builds a two-column grid of banner images from homeInfo.issue inside a LinearLayout handed to
 * bindContainer, which clears and rebuilds it on every call. populateViews walks the list in
 * pairs. Each even index starts a new horizontal row holding the banner and a 1-pixel vertical
 * separator. Each odd index completes that row and appends a 1-pixel horizontal separator beneath
 * it, and an odd count ends with a spacer in the empty right cell. Separators take their color
 * from homeInfo.sep_bgcolor, and banner taps read the fragment field when they fire, so
 * setFragment may be called before or after binding.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.util.CommonUtil;

import java.util.List;

/**
 * 每排2个
 */
public class BannerGridBuilder {
    private Context context;
    private LinearLayout container;
    private Fragment fragment;
    private HomeAllInfo homeInfo;
    /**
     * Taken from homeInfo.issue in the constructor, so homeInfo must not be null; the list itself
     * may be null or empty, which leaves the container cleared.
     */
    private List<Banner> banners;

    public BannerGridBuilder(Context context, HomeAllInfo homeInfo) {
        this.homeInfo=homeInfo;
        this.context = context;
        banners=this.homeInfo.issue;
    }

    private View createBannerView(final Banner banner) {
        final SmartImageView image = new SmartImageView(context);
        if (banner != null) {
            image.setImageUrl(banner.getPicUrl());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the banner only while the fragment set through setFragment is
                    // a HomeFragment; with no fragment set, the image ignores taps.
                    if (fragment != null
                            && fragment instanceof HomeFragment) {
                        // 首页的方块点击跳转
                        CommonUtil.openBanner(image.getContext(), banner, "");
                    }
                }
            });
        }
        return image;
    }

    /**
     * Only the left cell (even index) gets an explicit height, scaled from the banner's aspect
     * ratio to half the screen width: on a 1080-pixel screen a 300x200 banner gives (1080 / 2) *
     * 200 / 300 = 360. The right cell uses MATCH_PARENT height so it follows the height the left
     * cell set for the row, and both cells carry weight 1 to split the width evenly.
     */
    private LinearLayout.LayoutParams createBannerParams(Banner banner, int index) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        LinearLayout.LayoutParams params = null;
        if (index % 2 == 0) {
            if (banner != null) {
                // width / 2 is computed first in integer arithmetic, so an odd screen width drops
                // its half pixel before scaling.
                int height = (width / 2) * banner.getHeight() / banner.getWidth();
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.weight = 1;
            }
        }else{
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
        }
        return params;
    }

    private void populateViews() {
        // Checked before removeAllViews, so without a context the container keeps its old
        // children.
        if (context == null) {
            return;
        }
        container.removeAllViews();
        if (banners == null || banners.size() <= 0) {
            return;
        }
        int size = banners.size();
        LinearLayout layout = null;
        Banner banner = null;
        for (int i = 0; i < size; i++) {
            banner = banners.get(i);
            if (i % 2 == 0) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(createBannerView(banner),createBannerParams(banner, i));
                layout.addView(createVerticalSeparatorView(),createVerticalSeparatorParams());
                container.addView(layout);
            } else {
                layout.addView(createBannerView(banner),
                        createBannerParams(banner, i));
                container.addView(createHorizontalSeparatorView(),createHorizontalSeparatorParams());
            }
            // Example: three banners give row one [b0 | separator | b1] followed by a separator
            // line, then row two [b2 | separator | spacer], where the spacer's weight keeps b2 at
            // half width.
            if (i == banners.size() - 1 && i % 2 == 0) {
                layout.addView(createSpacerView(), createSpacerParams());
            }
        }
        container.addView(createHorizontalSeparatorView(),createVerticalSeparatorParams());
    }

    private View createSpacerView() {
        return new View(context);
    }

    /**
     * The spacer is 2/5 of the screen width tall, e.g. 1080 * 2 / 5 = 432 pixels, and weight 1
     * makes it fill the empty right half.
     */
    private LinearLayout.LayoutParams createSpacerParams() {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 2 / 5);
        params.weight = 1;
        return params;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private View createVerticalSeparatorView(){
        View view = new View(context);
        // sep_bgcolor is stored without the leading '#', which is prepended before
        // Color.parseColor, so "cccccc" becomes "#cccccc". An empty or null value falls back to
        // the fixed default color, and a value parseColor cannot read makes it throw
        // IllegalArgumentException.
        if(TextUtils.isEmpty(homeInfo.sep_bgcolor)) {
            view.setBackgroundColor(0xffe1e1e1);
        }else{
            view.setBackgroundColor(Color.parseColor("#"+homeInfo.sep_bgcolor));
        }
        return view;
    }

    private LinearLayout.LayoutParams createVerticalSeparatorParams(){
        return new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private View createHorizontalSeparatorView(){
        View view = new View(context);
        if(TextUtils.isEmpty(homeInfo.sep_bgcolor)) {
            view.setBackgroundColor(0xffe1e1e1);
        }else{
            view.setBackgroundColor(Color.parseColor("#"+homeInfo.sep_bgcolor));
        }
        return view;
    }

    private LinearLayout.LayoutParams createHorizontalSeparatorParams(){
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }
    /**
     * Nothing appears until this is called, because container is set only here and populateViews
     * uses it directly.
     */
    public void bindContainer(LinearLayout container) {
        this.container = container;
        populateViews();
    }
}
