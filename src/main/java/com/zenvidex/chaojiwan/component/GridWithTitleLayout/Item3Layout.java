/*
 * Lays out one row of three image cells for a page block, each with an optional flash-sale
 * countdown and goods detail panel. Data arrives either as a Banner array through setBanners or as
 * grid items through setGridItems. Each setter keeps its array and binds the images, and for any
 * element with a lighting record it reveals and fills that cell's countdown and detail views. Taps
 * on a cell's wrapper layout go through onClick to openItem, which opens the matching entry with
 * the code passed to setSc. Dividers appear only when the row was built with page info and
 * dividers were not turned off.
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
 * 类描述：一行展示3张图
 */
public class Item3Layout extends LinearLayout implements View.OnClickListener {

    private SmartImageView imageView1;

    private SmartImageView imageView2;

    private SmartImageView imageView3;

    /**
     * Set by setBanners; openItem uses it when the grid-item path does not apply.
     */
    private Banner[] banners;

    private Context context;

    /**
     * Host fragment from setFragment. openItem uses grid items only when this is a HomeFragment or
     * MomentsFragment, and then opens from its activity.
     */
    private Fragment fragment;

    /**
     * Set by setGridItems; indices 0 to 2 map to the three cells.
     */
    private MarketBlockItem.MarketBlockGridItem[] gridItems;

    /**
     * Passed to every CommonUtil.openBanner call from openItem; still null if setSc was never
     * called.
     */
    private String sc;

    private Item3HomeCountdown countdown1;

    private Item3HomeCountdown countdown2;

    private Item3HomeCountdown countdown3;

    private Item3GoodsDetailView goodsDetail1;

    private Item3GoodsDetailView goodsDetail2;

    private Item3GoodsDetailView goodsDetail3;

    /**
     * When true, the divider methods do nothing even if homeInfo is present.
     */
    private boolean noDivider = false;

    /**
     * Page info whose sep_bgcolor tints the dividers. Only the three-argument constructor sets it,
     * so rows built by the other constructors never show dividers.
     */
    private HomeAllInfo homeInfo;

    public Item3Layout(Context context) {
        super(context);
        this.context = context;
        initView(context);

    }

    public Item3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    /**
     * Stores homeInfo and noDivider before initView; the divider methods read them only later,
     * during binding.
     */
    public Item3Layout(Context context, HomeAllInfo homeInfo, boolean noDivider) {
        super(context);
        this.homeInfo = homeInfo;
        this.context = context;
        this.noDivider = noDivider;
        initView(context);
    }

