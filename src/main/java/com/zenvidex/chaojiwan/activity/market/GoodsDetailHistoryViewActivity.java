/*
 * Shows the browsing history as a list in a window narrowed to four fifths of the screen width and
 * pinned to the right edge. onCreate sets the window attributes, inflates the layout, then
 * setupList attaches an empty adapter and item taps before loadHistory fills it. Tapping a row
 * opens GoodsDetailActivity for that SKU and finishes this screen.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter3.ProductAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.user.FocusList;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 商品详情浏览历史列表
 */

public class GoodsDetailHistoryViewActivity extends BaseActivity {

    private ProductAdapter historyAdapter;

    private void setupWindow() {
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // A 1080 px wide screen gives an 864 px panel; the height fills the screen.
        lp.width = ScreenUtil.getScreenWidth() * 4 / 5;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        mWindow.setAttributes(lp);
    }

    private void setupList() {
        ListView listView = (ListView) findViewById(R.id.listview);
        historyAdapter = new ProductAdapter(context, new ArrayList<MarketProduct.MarketProductBean>());
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketProduct.MarketProductBean bean = (MarketProduct.MarketProductBean) historyAdapter.getItem(position);
                // Passes the sc stored by the history response.
                startActivity(GoodsDetailActivity.createIntent(context, bean.sku_id, sc));
                finish();
            }
        });

        loadHistory();
    }

    private void loadHistory() {
        ResultCallback<FocusList> callback = new ResultCallback<FocusList>() {
            @Override
            public void onSuccess(FocusList focusList) {
                if (focusList != null) {
                    sc = focusList.sc;
                    // Replaces the adapter's products; a null response leaves the list empty.
                    historyAdapter.setProducts(focusList.getProd());
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        CallbackSubscriber<FocusList> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getFocusListPage(subscriber, sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.goods_detail_history_view_list);
        setActionBarTitle("浏览足迹");
        setupList();
    }
}
