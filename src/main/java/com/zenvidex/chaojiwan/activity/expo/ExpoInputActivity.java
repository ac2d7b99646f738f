/*
 * Sends a code the user types, together with the optional expo_id, shop_id and extra_sc from the
 * intent, to getExpoDetailById. A reply with a non-empty expo_id counts as success: it shows the
 * 激活成功 toast, then either returns result 5000 when type is "from_bill" or opens ExpoDetailActivity
 * for the returned expo, and finishes either way. A touch that no view consumes while a view has
 * focus closes the screen.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class ExpoInputActivity extends BaseActivity {

    /**
     * "from_bill" switches success from opening the detail screen to returning a result to the
     * caller.
     */
    private String type;
    private String expoId;
    private String shopId;
    private String sourceCode;

    public static Intent createIntent(Context context, String type, String expoId, String shopId, String extraSc) {
        return new IntentBuilder.Builder()
                .setClass(context, ExpoInputActivity.class)
                .putStringExtra("type", type)
                .putStringExtra("expo_id", expoId)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        expoId = getIntent().getStringExtra("expo_id");
        shopId = getIntent().getStringExtra("shop_id");
        sourceCode = getIntent().getStringExtra("extra_sc");

        final EditText input = (EditText)findViewById(R.id.activity_expo_input_edit);

        TextView sureButton = (TextView)findViewById(R.id.activity_expo_input_sure_btn);

        // A reply without an expo_id is treated as not activated and the screen stays open
        // silently; failures are also ignored.
        ResultCallback result = new ResultCallback<ExpoDetail>() {
            @Override
            public void onSuccess(ExpoDetail _expoDetail) {
                if (_expoDetail != null && CheckUtil.isNotEmpty(_expoDetail.expo_id)) {
                    sourceCode = _expoDetail.sc;
                    CheckUtil.showToast(context, "激活成功");
                    if (CheckUtil.isNotEmpty(type) && type.equals("from_bill")) {
                        // Result code 5000 is sent with no data intent.
                        setResult(5000);
                    } else {
                        startActivity(ExpoDetailActivity.createIntent(context, _expoDetail.expo_id, sourceCode));
                    }
                    finish();
                }
            }
            @Override
            public void onFailure(Throwable t) {}
        };

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText().toString().trim();
                // Empty ids are sent as null rather than "". Each tap sends a new request, so
                // repeated taps send repeated requests.
                if (CheckUtil.isEmpty(expoId)) {expoId = null;}
                if (CheckUtil.isEmpty(shopId)) {shopId = null;}
                ProgressSubscriber<ExpoDetail> subscriber = new ProgressSubscriber<>(ExpoInputActivity.this, result);
                ApiClient.getInstance().getExpoDetailById(subscriber, code, expoId, shopId, sourceCode);
                subscriptions.add(subscriber);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_input);
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no view consumed, so this ACTION_DOWN check
        // closes the screen when the user taps outside the controls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }
}
