/*
 * First step of changing the bound phone: the user requests an SMS code, types it, and moves on to
 * ModifyPhoneSureActivity with that code and the latest sc. onCreate pre-fills the phone field
 * from the stored user and locks it. onClick routes taps on the code button and the next button.
 * Requesting a code starts a 60-second SendCodeTimer that disables the code button. The request's
 * reply replaces sc, and the next screen then receives that value.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private SendCodeTimer codeTimer;

    /**
     * Callers pass their sc, which travels in the "extra_sc" extra.
     */
    public static void start(Activity activity, String sc) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyPhoneActivity.class);
        intent.putExtra("extra_sc", sc);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        setActionBarTitle("修改绑定手机");

        phoneEdit = (EditText) findViewById(R.id.modify_phone_edit);
        codeEdit = (EditText) findViewById(R.id.modify_phone_code_edit);
        codeButton = (TextView) findViewById(R.id.modify_phone_checkcode);
        Button nextButton = (Button) findViewById(R.id.modify_phone_next_btn);
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The stored user-info string is parsed; when its name field is non-empty, that value
        // becomes the phone number and the field is disabled so it cannot be edited.
        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
        if (user != null && CheckUtil.isNotEmpty(user.name)) {
            phoneEdit.setText(user.name);
            phoneEdit.setEnabled(false);
        }
    }

    private void sendCode() {
        // The request carries only sc. On a non-null reply its sc replaces the activity's, so a
        // later tap on next forwards the updated value. onFailure does nothing, so a failed
        // request shows no message.
        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result != null) {
                    sc = result.sc;
                    CheckUtil.showToast(context, "发送成功，请查收短信验证码");
                }
            }

            @Override
            public void onFailure(final Throwable e) {
            }
        };
        CallbackSubscriber<Result> subscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.getResult(subscriber, sc);
        subscriptions.add(subscriber);
    }

    protected void startCountDown() {
        // Calling onFinish on an existing timer puts the button back to its idle text before the
        // new timer is created.
        if (codeTimer != null) {
            codeTimer.onFinish();
        }
        // 60000 ms in total with 1000 ms ticks, so the label counts down about once per second.
        codeTimer = new SendCodeTimer(60000L, 1000L);
        codeTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Both buttons need the phone number, so it is read before branching on which view was
        // tapped.
        String phoneNum = phoneEdit.getText().toString();
        if (v.getId() == R.id.modify_phone_next_btn) {
            String code = codeEdit.getText().toString();

            if (CheckUtil.isEmpty(phoneNum)) {
                CheckUtil.showToast(context, "手机号不能为空");
            } else if (CheckUtil.isEmpty(code)) {
                CheckUtil.showToast(context, "验证码不能为空");
            } else {
                // The next screen gets the typed code and the current sc, and this screen closes,
                // so back navigation skips it.
                startActivity(ModifyPhoneSureActivity.createIntent(this, code, sc));
                finish();
            }
        } else if (v.getId() == R.id.modify_phone_checkcode) {
            if (CheckUtil.isEmpty(phoneNum)) {
                CheckUtil.showToast(context, "手机号不能为空");
            } else {
                // The countdown starts before the request is sent, so the button is already locked
                // while the reply is pending.
                startCountDown();
                sendCode();
            }
        }
    }

    private class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setClickable(true);
            codeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long mills) {
            codeButton.setEnabled(false);
            codeButton.setClickable(false);
            // Integer division drops the fraction: with 59500 ms left the label reads "59秒后可重发".
            codeButton.setText(mills / 1000 + "秒后可重发");
        }

    }
}
