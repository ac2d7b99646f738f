/*
 * Second step of changing the bound phone: the user enters a new number, requests an SMS code for
 * it and confirms. The code received from ModifyPhoneActivity is kept in the code field. Tapping
 * the code button sends that code with the new number through verifyCode. Tapping confirm sends
 * the number with the freshly typed code through checkPassword. A successful confirm shows a toast
 * and closes the screen, and the 60-second SendCodeTimer locks the code button between requests.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class ModifyPhoneSureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Code passed in by the first step under the "code" extra; sendCode sends this value, not what
     * the user types here.
     */
    private String code;
    private EditText newPhoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private SendCodeTimer codeTimer;

    /**
     * Builds the intent that carries the earlier code and sc; ModifyPhoneActivity starts this
     * screen with it.
     */
    public static Intent createIntent(Context context, String code, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, ModifyPhoneSureActivity.class)
                .putStringExtra("code", code)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_sure);
        setActionBarTitle("修改绑定手机");

        code = getIntent().getStringExtra("code");

        newPhoneEdit = (EditText) findViewById(R.id.modify_phone_new_edit);
        codeEdit = (EditText) findViewById(R.id.modify_phone_code_edit);
        codeButton = (TextView) findViewById(R.id.modify_phone_checkcode);
        Button sureButton = (Button) findViewById(R.id.modify_phone_sure_btn);
        codeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void sendCode(String phone, String code) {
        ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success != null && success) {
                    CheckUtil.showToast(context, "发送成功，请查收短信验证码");
                }
            }

            @Override
            public void onFailure(final Throwable e) {
            }
        };
        // The countdown starts before the request, so a second tap is blocked while the reply is
        // pending.
        startCountDown();
        CallbackSubscriber<Boolean> subscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient apiClient = ApiClient.getInstance();
        // The request carries the new number, the code from the previous step and sc; only a true
        // reply shows the success toast.
        apiClient.verifyCode(subscriber, phone, code, sc);
        subscriptions.add(subscriber);
    }

    private void resetPhone(String phone, String code) {
        ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // A null or false reply leaves the screen open with no message.
                if (success != null && success) {
                    CheckUtil.showToast(context, "重置手机成功");
                    ModifyPhoneSureActivity.this.finish();
                }
            }

            @Override
            public void onFailure(final Throwable e) {
            }
        };
        CallbackSubscriber<Boolean> subscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient apiClient = ApiClient.getInstance();
        // checkPassword receives the new number and the code typed on this screen.
        apiClient.checkPassword(subscriber, phone, code, sc);
        subscriptions.add(subscriber);
    }

    protected void startCountDown() {
        // onFinish restores the button's idle text before a fresh timer of 60000 ms with 1000 ms
        // ticks replaces the field.
        if (codeTimer != null) {
            codeTimer.onFinish();
        }
        codeTimer = new SendCodeTimer(60000L, 1000L);
        codeTimer.start();
    }

    @Override
    public void onClick(View v) {
        String newPhoneNum = newPhoneEdit.getText().toString();
        if (v.getId() == R.id.modify_phone_sure_btn) {
            // This local shadows the code field: confirm uses the typed code, while the
            // code-button branch below still passes the field.
            String code = codeEdit.getText().toString();

            if (CheckUtil.isEmpty(newPhoneNum)) {
                CheckUtil.showToast(context, "手机号不能为空");
            } else if (CheckUtil.isEmpty(code)) {
                CheckUtil.showToast(context, "验证码不能为空");
            } else {
                resetPhone(newPhoneNum, code);
            }
        } else if (v.getId() == R.id.modify_phone_checkcode) {
            if (CheckUtil.isEmpty(newPhoneNum)) {
                CheckUtil.showToast(context, "手机号不能为空");
            } else {
                sendCode(newPhoneNum, code);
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
            // With 42300 ms left, integer division shows "42秒后可重发".
            codeButton.setText(mills / 1000 + "秒后可重发");
        }

    }
}
