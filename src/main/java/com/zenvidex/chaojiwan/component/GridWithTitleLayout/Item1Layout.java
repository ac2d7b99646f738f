/*
 * Shows one image tile, bound to a banner or a market grid item, and opens the matching content
 * when tapped. Each setter stores its item, then sizes the image and loads it. On a tap, the grid
 * item wins when the host fragment is a HomeFragment or MomentsFragment; a Banner is then built
 * from the grid item's fields. Otherwise the stored banner opens. The tile's own sc, set by setSc,
 * is passed on every open.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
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
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;
import com.zenvidex.chaojiwan.util.CommonUtil;

public class Item1Layout extends LinearLayout {
    /**
     * Passed to openBanner on every tap. It is separate from the sc that is copied onto the built
     * banner.
     */
    private String sc;

    private Context context;

    private Fragment fragment;

    private MarketBlockItem.MarketBlockGridItem gridItem;

    private SmartImageView image;

    private Banner banner;

    public Item1Layout(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public Item1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_grid_item_1, this);
        image = (SmartImageView)rootView.findViewById(R.id.img1);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a grid item is set but the fragment is missing or of another type, the tap
                // falls through to the banner branch, and nothing happens when no banner is set
                // either.
                if (gridItem != null && fragment != null && (fragment instanceof HomeFragment || fragment instanceof MomentsFragment)) {
                    Banner spareBanner = new Banner();
                    spareBanner.content = gridItem.content;
                    spareBanner.content_type = gridItem.content_type;
                    spareBanner.sc = gridItem.sc;

                    // The fragment's activity is used here, while the banner branch uses this
                    // view's context.
                    CommonUtil.openBanner(fragment.getActivity(), spareBanner, sc);
                } else if (banner != null){
                    CommonUtil.openBanner(context, banner, sc);
                }
            }
        });
    }

    /**
     * A null banner leaves the image as it was.
     */
    private void bindBanner(Banner banner)
    {
        if (banner != null) {

            image.setLayoutParams(CommonUtil.getBannerLayoutParams(banner, 1));

            image.setImageUrl(banner.getPicUrl());
        }
    }

    private void bindGridItem(MarketBlockItem.MarketBlockGridItem gridItem)
    {
        if (gridItem != null) {

            image.setLayoutParams(CommonUtil.getGridItemLayoutParams(gridItem, 1));

            image.setImageUrl(gridItem.pic);
        }
    }

    /**
     * Stores before binding, so a null banner clears the tap target but the old image stays on
     * screen.
     */
    public void setBanner(Banner banner) {
        this.banner = banner;

        bindBanner(banner);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setGridItem(MarketBlockItem.MarketBlockGridItem gridItem) {
        this.gridItem = gridItem;

        bindGridItem(gridItem);
    }

    public void setSc(String sc) {
        this.sc = sc;
    }
}
