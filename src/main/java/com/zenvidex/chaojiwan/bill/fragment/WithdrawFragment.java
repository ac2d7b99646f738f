/*
 * Runs a two-step payout dialog: the account, pay type, balance and sc arrive through the
 * arguments, the user enters an amount and asks for an SMS code, then submits the code. sendCode
 * and withdraw both run the amount through checkedAmount first. A successful sendCode records that
 * amount in codeAmount, and withdraw refuses to submit unless the current amount text equals it.
 * Both requests go through a ProgressSubscriber on the host BaseActivity and are held in one
 * CompositeSubscription, which onDestroyView clears along with the resend timer.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.personal.WithdrawSuccessActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * 提现: amount and SMS code for one payout account. "获取验证码" asks the server to send a code for
 * the amount; "确认提现" submits the code. On success the success page opens and the host screen
 * closes with RESULT_OK, so the wallet below it reloads.
 */
public class WithdrawFragment extends DialogFragment {

    private String accountId;
    private String payAccount;
    private int payType;
    private String balance;
    /**
     * Read from the extra_sc argument and passed unchanged to both server calls.
     */
    private String sc;

    private EditText amountEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private CountDownTimer codeTimer;
    /**
     * Set only after the server accepts a code request; until then withdraw refuses to submit,
     * whatever is typed in the code field.
     */
    private boolean codeSent;
    /**
     * Trimmed amount text that the last accepted code was requested for; each new accepted request
     * replaces it.
     */
    private String codeAmount;
    /**
     * Holds both request subscribers so onDestroyView can drop their callbacks once the view is
     * gone.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle args = getArguments();
        // These keys must match the ones WithdrawFragmentFactory.create writes, and the arguments
        // must be set before the dialog is shown, since they are read on every view creation.
        accountId = args.getString("account_id");
        payAccount = args.getString("pay_account");
        payType = args.getInt("pay_type");
        balance = args.getString("balance");
        sc = args.getString("extra_sc");

        // The header lines below label payType 2 as Alipay and every other value, not only 1, as
        // WeChat, and show balance exactly as given.
        View view = inflater.inflate(R.layout.ui_fragment_withdraw, container, false);
        ((TextView) view.findViewById(R.id.ui_withdraw_account)).setText((payType == 2 ? "提现到支付宝：" : "提现到微信：") + payAccount);
        ((TextView) view.findViewById(R.id.ui_withdraw_balance)).setText("可提现余额：￥" + balance);
        amountEdit = (EditText) view.findViewById(R.id.ui_withdraw_amount);
        codeEdit = (EditText) view.findViewById(R.id.ui_withdraw_code);
        codeButton = (TextView) view.findViewById(R.id.ui_withdraw_get_code);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        view.findViewById(R.id.ui_withdraw_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        return view;
    }

    /**
     * The amount must be above zero and not above the balance; returns null otherwise.
     */
    private String checkedAmount() {
        // This trimmed text is returned rather than a reformatted number, so "10" and "10.00" stay
        // different strings when withdraw compares them with codeAmount.
        String money = amountEdit.getText().toString().trim();
        double amount = NumberUtil.parseDouble(money);
        if (amount <= 0) {
            CheckUtil.showToast(getActivity(), "请输入提现金额");
            return null;
        }
        // Example: balance "50.5" with input "60" stops here, while input "50.5" passes because
        // the check is strictly greater-than.
        if (amount > NumberUtil.parseDouble(balance)) {
            CheckUtil.showToast(getActivity(), "提现金额不能大于可提现余额");
            return null;
        }
        return money;
    }

    private void sendCode() {
        final String money = checkedAmount();
        if (money == null) {
            return;
        }
        // Disabled before the request so a second tap can't send a second one; failure re-enables
        // it, and success leaves it off until the resend timer finishes.
        codeButton.setEnabled(false);
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                codeSent = true;
                // money was captured before the request, so edits made while the request was in
                // flight don't change the recorded amount.
                codeAmount = money;
                CheckUtil.showToast(getActivity(), "验证码已发送");
                startCodeTimer();
            }

            @Override
            public void onFailure(Throwable e) {
                codeButton.setEnabled(true);
            }
        };
        ProgressSubscriber<Result> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        // the server codes accounts "A" (Alipay) and "W" (WeChat)
        ApiClient.getInstance().sendWithdrawCode(subscriber, money, payAccount, payType == 2 ? "A" : "W", sc);
        subscriptions.add(subscriber);
    }

    private void startCodeTimer() {
        // Runs 60 seconds in 1-second steps, and the label shows whole seconds truncated, e.g.
        // 59400 ms left reads as 59.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                codeButton.setText("获取验证码");
                codeButton.setEnabled(true);
            }
        }.start();
    }

    private void withdraw() {
        String money = checkedAmount();
        if (money == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // Checks run in this order: a valid amount, then a successful code request and a non-empty
        // code, then the amount matching the one the code was sent for.
        if (!codeSent || CheckUtil.isEmpty(code)) {
            CheckUtil.showToast(getActivity(), "请输入验证码");
            return;
        }
        // Example: a code sent for "20" followed by changing the field to "30" lands here, and the
        // user must request a new code.
        if (!money.equals(codeAmount)) {
            CheckUtil.showToast(getActivity(), "提现金额已修改，请重新获取验证码");
            return;
        }
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                startActivity(WithdrawSuccessActivity.createIntent(getActivity()));
                // the wallet (request 6001) reloads on RESULT_OK; a RefreshEvent would mean "paid"
                // to the screens that listen for it (main tab switch, account binding)
                getActivity().setResult(Activity.RESULT_OK);
                // setResult has to come before finish, or the caller would not receive RESULT_OK.
                getActivity().finish();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        ProgressSubscriber<Result> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        ApiClient.getInstance().withdraw(subscriber, accountId, code, sc);
        subscriptions.add(subscriber);
    }

    @Override
    public void onDestroyView() {
        // The timer exists only if a code request succeeded; cancelling it stops onTick from
        // writing to a view that is being torn down.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // clear unsubscribes the pending requests but keeps the container usable, so a recreated
        // view can add new requests to it.
        subscriptions.clear();
        super.onDestroyView();
    }
}
