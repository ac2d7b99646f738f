/*
 * Fetches a product's detail by SKU id and shows it in a GoodsDetailFragment inside
 * activity_goods_center, while owning the custom action bar and sharing. onCreate sends the
 * request only when the sku_id extra is non-empty. onSuccess stores the detail, shows it and
 * copies the response's sc into the field. A result with request code 1001 passes a newly chosen
 * SKU and quantity on to the fragment, and permission results are forwarded to it too. onDestroy
 * cancels the subscription of the ShareUtil made by the latest share call.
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
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.DetailMoreDialog;
import com.zenvidex.chaojiwan.fragment.goods.GoodsDetailFragment;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;
import com.zenvidex.chaojiwan.model.market.ProductSku;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ShareUtil;

/**
 * 商品详情页面
 */
public class GoodsDetailActivity extends BaseActivity {

    private MarketProductDetail productDetail;
    private GoodsDetailFragment detailFragment;
    public ProductSku productSku;
    private String skuId;
    public ShareUtil shareHelper;

    /**
     * Back closes the screen with a slide-out transition. right_iv opens a DetailMoreDialog bound
     * to sc, and right_review opens the browsing history.
     */
    protected void initActionBar(String title) {
        View actionbar = findViewById(R.id.actionbar);
        ImageView backView = (ImageView) actionbar.findViewById(R.id.actionbar_back);
        TextView titleTxt = (TextView) actionbar.findViewById(R.id.actionbar_title);
        if (CheckUtil.isNotEmpty(title)) {
            titleTxt.setText(title);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        actionbar.findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailMoreDialog rightView = new DetailMoreDialog(context, R.style.MyDialog);
                rightView.show();
                // sc is read at click time, so the dialog gets whatever value the latest response
                // stored.
                rightView.bindSearch(sc);
            }
        });

        actionbar.findViewById(R.id.right_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, GoodsDetailHistoryViewActivity.class));
            }
        });
    }

    public static Intent createIntent(Context context, String skuId, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, GoodsDetailActivity.class)
                .putStringExtra("sku_id", skuId)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * The fragment is created once, from the first non-null detail, and reused afterwards.
     * commitAllowingStateLoss lets the network callback commit even after the activity's state has
     * been saved. A null detail is ignored.
     */
    public void showDetail(MarketProductDetail detail) {
        if (detail != null) {
            if (detailFragment == null) {
                detailFragment = GoodsDetailFragment.newInstance(skuId, detail);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_goods_center, detailFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing until the detail has loaded. The URL is host_url + "/item/" + the SKU id, and
     * productSku is read without a null check, so it must be set by then.
     */
    public void share() {
        if (productDetail != null) {
            String url = getString(R.string.host_url) + "/item/" + productSku.sku_id;
            shareHelper = new ShareUtil();
            shareHelper.share("P", skuId, productDetail.name, productDetail.adwords, url, productSku.pic_thumb[0], sc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The quantity defaults to 1. skuId is updated even when the fragment is not attached to
        // receive the selection.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            skuId = data.getStringExtra("sku_id");
            int num = data.getIntExtra("num", 1);

            if (detailFragment != null && detailFragment.isAdded()) {
                detailFragment.selectSkuById(skuId, num);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        initActionBar("商品详情");
        skuId = getIntent().getStringExtra("sku_id");

        if (CheckUtil.isNotEmpty(skuId)) {
            ResultCallback<MarketProductDetail> callback = new ResultCallback<MarketProductDetail>() {
                @Override
                public void onSuccess(MarketProductDetail marketProductDetail) {
                    productDetail = marketProductDetail;
                    showDetail(productDetail);
                    sc = marketProductDetail.sc;
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };
            ProgressSubscriber<MarketProductDetail> subscriber = new ProgressSubscriber<>(this, callback);
            // Sends the sc field's value as it stands when onCreate runs.
            ApiClient.getInstance().getMarketProductDetail(subscriber, skuId, sc);
            subscriptions.add(subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.cancelSubscription();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
