/*
 * Shows one expo's details. onCreate reads expo_id and extra_sc, requests the detail through
 * ApiClient with a ProgressSubscriber, and on success stores it in expoDetail, replaces sourceCode
 * with the server's sc and calls bindDetail. bindDetail fills the time range, the address, both
 * image lists, the signup or ticket button and the present entry. One shared clickListener routes
 * taps by view id to the map, store-list, show, code-input and ticket screens, and most of them
 * read expoDetail. onNewIntent can rebind from a serialized detail under "detail" without a new
 * request.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.ExpoView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.expo.ImageItem;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;
import com.zenvidex.chaojiwan.util.ShareUtil;

public class ExpoDetailActivity extends BaseActivity {

    private TextView timeText;
    private TextView addressText;
    private TextView presentText;
    private TextView buyText;

    private LinearLayout activeLayout;
    private LinearLayout brandImagesLayout;
    private LinearLayout brandLayout;
    private String expoId;
    /**
     * Read from the "code" extra; when it is non-null, a successful load opens the ticket screen
     * straight away.
     */
    private String inviteCode;
    /**
     * Null until the first successful load or a detail-carrying onNewIntent; the address,
     * store-list and buy clicks do nothing while it is null.
     */
    private ExpoDetail expoDetail;
    /**
     * Kept in a field so onDestroy can cancel its subscription; each share call replaces it.
     */
    private ShareUtil shareHelper;
    /**
     * Starts from extra_sc (Constants.EMPTY when that is empty), is then overwritten by the
     * server's sc after load, and is passed to every screen opened from here.
     */
    private String sourceCode;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String expoId, String extraSc) {
        return new IntentBuilder.Builder()
                .setClass(context, ExpoDetailActivity.class)
                .putStringExtra("expo_id", expoId)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    /**
     * Width is the screen width minus 60 px, and height is scaled to keep the image's aspect ratio
     * with integer division: a 1080 px screen gives width 1020, and a 500x250 image then gets
     * height 1020*250/500 = 510. When image.width is 0, the raw image.height is used unscaled.
     */
    private void bindImageItem(SmartImageView imageView, ImageItem image) {
        int width = getResources().getDisplayMetrics().widthPixels - 30 * 2;
        int height = image.height;
        if (image.width != 0) {
            height = width * height / image.width;
        }
        LinearLayout.LayoutParams imageViewLparams = new LinearLayout.LayoutParams(width, height);
        imageViewLparams.bottomMargin = 16;
        imageView.setLayoutParams(imageViewLparams);
        imageView.setImageUrl(image.pic_url);
    }

    /**
     * The header part of the detail is drawn by the ExpoView that is already in this layout.
     */
    private void showExpo(ExpoDetail expo) {
        ExpoView view = (ExpoView)findViewById(R.id.expo_detail);
        view.bindDetail(expo, false);
    }

    /**
     * Called after a successful load and from onNewIntent. Each call replaces the images in the
     * layouts.
     */
    private void bindDetail(ExpoDetail expo) {
        showExpo(expo);
        //活动时间
        String from = DateTimeUtil.formatTimestamp(Long.parseLong(expo.begin_time) * 1000, DateTimeUtil.chineseDatePattern);
        String to = DateTimeUtil.formatTimestamp(Long.parseLong(expo.end_time) * 1000, DateTimeUtil.chineseDatePattern);
        timeText.setText(from + "至" + to);

        //地址
        addressText.setText(expo.address);
        // The GPS icon sits on the right of the address, and the shared listener opens MapActivity
        // with the expo's coordinates.
        Drawable gpsDrawable = getResources().getDrawable(R.mipmap.icon_gps_black);
        addressText.setCompoundDrawablesWithIntrinsicBounds(null, null, gpsDrawable, null);
        addressText.setOnClickListener(clickListener);
        //活动图
        addActiveImages(expo);
        //品牌图
        addBrandImages(expo);

        // A ticket number, or ticket_vip "1", means a ticket already exists. The label 查看门票 is the
        // exact text that the buy click and the invite-code path compare against to choose
        // createIntent over createIntentWithShop. The button's colour and enabled state are left
        // as they were in this branch.
        if (CheckUtil.isNotEmpty(expo.ticket_no) || "1".equals(expo.ticket_vip)) {
            buyText.setText("查看门票");
        } else {
            // NumberUtil parses can_signup. A value of 0 disables the button with the car_btn
            // colour, and 1 or 3 enable it in dark red. Any other value, such as 2, leaves the
            // button as the layout or an earlier bind left it, because default sitting before case
            // 3 does not change which case matches.
            switch (NumberUtil.parseInt(expo.can_signup)) {
                case 0: //不可以报名
                    buyText.setBackgroundColor(getResources().getColor(R.color.car_btn));
                    buyText.setText("不可报名");
                    buyText.setEnabled(false);
                    break;
                case 1:
                    buyText.setBackgroundColor(Color.parseColor("#800000"));
                    buyText.setText("报名");
                    buyText.setEnabled(true);
                    break;
                default:
                    break;
                case 3:
                    buyText.setBackgroundColor(Color.parseColor("#800000"));
                    buyText.setText("报名");
                    buyText.setEnabled(true);
                    break;
            }
        }
        // When can_bind is 0 the present entry is greyed out: its listener is removed, the text
        // gets alpha 0x40 of 255 and the icon gets alpha 40 of 255. setBounds is required because
        // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant used for the address.
        if (expo.can_bind == 0) {
            presentText.setOnClickListener(null);
            presentText.setTextColor(0x40888888);
            Drawable d = getResources().getDrawable(R.mipmap.expo_icon_code);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            d.setAlpha(40);
            presentText.setCompoundDrawables(null, d, null, null);
        } else {
            presentText.setOnClickListener(clickListener);
        }
    }

    /**
     * The layout is cleared first so a second bind does not duplicate images. A null or empty
     * a_pic leaves the section empty but still visible.
     */
    private void addActiveImages(ExpoDetail expo) {
        activeLayout.removeAllViews();
        if (expo.a_pic != null && expo.a_pic.length > 0) {
            for(ImageItem image : expo.a_pic) {
                SmartImageView imageView = new SmartImageView(this.context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                bindImageItem(imageView, image);
                activeLayout.addView(imageView);
            }
        }
    }

    /**
     * Unlike the active images, the whole brand section is hidden when b_pic is null or empty.
     */
    private void addBrandImages(ExpoDetail expo) {
        brandImagesLayout.removeAllViews();
        if (expo.b_pic != null && expo.b_pic.length > 0) {
            brandLayout.setVisibility(View.VISIBLE);
            for(ImageItem image : expo.b_pic) {
                SmartImageView imageView = new SmartImageView(this.context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                bindImageItem(imageView, image);
                brandImagesLayout.addView(imageView);
            }
        } else {
            brandLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_expo_detail_address:
                    if (expoDetail != null) {
                        startActivity(MapActivity.getExpoIntent(context, expoDetail.lat, expoDetail.lng, expoDetail.name, expoDetail.address));
                    }
                    break;
                case R.id.activity_expo_detail_sprice:
                    if (expoDetail != null) {
                        startActivity(MarketShopStoresListActivity
                                .createIntent(context, "", expoDetail.expo_id, sourceCode));
                    }
                    break;
                // The present case below can only fire after bindDetail has attached its listener,
                // and by then expoDetail is set.
                case R.id.activity_expo_detail_show:
                    startActivity(ShowDetailActivity.createIntent(context, expoDetail));
                    break;
                case R.id.activity_expo_detail_present:
                    startActivity(ExpoInputActivity.createIntent(context, "", expoDetail.expo_id, "", sourceCode));
                    break;
                // The target depends on the button's current label, so it follows whatever
                // bindDetail last set.
                case R.id.activity_expo_detail_buy:
                    if (expoDetail != null) {
                        Intent intent;
                        if (buyText.getText().toString().equals("查看门票")) {
                            intent = ExpoBuyTicketsActivity.createIntent(context, expoDetail, sourceCode);
                        } else {
                            intent = ExpoBuyTicketsActivity.createIntentWithShop(context, "", expoDetail, sourceCode);
                        }
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing before a detail is loaded. The link is host_url + "/expo/" + the detail's
     * expo_id, while the id passed to ShareUtil is the one from the intent.
     */
    public void share() {
        if (this.expoDetail != null) {
            String url = getString(R.string.host_url) + "/expo/" + this.expoDetail.expo_id;
            String title = this.expoDetail.name;
            String content = this.expoDetail.share_desc;
            shareHelper = new ShareUtil();
            shareHelper.share("E", this.expoId, title, content, url, this.expoDetail.share_pic, this.sourceCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_detail);

        addActionButton("家博会", R.drawable.ic_action_share, new ActionClickListener() {
            @Override
            public void onAction() {
                share();
            }
        });
        //活动时间
        timeText = (TextView)findViewById(R.id.activity_expo_detail_time);

        //地址
        addressText = (TextView)findViewById(R.id.activity_expo_detail_address);

        //活动图
        activeLayout = (LinearLayout)findViewById(R.id.expo_detail_active_layout);
        //品牌图
        brandImagesLayout = (LinearLayout)findViewById(R.id.expo_detail_brand_layout);
        TextView spriceText = (TextView)findViewById(R.id.activity_expo_detail_sprice);
        TextView showText = (TextView)findViewById(R.id.activity_expo_detail_show);
        presentText = (TextView)findViewById(R.id.activity_expo_detail_present);
        buyText = (TextView)findViewById(R.id.activity_expo_detail_buy);
        brandLayout = (LinearLayout)findViewById(R.id.activity_expo_detail_brand);

        spriceText.setOnClickListener(clickListener);
        showText.setOnClickListener(clickListener);
        // The present entry has no listener until bindDetail finds can_bind non-zero.
        presentText.setOnClickListener(null);
        buyText.setOnClickListener(clickListener);

        expoId = getIntent().getStringExtra("expo_id");
        sourceCode = getIntent().getStringExtra("extra_sc");

        inviteCode = getIntent().getStringExtra("code");

        // An empty extra_sc is normalised to Constants.EMPTY before it is sent with the request.
        if (CheckUtil.isEmpty(sourceCode)) {
            sourceCode = Constants.EMPTY;
        }

        // With no expo_id no request is made and the screen stays unbound.
        if (CheckUtil.isNotEmpty(expoId)) {
            ResultCallback ret = new ResultCallback<ExpoDetail>() {
                @Override
                public void onSuccess(ExpoDetail expo) {
                    if (expo != null) {
                        expoDetail = expo;
                        // The server's sc replaces the intent's value for every later launch and
                        // share.
                        sourceCode = expo.sc;
                        bindDetail(expo);

                        // Opened with a code: go straight to the ticket page
                        if (inviteCode != null && expoDetail != null) {
                            Intent intent;
                            // This is the same choice as the buy click, made after bindDetail so
                            // the label reflects the loaded detail.
                            if (buyText.getText().toString().equals("查看门票")) {
                                intent = ExpoBuyTicketsActivity.createIntent(context, expoDetail, sourceCode);
                            } else {
                                intent = ExpoBuyTicketsActivity.createIntentWithShop(context, "", expoDetail, sourceCode);
                            }
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            };

            ProgressSubscriber<ExpoDetail> subscriber = new ProgressSubscriber<ExpoDetail>(this, ret);
            ApiClient.getInstance().getExpoDetail(subscriber, expoId, "", "", sourceCode);
            // The subscriber is kept in the inherited subscriptions collection along with the
            // activity's other requests.
            subscriptions.add(subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        // shareHelper exists only if share ran at least once.
        if (shareHelper != null) {
            shareHelper.cancelSubscription();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only a serialized "detail" extra triggers a rebind; expoId and sourceCode stay as
            // they were.
            ExpoDetail expoDetail = (ExpoDetail) intent.getSerializableExtra("detail");
            if (expoDetail != null) {
                this.expoDetail = expoDetail;
                bindDetail(expoDetail);
            }
        }
    }
}
