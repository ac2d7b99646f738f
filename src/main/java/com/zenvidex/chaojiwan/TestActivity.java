/*
 * Shows the activity_picture_view layout inside a BaseActivity and adds no behaviour of its own.
 */
package com.zenvidex.chaojiwan;

import android.os.Bundle;

import com.zenvidex.chaojiwan.activity.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
    }
}
