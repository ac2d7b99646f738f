/*
 * Lists the market products of one category in a drop-down list, loads them page by page and opens
 * the goods detail screen on tap. loadProducts requests the page held in pageBean for
 * MyApplication.areaId and catId. Its callback appends the results to items, clearing them first
 * when a refresh is running or reloadWithCategory has set reloadPending. Each response's sc
 * replaces extraSc, which goes with the next request and with the detail intent. The three load
 * entry points all take the page number from getPage() before loading.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.adapter3.ProductAdapter2;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryFragment extends BaseDropDownListFragment {

    private List<MarketProduct.MarketProductBean> items;
    private ProductAdapter2 adapter;
    private String catId;
    private PageBean pageBean;
    private String extraSc;
    /**
     * Set by reloadWithCategory so the next successful response replaces the list instead of
     * appending to it. It is cleared in that same callback.
     */
    private boolean reloadPending;

    private void openGoodsDetail(String skuId) {
        startActivity(GoodsDetailActivity.createIntent(getActivity(), skuId, extraSc));
    }

    private void loadProducts() {
        // Without a category id no request is made, and the list stays as it is.
        if (CheckUtil.isNotEmpty(catId)) {
            ResultCallback<MarketProduct> callback = new ResultCallback<MarketProduct>() {
                @Override
                public void onSuccess(MarketProduct response) {
                    if (isRefreshing() || reloadPending) {
                        items.clear();
                        reloadPending = false;
                    }
                    stopRefresh();
                    showList();
                    if (response != null) {
                        extraSc = response.sc;
                        if (response.prod != null && response.prod.size() > 0) {
                            items.addAll(response.prod);
                            adapter.setProducts(items);
                            // Auto-loading follows the result of advancePage given the response's
                            // total_page.
                            setAutoLoad(advancePage(response.total_page));
                        } else showEmptyView();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the list is shown again, which undoes the GONE set by
                    // reloadWithCategory.
                    stopRefresh();
                    showList();
                }
            };
            ProgressSubscriber<MarketProduct> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
            ApiClient.getInstance().getMarketProductList(subscriber, MyApplication.areaId, catId, pageBean, extraSc);
            subscriptions.add(subscriber);
        }
    }

    /**
     * Switches to another category: the list is hidden until the response arrives, and loading
     * restarts at page 1 with the caller's extraSc.
     */
    public void reloadWithCategory(String catId, String extraSc) {
        getListView().invalidate();
        getListView().setVisibility(View.GONE);
        reloadPending = true;
        this.catId = catId;
        // The first call creates the PageBean, and later calls reset the page on the existing one.
        if(pageBean==null){
            pageBean=new PageBean();
        }else {
            pageBean.setCurrent(1);
        }
        this.extraSc = extraSc;
        loadProducts();
    }

    @Override
    public void loadFirstPage() {
        if (pageBean == null) pageBean = new PageBean();
        pageBean.setCurrent(getPage());
        loadProducts();
    }

    @Override
    public void loadNextPage() {
        if (pageBean == null) pageBean = new PageBean();
        pageBean.setCurrent(getPage());
        loadProducts();
    }

    @Override
    protected void reload() {
        if (pageBean == null) pageBean = new PageBean();
        pageBean.setCurrent(getPage());
        loadProducts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getString("cat_id");
            extraSc = bundle.getString("extra_sc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // items is shared with the adapter, and the load callbacks fill it in place.
        items = new ArrayList<>();
        adapter = new ProductAdapter2(getActivity(), items);
        getListView().setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped product's sku_id and the latest extraSc go into the detail intent.
                MarketProduct.MarketProductBean product = (MarketProduct.MarketProductBean) adapter.getItem(position);
                openGoodsDetail(product.sku_id);
            }
        });
        return view;
    }

}
