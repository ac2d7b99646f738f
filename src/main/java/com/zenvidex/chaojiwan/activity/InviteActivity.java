/*
 * Collects an optional invitation code after sign-up and then moves on to city selection. The
 * confirm button stays disabled until the code field holds any text. Both confirm and skip require
 * the agreement checkbox to be ticked. Confirm sends the trimmed code through ApiClient and opens
 * city selection only in the success callback, while skip opens it directly. A separate link opens
 * the agreement page in InfoActivity, using the host_url string resource.
 */
package com.zenvidex.chaojiwan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.ClearEditText;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

public class InviteActivity extends BaseActivity implements View.OnClickListener {


    private ClearEditText inviteCodeInput;

    private CheckBox agreeProtocolBox;


    /**
     * The Context only resolves the target class. No extras are attached.
     */
    public static Intent createIntent(Context context) {

        return new IntentBuilder.Builder().setClass(context, InviteActivity.class)

                .build();

    }


    /**
     * 绑定邀请码
     */

    private void submitInviteCode(String invite_code) {

        // The callback opens city selection only on success. On failure it does nothing, so the
        // user stays on this screen and can retry or skip.
        ProgressSubscriber<Result> subscriber =

                new ProgressSubscriber<>(

                        this,

                        new ResultCallback<Result>() {

                            @Override

                            public void onSuccess(Result result) {

                                openSelectCity();

                            }


                            @Override

                            public void onFailure(Throwable e) {


                            }

                        });

        ApiClient.getInstance().getResultByPhone(subscriber, invite_code, Constants.EMPTY);

        // The request is added to the inherited subscriptions right after it starts, so it is
        // tracked with this activity's other requests.
        subscriptions.add(subscriber);

    }


    public void openSelectCity() {

        startActivity(SelectCityActivity.createIntent(context, "Login"));

        // finish() removes this screen from the back stack, so Back from city selection does not
        // return here.
        finish();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.invite_ok:

                // The code is trimmed here, so a field holding only spaces enables the button but
                // fails this check. For example, "   " becomes "" and shows the enter-code toast.
                String invite_code = inviteCodeInput.getText().toString().trim();

                // The agreement check comes first, so with the box unticked the agreement toast
                // appears even when the code is empty.
                if (agreeProtocolBox.isChecked()) {

                    if (CheckUtil.isNotEmpty(invite_code)) {

                        submitInviteCode(invite_code);

                    } else {

                        ToastUtil.showAppToast("请输入邀请码");

                    }

                } else {

                    ToastUtil.showAppToast("请勾选用户协议");

                }

                break;


            // Skipping bypasses the server call but still needs the agreement ticked.
            case R.id.invite_skip:

                if (agreeProtocolBox.isChecked()) {

                    openSelectCity();

                } else {

                    ToastUtil.showAppToast("请勾选用户协议");

                }

                break;


        }

    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite);


        inviteCodeInput = (ClearEditText) findViewById(R.id.invite_code);

        agreeProtocolBox = (CheckBox) findViewById(R.id.agree_protocol);


        // Opens the agreement page at host_url plus /register_user.html and passes the inherited
        // sc along with the title.
        findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                startActivity(

                        InfoActivity.buildIntentWithTitle(

                                context,

                                "《星河用户协议》",

                                getString(R.string.host_url) + "/register_user.html", sc

                        ));

            }

        });


        TextView okBtn = (TextView) findViewById(R.id.invite_ok);

        TextView cancelBtn = (TextView) findViewById(R.id.invite_skip);


        okBtn.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);


        // The button starts disabled because the field begins empty. The watcher below is the only
        // thing that enables it.
        okBtn.setEnabled(false);

        inviteCodeInput.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This uses the raw length, so any character, including a space, enables confirm.
                // Clearing the field disables it again.
                if (s.length() > 0) {

                    okBtn.setEnabled(true);

                } else {

                    okBtn.setEnabled(false);

                }

            }


            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }


            @Override

            public void afterTextChanged(Editable s) {


            }

        });

    }

}
