/*
 * Wallet screen that shows balance and cash-coupon totals. onCreate reads a PersonalInfo from the
 * "info" extra and binds it at once. onResume then requests fresh info, which updates the shown
 * balance, the balance in the stored user, and the balance, withdraw and limit fields that the
 * recharge and withdraw buttons pass on. Both buttons start activities with request code 6001, and
 * a RESULT_OK return triggers another reload. The header action opens the income and expense
 * records.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.user.PersonalInfo;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

/**
 * 钱包页面
 */
public class OverageActivity extends BaseActivity implements View.OnClickListener {
    private TextView priceView;
    private TextView cashView;
    private TextView hintView;
    private View cashLayout;
    /**
     * balance and withdraw are null until loadInfo succeeds; onClick then falls back to the
     * intent's info.
     */
    private String balance;
    private String withdraw;
    /**
     * Stays 0 until a response arrives, so CashActivity can receive a limit of 0.
     */
    private int withdrawLimit;
    private PersonalInfo personalInfo;

    public static Intent newIntent(Context context, PersonalInfo personalInfo, String sc) {
        return new IntentBuilder.Builder().setClass(context, OverageActivity.class)
                .putSerializableExtra("info", personalInfo)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * With null info nothing is bound, and the cash layout gets no click listener.
     */
    private void bindInfo() {
        if (personalInfo != null) {
            if (CheckUtil.isNotEmpty(personalInfo.balance)) {
                priceView.setText(personalInfo.balance);
            } else {
                // A missing or empty balance is shown as "0.00"; the cash-coupon line below uses
                // the same rule.
                priceView.setText("0.00");
            }

            if (CheckUtil.isNotEmpty(personalInfo.cashcard)) {
                cashView.setText(personalInfo.cashcard);
            } else {
                cashView.setText("0.00");
            }

            if (CheckUtil.isNotEmpty(personalInfo.wallet)) {
                // An empty wallet hint leaves the text the layout already has.
                hintView.setText(personalInfo.wallet);
            }

            cashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses cashcard_detail from the intent's info, not from a later refresh.
                    startActivity(InfoActivity.buildIntentWithTitle(context,
                            "现金券详情", personalInfo.cashcard_detail, sc));
                }
            });
        }
    }

    /**
     * Called from onResume and again after a 6001 result.
     */
    public void loadInfo() {
        CallbackSubscriber<PersonalInfo> callback = new CallbackSubscriber<>(
                new ResultCallback<PersonalInfo>() {
                    @Override
                    public void onSuccess(PersonalInfo personalInfo) {
                        if (personalInfo != null) {
                            // Each response carries the next sc, which replaces the current one.
                            sc = personalInfo.sc;
                            // The stored user string is parsed, only its balance is changed, and
                            // it is written back; if parsing yields null the preferences are left
                            // alone.
                            User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
                            if (user != null) {
                                user.balance = personalInfo.balance;
                                PreferenceUtil.putString(Constants.USER_INFO, User.userToString(user));
                            }
                            balance = personalInfo.balance;
                            withdraw = personalInfo.withdraw;
                            withdrawLimit = personalInfo.withdraw_limit;
                            // Only the balance view is refreshed; the cash and hint views keep
                            // what bindInfo set.
                            priceView.setText(personalInfo.balance);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
        ApiClient.getInstance().getPersonalInfo(callback, MyApplication.areaId, sc);
        subscriptions.add(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both buttons use 6001, so a successful recharge or withdrawal reloads the balance.
        if (requestCode == 6001 && resultCode == RESULT_OK) {
            loadInfo();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // If no response has arrived yet, the values come from the intent's info, which must then
        // be non-null.
        if (TextUtils.isEmpty(balance) && TextUtils.isEmpty(withdraw)) {
            balance = personalInfo.balance;
            withdraw = personalInfo.withdraw;
        }

        if (id == R.id.overage_charge_btn) {
            Intent intentRecharge = new Intent(context, RechargeActivity.class);
            intentRecharge.putExtra("extra_sc", sc);
            // RechargeActivity shows this "balance" extra when it is non-empty.
            intentRecharge.putExtra("balance", balance);
            startActivityForResult(intentRecharge, 6001);

        } else if (id == R.id.overage_cash_btn) {
            Intent intentCash = new Intent(context, CashActivity.class);
            intentCash.putExtra("balance", balance);
            intentCash.putExtra("showMoney", withdraw);
            intentCash.putExtra("limitMoney", withdrawLimit);
            intentCash.putExtra("extra_sc", sc);
            // Both result codes lead to the same reload handling in onActivityResult.
            startActivityForResult(intentCash, 6001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overage);
        setActionBarTitle("钱包", "记录", new ActionClickListener() {
            @Override
            public void onAction() {
                IncomeAndExpandActivity.start(OverageActivity.this, sc);
            }
        });

        priceView = (TextView) findViewById(R.id.overage_price_view);
        cashView = (TextView) findViewById(R.id.overage_cash_view);
        hintView = (TextView) findViewById(R.id.overage_hint_view);
        cashLayout = findViewById(R.id.overage_cash_layout);
        findViewById(R.id.overage_charge_btn).setOnClickListener(this);
        findViewById(R.id.overage_cash_btn).setOnClickListener(this);

        // Null when the activity is launched without an "info" extra; bindInfo then does nothing.
        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("info");
        bindInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInfo();
    }

}
