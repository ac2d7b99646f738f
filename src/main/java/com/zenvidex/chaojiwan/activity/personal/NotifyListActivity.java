/*
 * Hosts the notification list: onCreate sets the layout and the "通知" title, then places a
 * MessageFragment built with the inherited sc into the my_message_center container.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.bill.fragment.MessageFragment;

public class NotifyListActivity extends BaseActivity {

    /**
     * sc travels under "extra_sc", the same key the other screens in this package use.
     */
    public static Intent newIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, NotifyListActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        setActionBarTitle("通知");

        MessageFragment messageFragment = MessageFragment.newInstance(sc);
        // replace, not add, so a recreated activity swaps out whatever fragment is already in the
        // container instead of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.my_message_center, messageFragment)
                .commit();
    }
}
