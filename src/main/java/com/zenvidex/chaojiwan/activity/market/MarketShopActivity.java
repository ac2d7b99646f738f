/*
 * Shop detail screen that fetches a shop by the shop_id extra and fills the header banner, block
 * list, coupons and follow button. It also handles follow, call and share, and navigation to the
 * ordering, booking, branch and store-list screens. The shop field stays null until the fetch
 * succeeds, and most actions return early while it is null. Each loaded shop's sc replaces the
 * inherited sc, which later requests and launched screens carry. Calls go through callNumber,
 * which holds the chosen number across the CALL_PHONE permission request.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BookingConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.QuickBillConfirmActivity;
import com.zenvidex.chaojiwan.adapter3.ShopBlockListBuilder;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;
import com.zenvidex.chaojiwan.util.ShareUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketShopActivity extends BaseActivity implements View.OnClickListener {

    private SmartImageView logoImage;
    private SmartImageView headerBgImage;
    private TextView titleView;
    private TextView followBtn, allStoresBtn, shareBtn;
    private LinearLayout couponLayout;
    private LinearLayout imageLayout;

    private ShareUtil shareHelper;
    /**
     * Shop id from the intent; when it is empty, no fetch is made.
     */
    private String shopId;
    /**
     * Null until loadShop succeeds; it guards the follow, call, share and navigation actions.
     */
    private MarketShop shop;
    /**
     * Number chosen in the call dialog, kept so it can be dialled after the permission result
     * arrives.
     */
    private String callNumber;

    public static Intent buildIntent(Context context, String shopId, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, MarketShopActivity.class)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    private void setHeaderImage(SmartImageView imageView, String imageUrl, final int originW, final int originH) {
        // Scales the view to the screen width while keeping the source aspect ratio: a 750x300
        // banner on a 1080-pixel-wide screen gets 300 * 1080 / 750 = 432 pixels of height.
        // Multiplying before the integer division keeps the truncation loss under one pixel.
        // Non-positive sizes skip resizing, and the view keeps its layout size.
        if (originW > 0 && originH > 0) {
            // 根据屏幕宽度来自适应高度
            final int screenW = getResources().getDisplayMetrics().widthPixels;
            final int screenH = originH * screenW /originW;
            // 直接通过图片的宽高比还原图片的大小
            imageView.setLayoutParams(new FrameLayout.LayoutParams(screenW, screenH));
        }
        imageView.setImageUrl(imageUrl);
    }

    /**
     * A null shop is ignored. Otherwise its sc becomes sc for every later request from this
     * screen.
     */
    private void showShop(MarketShop shop) {
        if (shop == null)
            return;

        // Overwrites sc before the block builder and all later requests read it.
        sc = shop.sc;

        setHeaderImage(headerBgImage, shop.top_banner, shop.top_banner_size.width, shop.top_banner_size.height);
        headerBgImage.setImageUrl((shop.top_banner));
        // Only the banner fills the header; the logo and title views are hidden rather than
        // filled.
        logoImage.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        // updateFollowButton reads the shop field, not this parameter, so the field must already
        // hold this shop; loadShop assigns it before calling here.
        updateFollowButton();

        if (shop.block != null && shop.block.size() > 0) {
            ShopBlockListBuilder builder = new ShopBlockListBuilder(context, shop.block, sc);
            // The builder receives the sc just assigned, so block clicks carry the shop's value.
            builder.bindContainer(imageLayout);
        }

        if (shop.coupon != null && shop.coupon.size() > 0) {
            showCoupons(shop.coupon);
        }
    }

    private void showCoupons(List<Coupon.CouponBean> coupons) {
        // Each coupon becomes one view appended to couponLayout with an 18-pixel left margin;
        // views already there are not removed first.
        for (final Coupon.CouponBean coupon : coupons) {
            View couponView = LayoutInflater.from(context)
                    .inflate(R.layout.market_shop_coupon_item, null);
            TextView discountView = (TextView)couponView.findViewById(R.id.market_shop_coupon_item_discount);
            TextView spendingView = (TextView)couponView.findViewById(R.id.market_shop_coupon_item_spending);
            discountView.setText(coupon.discount);
            // Concatenation turns spending into a String for setText.
            spendingView.setText("" + coupon.spending);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 18;
            couponLayout.addView(couponView, params);
            couponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击优惠券
                    ResultCallback resultCallback = new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            CheckUtil.showToast(context, "已成功领取");
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    };
                    ProgressSubscriber subscriber = new ProgressSubscriber(MarketShopActivity.this, resultCallback);
                    // Uses the sc current at click time; failures are silent, and only success
                    // shows a toast.
                    ApiClient.getInstance().receiveCoupon(subscriber, coupon.coupon_id, sc);
                    subscriptions.add(subscriber);
                }
            });
        }
    }

    private void loadShop() {
        // Without a shop id no request is made and the screen keeps its empty layout.
        if (CheckUtil.isNotEmpty(shopId)) {
            // 构造网络请求
            ResultCallback marketShopCallback = new ResultCallback<MarketShop>() {
                @Override
                public void onSuccess(MarketShop marketShop) {
                    // 显示店铺信息
                    if (marketShop != null) {
                        shop = marketShop;
                        // The shop is stored before showShop so that updateFollowButton and the
                        // click handlers see it.
                        sc = shop.sc;
                        showShop(marketShop);
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };
            ProgressSubscriber subscriber = new ProgressSubscriber(this, marketShopCallback);
            ApiClient.getInstance().getMarketShopByUser(subscriber, shopId, sc);
            subscriptions.add(subscriber);
        }
    }

    private void initViews(){
        // 自定义标题栏
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Every button found here sends clicks to this activity's onClick, which switches on the
        // view id.
        allStoresBtn = (TextView)findViewById(R.id.shop_info_all_btn);
        allStoresBtn.setOnClickListener(MarketShopActivity.this);
        shareBtn = (TextView)findViewById(R.id.shop_info_share_btn);
        shareBtn.setOnClickListener(MarketShopActivity.this);
        followBtn	= (TextView) findViewById(R.id.shop_info_follow_btn);
        followBtn.setOnClickListener(MarketShopActivity.this);

        couponLayout = (LinearLayout) findViewById(R.id.shop_info_coupon_layout);
        imageLayout = (LinearLayout) findViewById(R.id.shop_info_image_layout);

        // ui
        headerBgImage = (SmartImageView) findViewById(R.id.shop_info_header_bg);
        logoImage = (SmartImageView) findViewById(R.id.shop_info_header_image);
        titleView = (TextView) findViewById(R.id.shop_info_title);

        TextView goodsBtn = (TextView)findViewById(R.id.shop_info_list);
        TextView telBtn	= (TextView) findViewById(R.id.shop_info_call);
        TextView shopOrderBtn = (TextView)findViewById(R.id.shop_info_quickorder_btn);
        TextView shopOrderBookBtn = (TextView)findViewById(R.id.shop_info_booking_btn);
        goodsBtn.setOnClickListener(this);
        telBtn.setOnClickListener(this);
        shopOrderBtn.setOnClickListener(MarketShopActivity.this);
        shopOrderBookBtn.setOnClickListener(MarketShopActivity.this);
    }

    private void showCallDialog() {
        if (shop == null) {
            return;
        }

        // Collects the sales and service phones and skips empty ones; with neither, the dialog
        // shows only its cancel button.
        List<String> list = new ArrayList();
        if (CheckUtil.isNotEmpty(shop.sales_phone)) {
            list.add(shop.sales_phone);
        }
        if (CheckUtil.isNotEmpty(shop.service_phone)) {
            list.add(shop.service_phone);
        }

        // Copies the list into an array for setItems; the array is final so the click listener can
        // index it by which.
        final String[] phones = new String[list.size()];
        for(int i = 0; i < list.size(); i++) {
            phones[i] = list.get(i);
        }

        new AlertDialog.Builder(context)
                .setItems(phones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When CheckUtil.isAtLeastMarshmallow is true, the number is stored and
                        // dialPhone checks or requests CALL_PHONE; otherwise CheckUtil.callPhone
                        // dials at once.
                        if (CheckUtil.isAtLeastMarshmallow()) {
                            callNumber = phones[which];
                            dialPhone();
                        } else {
                            CheckUtil.callPhone(context, phones[which]);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void toggleFollow() {
        if (shop == null) {
            return;
        }

        // 关注或取消关注
        if ("1".equals(shop.is_focus)) {
            // 取消关注
            ResultCallback callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    // The local flag and the button change only when focus_num is non-empty, but
                    // the toast shows either way.
                    if (CheckUtil.isNotEmpty(shop.focus_num)) {
                        shop.is_focus = "0"; // 未关注
                        updateFollowButton();
                    }
                    CheckUtil.showToast(context, "取消关注成功");
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };
            ProgressSubscriber subscriber = new ProgressSubscriber(this, callback);
            ApiClient.getInstance().unfollowShop(subscriber, shop.shop_id, sc);
            subscriptions.add(subscriber);
        } else {
            // 关注
            ResultCallback callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    if (CheckUtil.isNotEmpty(shop.focus_num)) {
                        shop.is_focus = "1"; // 已经关注
                        updateFollowButton();
                    }
                    CheckUtil.showToast(context, "关注成功");
                }

                @Override
                public void onFailure(Throwable e) {
                }
            };
            ProgressSubscriber subscriber = new ProgressSubscriber(this, callback);
            ApiClient.getInstance().followShop(subscriber, shop.shop_id, sc);
            subscriptions.add(subscriber);
        }
    }

    private void updateFollowButton() {
        // Reads the shop field, so callers must have set it; an is_focus other than 0 or 1 leaves
        // the button's text and icon unchanged.
        if ("0".equals(shop.is_focus)) {
            followBtn.setText("关注");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_follow);
            followBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if ("1".equals(shop.is_focus)) {
            followBtn.setText("取消关注");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_follow_sbg);
            followBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Dials callNumber if CALL_PHONE is already granted. Otherwise it requests the permission with
     * code 1, and onRequestPermissionsResult dials once it is granted.
     */
    private void dialPhone(){
        // 判断是否有拨打电话权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE
        ) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            if (!TextUtils.isEmpty(callNumber)) {
                CheckUtil.callPhone(context, callNumber);
            }
        }
    }

    public void share() {
        if (shop == null)
            return;

        // 构造分享的链接
        String url = getString(R.string.host_url) + "/shop/" + shop.shop_id;
        String name = shop.name;
        String brandName = shop.remark;
        // 通过分享库分享
        shareHelper = new ShareUtil();
        // Passes the intent's shopId together with the name, remark, link, logo and current sc.
        shareHelper.share("S", shopId, name, brandName, url, shop.logo, sc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces the shop's coupon list only for a non-empty 2001 result; the coupon views
        // already drawn are not rebuilt here.
        if (requestCode == 2001 && resultCode == RESULT_OK && data != null) {
            List<Coupon.CouponBean> couponList = (List) data.getSerializableExtra("coupon_list");
            if (couponList != null && couponList.size() > 0) {
                shop.coupon = couponList;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.shop_info_quickorder_btn: //快速下单
                // The ordering, booking and branch-list actions need the loaded shop and pass its
                // id along with the current sc.
                if (shop != null) {
                    i = new Intent(context, QuickBillConfirmActivity.class);
                    i.putExtra("shop_id", shop.shop_id);
                    i.putExtra("shop_name", shop.name);
                    i.putExtra("extra_sc", sc);
                    startActivity(i);
                }
                break;
            case R.id.shop_info_booking_btn: // 预约订单
                if (shop != null) {
                    i = BookingConfirmActivity.createShopIntent(context, shop.shop_id, sc);
                    startActivity(i);
                }
                break;
            case R.id.shop_info_list:
                if (shop != null) {
                    i = MarketShopFenbuActivity.createIntent(context, shop.name, shop.shop_id, sc);
                    startActivity(i);
                }
                break;
            case R.id.shop_info_call:
                showCallDialog();
                break;
            case R.id.shop_info_all_btn: //直营店（子店铺）
                if (shop != null) {
                    // shop.sc equals sc once the shop has loaded, since both loadShop and
                    // showShop copy it.
                    i = MarketShopStoresListActivity.createIntent(context, shop.shop_id, "", shop.sc);
                    startActivity(i);
                }
                break;
            case R.id.shop_info_follow_btn: // 关注店铺或取消关注
                toggleFollow();
                break;
            case R.id.shop_info_share_btn: // 分享
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);

        shopId = getIntent().getStringExtra("shop_id");
        // initViews must run before loadShop and before the button layout below, because both use
        // the views it finds.
        initViews();
        loadShop();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance with the same weight is shared by all three header buttons, so
        // editing it later changes all of them.
        params.weight = ScreenUtil.getScreenWidth()/3;
        followBtn.setLayoutParams(params);
        allStoresBtn.setLayoutParams(params);
        shareBtn.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // Null until share has run at least once.
        if (shareHelper != null) {
            shareHelper.cancelSubscription();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 请求被取消时结果为空
                if (grantResults.length == 0) {
                    break;
                }
                // A grant dials the stored number. A denial shows a toast and opens the app
                // settings page, where the permission can be turned on.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // callNumber was stored by the call dialog before dialPhone asked for the
                    // permission.
                    if (!TextUtils.isEmpty(callNumber)) {
                        CheckUtil.callPhone(this.context, callNumber);
                    }
                } else {
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    CommonUtil.openAppSettings(this, getPackageName());
                }
                break;
            default:
                // Other request codes go to the inherited handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
