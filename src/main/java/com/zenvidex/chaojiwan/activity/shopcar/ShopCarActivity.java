/*
 * Hosts the cart by putting a CarFragment, built from true and sc, into the reused message-center
 * layout with its toolbar hidden.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.fragment.CarFragment;

/**
 * @Description: 购物车的activity
 */
public class ShopCarActivity extends BaseActivity {
    /**
     * Puts the caller's value under "extra_sc" for the new screen to read.
     */
    public static Intent createIntent(Context context, String extra_sc) {
        return new IntentBuilder.Builder().setClass(context, ShopCarActivity.class).putStringExtra("extra_sc", extra_sc).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        CarFragment fragment = CarFragment.newInstance(true, sc);
        // Uses replace, so the fragment swaps out anything already in that container.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_message_center, fragment).commit();
    }
}
