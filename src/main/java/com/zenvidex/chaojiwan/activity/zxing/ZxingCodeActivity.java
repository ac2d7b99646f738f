/*
 * Lets the user type a code by hand and look it up on the server. Confirm sends the text with
 * MyApplication.areaId and the current sc through ApiClient under a ProgressSubscriber. When the
 * reply carries a sku_id, the screen takes the returned sc, opens the goods detail screen and
 * closes. The switch button just closes this screen.
 */
package com.zenvidex.chaojiwan.activity.zxing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.bill.ScanCode;
import com.zenvidex.chaojiwan.util.CheckUtil;

/**
 * 输入条形码
 *
 */
public class ZxingCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_input);
        initViews();
    }

    private void initViews() {
        setActionBarTitle("输入条形码");
        final EditText editText = (EditText) findViewById(R.id.zxing_qrcode_edit);
        TextView switchButton = (TextView) findViewById(R.id.zxing_qrcode_switch_btn);
        TextView sureButton = (TextView) findViewById(R.id.zxing_qrcode_sure_btn);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qrCode = editText.getText().toString();
                // Empty input is ignored and sends no request.
                if (CheckUtil.isNotEmpty(qrCode)) {
                    queryCode(qrCode);
                }
            }
        });
    }

    private void queryCode(String qrCode) {
        ResultCallback<ScanCode> resultCallback = new ResultCallback<ScanCode>() {
            @Override
            public void onSuccess(ScanCode scanCode) {
                // A null reply or an empty sku_id leaves the screen open with no message, and
                // onFailure likewise does nothing.
                if (scanCode != null && CheckUtil.isNotEmpty(scanCode.sku_id)) {
                    // The server's sc replaces this screen's value before the intent is built, so
                    // the detail screen receives the returned one.
                    ZxingCodeActivity.this.sc = scanCode.sc;
                    startActivity(GoodsDetailActivity.createIntent(ZxingCodeActivity.this.context, scanCode.sku_id,
                            ZxingCodeActivity.this.sc));
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };
        ProgressSubscriber subscriber = new ProgressSubscriber<>(this, resultCallback);
        ApiClient.getInstance().subscribe(subscriber, MyApplication.areaId, qrCode, sc);
        // The subscriber is kept in the inherited subscriptions collection.
        subscriptions.add(subscriber);
    }
}
