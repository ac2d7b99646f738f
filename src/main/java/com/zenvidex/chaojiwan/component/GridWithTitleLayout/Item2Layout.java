/*
 * Shows a row of two slots, bound to two banners or two market grid items. Each slot has an image,
 * plus a countdown strip and detail block when the item carries lighting goods. The setters store
 * the array and bind both slots. A tap on either slot goes through onClick to onItemClick with
 * index 0 or 1. That opens the grid item when the fragment is a HomeFragment or MomentsFragment,
 * and the stored banner otherwise. The divider is updated only when the three-argument constructor
 * was given home info with compact false.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.fragment.MomentsFragment;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;

public class Item2Layout extends LinearLayout implements View.OnClickListener {

    private String sc;

    private Context context;

    private Fragment fragment;

    /**
     * Stored so onItemClick can read the tapped slot; only indexes 0 and 1 are used.
     */
    private Banner[] new_banners;
    private MarketBlockItem.MarketBlockGridItem[] gridItems;
    private SmartImageView image1, image2;
    private Item2HomeCountdown countdown1;
    private Item2HomeCountdown countdown2;
    private Item2GoodsDetailView detail1;
    private Item2GoodsDetailView detail2;

    /**
     * Only the three-argument constructor sets this field and compact; views built with the other
     * constructors leave the divider untouched.
     */
    private HomeAllInfo homeInfo;

    private boolean compact = false;

    public Item2Layout(Context context) {
        super(context);
        this.context = context;
        initViews(this.context);
    }

    public Item2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    public Item2Layout(Context context, HomeAllInfo info, boolean compact) {
        super(context);

        this.context = context;
        this.homeInfo = info;
        this.compact = compact;

        initViews(this.context);
    }

    /**
     * The color comes from hex text without the leading sign, so "f5f5f5" becomes "#f5f5f5"; empty
     * text keeps the layout's color. Both bind methods call this when their first entry is
     * non-null.
     */
    private void updateDivider() {
        if (homeInfo != null && !compact) {
            View divider = findViewById(R.id.divider1);
            divider.setVisibility(VISIBLE);
            if (CheckUtil.isNotEmpty(homeInfo.sep_bgcolor)) {
                divider.setBackgroundColor(Color.parseColor("#" + homeInfo.sep_bgcolor));
            }
        }
    }

    private void onItemClick(int which) {
        // The slot's own entry is checked too, so a null grid item in the tapped slot falls back
        // to the banner array.
        if (gridItems != null && fragment != null && (fragment instanceof HomeFragment || fragment instanceof MomentsFragment) && gridItems[which] != null) {
            Banner spareBanner = new Banner();
            spareBanner.content = gridItems[which].content;
            spareBanner.content_type = gridItems[which].content_type;
            spareBanner.sc = gridItems[which].sc;

            CommonUtil.openBanner(fragment.getActivity(), spareBanner, sc);

        } else if (new_banners != null && new_banners[which] != null) {
            CommonUtil.openBanner(context, new_banners[which], sc);
        }
    }

    /**
     * Inflating this XML is what runs onFinishInflate on the countdown and detail children, which
     * fills their inner views.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_item_2, this);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout_grid_item2_layout1);
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout_grid_item2_layout2);

        image1 = (SmartImageView) view.findViewById(R.id.img1);
        image2 = (SmartImageView) view.findViewById(R.id.img2);

        detail1 = (Item2GoodsDetailView) view.findViewById(R.id.layout_grid_item2_gooddetail);
        detail2 = (Item2GoodsDetailView) view.findViewById(R.id.layout_grid_item2_gooddetail2);
        countdown1 = (Item2HomeCountdown) view.findViewById(R.id.layout_grid_item2_countdown);
        countdown2 = (Item2HomeCountdown) view.findViewById(R.id.layout_grid_item2_countdown2);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    /**
     * Precondition: a non-null array with at least two entries. Either entry may be null, which
     * leaves that slot as it was, and the divider depends only on the first entry.
     */
    private void bindBanners(Banner[] banners)
    {
        if (banners[0] != null) {
            updateDivider();

            image1.setLayoutParams(CommonUtil.getBannerLayoutParams(banners[0], 2));

            image1.setImageUrl(banners[0].getPicUrl());

            // Countdown and detail are made visible only here; an item without lighting leaves
            // them in their previous state.
            if (banners[0].lighting != null) {
                countdown1.setVisibility(VISIBLE);
                detail1.setVisibility(VISIBLE);

                countdown1.setTimeStamp(banners[0].lighting);
                detail1.setGoodData(banners[0].lighting);
            }
        }

        if (banners[1] != null) {

            // Both images take their layout params from the first banner, so the second slot is
            // sized like the first.
            image2.setLayoutParams(CommonUtil.getBannerLayoutParams(banners[0], 2));
            image2.setImageUrl(banners[1].getPicUrl());

            if (banners[1].lighting != null) {
                countdown2.setVisibility(VISIBLE);
                detail2.setVisibility(VISIBLE);

                countdown2.setTimeStamp(banners[1].lighting);
                detail2.setGoodData(banners[1].lighting);
            }
        }
    }

    /**
     * Follows the same flow as bindBanners for grid items, reading pic instead of getPicUrl().
     */
    private void bindGridItems(MarketBlockItem.MarketBlockGridItem[] items)
    {
        if (items[0] != null) {
            updateDivider();

            image1.setLayoutParams(CommonUtil.getGridItemLayoutParams(items[0], 2));
            image1.setImageUrl(items[0].pic);

            if (items[0].lighting != null) {
                countdown1.setVisibility(VISIBLE);
                detail1.setVisibility(VISIBLE);

                countdown1.setTimeStamp(items[0].lighting);
                detail1.setGoodData(items[0].lighting);
            }
        }

        if (items[1] != null) {

            // As in the banner path, slot two is sized from the first item.
            image2.setLayoutParams(CommonUtil.getGridItemLayoutParams(items[0], 2));
            image2.setImageUrl(items[1].pic);

            if (items[1].lighting != null) {
                countdown2.setVisibility(VISIBLE);
                detail2.setVisibility(VISIBLE);

                countdown2.setTimeStamp(items[1].lighting);
                detail2.setGoodData(items[1].lighting);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two slot layouts are registered with this listener; any other id falls through
        // the switch.
        switch (v.getId()) {
            case R.id.layout_grid_item2_layout1:
                onItemClick(0);
                break;
            case R.id.layout_grid_item2_layout2:
                onItemClick(1);
                break;
        }

    }

    /**
     * If grid items are also set, a tap prefers the grid item whenever the fragment type allows
     * it.
     */
    public void setBanners(Banner[] banners) {
        this.new_banners = banners;

        bindBanners(banners);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setGridItems(MarketBlockItem.MarketBlockGridItem[] gridItems) {
        this.gridItems = gridItems;

        bindGridItems(gridItems);
    }

    public void setSc(String sc) {
        this.sc = sc;
    }
}
