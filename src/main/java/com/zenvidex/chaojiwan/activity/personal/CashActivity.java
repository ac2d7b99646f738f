/*
 * Shows the user's balance and lets them withdraw it to a WeChat or Alipay account already on
 * file. onCreate reads the balance, minimum amount, hint text and sc code from the launching
 * Intent, then loadPayAccounts asks the server for linked accounts. If any come back, the withdraw
 * layout is shown and each radio button is tagged with its account. Tapping a radio button records
 * payType and lists that account's transactions, and the pay button hands the tagged account to a
 * withdraw fragment. If none come back, the go-to-pay layout is shown, and its button opens
 * CashSetAccountActivity to set an account up, closing this screen.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.TransAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.bill.fragment.WithdrawFragmentFactory;
import com.zenvidex.chaojiwan.model.bill.PayItem;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.List;

public class CashActivity extends BaseActivity {
    /**
     * Accounts from the last successful loadPayAccounts response; null until then. The
     * radio-button handlers read it to relabel the buttons and fill the lists.
     */
    private List<PayItem.Pay_Account> accounts;
    /**
     * Selected withdrawal channel: 0 until a radio button is tapped, 1 for WeChat, 2 for Alipay.
     * requestWithdraw branches on this value.
     */
    private int payType;
    private LinearLayout gotoPayLayout;
    private LinearLayout withdrawLayout;
    private TransAdapter accountAdapter;
    private ListView alipayList;
    private ListView wechatList;
    private Boolean enabled = false;
    private RadioButton wechatButton;
    private RadioButton alipayButton;
    //余额
    private String balance;
    //最小提现金额
    private int limitMoney;
    //提现提示语
    private String showMoney;
    /**
     * Code sent with the account request and passed on to the withdraw fragment and to
     * CashSetAccountActivity. It starts as the Intent's extra_sc and is replaced by the server's
     * sc on each successful account load.
     */
    private String extraSc;

    /**
     * 提现
     */
    private void requestWithdraw() {
        // balance must be a numeric string, because Double.parseDouble throws on null or
        // non-numeric text. A balance equal to the minimum passes, e.g. "10.00" with limitMoney
        // 10.
        if (Double.parseDouble(balance) >= limitMoney) {
            if (payType == 1) {
                // The tag is the PayItem.Pay_Account attached by loadPayAccounts or by the WeChat
                // click handler. It stays null when no account of this type was returned.
                PayItem.Pay_Account account = (PayItem.Pay_Account) wechatButton.getTag();
                if (account != null) {
                    // The fragment is added under the tag "WithdrawFragment" with
                    // commitAllowingStateLoss, so the commit does not throw if the activity's
                    // state has already been saved.
                    getSupportFragmentManager().beginTransaction()
                            .add(WithdrawFragmentFactory.create(account.account_id, account.pay_account, payType, balance, extraSc), "WithdrawFragment").commitAllowingStateLoss();
                } else {
                    CheckUtil.showToast(context, "暂无账号信息");
                }
            } else if (payType == 2) {
                PayItem.Pay_Account account = (PayItem.Pay_Account) alipayButton.getTag();
                if (account != null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(WithdrawFragmentFactory.create(account.account_id, account.pay_account, payType, balance, extraSc), "WithdrawFragment").commitAllowingStateLoss();
                } else {
                    CheckUtil.showToast(context, "暂无账号信息");
                }
            } else {
                // payType is still 0 when neither radio button has been tapped.
                ToastUtil.showToast(context, "请选择提现方式");
            }
        } else {
            CheckUtil.showToast(context, "余额不足，必须大于" + limitMoney + "元");
        }
    }

    /**
     * Sets up the go-to-pay layout, which is shown when the user has no linked account. It also
     * replaces the radio-button listeners installed in onCreate with ones that only set payType,
     * so after it runs, taps no longer relabel the buttons or fill the lists.
     */
    private void bindPayButtons() {
        TextView yueView = (TextView) findViewById(R.id.pay_cashier_gotopayyue);
        TextView gotoPayButton = (TextView) findViewById(R.id.pay_cashier_gotopay_btn);
        // 设置余额的值
        yueView.setText(balance);
        gotoPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Double.parseDouble(balance) >= limitMoney) {
                    // Finishing right after the start keeps this screen off the back stack. The
                    // next screen receives balance and extraSc to continue the flow.
                    startActivity(CashSetAccountActivity.buildIntent(context, balance, extraSc));
                    CashActivity.this.finish();
                } else {
                    CheckUtil.showToast(context, "余额不足，必须大于" + limitMoney + "元");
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

    private void loadPayAccounts() {
        // Only a non-null response changes anything; onFailure does nothing, so both layouts stay
        // as they were.
        ResultCallback<PayItem> callback = new ResultCallback<PayItem>() {
            @Override
            public void onSuccess(PayItem payItem) {
                if (payItem != null) {
                    accounts = payItem.getAccount();
                    extraSc = payItem.sc;

                    if (accounts != null && accounts.size() > 0) {
                        gotoPayLayout.setVisibility(View.GONE);
                        withdrawLayout.setVisibility(View.VISIBLE);
                        // Each account is matched to a button by pay_type, "A" to Alipay and "W"
                        // to WeChat. If several accounts share a type, the tag keeps the last one
                        // in the list.
                        for (PayItem.Pay_Account item : accounts) {
                            if (item.pay_type.equals("A")) {
                                alipayButton.setText("支付宝 ");
                                alipayButton.setTag(item);
                            } else if (item.pay_type.equals("W")) {
                                wechatButton.setText("微信支付");
                                wechatButton.setTag(item);
                            }
                        }

                        // A button still without a tag after the loop had no matching account, so
                        // it is hidden rather than offered.
                        if (alipayButton.getTag() == null) {
                            alipayButton.setVisibility(View.GONE);
                        }
                        if (wechatButton.getTag() == null) {
                            wechatButton.setVisibility(View.GONE);
                        }

                    } else {
                        gotoPayLayout.setVisibility(View.VISIBLE);
                        withdrawLayout.setVisibility(View.GONE);
                        bindPayButtons();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        // The request sends the current extraSc, which on the first call is the value taken from
        // the Intent.
        ApiClient.getInstance().getPayItem(subscriber, extraSc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cash);
        setActionBarTitle("提现");
        withdrawLayout = (LinearLayout) findViewById(R.id.pay_cashier_Layoutwithdraw);
        gotoPayLayout = (LinearLayout) findViewById(R.id.pay_cashier_Layoutgotopay);
        TextView payButton = (TextView) findViewById(R.id.pay_cashier_pay_btn);
        TextView yueView = (TextView) findViewById(R.id.pay_cashier_yue_view);
        TextView hintView = (TextView) findViewById(R.id.pay_cashier_hint_view);
        wechatButton = (RadioButton) findViewById(R.id.pay_cashier_wechat);
        alipayButton = (RadioButton) findViewById(R.id.pay_cashier_alipay);
        alipayList = (ListView) findViewById(R.id.pay_cash_alipayList);
        wechatList = (ListView) findViewById(R.id.pay_cash_wechatList);
        // 从上一个Activity接收传递过来的值
        if (getIntent() != null) {
            balance = getIntent().getStringExtra("balance");
            // limitMoney defaults to 0 when the extra is absent, so any non-negative balance then
            // passes the minimum check.
            limitMoney = getIntent().getIntExtra("limitMoney", 0);
            showMoney = getIntent().getStringExtra("showMoney");
            extraSc = getIntent().getStringExtra("extra_sc");
        }
        yueView.setText(balance);
        loadPayAccounts();
        // When no hint text was passed, "0" is stored and shown instead.
        if (CheckUtil.isNotEmpty(showMoney)) {
            hintView.setText(showMoney);
        } else {
            showMoney = "0";
            hintView.setText(showMoney);
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdraw();
            }
        });

        // Tapping WeChat selects payType 1, shows its transaction list and hides Alipay's. The
        // loop tags the button with each "W" account and builds a TransAdapter from that account's
        // trans, so the last matching account wins.
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                wechatList.setVisibility(View.VISIBLE);
                alipayList.setVisibility(View.GONE);
                if (accounts != null && accounts.size() > 0) {
                    for (PayItem.Pay_Account item : accounts) {
                        if (item.pay_type.equals("W")) {
                            wechatButton.setText("微信支付 - " + item.pay_account);
                            wechatButton.setTag(item);
                            // The other button's label is reset to plain text, dropping any
                            // account suffix left by an earlier Alipay tap.
                            alipayButton.setText("支付宝 ");
                            accountAdapter = new TransAdapter(context, item.trans);
                            wechatList.setAdapter(accountAdapter);
                        }
                    }

                    // The button is hidden only when accounts is non-empty, none of them is
                    // WeChat, and no tag was set earlier.
                    if (wechatButton.getTag() == null) {
                        wechatButton.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Mirrors the WeChat handler, using payType 2 and "A" accounts with the Alipay list.
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                alipayList.setVisibility(View.VISIBLE);
                wechatList.setVisibility(View.GONE);
                if (accounts != null && accounts.size() > 0) {
                    for (PayItem.Pay_Account item : accounts) {
                        if (item.pay_type.equals("A")) {
                            alipayButton.setText("支付宝 - " + item.pay_account);
                            alipayButton.setTag(item);
                            wechatButton.setText("微信支付");
                            accountAdapter = new TransAdapter(context, item.trans);
                            alipayList.setAdapter(accountAdapter);
                        }
                    }

                    if (alipayButton.getTag() == null) {
                        alipayButton.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

}
