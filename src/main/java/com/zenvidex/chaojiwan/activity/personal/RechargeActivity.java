/*
 * Recharge screen: the user types an amount, picks WeChat (payType 1) or Alipay (payType 2), and
 * taps pay. A successful RefreshEvent from the event bus, registered in onCreate, ends the screen.
 * An Alipay result comes back as a Message with what 1 on RechargeHandler, which calls
 * handlePayResult. Both success paths set RESULT_OK and finish, which the wallet screen uses to
 * reload. onDestroy unregisters from the bus and drops any queued handler messages.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.model.bill.PayResult;
import com.zenvidex.chaojiwan.util.AlipayHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.WechatPayHelper;

import java.lang.ref.WeakReference;

public class RechargeActivity extends BaseActivity {

    private WechatPayHelper payHelper;
    private RechargeHandler handler;
    /**
     * 0 until a radio button is clicked; tapping pay while it is 0 does nothing.
     */
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_charge);

        EventBus.getInstance().register(this);
        payHelper = new WechatPayHelper(this, null);
        payHelper.registerWxApp();
        handler = new RechargeHandler(this);

        setActionBarTitle("充值");
        final TextView button = (TextView) findViewById(R.id.pay_cashier_pay_btn);
        final TextView balance = (TextView) findViewById(R.id.pay_charge_yue_view);
        final EditText editText = (EditText) findViewById(R.id.pay_cashier_yue_view);
        final RadioButton wechat = (RadioButton) findViewById(R.id.pay_charge_wechat);
        final RadioButton alipay = (RadioButton) findViewById(R.id.pay_charge_alipay);

        if (getIntent() != null) {
            // The caller's balance replaces the layout's text only when it is non-empty.
            String curren = getIntent().getStringExtra("balance");
            if (CheckUtil.isNotEmpty(curren)) balance.setText(curren);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is passed on exactly as typed; nothing here checks it.
                String money = editText.getText().toString();
                if (payType == 1) {
                    // Both payment paths get the same argument list, with only the typed amount
                    // and sc varying.
                    payHelper.pay("I", "", "", money, "", "", sc);

                } else if (payType == 2) {
                    // A new AlipayHelper is made for each tap and given the handler, so its result
                    // returns through RechargeHandler.
                    new AlipayHelper(RechargeActivity.this, handler)
                            .pay("I", "", "", money, "", "", sc);
                }
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
            }
        });

        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Clearing all queued messages stops a late payment result from reaching a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void refresh(RefreshEvent event) {
        // Null or unsuccessful events are ignored and the screen stays open.
        if (event != null && event.isSuccess()) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }

    }

    public void handlePayResult(Message msg) {
        // msg.obj must be a String; any other type throws ClassCastException here.
        PayResult payResult = new PayResult((String) msg.obj);
        payResult.getResult();
        // Only the status string decides the outcome: "9000" is handled as success, "8000" as
        // awaiting confirmation, and anything else as failure.
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                // The pending case neither sets a result nor finishes, so the user stays on the
                // screen.
                Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the activity alive; if the
     * activity has been collected, the message is dropped.
     */
    private static class RechargeHandler extends Handler {
        private WeakReference<RechargeActivity> activityRef;

        public RechargeHandler(RechargeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RechargeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Only what == 1 is handled; other messages are ignored.
                    case 1:
                        activity.handlePayResult(msg);
                        break;
                }
            }
        }
    }
}
