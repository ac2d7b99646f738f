/*
 * Shows a product's parameters as a full-width panel pinned to the bottom of the screen.
 * createIntent stores the product detail under the "detail" extra. onCreate sizes the window,
 * wires the close control, then reads that extra back and inflates one key/value row per
 * parameter. No fields are kept, so the rows are rebuilt from the intent whenever the activity is
 * created.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;

public class GoodsDetailParamsActivity extends BaseActivity {

    public static Intent createIntent(Context context, MarketProductDetail detail) {
        return new IntentBuilder.Builder().setClass(context, GoodsDetailParamsActivity.class)
                .putSerializableExtra("detail", detail)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_params);
        setupWindow();
        initViews();
    }

    /**
     * Called after setContentView. Clearing the decor padding and setting match-parent width with
     * bottom gravity makes the window span the screen edge to edge along the bottom, with its
     * height taken from the content.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initViews() {
        findViewById(R.id.goods_detail_params_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadParams();
    }

    /**
     * A null detail or a null or empty prod_prop list returns early and leaves the container with
     * only its layout. Otherwise rows are appended in list order, so three parameters give three
     * rows from top to bottom.
     */
    private void loadParams() {
        MarketProductDetail detail = (MarketProductDetail) getIntent().getSerializableExtra("detail");
        LinearLayout paramsContainer = (LinearLayout) findViewById(R.id.goods_detail_params);
        if (detail == null || detail.prod_prop == null
                || detail.prod_prop.size() <= 0) {
            return;
        }
        for (MarketProductDetail.ProdPropBean item : detail.prod_prop) {
            paramsContainer.addView(createParamView(item.name, item.value));
        }
    }

    private View createParamView(String name, String value) {
        // The row is inflated with a null parent, so it is not attached here; loadParams adds it
        // to the container.
        View view = LayoutInflater.from(this).inflate(R.layout.goods_detail_tab_params_item, null);
        TextView txtName = (TextView) view.findViewById(R.id.goods_detail_tab_params_item_key);
        TextView txtDesc = (TextView) view.findViewById(R.id.goods_detail_tab_params_item_value);
        txtName.setText(name);
        txtDesc.setText(value);
        return view;
    }
}