    /**
     * Reveals the divider after the first cell. sep_bgcolor is stored without the leading '#',
     * which is prepended here. Color.parseColor throws IllegalArgumentException if the result is
     * not a valid color, and an empty value keeps the divider's current background.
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
     * Same as showDivider1, for the divider with id divider2.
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

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Grid items take precedence when they are set, the fragment is a HomeFragment or
     * MomentsFragment, and the tapped item exists. In that case a Banner is built from the item's
     * content, content_type and sc and opened from the fragment's activity. Otherwise the banner
     * at the same index is opened with the stored context. If neither array has an entry there,
     * nothing happens; position must lie within the bounds of whichever array is read.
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
        // Inflating with a non-null root attaches the layout to this view, so lookups on the
        // returned view find the cells. Click listeners go on the wrapper layouts rather than the
        // images, so onClick switches on the wrapper ids.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_item_3, this);
        imageView1 = (SmartImageView) view.findViewById(R.id.img1);
        imageView2 = (SmartImageView) view.findViewById(R.id.img2);
        imageView3 = (SmartImageView) view.findViewById(R.id.img3);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout_grid_item3_layout1);
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout_grid_item3_layout2);
        LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.layout_grid_item3_layout3);
        goodsDetail1 = (Item3GoodsDetailView)view.findViewById(R.id.layout_grid_item3_gooddetail);
        goodsDetail2 = (Item3GoodsDetailView)view.findViewById(R.id.layout_grid_item3_gooddetail2);
        goodsDetail3 = (Item3GoodsDetailView)view.findViewById(R.id.layout_grid_item3_gooddetail3);

        countdown1 = (Item3HomeCountdown) view.findViewById(R.id.layout_grid_item3_countdown);
        countdown2 = (Item3HomeCountdown) view.findViewById(R.id.layout_grid_item3_countdown2);
        countdown3 = (Item3HomeCountdown) view.findViewById(R.id.layout_grid_item3_countdown3);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);

    }

    /**
     * Reads indices 0, 1 and 2 directly, so the array needs at least three elements; a null
     * element leaves that cell as inflated. Image sizes come from CommonUtil.getBannerLayoutParams
     * with a column count of 3.
     */
    private void bindBanners(Banner[] bs) {
        if (bs[0] != null) {
            showDivider1();
            imageView1.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 3));
            imageView1.setImageUrl(bs[0].getPicUrl());
            //处理抢购
            if(bs[0].lighting!=null){
                countdown1.setVisibility(VISIBLE);
                goodsDetail1.setVisibility(VISIBLE);
                countdown1.setTimeStamp(bs[0].lighting);
                goodsDetail1.setGoodData(bs[0].lighting);
            }
        }
        if (bs[1] != null) {
            showDivider2();
            imageView2.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 3));
            imageView2.setImageUrl(bs[1].getPicUrl());
            if(bs[1].lighting!=null){
                countdown2.setVisibility(VISIBLE);
                goodsDetail2.setVisibility(VISIBLE);
                countdown2.setTimeStamp(bs[1].lighting);
                goodsDetail2.setGoodData(bs[1].lighting);
            }
        }
        if (bs[2] != null) {
            showDivider2();
            imageView3.setLayoutParams(CommonUtil.getBannerLayoutParams(bs[0], 3));
            imageView3.setImageUrl(bs[2].getPicUrl());
            if(bs[2].lighting!=null){
                countdown3.setVisibility(VISIBLE);
                goodsDetail3.setVisibility(VISIBLE);
                countdown3.setTimeStamp(bs[2].lighting);
                goodsDetail3.setGoodData(bs[2].lighting);
            }
        }
    }

    /**
     * Same binding as bindBanners for grid items, using the item's pic field as the image URL and
     * getGridItemLayoutParams for sizing.
     */
    private void bindGridItems(MarketBlockItem.MarketBlockGridItem[] mbgis) {
        if (mbgis[0] != null) {
            showDivider1();
            imageView1.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 3));
            imageView1.setImageUrl(mbgis[0].pic);
            //处理秒杀
            if(mbgis[0].lighting!=null){
                countdown1.setVisibility(VISIBLE);
                goodsDetail1.setVisibility(VISIBLE);
                countdown1.setTimeStamp(mbgis[0].lighting);
                goodsDetail1.setGoodData(mbgis[0].lighting);
            }
        }
        if (mbgis[1] != null) {
            showDivider2();
            imageView2.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 3));
            imageView2.setImageUrl(mbgis[1].pic);
            if(mbgis[1].lighting!=null){
                countdown2.setVisibility(VISIBLE);
                goodsDetail2.setVisibility(VISIBLE);
                countdown2.setTimeStamp(mbgis[1].lighting);
                goodsDetail2.setGoodData(mbgis[1].lighting);
            }
        }
        if (mbgis[2] != null) {
            imageView3.setLayoutParams(CommonUtil.getGridItemLayoutParams(mbgis[0], 3));
            imageView3.setImageUrl(mbgis[2].pic);
            if(mbgis[2].lighting!=null){
                countdown3.setVisibility(VISIBLE);
                goodsDetail3.setVisibility(VISIBLE);
                countdown3.setTimeStamp(mbgis[2].lighting);
                goodsDetail3.setGoodData(mbgis[2].lighting);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each wrapper id maps to the array index of its cell; any other id is ignored.
        switch (v.getId()) {
            case R.id.layout_grid_item3_layout1:
                openItem(0);
                break;
            case R.id.layout_grid_item3_layout2:
                openItem(1);
                break;

            case R.id.layout_grid_item3_layout3:
                openItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the array for later taps and binds it at once; a null array fails inside bindBanners.
     */
    public void setBanners(Banner[] bs) {
        this.banners = bs;
        bindBanners(bs);
    }

    /**
     * Keeps the grid items for openItem and binds them at once. openItem prefers these over
     * banners when the fragment qualifies.
     */
    public void setGridItems(MarketBlockItem.MarketBlockGridItem[] mbgis) {
        this.gridItems = mbgis;
        bindGridItems(mbgis);
    }

    public void setSc(String sc) {
        this.sc = sc;
    }
}
