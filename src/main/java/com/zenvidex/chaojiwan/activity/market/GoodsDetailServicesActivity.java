/*
 * Shows a product's service tags in a window anchored to the bottom of the screen that also closes
 * on an outside touch. onCreate sets the layout and stretches the window to full width at the
 * bottom. It then fills a container with one name/remark row per tag read from the "list" intent
 * extra. No intent factory exists here, so callers must put the list under that key themselves.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.model.market.ProductServiceTag;

import java.util.List;

public class GoodsDetailServicesActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_detail_service);
        setupWindow();
        initViews();
        // Runs after the window setup. A touch outside the window's bounds finishes the activity,
        // just as the close text does.
        setFinishOnTouchOutside(true);
    }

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
        //商品服务栏 使用弹窗展示
        TextView closeText = (TextView) findViewById(R.id.dialog_goods_detail_service_close);
        LinearLayout containerView = (LinearLayout) findViewById(R.id.dialog_goods_detail_service_center);
        // The cast is unchecked. Each element is used as a ProductServiceTag: its name goes to the
        // left label and its remark to the value label, one inflated row per tag in list order.
        List<ProductServiceTag> services = (List<ProductServiceTag>) getIntent().getSerializableExtra("list");
        for (ProductServiceTag item : services) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_goods_detail_service_item, null);
            TextView itemName = (TextView) view.findViewById(R.id.dialog_goods_detail_service_item_name);
            TextView itemDesc = (TextView) view.findViewById(R.id.dialog_goods_detail_service_item_value);
            itemName.setText(item.name);
            itemDesc.setText(item.remark);
            containerView.addView(view);
        }
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
