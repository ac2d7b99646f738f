/*
 * Loads the prize list for the expo_id extra through getExpoPrize, sending the inherited sc, and
 * shows it in a ListView through ExpoPrizeAdapter. A null reply or an empty prize list leaves the
 * list empty and sc unchanged, and failures are ignored.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.os.Bundle;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter2.ExpoPrizeAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.expo.ExpoPrize;

import java.util.List;

public class LotteryActivity extends BaseActivity {

    private ListView prizeListView;

    /**
     * A new adapter is built for each call rather than updating an existing one.
     */
    private void showPrizeList(List<ExpoPrize.ExpoPrizeBean> prizeList) {
        ExpoPrizeAdapter adapter = new ExpoPrizeAdapter(context, prizeList);
        prizeListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_lottery);
        setActionBarTitle("抽奖现场");

        prizeListView = (ListView)findViewById(R.id.activity_expo_lottery_listview);
        String expoId = getIntent().getStringExtra("expo_id");

        ResultCallback ret = new ResultCallback<ExpoPrize>() {
            @Override
            public void onSuccess(ExpoPrize expoPrize) {
                if (expoPrize != null) {
                    // sc is replaced only when at least one prize came back.
                    if (expoPrize.prize != null && expoPrize.prize.size() > 0) {
                        showPrizeList(expoPrize.prize);
                        // The new sc only affects later use. This request has already sent the
                        // earlier sc.
                        sc = expoPrize.sc;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        };

        ProgressSubscriber<ExpoPrize> subscriber = new ProgressSubscriber<ExpoPrize>(this, ret);
        // expoId is sent as read, null included when the extra is missing.
        ApiClient.getInstance().getExpoPrize(subscriber, expoId, sc);
        subscriptions.add(subscriber);
    }
}
