/*
 * Shows a category list as a half-width panel docked to the right edge, and returns the tapped
 * category to the caller. Categories load by expo id when one is present, otherwise by shop id. An
 * empty or null response closes the panel without setting a result, and a tap sets RESULT_OK with
 * the chosen bean under "category".
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter3.CategoryAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.expo.ExpoCategory;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

public class CategorySelectActivity extends BaseActivity {
    private ListView listView;
    private CategoryAdapter categoryAdapter;

    public static Intent createIntent(Context context, String shopId, String expoId, String subCode) {
        return new IntentBuilder.Builder()
                .setClass(context, CategorySelectActivity.class)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("expo_id", expoId)
                .putStringExtra("extra_sc", subCode)
                .build();
    }

    /**
     * Sizes the window to half the screen width and full height, pinned right; zero decor padding
     * lets the list reach the window edges.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth() / 2;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);
    }

    private void loadCategories() {
        listView = (ListView) this.findViewById(R.id.listview);
        final String shopId = getIntent().getStringExtra("shop_id");
        final String expoId = getIntent().getStringExtra("expo_id");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // categoryAdapter is only assigned on a successful load, and the list has no rows
                // before that, so a click always finds it set.
                ExpoCategory.ExpoCategoryBean bean = (ExpoCategory.ExpoCategoryBean)categoryAdapter.getItem(i);
                returnSelected(bean);
            }
        });

        ResultCallback<ExpoCategory> categoryCallback = new ResultCallback<ExpoCategory>() {
            @Override
            public void onSuccess(ExpoCategory obj) {
                // An empty or missing category list finishes at once; since setResult was not
                // called, the caller gets the default cancelled result.
                if (obj != null && obj.cat != null && obj.cat.size() > 0) {
                    categoryAdapter = new CategoryAdapter(context, obj.cat);
                    listView.setAdapter(categoryAdapter);
                    sc = obj.sc;
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // The expo id takes precedence; with neither id present no request is made and the list
        // stays empty.
        if(CheckUtil.isNotEmpty(expoId)) {
            ProgressSubscriber subscriber = new ProgressSubscriber(this, categoryCallback);
            ApiClient.getInstance().getExpoCategory(subscriber, expoId, sc);
            subscriptions.add(subscriber);
        } else if(CheckUtil.isNotEmpty(shopId)) {
            ProgressSubscriber subscriber = new ProgressSubscriber(this, categoryCallback);
            ApiClient.getInstance().getExpoCategoryList(subscriber, shopId, sc);
            subscriptions.add(subscriber);
        }
    }

    /**
     * The caller reads the chosen category from the "category" extra of the result intent.
     */
    public void returnSelected(ExpoCategory.ExpoCategoryBean bean) {
        Intent intent = new Intent();
        intent.putExtra("category", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is already sized when the layout is attached.
        setupWindow();
        setContentView(R.layout.goods_detail_history_view_list);
        setActionBarTitle("分类");
        loadCategories();
    }
}
