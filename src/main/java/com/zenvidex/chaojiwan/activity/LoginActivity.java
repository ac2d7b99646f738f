/*
 * Signs a user in with a phone number and a verification code sent by SMS or by voice call. Either
 * code button first checks the phone number, then starts a shared 60-second timer and sends the
 * request. The timer disables both buttons and labels the one matching smsMode. Login sends the
 * phone, code, push client id and inherited sc. On success the user is saved to preferences, and
 * new users go to InviteActivity while others go to city selection. The screen also closes on a
 * FinishEvent from EventBus, hides the keyboard on taps outside the focused EditText, and asks for
 * storage permission on Marshmallow or later.
 */
package com.zenvidex.chaojiwan.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.igexin.sdk.PushManager;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.ClearEditText;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.FinishEvent;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private ImageView logoImage;

    private ClearEditText phoneInput;

    private EditText codeInput;

    private TextView smsButton, voiceButton;


    private CodeCountDownTimer codeTimer; // 发送验证码计时器

    private boolean smsMode; // 短信模式


    public static Intent createIntent(Context context) {

        return new IntentBuilder.Builder().setClass(context, LoginActivity.class)

                .build();

    }


    /**
     * 登录
     */

    private void login(final String phone, String code, String cid) {

        ResultCallback<User> callback = new ResultCallback<User>() {

            @Override

            public void onSuccess(User user) {

                if (user != null) {

                    // The full user from the server is saved before navigating. LoadingActivity
                    // later reads this record to refresh the login automatically.
                    PreferenceUtil.putString(Constants.USER_INFO, User.userToString(user));

                    // new_user equal to the string "1" sends the user to the invite screen. Any
                    // other value, including null, goes to city selection.
                    if ("1".equals(user.new_user)) {

                        startActivity(InviteActivity.createIntent(getApplicationContext()));

                    } else {

                        Intent intent = SelectCityActivity.createIntent(context, "Login");

                        startActivity(intent);

                    }

                    // Finishing here means Back from the next screen does not return to login.
                    finish();

                }

            }


            @Override

            public void onFailure(Throwable e) {


            }

        };

        // The failure callback does nothing, so the form keeps its contents for another attempt.
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<>(this, callback);

        // sc here is the value stored when an SMS code was requested, if one was.
        ApiClient.getInstance().getUser(subscriber, phone, code, cid, sc);

        subscriptions.add(subscriber);

    }


    private void initViews() {

        logoImage = (ImageView) findViewById(R.id.login_img);

        phoneInput = (ClearEditText) findViewById(R.id.login_phone);

        codeInput = (EditText) findViewById(R.id.login_code);

        TextView loginButton = (TextView) findViewById(R.id.login_ok);

        smsButton = (TextView) findViewById(R.id.login_get_sms_code);

        voiceButton = (TextView) findViewById(R.id.log_get_phone_code);


        loginButton.setOnClickListener(this);

        smsButton.setOnClickListener(this);

        voiceButton.setOnClickListener(this);


        // Prefills the phone from the saved user so a returning user only needs a new code.
        // setSelection places the caret after the last character.
        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));

        if (user != null) {

            if (CheckUtil.isNotEmpty(user.name)) {

                phoneInput.setText(user.name);

                phoneInput.setSelection(user.name.length());

            }

        }


        if (CheckUtil.isAtLeastMarshmallow()) {

            requestStoragePermission();

        }

    }


    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // 已经获取了

        } else {

            // Uses request code 1, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }

    }


    /**
     * Unlike the code buttons, this only checks that phone and code are non-empty. The phone is
     * neither trimmed nor length-checked here.
     */
    private void submitLogin() {

        // 获取手机号，验证码，cid

        String phone = phoneInput.getText().toString();

        String code = codeInput.getText().toString();

        String cid = PushManager.getInstance().getClientid(context);


        // The phone is checked before the code, so with both empty only the phone toast appears.
        if (CheckUtil.isEmpty(phone)) {

            ToastUtil.showAppToast("手机号码不能为空");

        } else if (CheckUtil.isEmpty(code)) {

            ToastUtil.showAppToast("验证码不能为空");

        } else {

            login(phone, code, cid);

        }

    }


    /**
     * 获取短信验证码。
     */

    private void requestSmsCode() {

        // The phone is trimmed here, unlike in checkPhoneNumber, so spaces that counted toward its
        // 11-character check are not sent.
        String phone = phoneInput.getText().toString().trim();

        // 获取手机号


        ResultCallback<Result> callback = new ResultCallback<Result>() {

            @Override

            public void onSuccess(Result result) {

                if (result != null) {

                    // Only the SMS path replaces sc. The voice path sends the current one
                    // unchanged.
                    sc = result.sc;

                    ToastUtil.showAppToast("发送成功，请查收短信验证码");

                    // Focus moves to the code field so the user can type the received code
                    // straight away.
                    codeInput.requestFocus();

                }

            }


            @Override

            public void onFailure(Throwable e) {


            }

        };

        CallbackSubscriber<Result> subscriber = new CallbackSubscriber<>(callback);

        // Sends the current sc. The success callback above then stores the new one, which login()
        // later passes to getUser.
        ApiClient.getInstance().getResultByKey(subscriber, phone, sc);

        subscriptions.add(subscriber);

    }


    /**
     * 获取语音验证码。
     */

    private void requestVoiceCode() {

        String phone = phoneInput.getText().toString().trim();

        // 获取手机号


        ResultCallback<Result> callback = new ResultCallback<Result>() {

            @Override

            public void onSuccess(Result result) {

                if (result != null) {

                    ToastUtil.showAppToast("发送成功，请注意接听电话");

                    codeInput.requestFocus();

                }

            }


            @Override

            public void onFailure(Throwable e) {


            }

        };

        CallbackSubscriber<Result> subscriber = new CallbackSubscriber<>(callback);

        ApiClient.getInstance().getResultByName(subscriber, phone, sc);

        subscriptions.add(subscriber);

    }


    /**
     * Checks the untrimmed text: empty gives one toast and fewer than 11 characters gives another.
     * Only the length is tested, so "1380013800" (10 characters) is rejected while any 11 or more
     * characters pass.
     */
    private boolean checkPhoneNumber() {

        if (TextUtils.isEmpty(phoneInput.getText().toString())) {

            ToastUtil.showAppToast("手机号码不能为空");

            return false;

        } else if (phoneInput.getText().toString().length() < 11) {

            ToastUtil.showAppToast("请填写完整的手机号码");

            return false;

        }

        return true;

    }


    /**
     * Returns true when the touch lies outside the focused EditText's window rectangle. For
     * example, a field at left 40, top 300, 600 wide and 100 high spans x 40 to 640 and y 300 to
     * 400, so a touch at (700, 350) returns true. The comparisons are strict, so a touch exactly
     * on an edge counts as outside. Null or non-EditText views return false.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {

            int[] l = {0, 0};

            v.getLocationInWindow(l);

            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();

            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);

        }

        return false;

    }


    /**
     * EventBus delivers a FinishEvent only while this screen is registered, from onCreate to
     * onDestroy. Only an event whose isFinish() is true closes it.
     */
    @Subscribe
    public void close(FinishEvent finishEvent) {

        if (finishEvent != null && finishEvent.isFinish()) {

            finish();

        }

    }


    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked for hiding the keyboard, and it still goes through normal
        // dispatch so the tapped view receives the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (shouldHideKeyboard(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null) {

                    imm.hideSoftInputFromWindow(v != null ? v.getWindowToken() : null, 0);

                }

            }

            return super.dispatchTouchEvent(ev);

        }


        // 必不可少，否则所有的组件都不会有TouchEvent了

        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;

        }

        // When no view in the window consumes the event, the activity's own onTouchEvent gets it,
        // as in the default Activity dispatch.
        return onTouchEvent(ev);

    }


    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.login_ok:

                submitLogin();

                break;


            case R.id.login_get_sms_code:

                // The phone is checked before the timer starts, so an invalid number never locks
                // the buttons.
                if (checkPhoneNumber()) {

                    codeInput.setHint("请输入短信验证码");

                    // smsMode is set before start() so that the first tick labels the right
                    // button.
                    smsMode = true;

                    // The timer starts before the request is sent, so both buttons stay locked for
                    // the full 60 s even if sending fails.
                    codeTimer.start();

                    requestSmsCode();

                }

                break;


            case R.id.log_get_phone_code:

                if (checkPhoneNumber()) {

                    codeInput.setHint("请输入语音验证码");

                    smsMode = false;

                    codeTimer.start();

                    requestVoiceCode();

                }

                break;

        }

    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initViews();


        // Runs 60000 ms in total and ticks every 1000 ms, driving the button labels.
        codeTimer = new CodeCountDownTimer(60000, 1000);


        // Pairs with unregister in onDestroy. close() receives events only between the two.
        EventBus.getInstance().register(this);

    }


    @Override

    protected void onDestroy() {

        super.onDestroy();


        if (codeTimer != null) {

            // cancel() does not call onFinish, so it is called by hand first to restore the
            // buttons' enabled state, colour and text.
            codeTimer.onFinish();

            codeTimer.cancel();

        }


        EventBus.getInstance().unregister(this);

    }


    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Matches the request code from requestStoragePermission. On denial, the dialog's
            // confirm opens this app's settings page and its cancel finishes the login screen.
            case 1:

                // 请求被取消时grantResults数组为空

                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    // 如果请求被拒绝，弹窗询问是否打开应用权限。

                    new AlertDialog.Builder(this)

                            .setMessage("请在APP设置页面打开相应权限")

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {

                                    CommonUtil.openAppSettings(LoginActivity.this, getPackageName());

                                }

                            })

                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {

                                    finish();

                                }

                            })

                            .show();

                }

            default:

                break;

        }

    }


    /**
     * 发送验证码计时器
     */

    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        //计时过程，显示离结束时间的时间差

        @Override

        public void onTick(long millisUntilFinished) {

            // Integer division drops the remainder, so 45900 ms left shows 45.
            long seconds = millisUntilFinished / 1000;

            // Both buttons are locked on every tick, whichever mode started the timer, but only
            // the active mode's label shows the seconds.
            smsButton.setEnabled(false);

            voiceButton.setEnabled(false);

            smsButton.setTextColor(getResources().getColor(R.color.login_gray));

            voiceButton.setTextColor(getResources().getColor(R.color.login_gray));

            if (smsMode) {

                smsButton.setText("重新获取(" + seconds + ")");

            } else {

                voiceButton.setText("语音验证码(" + seconds + ")");

            }

        }


        //计时完毕

        @Override

        public void onFinish() {

            smsButton.setEnabled(true);

            voiceButton.setEnabled(true);

            smsButton.setTextColor(getResources().getColor(R.color.login_text));

            voiceButton.setTextColor(getResources().getColor(R.color.login_text));

            // Only the label of the mode that ran is reset, since onTick changed only that one.
            if (smsMode) {

                smsButton.setText("获取验证码");

            } else {

                voiceButton.setText("语音验证码");

            }

        }

    }

}
