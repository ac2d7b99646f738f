/*
 * Shows the amount paid and offers follow-up promotions for the order: lottery entries, a linked
 * page and selectable gifts. It reads payAmount, order_id and pay_type from the Intent that
 * PayActivity builds. It then asks the server for the promotions, sending "B" unchanged and every
 * other type as "O". The promotion views stay hidden until that response arrives. The gift button
 * opens a selection dialog and, once gifts are chosen, a dialog showing them.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.GiftDialog;
import com.zenvidex.chaojiwan.fragment.goods.GiftSelectDialog;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class PayResultActivity extends BaseActivity {

	private LinearLayout lotteryContainer;
	private ImageView backButton;
	private TextView payAmountView, giftView, unionView;
	private String orderId, payType;
	private GiftSelectDialog giftDialogFragment;
	/**
	 * Set only by a successful promotion response; the gift button stays hidden until then, so the
	 * selection dialog always receives the loaded list.
	 */
	private List<GiftList.PromotionGiftBean>  gifts;

	// 展示多个抽奖机会
	private void showLotteries(List<GiftList.PromotionLotteryBean> lotteries) {
		// Cleared first so that each response replaces the rows instead of adding to them; a null
		// or empty list hides the container.
		lotteryContainer.removeAllViews();
		if (lotteries != null && lotteries.size() > 0) {
			lotteryContainer.setVisibility(View.VISIBLE);
			for (int j = 0; j < lotteries.size(); j++) {
				final GiftList.PromotionLotteryBean lottery = lotteries.get(j);
				View lotteryView = LayoutInflater.from(context).inflate(R.layout.list_item_select_lottery, null);
				TextView lotteryTextView = (TextView) lotteryView.findViewById(R.id.list_item_lottery);
				LinearLayout linearLayout = (LinearLayout) lotteryView.findViewById(R.id.list_item_layout);
				lotteryTextView.setText(lottery.title);
				lotteryContainer.addView(lotteryView);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(InfoActivity.buildIntent(PayResultActivity.this, lottery.page_url, sc));
					}
				});
			}
		} else {
			lotteryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismissing this dialog also closes the selection dialog that produced the gifts, so both go
	 * away together.
	 */
	private void showGiftDialog(List<Gift> gifts, List<GiftCode.CodeListBean> codeList) {
		GiftDialog mGiftDialog = new GiftDialog(this);
		mGiftDialog.setData(gifts, codeList);
		mGiftDialog.show();
		mGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (giftDialogFragment != null) {
					giftDialogFragment.dismiss();
				}
			}
		});
	}

	private void setupBackButton(Toolbar toolbar) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			ImageView backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
			backButton.setImageResource(R.drawable.ic_toolbar_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	private void initViews() {
		payAmountView = (TextView) findViewById(R.id.pay_amount);
		giftView = (TextView) findViewById(R.id.get_gift);
		unionView = (TextView) findViewById(R.id.get_union);
		// Same view id that setupBackButton wires, so loadIntentData can replace its click
		// listener.
		backButton = (ImageView) findViewById(R.id.toolbar_back);
		lotteryContainer = (LinearLayout) findViewById(R.id.get_lottery);

		FrameLayout layout = (FrameLayout) findViewById(R.id.pay_result);
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The result banner is half as tall as the screen is wide, e.g. 540 px on a 1080 px wide
		// screen.
		parm.height = ScreenUtil.getScreenWidth() / 2;
		layout.setLayoutParams(parm);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) toolbar.findViewById(R.id.title);
		title.setText("支付结果");
		setSupportActionBar(toolbar);
		setupBackButton(toolbar);
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		double payAmount = intent.getDoubleExtra("payAmount", 0);
		orderId = intent.getStringExtra("order_id");
		payType = intent.getStringExtra("pay_type");
		// For "T", the toolbar back button opens the expo ticket screen instead of going back.
		// That replaces the listener set in initToolbar, which is why onCreate calls initToolbar
		// before this method.
		if (!"B".equals(payType)) {
			if ("T".equals(payType)) {
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(MainActivity.getExpoTicketIntent(context,"updata"));
					}
				});
			}
			// every type other than B is requested as O
			payType = "O";
		}
		// Called after payType is normalised, so the request and the gift dialog both see "O" or
		// "B".
		loadPromotions();
		payAmountView.setText("￥" + payAmount);
		// This first listener opens the selection dialog; after a selection it is swapped for one
		// that only shows the chosen gifts.
		giftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giftDialogFragment = new GiftSelectDialog();
				Bundle bundle = new Bundle();
				bundle.putSerializable("gifts", (Serializable) gifts);
				bundle.putString("order_id", orderId);
				bundle.putString("pay_type", payType);
				bundle.putString("extra_sc", sc);
				giftDialogFragment.setArguments(bundle);
				giftDialogFragment.show(getSupportFragmentManager(), "SelectGiftDialogFragment");
				giftDialogFragment.setOnGiftSelectedListener(new GiftSelectDialog.OnGiftSelectedListener() {
					@Override
					public void onGiftsSelected(final List<Gift> gifts, final List<GiftCode.CodeListBean> codeList) {
						giftView.setText("查看礼品");
						giftView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftDialog(gifts, codeList);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Failure leaves every promotion view in its initial state; the subscriber is added to
	 * subscriptions like other requests.
	 */
	private void loadPromotions() {
		ResultCallback<GiftList> callback = new ResultCallback<GiftList>() {
			@Override
			public void onSuccess(final GiftList result) {
				if (result != null) {
					sc = result.sc;
					if (result.getPromotion_lottery() != null && result.getPromotion_lottery().size() > 0) {
						showLotteries(result.getPromotion_lottery());
					}
					if (result.getPromotion_union() != null && CheckUtil.isNotEmpty(result.getPromotion_union().page_url)) {
						unionView.setVisibility(View.VISIBLE);
						unionView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(InfoActivity.buildIntent(PayResultActivity.this, result.getPromotion_union().page_url, sc));
							}
						});
					}
					// A null or empty gift list leaves the gift button hidden.
					if (result.getPromotion_gift()!=null&&result.getPromotion_gift().size()>0){
						gifts = result.getPromotion_gift();
						giftView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable) {

			}
		};
		CallbackSubscriber<GiftList> subscriber = new CallbackSubscriber<>(callback);
		ApiClient.getInstance().getGiftList(subscriber, orderId, payType, sc);
		subscriptions.add(subscriber);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(MainActivity.getStartIntent(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		// Order matters: initViews finds the views that loadIntentData fills and whose listeners
		// it changes.
		initToolbar();
		initViews();
		loadIntentData();
	}
}
