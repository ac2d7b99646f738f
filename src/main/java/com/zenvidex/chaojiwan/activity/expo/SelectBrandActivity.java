/*
 * Lets the user pick one shop from a grouped list while signing up for an expo, then sends the
 * sign-up and moves on to payment or the ticket screen. onCreate reads the expo detail, shipping
 * address, vip code and sale id from the intent, builds both result callbacks, then calls
 * loadShops. The shop callback turns each entry of the response map into a ShopWrapper and hands
 * the list to showBrandList. That list's click listener and commit button drive submitBrand, whose
 * callback picks the next screen by whether vipCode is empty.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.adapter2.ShopBrandAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.PinnedHeaderListView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.expo.ExpoSignUp;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.model.expo.wrapper.ShopWrapper;
import com.zenvidex.chaojiwan.model.user.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectBrandActivity extends BaseActivity {
    /**
     * Filled from the intent in onCreate; signUpCallback later writes the ticket fields into it
     * before passing it on.
     */
    private ExpoDetail expoDetail;
    private String expoId, saleId, vipCode;
    private Address.AddressBean shippingAddress;
    private ResultCallback<Shop> shopCallback;
    private ResultCallback<ExpoSignUp> signUpCallback;

    /**
     * The extra keys set here must match the keys onCreate reads back.
     */
    public static Intent createIntent(Context context, ExpoDetail expoDetail, Address.AddressBean shippingAddress,
                                      String vip, String saleId, String subCode) {
        return new IntentBuilder.Builder()
                .setClass(context, SelectBrandActivity.class)
                .putSerializableExtra("expo_detail", expoDetail)
                .putSerializableExtra("shipping_id", shippingAddress)
                .putStringExtra("sale_id", saleId)
                .putStringExtra("vip", vip)
                .putStringExtra("extra_sc", subCode)
                .build();
    }

    /**
     * Wires the grouped list and the commit button to the shop wrappers that shopCallback built;
     * clicks and the commit both read the same list.
     */
    private void showBrandList(final List<ShopWrapper> shopWrappers) {
        PinnedHeaderListView brandList = (PinnedHeaderListView) findViewById(R.id.brand_list);
        final Button commitButton = (Button) findViewById(R.id.commit_brand);
        final ShopBrandAdapter brandAdapter = new ShopBrandAdapter(this, shopWrappers);
        brandList.setAdapter(brandAdapter);
        brandList.setOnItemClickListener(new PinnedHeaderListView.OnPinnedItemClickListener() {
            @Override
            public void onPinnedHeaderClick(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onPinnedItemClick(AdapterView<?> adapterView, View view, int i, int i1, long l) {
                // Step 1: pick the clicked shop
                ShopWrapper wrapper = shopWrappers.get(i);
                Shop.ShopBean currentShop = wrapper.shops.get(i1);
                // Step 2: unselect all shop
                for (ShopWrapper w : shopWrappers) {
                    for (Shop.ShopBean s : w.shops) {
                        s.setSelected(false);
                    }
                }
                currentShop.toggle();
                // Needed so the cleared rows and the newly toggled row redraw.
                brandAdapter.notifyDataSetChanged();
                // The button colour is changed on the first pick and never set back.
                commitButton.setBackgroundColor(getResources().getColor(R.color.bg_btn));
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One sign-up request goes out for each selected shop; if nothing is selected the
                // click sends no request.
                for (ShopWrapper wrapper : shopWrappers) {
                    for (Shop.ShopBean shopBean : wrapper.shops) {
                        if (shopBean.isSelected())
                            submitBrand(shopBean.shop_id);
                    }
                }
            }
        });
    }

    /**
     * Both expoDetail and shippingAddress are dereferenced here, so both must be non-null; the
     * skip action passes an empty brand id.
     */
    private void submitBrand(String brandId) {
        CallbackSubscriber subscriber = new CallbackSubscriber<>(signUpCallback);
        ApiClient.getInstance().signUpExpo(subscriber, expoDetail.expo_id, shippingAddress.shipping_id, brandId, saleId, sc);
        subscriptions.add(subscriber);
    }

    /**
     * Must run after shopCallback is assigned, because the subscriber receives the callback when
     * it is constructed.
     */
    private void loadShops() {
        ProgressSubscriber subscriber = new ProgressSubscriber<>(this, shopCallback);
        ApiClient.getInstance().getShop(subscriber, expoId, sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // expoDetail is dereferenced two lines below, so starting this screen without the
        // "expo_detail" extra throws.
        expoDetail = (ExpoDetail) getIntent().getSerializableExtra("expo_detail");
        shippingAddress = (Address.AddressBean) getIntent().getSerializableExtra("shipping_id");
        vipCode = getIntent().getStringExtra("vip");
        saleId = getIntent().getStringExtra("sale_id");
        expoId = expoDetail.expo_id;
        setContentView(R.layout.activity_select_brand);
        setActionBarTitle("选择品牌", "跳过", new ActionClickListener() {
            @Override
            public void onAction() {
                // The action-bar button skips brand choice by signing up with an empty brand id.
                submitBrand("");
            }
        });
        signUpCallback = new ResultCallback<ExpoSignUp>() {
            @Override
            public void onSuccess(ExpoSignUp obj) {
                if (obj != null) {
                    // The returned sc and ticket fields are copied into the shared state before
                    // either next screen is started, so both receive them.
                    sc = obj.sc;
                    expoDetail.ticket_no = obj.ticket_no;
                    expoDetail.ticket_pic = obj.ticket_pic;
                    if (shippingAddress != null)
                        expoDetail.vip_shipping = shippingAddress;
                    // With a vip code the flow goes to PayActivity with pay type "T", the ticket
                    // price and the expo id as order id; otherwise it opens the ticket card. Both
                    // branches finish this screen.
                    if (!TextUtils.isEmpty(vipCode)) {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("pay_type", "T");
                        intent.putExtra("total_price", expoDetail.ticket_price);
                        intent.putExtra("order_id", expoDetail.expo_id);
                        intent.putExtra("from", "others");
                        intent.putExtra("extra_sc", sc);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(ExpoTicketCardActivity.createIntent(context, expoDetail, sc));
                        finish();
                    }
                }
            }

            // Failures are ignored, so the user stays on this screen and can retry.
            @Override
            public void onFailure(Throwable e) {
            }
        };
        shopCallback = new ResultCallback<Shop>() {
            @Override
            public void onSuccess(Shop obj) {
                if (obj != null) {
                    sc = obj.sc;
                    ShopWrapper wrapper;
                    List<ShopWrapper> shopWrappers = new ArrayList<ShopWrapper>();
                    // One ShopWrapper per map entry, built from the entry's key and its shop list;
                    // group order follows the map's iteration order.
                    for (Map.Entry<String, List<Shop.ShopBean>> entry : obj.shop.entrySet()) {
                        wrapper = new ShopWrapper(entry.getKey(), entry.getValue());
                        shopWrappers.add(wrapper);
                    }
                    showBrandList(shopWrappers);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // Runs last, after both callbacks exist.
        loadShops();
    }
}
