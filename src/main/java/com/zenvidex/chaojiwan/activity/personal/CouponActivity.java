/*
 * Shows one coupon's detail screen. The coupon id and shop code arrive as intent extras; loadData
 * reads them and calls loadCouponDetail. Its callback either draws the coupon card through
 * showCoupon or, when the status isn't "V", shows the server's prompt instead. The action button's
 * label doubles as its state: it decides whether a tap opens MyCouponListActivity or calls
 * receiveCoupon. A successful receive changes the label, so later taps go to the list. couponId
 * and shopCode feed both requests, so loadData must run before either.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseLoadingActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.model.user.CouponDetail;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DimenUtil;

public class CouponActivity extends BaseLoadingActivity {
    @BindView(R.id.coupon_money)
    TextView mCouponMoney;
    @BindView(R.id.coupon_scope)
    TextView mCouponScope;
    @BindView(R.id.coupon_time)
    TextView mCouponTime;
    @BindView(R.id.coupon_full)
    TextView mCouponFull;
    @BindView(R.id.coupon_name)
    TextView mCouponName;
    @BindView(R.id.coupon_btn)
    TextView mCouponBtn;
    @BindView(R.id.coupon_end_layout)
    LinearLayout mCouponEndLayout;
    @BindView(R.id.coupon_symbol)
    TextView mCouponSymbol;
    @BindView(R.id.coupon_desc)
    TextView mCouponDesc;
    @BindView(R.id.coupon_bg)
    RelativeLayout mCouponBg;
    @BindView(R.id.coupon_show)
    TextView mCouponShow;
    @BindView(R.id.coupon_showdialog)
    LinearLayout mCouponShowdialog;

    /**
     * Both are read from the intent extras in loadData and sent with the detail and receive
     * requests; each is null when its extra was not put into the intent.
     */
    private String couponId;
    private String shopCode;
    /**
     * Only a coupon whose status equals this value gets the full card and the action button; any
     * other status, null included, shows the ended layout with detail.prompt.
     */
    private String validStatus = "V";

    /**
     * The extra keys "coupon" and "sc" must match the keys loadData reads.
     */
    public static Intent createIntent(Context context, String coupon, String shopCode) {
        return new IntentBuilder.Builder()
                .setClass(context, CouponActivity.class)
                .putStringExtra("coupon", coupon)
                .putStringExtra("sc", shopCode)
                .build();
    }

    @Override
    protected void loadData() {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        couponId = intent.getStringExtra("coupon");
        shopCode = intent.getStringExtra("sc");
        loadCouponDetail();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void onToolbarReady() {
        setActionBarTitle("券名称");
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_title;
    }

    /**
     * Re-runs the detail request with the couponId and shopCode already read in loadData.
     */
    @Override
    protected void onRetry() {
        loadCouponDetail();
    }

    private void showCoupon(final CouponDetail.CouponBean coupon) {
        String type = "";
        // every == 0 picks the one-off prefix and any other value the repeating one, so spending
        // 100 with type "S" gives 满100减, and every 1 with type "R" gives 每满100返.
        String money = coupon.every == 0 ? "满" : "每满";
        // Only "S" and "R" change the background and the text colour of the four views; any other
        // type keeps the layout defaults and leaves type empty, so the label ends at the amount.
        if ("S".equals(coupon.type)) {
            type = "减";
            mCouponBg.setBackgroundResource(R.drawable.bg_detailcoupon);
            mCouponFull.setTextColor(context.getResources().getColor(R.color.coupon));
            mCouponSymbol.setTextColor(context.getResources().getColor(R.color.coupon));
            mCouponMoney.setTextColor(context.getResources().getColor(R.color.coupon));
            mCouponName.setTextColor(context.getResources().getColor(R.color.coupon));
        } else if ("R".equals(coupon.type)) {
            type = "返";
            mCouponBg.setBackgroundResource(R.drawable.bg_detail_return_coupon);
            mCouponFull.setTextColor(context.getResources().getColor(R.color.return_coupon));
            mCouponSymbol.setTextColor(context.getResources().getColor(R.color.return_coupon));
            mCouponMoney.setTextColor(context.getResources().getColor(R.color.return_coupon));
            mCouponName.setTextColor(context.getResources().getColor(R.color.return_coupon));
        }
        String full = money + coupon.spending + type;
        mCouponFull.setText(full);
        // A discount longer than four characters, such as "12.50", is shrunk to 30dp converted to
        // pixels; shorter ones keep the layout size.
        if (coupon.discount.length() > 4) {
            mCouponMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(30));
        }
        mCouponMoney.setText(coupon.discount);

        // The description row is hidden rather than left blank when CheckUtil.isNotEmpty rejects
        // remark.
        if (CheckUtil.isNotEmpty(coupon.remark)) {
            mCouponDesc.setText(coupon.remark);
            mCouponDesc.setVisibility(View.VISIBLE);
        } else {
            mCouponDesc.setVisibility(View.GONE);
        }
        mCouponDesc.setText(coupon.remark);

        mCouponScope.setText(coupon.scope);
        mCouponTime.setText(coupon.begin_date + " ~ " + coupon.end_date);

        // Names over five characters drop to 11sp, converted to pixels because the size is given
        // in COMPLEX_UNIT_PX.
        if (coupon.name.length() > 5) {
            mCouponName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.spToPx(11.0F));
        }
        mCouponName.setText(coupon.name);
        if (coupon.received == 0) {
            mCouponBtn.setText("领取优惠券");
        } else {
            mCouponBtn.setText("查看优惠券");
        }
        mCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the button's current text, not coupon.received, so the
                // relabel after a successful receiveCoupon sends later taps to the coupon list
                // without a reload.
                if ("查看优惠券".equals(mCouponBtn.getText().toString())) {
                    startActivity(MyCouponListActivity.createIntent(context, shopCode));
                } else {
                    receiveCoupon();
                }
            }
        });
    }

    private void loadCouponDetail() {
        ResultCallback<CouponDetail> callback = new ResultCallback<CouponDetail>() {
            @Override
            public void onSuccess(CouponDetail detail) {
                // showContent runs before the null check, so even a null result leaves the loading
                // state.
                showContent();
                if (detail == null)
                    return;
                // Replaces the placeholder title set in onToolbarReady with the coupon's own name,
                // whatever its status.
                setActionBarTitle(detail.coupon.name);
                if (validStatus.equals(detail.coupon.status)) {
                    mCouponEndLayout.setVisibility(View.GONE);
                    mCouponBg.setVisibility(View.VISIBLE);
                    showCoupon(detail.coupon);
                    mCouponBtn.setVisibility(View.VISIBLE);
                } else {
                    mCouponBtn.setVisibility(View.GONE);
                    mCouponShow.setText(detail.prompt);
                    mCouponEndLayout.setVisibility(View.VISIBLE);
                    mCouponBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showError();
            }
        };

        CallbackSubscriber<CouponDetail> apiObserver = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getCouponDetail(apiObserver, couponId,shopCode);
        // The subscriber is kept in the inherited subscriptions collection alongside the
        // activity's other requests.
        subscriptions.add(apiObserver);
    }

    private void receiveCoupon() {
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Shows the confirmation row and relabels the button to the text the click handler
                // checks, so the next tap opens the list.
                mCouponShowdialog.setVisibility(View.VISIBLE);
                mCouponBtn.setText("查看优惠券");
                // Runs for 3000 ms with 1000 ms ticks; only onFinish acts, hiding the row after
                // about three seconds.
                new HideDialogTimer(3000L, 1000L).start();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        ProgressSubscriber<Boolean> request = new ProgressSubscriber<>(this, callback);
        ApiClient.getInstance().receiveCoupon(request, couponId,shopCode);
        subscriptions.add(request);
    }

    // Hides the "coupon received" prompt once the countdown finishes.
    private class HideDialogTimer extends CountDownTimer {
        public HideDialogTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mCouponShowdialog.setVisibility(View.GONE);
        }
    }
}
