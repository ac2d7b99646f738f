/*
 * Sets up a withdrawal account when the user has none, then starts the withdrawal. onCreate
 * registers for RefreshEvents, prepares the WeChat pay helper and a Handler, wires the buttons and
 * loads the account list. When the account list comes back non-empty, the first account is handed
 * to a withdraw fragment straight away. Otherwise the pay button starts a WeChat or Alipay payment
 * for the chosen payType. A successful Alipay result arriving through the Handler, or a successful
 * RefreshEvent, relabels the pay button and reloads the accounts, which opens the fragment once an
 * account exists.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.bill.fragment.WithdrawFragmentFactory;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.model.bill.PayItem;
import com.zenvidex.chaojiwan.model.bill.PayResult;
import com.zenvidex.chaojiwan.util.AlipayHelper;
import com.zenvidex.chaojiwan.util.WechatPayHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class CashSetAccountActivity extends BaseActivity {
    private String balance;//余额
    /**
     * 0 until a radio button is tapped, 1 for WeChat, 2 for Alipay; it selects which payment
     * helper the pay button uses.
     */
    private int payType;
    private RadioButton wechatButton;
    private RadioButton alipayButton;
    private TextView payButton;
    private WechatPayHelper payHelper;
    private CashSetAccountHandler handler;
    private List<PayItem.Pay_Account> accounts;

    /**
     * Builds the Intent this activity expects: balance is read back in bindViews, and subcode goes
     * under the extra_sc key.
     */
    public static Intent buildIntent(Context context, String balance, String subcode) {
        return new IntentBuilder.Builder().setClass(context, CashSetAccountActivity.class)
                .putStringExtra("balance", balance)
                .putStringExtra("extra_sc", subcode)
                .build();
    }

    private void bindViews() {
        // balance is read here, before loadAccounts runs in onCreate, so it is already set if that
        // load opens the withdraw fragment.
        if (getIntent() != null) {
            balance = getIntent().getStringExtra("balance");
        }

        wechatButton = (RadioButton) findViewById(R.id.pay_cashier_wechatSet);
        alipayButton = (RadioButton) findViewById(R.id.pay_cashier_alipaySet);
        payButton = (TextView) findViewById(R.id.pay_cashier_paybtnSet);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a known account, the button goes straight to the withdraw fragment.
                // Otherwise it starts a payment through the helper matching payType, and does
                // nothing while payType is still 0.
                if(accounts != null && accounts.size() > 0) {
                    startWithdrawFragment();
                } else {
                    if (payType == 1) {
                        payHelper.pay("I", "", "", "0.01", "", "", sc);
                    } else if (payType == 2) {
                        // The Alipay helper receives the Handler; any message with what 1 on that
                        // Handler is routed to handleResult.
                        new AlipayHelper(CashSetAccountActivity.this, handler).pay("I", "", "", "0.01", "", "", sc);
                    }
                }
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
            }
        });

        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
            }
        });
    }

    /**
     * Requests accounts using the current sc, then replaces sc with the server's value. A null
     * response, an empty list or a failure leaves the screen unchanged.
     */
    private void loadAccounts() {
        ResultCallback<PayItem> callback = new ResultCallback<PayItem>() {
            @Override
            public void onSuccess(PayItem payItem) {
                if (payItem != null) {
                    accounts = payItem.getAccount();
                    sc = payItem.sc;
                    if (accounts != null && accounts.size() > 0) {
                        // Accounts are matched to buttons by pay_type, "A" to Alipay and "W" to
                        // WeChat. The last account of each type ends up in the tag, and buttons
                        // left untagged are hidden below.
                        for (PayItem.Pay_Account item : accounts) {
                            if (item.pay_type.equals("A")) {
                                alipayButton.setText("支付宝 ");
                                alipayButton.setTag(item);
                            } else if (item.pay_type.equals("W")) {
                                wechatButton.setText("微信支付");
                                wechatButton.setTag(item);
                            }
                        }

                        if (alipayButton.getTag() == null) {
                            alipayButton.setVisibility(View.GONE);
                        }
                        if (wechatButton.getTag() == null) {
                            wechatButton.setVisibility(View.GONE);
                        }

                        // Opening the fragment here lets an existing account skip the setup step
                        // without a button tap.
                        startWithdrawFragment();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getPayItem(subscriber, sc);
        subscriptions.add(subscriber);
    }

    /**
     * Only the first account is used, so accounts must be non-empty; both callers check this. An
     * "A" account opens the fragment with type 2; any other pay_type opens it with type 1 and also
     * sets payType to 1.
     */
    private void startWithdrawFragment() {
        if (accounts.get(0).pay_type.equals("A")) {
            getSupportFragmentManager().beginTransaction()
                    .add(WithdrawFragmentFactory.create(accounts.get(0).account_id, accounts.get(0).pay_account,
                            2, balance, sc), "WithdrawFragment").commitAllowingStateLoss();
        } else {
            payType = 1;
            getSupportFragmentManager().beginTransaction()
                    .add(WithdrawFragmentFactory.create(accounts.get(0).account_id, accounts.get(0).pay_account,
                            1, balance, sc), "WithdrawFragment").commitAllowingStateLoss();
        }
    }

    public void handleResult(Message msg) {
        // msg.obj must be the result String; the cast fails on any other object type.
        PayResult payResult = new PayResult((String) msg.obj);
        @SuppressWarnings("unused")
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            payButton.setText("全部提现");
            loadAccounts();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            // 支付失败
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_set_account);
        // Paired with the unregister in onDestroy, so refresh receives Otto events only while this
        // activity exists.
        EventBus.getInstance().register(this);
        payHelper = new WechatPayHelper(this, null);
        payHelper.registerWxApp();
        handler = new CashSetAccountHandler(this);
        bindViews();
        loadAccounts();
        setActionBarTitle("提现");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Dropping queued messages stops a late payment result from reaching handleResult after
        // the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 收到成功的刷新事件后重新加载账户
    @Subscribe
    public void refresh(RefreshEvent event) {
        // A null event, or one that does not report success, is ignored.
        if (event != null && event.isSuccess()) {
            payButton.setText("全部提现");
            loadAccounts();
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class CashSetAccountHandler extends Handler {
        private WeakReference<CashSetAccountActivity> activityRef;

        public CashSetAccountHandler(CashSetAccountActivity activity) {
            activityRef = new WeakReference<CashSetAccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CashSetAccountActivity activity = activityRef.get();
            // Only what 1 is handled; every other message code is ignored.
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        activity.handleResult(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
