/*
 * Lays out one row of four image cells for a page block. Data comes either as Banner objects
 * through setBanners or as grid items through setGridItems. Each setter keeps its array and loads
 * up to four images, showing up to three dividers between cells when page info is present and
 * dividers are allowed. Each image is its own click target: onClick maps it to an index, and
 * openItem opens the matching grid item or banner, passing the code from setSc.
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
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.fragment.MomentsFragment;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;

/**
 * 类描述：一行展示4张图
 */
public class Item4Layout extends LinearLayout implements View.OnClickListener {

    private SmartImageView imageView1;

    private SmartImageView imageView2;

    private SmartImageView imageView3;

    private SmartImageView imageView4;

    private Banner[] banners;

    /**
     * Set through setFragment; its type decides whether taps open grid items.
     */
    private Fragment fragment;

    private MarketBlockItem.MarketBlockGridItem[] gridItems;

    /**
     * Code passed to every CommonUtil.openBanner call; null unless setSc has been called.
     */
    private String sc;

    private Context context;



    /**
     * When true, none of the three dividers is shown even if homeInfo is set.
     */
    private boolean noDivider = false;

    /**
     * Supplies sep_bgcolor for the dividers. Only the three-argument constructor sets it, so rows
     * from the other constructors never show dividers.
     */
    private HomeAllInfo homeInfo;

    public Item4Layout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public Item4Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    public Item4Layout(Context context, HomeAllInfo homeInfo, boolean noDivider) {
        super(context);
        this.context = context;
        this.homeInfo = homeInfo;
        this.noDivider = noDivider;
        initView(context);
    }

    /**
     * Shows the divider after the first cell when page info exists and dividers are enabled. '#'
     * is prepended to sep_bgcolor, and Color.parseColor throws IllegalArgumentException if the
     * result is not a valid color.
     */
    private void showDivider1() {
        if (homeInfo != null && !noDivider) {
            View divider = findViewById(R.id.divider1);
            divider.setVisibility(View.VISIBLE);
            if (CheckUtil.isNotEmpty(homeInfo.sep_bgcolor)) {
                divider.setBackgroundColor(Color.parseColor("#" + homeInfo.sep_bgcolor));
            }
        }
    }

    /**
     * Same as showDivider1, for the divider after the second cell.
     */
    private void showDivider2() {
        if (homeInfo != null && !noDivider) {
            View divider = findViewById(R.id.divider2);
            divider.setVisibility(View.VISIBLE);
            if (CheckUtil.isNotEmpty(homeInfo.sep_bgcolor)) {
                divider.setBackgroundColor(Color.parseColor("#" + homeInfo.sep_bgcolor));
            }
        }
    }

    /**
     * Same again for the divider after the third cell; the fourth cell has no divider after it.
     */
    private void showDivider3() {
        if (homeInfo != null && !noDivider) {
            View divider = findViewById(R.id.divider3);
            divider.setVisibility(View.VISIBLE);
            if (CheckUtil.isNotEmpty(homeInfo.sep_bgcolor)) {
                divider.setBackgroundColor(Color.parseColor("#" + homeInfo.sep_bgcolor));
            }
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens a grid item when grid items are set, the fragment is a HomeFragment or
     * MomentsFragment, and the item exists. The item's content, content_type and sc are copied
     * into a new Banner, which is opened from the fragment's activity. Otherwise the banner at the
     * same index is opened with this view's context. position runs from 0 to 3 and must lie inside
     * whichever array is read.
     */
    private void openItem(int position) {
        if (gridItems != null && fragment != null && (fragment instanceof HomeFragment || fragment instanceof MomentsFragment) && gridItems[position] != null) {
            Banner banner = new Banner();
            banner.content = gridItems[position].content;
            banner.content_type = gridItems[position].content_type;
            banner.sc = gridItems[position].sc;
            CommonUtil.openBanner(fragment.getActivity(), banner, sc);
        } else if(banners != null && banners[position] != null) {
            CommonUtil.openBanner(context, banners[position], sc);
        }
    }

    private void initView(Context context) {
        // The inflated layout is attached to this view. Listeners sit on the images themselves, so
        // onClick matches image ids.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_item_4, this);
        imageView1 = (SmartImageView) view.findViewById(R.id.img1);
        imageView2 = (SmartImageView) view.findViewById(R.id.img2);
        imageView3 = (SmartImageView) view.findViewById(R.id.img3);
        imageView4 = (SmartImageView) view.findViewById(R.id.img4);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
    }

    /**
     * Reads indices 0 to 3 directly, so the array needs at least four elements. A null element
     * skips that cell's image and the divider after it. Sizes come from
     * CommonUtil.getBannerLayoutParams with a column count of 4.
     */
    private void bindBanners(Banner[] bs) {
        if (bs[0] != null) {
            showDivider1();
            imageView1.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 4));
            imageView1.setImageUrl(bs[0].getPicUrl());
        }
        if (bs[1] != null) {
            showDivider2();
            imageView2.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 4));
            imageView2.setImageUrl(bs[1].getPicUrl());
        }
        if (bs[2] != null) {
            showDivider3();
            imageView3.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 4));
            imageView3.setImageUrl(bs[2].getPicUrl());
        }
        if (bs[3] != null) {
            imageView4.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 4));
            imageView4.setImageUrl(bs[3].getPicUrl());
        }
    }

    /**
     * Grid-item counterpart of bindBanners: the pic field is the image URL, and
     * getGridItemLayoutParams sizes the cells.
     */
    private void bindGridItems(MarketBlockItem.MarketBlockGridItem[] mbgis) {
        if (mbgis[0] != null) {
            showDivider1();
            imageView1.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 4));
            imageView1.setImageUrl(mbgis[0].pic);
        }
        if (mbgis[1] != null) {
            showDivider2();
            imageView2.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 4));
            imageView2.setImageUrl(mbgis[1].pic);
        }
        if (mbgis[2] != null) {
            showDivider3();
            imageView3.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 4));
            imageView3.setImageUrl(mbgis[2].pic);
        }
        if (mbgis[3] != null) {
            imageView4.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 4));
            imageView4.setImageUrl(mbgis[3].pic);
        }
    }

    @Override
    public void onClick(View v) {
        // Image ids map to indices 0 to 3; any other id is ignored.
        switch (v.getId()) {
            case R.id.img1:
                openItem(0);
                break;
            case R.id.img2:
                openItem(1);
                break;
            case R.id.img3:
                openItem(2);
                break;
            case R.id.img4:
                openItem(3);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the array for taps and binds it at once; a null array fails inside bindBanners.
     */
    public void setBanners(Banner[] bs) {
        this.banners = bs;
        bindBanners(bs);
    }

    /**
     * Keeps the items so openItem can prefer them when the fragment qualifies, then binds them.
     */
    public void setGridItems(MarketBlockItem.MarketBlockGridItem[] mbgis) {
        this.gridItems = mbgis;
        bindGridItems(mbgis);
    }

    public void setSc(String sc) {
        this.sc = sc;
    }
}
