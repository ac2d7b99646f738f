/*
 * Clearance screen with a category list on the left and a ProductCategoryFragment on the right.
 * The "extra_sc" extra defaults to Constants.EMPTY. It is passed to the fragment as an argument
 * and sent with MyApplication.areaId to request the categories. The response replaces sc with the
 * server's value and fills the list. The first category is then selected and the fragment reloaded
 * with it. Each later tap reloads the same fragment instance with the tapped category's id and the
 * current sc.
 */
package com.zenvidex.chaojiwan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter3.CategoryAdapter2;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.goods.ProductCategoryFragment;
import com.zenvidex.chaojiwan.model.market.MarketCategory;
import com.zenvidex.chaojiwan.model.market.MarketCategoryAll;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.List;

public class TemaiActivity extends BaseActivity {

    private ListView categoryList;
    private CategoryAdapter2 categoryAdapter;
    private ProductCategoryFragment rightFragment;

    private String sc;
    /**
     * Arguments must be attached before the fragment is added in initData.
     */
    private Bundle fragmentArgs = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temai);

        sc = getIntent().getStringExtra("extra_sc");
        if (CheckUtil.isEmpty(sc)) {
            sc = Constants.EMPTY;
        }
        
        initData();
    }

    private void initData() {
        setActionBarTitle("清仓");

        categoryList = (ListView) findViewById(R.id.activity_temai_category_list);
        rightFragment = new ProductCategoryFragment();

        fragmentArgs.putString("extra_sc", sc);
        rightFragment.setArguments(fragmentArgs);

        // commit is asynchronous, so the fragment is added on a later pass of the main thread, not
        // at once.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_temai_right, rightFragment)
                .commit();

        ResultCallback<MarketCategoryAll> callback = new ResultCallback<MarketCategoryAll>() {

            @Override
            public void onSuccess(MarketCategoryAll model) {
                if (model != null) {
                    // From here on, reloads use the sc returned by the server, while fragmentArgs
                    // still holds the value from the intent.
                    sc = model.sc;
                    if(model.cat != null && model.cat.size()>0){
                        showCategories(model.cat);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        
        ProgressSubscriber<MarketCategoryAll> subscriber = new ProgressSubscriber<MarketCategoryAll>(this, callback);
        ApiClient.getInstance().getMarketCategoryAllByShop(subscriber, MyApplication.areaId, sc);
        subscriptions.add(subscriber);
    }

    private void showCategories(List<MarketCategory> categories) {

        if(categories != null && categories.size() > 0){

            // The adapter is created once. Later responses only swap its data, so the list keeps
            // the same adapter.
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter2(context, categories, 0);
                categoryList.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.setCategories(categories);
            }

            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MarketCategory category = (MarketCategory) categoryAdapter.getItem(position);

                    if (category != null) {
                        // Re-replaces the container with the same fragment instance before
                        // reloading it with the tapped category.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.activity_temai_right, rightFragment)
                                .commit();

                        rightFragment.reloadWithCategory(category.cat_id, sc);
                    }
                    
                    // The highlight moves even when the item is null and no reload happens.
                    categoryAdapter.setSelectedPosition(position);
                }
            });

            // The first category is loaded automatically, so the right pane is never empty once
            // categories arrive.
            MarketCategory category = (MarketCategory) categoryAdapter.getItem(0);

            if (category != null) {
                rightFragment.reloadWithCategory(category.cat_id, sc);
            }

            categoryAdapter.setSelectedPosition(0);
        }
    }
}
