/*
 * Shows the withdrawal-success notice under the 提现 title. Its single OK view only finishes the
 * activity, which returns the user to whatever screen launched it. createIntent builds a plain
 * launching intent with no extras.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;

/**
 * Describe:提现成功提示
 */

public class WithdrawSuccessActivity extends BaseActivity {


    public static Intent createIntent(Context context) {
        return new IntentBuilder.Builder()
                .setClass(context, WithdrawSuccessActivity.class)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        setActionBarTitle("提现");
        TextView ok = (TextView) findViewById(R.id.widthdraw_success_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawSuccessActivity.this.finish();
            }
        });
    }
}
