/*
 * Shows the splash screen, refreshes the saved login in the background, and then routes to login,
 * city selection or the main screen. A delayed jumpRunnable, scheduled by scheduleJump, does the
 * routing. That delay is 4 s when a splash image is cached and 3 s otherwise. With saved
 * credentials, the jump is scheduled only after the user refresh succeeds, and a failed refresh
 * goes straight to LoginActivity. A cached splash also shows a skip control with a seconds
 * countdown. The shared handler, jumpPending and countdownSeconds let onPause and onResume stop
 * and restart both timers.
 */
package com.zenvidex.chaojiwan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.service.GetuiIntentService;
import com.zenvidex.chaojiwan.service.GetuiPushService;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

public class LoadingActivity extends BaseActivity {

    private LinearLayout jumpLayout;

    private TextView countdownText;

    private Runnable countdownRunnable;

    /**
     * Both runnables post to this one handler, so removeCallbacks on it stops them together. The
     * 1.5 s splash reveal in onCreate uses a separate Handler, so these calls do not cancel it.
     */
    private Handler handler = new Handler();

    /**
     * scheduleJump sets this and nothing here clears it, so once a jump is scheduled, every
     * onResume schedules it again with the full delay.
     */
    private boolean jumpPending = false;

    /**
     * Starts at 3 and counts down to 0. The skip click sets it to -1 so that onResume will not
     * restart the countdown.
     */
    private int countdownSeconds = 3;


    /**
     * jumpToNextPage reads the type and id extras back and forwards them to MainActivity's detail
     * intent. Either may be null.
     */
    public static Intent createIntent(Context context, String type, String id) {

        return new IntentBuilder.Builder().setClass(context, LoadingActivity.class)

                .putStringExtra("type", type)

                .putStringExtra("id", id)

                .build();

    }


    /**
     * 获取用户信息
     *
     * @param username 手机号码
     * @param pass     密码
     * @param cid      个推cid
     */

    private void login(final String username, String pass, String cid) {

        ResultCallback<User> callback = new ResultCallback<User>() {

            @Override

            public void onSuccess(User user) {

                if (user != null) {

                    // The response's sc replaces the inherited field, and jumpToNextPage later
                    // passes it to MainActivity.
                    sc = user.sc;

                    String userStr = PreferenceUtil.getString(Constants.USER_INFO, "");

                    User saveUser = User.stringToUser(userStr);

                    // The server's user replaces the saved record, but the password is copied from
                    // the previously saved user so the next launch can send it again.
                    user.pass = saveUser.pass;

                    PreferenceUtil.putString(Constants.USER_INFO, User.userToString(user));

                    scheduleJump();

                }

            }


            @Override

            public void onFailure(Throwable e) {

                // Any failed refresh opens the login screen at once, without waiting for the
                // splash delay.
                startActivity(new Intent(context, LoginActivity.class));

                finish();

            }

        };

        CallbackSubscriber<User> subscriber = new CallbackSubscriber<>(callback);

        // cid is the push client id read in onCreate, and the last argument is Constants.EMPTY.
        ApiClient.getInstance().updateUser(subscriber, username, pass, cid, Constants.EMPTY);

        subscriptions.add(subscriber);

    }


    /**
     * With a cached splash string, the jump fires 4000 ms after this call; otherwise it fires
     * after 3000 ms. The delay counts from this call, so on the refresh path it starts only when
     * the server answers.
     */
    private void scheduleJump() {

        jumpPending = true;

        if (CheckUtil.isNotEmpty(MyApplication.cache.getSplash())) {

            handler.postDelayed(jumpRunnable, 4 * 1000);

        } else {

            handler.postDelayed(jumpRunnable, 3 * 1000);

        }

    }


    private Runnable jumpRunnable = new Runnable() {

        @Override

        public void run() {

            jumpToNextPage();

        }

    };


