/*
 * Shows a paged, pull-to-refresh list of shops, either for a category or for a keyword search in
 * MyApplication.areaId. onCreate reads the category, keywords and sc from the arguments.
 * loadFirstPage, loadNextPage and reload copy the base class's page into pageBean and call
 * loadShops. Its callback appends the returned shops, clears them on a refresh and keeps the
 * answer's sc for later requests. setKeywords and setFilter change the query and refresh, but only
 * while no reload is in flight.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.adapter3.MarketShopAdapter;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragment extends BaseDropDownListFragment {
    /**
     * filter starts null and is sent only with the category request.
     */
    private String catId, keywords, filter;
    private List<MarketShop> shops;
    private MarketShopAdapter adapter;

    private PageBean pageBean;
    private boolean loading;
    private String sc;

    public static ShopListFragment newInstance(String category_id,
                                               String keyword, String sc) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putString("cat_id", category_id);
        args.putString("keywords", keyword);
        args.putString("extra_sc", sc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category, keywords and sc come from the fields: read from the arguments once in onCreate,
     * then changed by setKeywords, setFilter and each answer's sc.
     */
    private void loadShops() {
        ResultCallback<MarketShop> marketShopListener = new ResultCallback<MarketShop>() {
            @Override
            public void onSuccess(MarketShop data) {
                if (isRefreshing()) {
                    shops.clear();
                }
                if (loading) {
                    loading = false;
                }
                stopRefresh();
                showList();

                if (data != null) {
                    // The answer's sc replaces the field even when it has no shops, and it is
                    // given to the adapter as its source when shops are shown.
                    sc = data.sc;

                    List<MarketShop> items = data.shop;
                    if (items != null && items.size() > 0) {
                        shops.addAll(items);
                        adapter.setItems(shops);
                        adapter.setSource(data.sc);
                        // Only a non-empty page passes total_page to advancePage; a null answer
                        // shows neither rows nor the empty view.
                        setAutoLoad(advancePage(data.total_page));
                    } else {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                loading = false;
                stopRefresh();
            }
        };

        // A category takes precedence over keywords; this is why setKeywords clears catId. When
        // both are empty, no request is sent.
        if (CheckUtil.isNotEmpty(catId)) {
            ProgressSubscriber<MarketShop> subscriber = new ProgressSubscriber<MarketShop>((BaseActivity) getActivity(), marketShopListener);
            ApiClient.getInstance().getMarketShopPage(subscriber, MyApplication.areaId, catId, filter, pageBean, sc);
            subscriptions.add(subscriber);
        } else if (CheckUtil.isNotEmpty(keywords)) {
            ProgressSubscriber<MarketShop> subscriber = new ProgressSubscriber<MarketShop>((BaseActivity) getActivity(), marketShopListener);
            ApiClient.getInstance().getMarketShops(subscriber, MyApplication.areaId, keywords, pageBean, sc);
            subscriptions.add(subscriber);
        }
    }

    /**
     * Ignored while loading is true, which lasts from reload() until a response or failure.
     */
    public void setKeywords(String keywords) {
        if (!loading) {
            catId = "";
            this.keywords = keywords;
            onRefresh();
        }
    }

    public void setFilter(String filter) {
        if (!loading) {
            this.filter = filter;
            onRefresh();
        }
    }

    @Override
    public void loadFirstPage() {
        if (pageBean == null)
            pageBean = new PageBean();
        pageBean.setCurrent(getPage());

        loadShops();
    }

    @Override
    public void loadNextPage() {
        if (pageBean == null)
            pageBean = new PageBean();
        pageBean.setCurrent(getPage());

        loadShops();
    }

    @Override
    protected void reload() {
        // Blocks setKeywords and setFilter until onSuccess or onFailure resets it.
        loading = true;
        if (pageBean == null)
            pageBean = new PageBean();
        // Unlike the product grid, reload keeps the base class's page rather than forcing page 1.
        pageBean.setCurrent(getPage());

        loadShops();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        catId = bundle.getString("cat_id");
        keywords = bundle.getString("keywords");
        sc = bundle.getString("extra_sc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // shops is created before onRefresh and given to the adapter; the callback adds to it and
        // passes it back through setItems.
        shops = new ArrayList<MarketShop>();
        adapter = new MarketShopAdapter(getActivity(), shops);
        getListView().setAdapter(adapter);

        getListView().setDividerHeight(18);
        // the first page loads with the view (as OrderFragment does)
        onRefresh();
        return view;
    }
}
