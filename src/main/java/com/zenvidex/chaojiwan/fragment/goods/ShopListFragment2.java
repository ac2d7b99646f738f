/*
 * Lists the branch shops of one shop in a drop-down list and reports their count and list to the
 * hosting MarketShopFenbuActivity. Every load path calls loadShops, which gets all branches for
 * shop_id in one response, so auto-loading is turned off once results arrive. The fragment also
 * handles the result of the permission request with code 12: when granted it calls the phone
 * number held by the adapter, and when refused it opens the app settings.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopFenbuActivity;
import com.zenvidex.chaojiwan.adapter3.ShopBranchAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragment2 extends BaseDropDownListFragment {

    private List<MarketFrontShop.MarketFrontShopBean> items;
    private ShopBranchAdapter adapter;
    private String shopId;
    private String extraSc;

    private void loadShops() {
        ResultCallback<MarketFrontShop> callback = new ResultCallback<MarketFrontShop>() {
            @Override
            public void onSuccess(MarketFrontShop response) {
                if (isRefreshing()) items.clear();
                stopRefresh();
                showList();
                if (response != null) {
                    if (response.front != null && response.front.size() > 0) {
                        items.addAll(response.front);
                        adapter.setItems(items);
                        // All branches come in one response, so no next page is requested.
                        setAutoLoad(false);
                    } else {
                        showEmptyView();
                    }
                    ((MarketShopFenbuActivity) getActivity()).numberText.setText("共" + (response.front != null ? response.front.size() : 0) + "家");
                    ((MarketShopFenbuActivity) getActivity()).shopList = response.front;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stopRefresh();
                // A failure shows the empty view only when no shops have been loaded yet.
                if (items.isEmpty()) showEmptyView();
            }
        };
        ProgressSubscriber<MarketFrontShop> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        ApiClient.getInstance().getMarketFrontShop(subscriber, shopId, extraSc);
        subscriptions.add(subscriber);
    }

    @Override
    public void loadFirstPage() {
        loadShops();
    }

    @Override
    public void loadNextPage() {
        loadShops();
    }

    @Override
    protected void reload() {
        loadShops();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments carrying shop_id and extra_sc; getArguments() must not be null here.
        shopId = bundle.getString("shop_id");
        extraSc = bundle.getString("extra_sc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        items = new ArrayList<>();
        adapter = new ShopBranchAdapter(getActivity(), items);
        getListView().setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Gap between shop rows, in pixels.
        getListView().setDividerHeight(20);
        // The first load goes through onRefresh, as in OrderFragment.
        onRefresh();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before the first grant is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限通过
                    CheckUtil.callPhone(getActivity(), adapter.getPhone());
                } else {//权限拒绝
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    CommonUtil.openAppSettings(getActivity(), getActivity().getPackageName());

                }
                break;
            default:
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