    /**
     * Routes in order: no decoded saved user goes to LoginActivity, and a user without
     * MyApplication.areaId goes to city selection. Otherwise the main screen opens with this
     * activity's type and id extras. finish() runs after every branch, so this screen is never
     * returned to.
     */
    private void jumpToNextPage() {

        // Reads the user from preferences again, so it reflects whatever login() just saved.
        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));

        if (user != null) {

            if (TextUtils.isEmpty(MyApplication.areaId)) {

                startActivity(SelectCityActivity.createIntent(context, "Login"));

            } else if (getIntent() != null) {

                startActivity(MainActivity.getDetailIntent(

                        context,

                        getIntent().getStringExtra("type"),

                        getIntent().getStringExtra("id"),

                        sc

                ));

            } else {

                startActivity(MainActivity.getStartIntentWithScene(context, sc));

            }

        } else {

            startActivity(new Intent(context, LoginActivity.class));

        }

        finish();

    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);


        jumpLayout = (LinearLayout) findViewById(R.id.loading_jump);

        countdownText = (TextView) findViewById(R.id.loading_time);

        final SmartImageView backgroundImage = (SmartImageView) findViewById(R.id.loading_bg);


        countdownRunnable = new Runnable() {

            @Override

            public void run() {

                // Each run decrements before displaying. Starting from 3 it shows 2, then 1, then
                // 0 one second apart, and it stops reposting after showing 0.
                --countdownSeconds;

                countdownText.setText(countdownSeconds + "");

                if (countdownSeconds > 0) {

                    handler.postDelayed(countdownRunnable, 1000);

                }

            }

        };


        if (CheckUtil.isNotEmpty(MyApplication.cache.getSplash())) {

            // Runs 1500 ms after creation, so the first countdown tick lands about 2.5 s after
            // creation and 0 shows at about 4.5 s.
            new Handler().postDelayed(new Runnable() {

                @Override

                public void run() {

                    String imgSplash = MyApplication.cache.getSplash();

                    String[] split = imgSplash.split(",");

                    // The cached value must split on commas into exactly three parts: type, id and
                    // image URL. Any other count leaves the background image as it is and does not
                    // show the skip control.
                    if (split.length == 3) {

                        String type = split[0];

                        String id = split[1];

                        String imageUrl = split[2];

                        backgroundImage.displayImage(imageUrl, R.mipmap.loading_desc, R.mipmap.loading_desc);

                        jumpLayout.setVisibility(View.VISIBLE);

                        handler.postDelayed(countdownRunnable, 1000);

                    }

                    backgroundImage.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {

                        }

                    });

                }

            }, 1500);

        }


        // Push is initialised here, before the client id is read below for login.
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);


        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));

        // A refresh needs both a name and a password. Otherwise the jump is scheduled straight
        // away and jumpToNextPage decides where to go.
        if (user != null && CheckUtil.isNotEmpty(user.name) && CheckUtil.isNotEmpty(user.pass)) {

            String cid = PushManager.getInstance().getClientid(context);

            login(user.name, user.pass, cid);

        } else {

            scheduleJump();

        }


        jumpLayout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Setting -1 keeps onResume from reposting the countdown. Removing both callbacks
                // prevents a second jump after this immediate one.
                countdownSeconds = -1;

                handler.removeCallbacks(countdownRunnable);

                handler.removeCallbacks(jumpRunnable);

                jumpToNextPage();

            }

        });

    }


    @Override

    public void onPause() {

        super.onPause();

        // Pausing drops both pending runnables, so no jump starts while the screen is hidden.
        if (handler != null) {

            handler.removeCallbacks(countdownRunnable);

            handler.removeCallbacks(jumpRunnable);

        }

    }


    @Override

    public void onResume() {

        super.onResume();

        // onResume also runs right after onCreate, so a jump scheduled there is replaced at once.
        // After a pause, the full 3 or 4 s delay starts over rather than continuing.
        if (jumpPending) {

            handler.removeCallbacks(jumpRunnable);

            scheduleJump();

        }

        // The countdown resumes from its current value only while the skip control is visible and
        // time remains.
        if (jumpLayout != null && jumpLayout.getVisibility() == View.VISIBLE && countdownSeconds > 0) {

            handler.removeCallbacks(countdownRunnable);

            handler.postDelayed(countdownRunnable, 1000);

        }

    }

}
