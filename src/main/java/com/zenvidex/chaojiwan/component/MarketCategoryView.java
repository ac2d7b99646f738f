/*
 * Shows one market category: a title, a grid of the category's shops and an optional list of
 * recommended shops, where tapping any shop opens its shop screen. The child views are looked up
 * in onFinishInflate, which runs when the view is inflated from layout XML. setCategory builds the
 * grid adapter and the click handlers. bindCategory then refreshes the title, the recommendations
 * and the grid items, reusing that adapter. setSc supplies the source value passed along with each
 * shop click.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter3.BrandAdapter;
import com.zenvidex.chaojiwan.adapter.RecommendAdapter;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.model.market.MarketCategoryAll;

import java.util.List;

public class MarketCategoryView extends LinearLayout {

    public TextView categoryTitle;
    public MyGridView rightGrid;
    private TextView recommendTitle;
    private MyListView recommendList;

    private MarketCategoryAll.CategoryBean category;
    private BrandAdapter categoryAdapter;
    /**
     * Read when a shop is tapped, not when the listeners are set, so setSc can be called at any
     * time before the tap.
     */
    private String source;

    public MarketCategoryView(Context context) {
        super(context);
    }

    public MarketCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new RecommendAdapter and listener; the title is hidden when recommendText
     * is empty.
     */
    private void showRecommend(List<Shop.ShopBean> recommend, String recommendText) {
        recommendList.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(recommendText)) {
            recommendTitle.setVisibility(VISIBLE);
            recommendTitle.setText(recommendText);
        } else {
            recommendTitle.setVisibility(GONE);
        }

        final RecommendAdapter adapter = new RecommendAdapter(getContext(), recommend);
        recommendList.setAdapter(adapter);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Shop.ShopBean brandBean = (Shop.ShopBean) adapter.getItem(position);

                getContext().startActivity(MarketShopActivity.buildIntent(getContext(), brandBean.shop_id, source));
            }
        });
    }

    /**
     * Hides the recommend views when the list is null or empty. It changes the grid items only if
     * setCategory has already created categoryAdapter. A null category changes nothing.
     */
    public void bindCategory(MarketCategoryAll.CategoryBean category) {
        this.category = category;
        if (this.category != null) {
            if (!TextUtils.isEmpty(this.category.shop_title)) {
                categoryTitle.setVisibility(VISIBLE);
                categoryTitle.setText(this.category.shop_title);
            } else {
                categoryTitle.setVisibility(GONE);
            }
            if (this.category.recommend != null && this.category.recommend.size() > 0) {
                showRecommend(this.category.recommend, this.category.recommend_title);
            } else {
                recommendTitle.setVisibility(GONE);
                recommendList.setVisibility(GONE);
            }
            if (categoryAdapter != null) {
                categoryAdapter.setItems(this.category.shop);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The four view fields below stay null until this runs, and bindCategory and setCategory
        // both use them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_market_category_view, this);

        categoryTitle =  (TextView) contentView.findViewById(R.id.shop_category);
        rightGrid =  (MyGridView) contentView.findViewById(R.id.fragment_market_category_right_grid_view);
        recommendTitle = (TextView) contentView.findViewById(R.id.recommend_title);
        recommendList = (MyListView) contentView.findViewById(R.id.recommend_shop);
    }

    /**
     * A null bean only stores null; a non-empty recommend list is shown, but an empty one leaves
     * the recommend views as they were.
     */
    public void setCategory(final MarketCategoryAll.CategoryBean categoryBean) {
        this.category = categoryBean;
        if (category != null) {
            if (category.recommend != null && category.recommend.size() > 0) {
                showRecommend(category.recommend, category.recommend_title);
            }
            if (!TextUtils.isEmpty(category.shop_title)) {
                categoryTitle.setVisibility(VISIBLE);
                categoryTitle.setText(category.shop_title);
            } else {
                categoryTitle.setVisibility(GONE);
            }

            categoryAdapter = new BrandAdapter(getContext(), category.shop);
            rightGrid.setAdapter(categoryAdapter);
            // Scrolls the grid back to its first item for the new adapter.
            rightGrid.setSelection(0);
            rightGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the categoryAdapter field at tap time, so items later replaced by
                    // bindCategory map to the right shop.
                    Shop.ShopBean brandBean = (Shop.ShopBean) categoryAdapter.getItem(position);
                    getContext().startActivity(MarketShopActivity.buildIntent(getContext(), brandBean.shop_id, source));
                }
            });
        }
    }

    public void setSc(String sc) {
        source = sc;
    }
}
