/*
 * Shows the gifts the user received as a list built from two JSON arrays passed in the intent, one
 * of gifts and one of code entries. Each entry's QR value and code are copied onto the gift at the
 * same index, and the gifts are then split into unverified and verified groups. The unverified
 * gifts come first, then a marker Gift with gift_id -100, then the verified gifts, and this
 * combined list is given to GiftListAdapter.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.adapter.GiftListAdapter;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品详情页面
 */

public class GiftActivity extends BaseActivity {

    /**
     * Both strings are JSON arrays; onCreate reads them back under the "gifts" and "codes" keys.
     */
    public static Intent createIntent(Context context, String Gifts, String Codes) {
        return new IntentBuilder.Builder()
                .setClass(context, GiftActivity.class)
                .putStringExtra("gifts", Gifts)
                .putStringExtra("codes", Codes)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift);
        setActionBarTitle("我的礼品");

        ListView giftListView = (ListView) findViewById(R.id.gift_list);

        String giftJson = getIntent().getStringExtra("gifts");
        String codeJson = getIntent().getStringExtra("codes");

        List<Gift> mGifts = JsonUtil.fromJson(giftJson, new TypeToken<List<Gift>>() {
        }.getType());

        // When the gift JSON decodes to null, no adapter is set and the list stays empty.
        if (mGifts != null) {

            List<GiftCode.CodeListBean> mCodes = JsonUtil.fromJson(codeJson, new TypeToken<List<GiftCode.CodeListBean>>() {
            }.getType());

            if (mCodes != null && mCodes.size() > 0) {
                // Codes are paired with gifts only by position, code i onto gift i. The codes
                // array must therefore follow the gift order and be no longer than it.
                for (int i = 0; i < mCodes.size(); i++) {
                    Gift gift = mGifts.get(i);
                    gift.verify_qrcode = mCodes.get(i).getVerify_qrcode();
                    gift.code = mCodes.get(i).getCode();
                }
            }

            List<Gift> giftNoVerify = new ArrayList<>(3);
            List<Gift> giftVerify = new ArrayList<>(3);
            for (Gift mGift : mGifts) {
                if (mGift.isVerify()) {
                    giftVerify.add(mGift);
                } else {
                    giftNoVerify.add(mGift);
                }
            }

            //添加标题
            if (giftVerify.size() > 0) {
                // The marker row is added only when at least one verified gift exists. Because it
                // is appended to the unverified list before merging, it always sits between the
                // two groups.
                Gift title = new Gift();
                title.gift_id = "-100";
                giftNoVerify.add(title);
            }

            List<Gift> gifts = new ArrayList<>();
            gifts.addAll(giftNoVerify);
            gifts.addAll(giftVerify);

            GiftListAdapter giftListAdapter = new GiftListAdapter(this, gifts);
            giftListView.setAdapter(giftListAdapter);

        }
    }
}
