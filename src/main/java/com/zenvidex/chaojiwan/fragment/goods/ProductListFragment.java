/*
 * Shows a paged, pull-to-refresh grid of products from one of four sources: a keyword search, a
 * category with an optional property and type, a shop, or an expo. onCreate sets the source fields
 * from the arguments, and setSearch, setPropId and setType later change them and call onRefresh.
 * loadFirstPage and reload request page 1, while loadNextPage uses the base class's page. All
 * three call loadProducts, which picks the endpoint and builds a callback that appends products
 * and clears them on a refresh. Each answer's sc is kept and sent with the next request.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketGoodsListActivity;
import com.zenvidex.chaojiwan.adapter.GoodsAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseGridListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketProductList;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends BaseGridListFragment {

    private String catId = "", propId = "";
    /**
     * extraFilter is not reassigned here, so expo requests always send it as an empty string.
     */
    private String keywords, shopId, type, expoId, extraFilter = "";
    private String sc;

    private GoodsAdapter adapter;
    private List<MarketProduct.MarketProductBean> products;

    private PageBean pageBean;
    /**
     * Only the keyword and category callback assigns this; showFilters reads its prop list.
     */
    private MarketProductList productList;
    private boolean loading;

    public static ProductListFragment newInstance(String type,
                                                  String category_id, String expo_id, String keyword, String sc) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("cat_id", category_id);
        args.putString("expo_id", expo_id);
        args.putString("keywords", keyword);
        args.putString("extra_sc", sc);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProductListFragment newInstanceWithProp(String type,
                                                          String category_id, String expo_id, String keyword,
                                                          String prop_id, String sc) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("cat_id", category_id);
        args.putString("expo_id", expo_id);
        args.putString("keywords", keyword);
        args.putString("prop_id", prop_id);
        args.putString("extra_sc", sc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sc sent along is the latest one from a product answer, or the argument value before the
     * first answer.
     */
    private void openDetail(String skuId) {
        Intent intent = GoodsDetailActivity.createIntent(getActivity(), skuId, sc);
        startActivity(intent);
    }

    private void loadProducts() {
        // sc is read from the arguments only when nothing has set it yet. The search fields keep
        // the values set by setSearch, setPropId and setType.
        if (sc == null) {
            sc = getArguments().getString("extra_sc");
        }

        ResultCallback<MarketProductList> marketProductListListener = new ResultCallback<MarketProductList>() {
            @Override
            public void onSuccess(MarketProductList data) {
                LogUtil.logErrorMessage("marketProductListListener");
                if (isRefreshing()) {
                    products.clear();
                }
                if (loading) {
                    loading = false;
                }
                stopRefresh();
                showContent();

                productList = data;

                if (productList != null) {
                    sc = productList.sc;
                    if (productList.prod != null
                            && productList.prod.size() > 0) {
                        products.addAll(productList.prod);
                        adapter.setProducts(products);
                    } else {
                        showEmptyView();
                    }
                    showFilters();

                    pageBean.total_page = data.total_page;
                    setAutoLoad(advancePage(pageBean.total_page));
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                loading = false;
                stopRefresh();
            }
        };

        // Keywords win over category, category over shop and shop over expo: with keywords "tea"
        // and catId "12" both set, the keyword search runs and catId is ignored. When all four are
        // empty, no request is sent.
        if (CheckUtil.isNotEmpty(keywords)) {
            ProgressSubscriber<MarketProductList> subscriber = new ProgressSubscriber<MarketProductList>((BaseActivity) getActivity(), marketProductListListener);
            ApiClient.getInstance().getMarketProductListPage( subscriber,keywords,
                    MyApplication.areaId, type, pageBean, sc);
            subscriptions.add(subscriber);
        } else if (CheckUtil.isNotEmpty(catId)) {
            ProgressSubscriber<MarketProductList> subscriber = new ProgressSubscriber<MarketProductList>((BaseActivity) getActivity(), marketProductListListener);
            // propId is sent only by this category request.
            ApiClient.getInstance().getMarketProductListByCategory(subscriber,MyApplication.areaId, catId, propId, type, pageBean, sc );
            subscriptions.add(subscriber);
        } else if (CheckUtil.isNotEmpty(shopId)) {
            ResultCallback<MarketProduct> marketProductSubscriberListener = new ResultCallback<MarketProduct>() {
                @Override
                public void onSuccess(MarketProduct data) {
                    LogUtil.logErrorMessage("marketProductSubscriberListener");
                    if (isRefreshing()) {
                        products.clear();
                    }
                    if (loading) {
                        loading = false;
                    }
                    stopRefresh();
                    showContent();

                    if (data.prod != null && data.prod.size() > 0) {
                        products.addAll(data.prod);
                        adapter.setProducts(products);
                    } else {
                        showEmptyView();
                    }
                    showFilters();
                    sc = data.sc;

                    // The answer's total_page is copied into pageBean before advancePage reads it,
                    // in the same way as the keyword and category branch.
                    pageBean.total_page = data.total_page;
                    setAutoLoad(advancePage(pageBean.total_page));
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };

            ProgressSubscriber<MarketProduct> subscriber = new ProgressSubscriber<MarketProduct>((BaseActivity) getActivity(), marketProductSubscriberListener);
            ApiClient.getInstance().getMarketProductPageByCategory(subscriber,shopId, "", "", "", pageBean, sc);
            subscriptions.add(subscriber);

        } else if (CheckUtil.isNotEmpty(expoId)) {

            ResultCallback<MarketProduct> expoProductListener = new ResultCallback<MarketProduct>() {
                @Override
                public void onSuccess(MarketProduct data) {
                    if (isRefreshing()) {
                        products.clear();
                    }
                    if (loading) {
                        loading = false;
                    }
                    stopRefresh();
                    showContent();

                    // In the expo callback, sc and the page count change only when the page has
                    // products; an empty page keeps the earlier sc.
                    if(data!=null){
                        if (data.prod != null && data.prod.size() > 0) {
                            products.addAll(data.prod);
                            adapter.setProducts(products);
                            sc = data.sc;

                            pageBean.total_page = data.total_page;
                            setAutoLoad(advancePage(pageBean.total_page));
                        } else {
                            showEmptyView();
                        }
                    }else{
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };

            String k = "";
            if (CheckUtil.isNotEmpty(keywords)) {
                k = keywords;
            }

            ProgressSubscriber<MarketProduct> subscriber = new ProgressSubscriber<MarketProduct>((BaseActivity) getActivity(), expoProductListener);
            ApiClient.getInstance().getMarketProductPage(subscriber, expoId, extraFilter, k, type, pageBean, sc);
            subscriptions.add(subscriber);

        }
    }

    public void setSearch(String search) {
        // setSearch does not check loading. It clears catId, so the keyword request is chosen
        // next; a null or empty search falls through to the shop or expo request.
        catId = "";
        keywords = search;
        onRefresh();
    }

    /**
     * Ignored while loading is true, which lasts from reload() until a successful response or a
     * failed keyword or category request.
     */
    public void setPropId(String propId) {
        if (!loading) {
            this.propId = propId;
            onRefresh();
        }
    }

    public void setType(String type) {
        if (!loading) {
            this.type = type;
            onRefresh();
        }
    }

    @Override
    protected void loadFirstPage() {
        // A first-page load always restarts at page 1, ignoring getPage(), and leaves loading
        // unchanged.
        if (pageBean == null)
            pageBean = new PageBean();
        pageBean.setCurrent(1);
        loadProducts();
    }

    @Override
    protected void loadNextPage() {
        // hasMore comes from the base class; while it is false, no request is sent for the next
        // page.
        if (hasMore) {
            if (pageBean == null)
                pageBean = new PageBean();
            pageBean.setCurrent(getPage());

            loadProducts();
        }
    }

    public void showFilters() {
        // The props go straight into the host MarketGoodsListActivity's propItems, so the host
        // must be that activity. An empty or missing prop list leaves the earlier items in place.
        // Because only the keyword and category callback sets productList, a shop answer reuses
        // the props of the last such answer.
        if (productList != null && productList.prop != null
                && productList.prop.size() > 0) {
            ((MarketGoodsListActivity) getActivity()).propItems = productList.prop;
        }
    }

    @Override
    protected void reload() {
        // Blocks setPropId and setType until a successful response, or a failed keyword or
        // category request, resets it.
        loading = true;
        if (pageBean == null)
            pageBean = new PageBean();
        pageBean.setCurrent(1);
        loadProducts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Every source field is replaced from the arguments, so catId and propId become null when
        // their keys are absent.
        catId = bundle.getString("cat_id");
        shopId = bundle.getString("shop_id");
        expoId = bundle.getString("expo_id");
        keywords = bundle.getString("keywords");
        type = bundle.getString("type");

        propId = bundle.getString("prop_id");
        sc = bundle.getString("extra_sc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // products is created here, before onRefresh, and given to the adapter; the callbacks add
        // to it and pass it back through setProducts.
        products = new ArrayList<MarketProduct.MarketProductBean>();
        adapter = new GoodsAdapter(getActivity(), products);
        getGridView().setAdapter(adapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItem gives the product at the tapped position, and its sku_id opens the
                // detail screen.
                MarketProduct.MarketProductBean item = (MarketProduct.MarketProductBean) adapter
                        .getItem(position);
                openDetail(item.sku_id);
            }
        });

        // the first page loads with the view (as OrderFragment does)
        onRefresh();
        return view;
    }
}
