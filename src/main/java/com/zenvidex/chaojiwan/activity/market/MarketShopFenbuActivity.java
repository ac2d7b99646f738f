/*
 * Shows the store-distribution screen for one shop. The shop name from the launching intent goes
 * into a header. A ShopListFragment2, built from the shop name, the shop id and the activity's sc
 * value, fills the center container. The action bar offers back and map buttons. The map button
 * only acts once other code has put a list into the public shopList field, and the public
 * numberText view is likewise left for other code to fill.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.fragment.goods.ShopListFragment2;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketShopFenbuActivity extends BaseActivity {

    public TextView numberText;

    /**
     * onCreate reads back shop_name and shop_id. The fragment's extra_sc comes from the inherited
     * sc field rather than from this extra.
     */
    public static Intent createIntent(Context context, String shopName,
                                      String shopId, String extraSc) {
        return new IntentBuilder.Builder()
                .setClass(context, MarketShopFenbuActivity.class)
                .putStringExtra("shop_name", shopName)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    protected void setupActionBar(String title) {
        View actionbarView = findViewById(R.id.actionbar);
        ImageView backBtn = (ImageView) actionbarView.findViewById(R.id.actionbar_back);
        TextView titleText = (TextView) actionbarView.findViewById(R.id.actionbar_title);
        ImageView locationBtn = (ImageView) actionbarView.findViewById(R.id.actionbar_location);
        // An empty or null title keeps whatever text the layout defines.
        if (CheckUtil.isNotEmpty(title))
            titleText.setText(title);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketShopFenbuActivity.this.finish();
                // Runs after finish() so this slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shopList stays null until it is assigned from outside this class, so taps before
                // then do nothing.
                if (shopList != null) {
                    Intent intent = new Intent(context, MapActivity.class);
                    // The ArrayList cast selects the Serializable putExtra overload, so whatever
                    // list is assigned to shopList must be an ArrayList.
                    intent.putExtra("shop_list", (ArrayList) shopList);
                    startActivity(intent);
                }
            }
        });
    }
    public List<MarketFrontShop.MarketFrontShopBean> shopList;
    private ShopListFragment2 fenbuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_fenbu);

        setupActionBar("门店分布");
        String shopName = getIntent().getStringExtra("shop_name");
        String shopId = getIntent().getStringExtra("shop_id");
        ((TextView)findViewById(R.id.shop_fenbu_name)).setText(shopName);
        numberText = (TextView)findViewById(R.id.shop_fenbu_num);

        Bundle args = new Bundle();
        args.putString("name", shopName);
        args.putString("shop_id", shopId);
        args.putString("extra_sc", sc);
        fenbuFragment = new ShopListFragment2();
        fenbuFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.shop_fenbu_center, fenbuFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fenbuFragment is created in onCreate, which runs before this callback can arrive, so the
        // hosted list fragment receives every permission result.
        fenbuFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
