/*
 * Shows a paged grid of market products for a shop or an expo, taken from the fragment arguments,
 * and opens goods detail on tap. loadProducts re-reads shop_id, expo_id, extra_sc and type from
 * the arguments on every call, with typeOverride from setTypeAndRefresh taking priority over type.
 * It then requests the page in pageBean, filtered by brandId and filter from the setters. When
 * both ids are set, shop_id wins; with neither, no request is sent. The loading flag is set only
 * in loadMore.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.adapter.GoodsAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseGridListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment2 extends BaseGridListFragment {

    private List<MarketProduct.MarketProductBean> items;
    private GoodsAdapter adapter;

    private String shopId;
    private String type;
    /**
     * Set by setTypeAndRefresh; when non-empty it replaces the "type" argument for every later
     * load.
     */
    private String typeOverride;
    private String brandId;
    private String filter;
    private String expoId;
    private String extraSc;
    private PageBean pageBean;
    private boolean loading = false;

    /**
     * Brand and filter are not in the arguments; callers set them through setBrandId and setFilter
     * before loading.
     */
    public static ProductListFragment2 newInstance(String type, String shopId, String expoId,
                                                   String extraSc) {
        ProductListFragment2 fragment = new ProductListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("shop_id", shopId);
        bundle.putString("expo_id", expoId);
        bundle.putString("extra_sc", extraSc);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openGoodsDetail(String skuId) {
        startActivity(GoodsDetailActivity.createIntent(getActivity(), skuId, extraSc));
    }

    private void loadProducts() {
        // Because these are re-read each call, an sc stored from a previous response is replaced
        // by the extra_sc argument before the next request.
        shopId = getArguments().getString("shop_id");
        expoId = getArguments().getString("expo_id");
        extraSc = getArguments().getString("extra_sc");
        if (TextUtils.isEmpty(typeOverride))
            type = getArguments().getString("type");
        else
            type = typeOverride;

        ResultCallback<MarketProduct> callback = new ResultCallback<MarketProduct>() {
            @Override
            public void onSuccess(MarketProduct response) {
                // Only a refresh clears items; page loads append to them.
                if (isRefreshing()) items.clear();
                stopRefresh();
                showContent();
                if (response != null) {
                    extraSc = response.sc;
                    if (response.prod != null && response.prod.size() > 0) {
                        items.addAll(response.prod);
                        adapter.setProducts(items);
                        // Stored so loadNextPage can stop once the requested page passes
                        // total_page.
                        pageBean.total_page = response.total_page;
                        setAutoLoad(advancePage(pageBean.total_page));
                    } else {
                        if (items.isEmpty()) showEmptyView();
                        // An empty page keeps the products already in items.
                        response.prod = new ArrayList<>();
                        adapter.setProducts(items);
                    }
                    // loading is cleared here after a non-null response, or in onFailure. Until
                    // then setTypeAndRefresh and reload do nothing.
                    loading = false;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stopRefresh();
                loading = false;
            }
        };
        // Products of a shop are fetched by category; otherwise products of an expo are fetched.
        if (CheckUtil.isNotEmpty(shopId)) {
            ProgressSubscriber<MarketProduct> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
            ApiClient.getInstance().getMarketProductPageByCategory(subscriber, shopId, brandId, filter, type, pageBean, extraSc);
            subscriptions.add(subscriber);
        } else if (CheckUtil.isNotEmpty(expoId)) {
            ProgressSubscriber<MarketProduct> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
            ApiClient.getInstance().getMarketProductPage(subscriber, expoId, brandId, filter, type, pageBean, extraSc);
            subscriptions.add(subscriber);
        }
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * Ignored while a load-more is pending; otherwise it saves the type and restarts from page 1
     * through onRefresh.
     */
    public void setTypeAndRefresh(String type) {
        if (!loading) {
            typeOverride = type;
            onRefresh();
        }
    }

    @Override
    protected void loadFirstPage() {
        if (pageBean == null) pageBean = new PageBean();
        // The first page is always 1, whatever getPage() returns.
        pageBean.setCurrent(1);
        loadProducts();
    }

    @Override
    protected void loadNextPage() {
        if (hasMore) {
            if (pageBean == null) pageBean = new PageBean();
            // For example, with total_page 3, a request for page 4 is skipped.
            if (getPage() <= pageBean.total_page) {
                pageBean.setCurrent(getPage());
                loadProducts();
            }
        }
    }

    public void reload() {
        // Does nothing while a load-more is pending or a refresh is already running.
        if (!loading && !isRefreshing()) onRefresh();
    }

    @Override
    protected void loadMore() {
        // Set before the request and cleared in onSuccess with a non-null response or in onFailure.
        loading = true;
        if (pageBean == null) {
            pageBean = new PageBean();
        }
        pageBean.setCurrent(getPage());
        loadProducts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments, as created by newInstance; these values are read again in
        // loadProducts.
        shopId = bundle.getString("shop_id");
        expoId = bundle.getString("expo_id");
        type = bundle.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        items = new ArrayList<>();
        adapter = new GoodsAdapter(getActivity(), items);
        getGridView().setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketProduct.MarketProductBean product = (MarketProduct.MarketProductBean) adapter.getItem(position);
                openGoodsDetail(product.sku_id);
            }
        });
        // The first load starts as soon as the view is created.
        onRefresh();
        return view;
    }

}
