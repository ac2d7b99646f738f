/*
 * Runs a checkout screen that pays one or more orders from the account balance, or through WeChat
 * Pay or Alipay when the balance is short, and then opens PayResultActivity. The order data comes
 * from the launching Intent. A balance request refreshes the stored user and decides whether the
 * online-payment section is shown. submitPayment later reads that stored balance back from
 * preferences. The booking id reaches the activity by one of three routes: the account-pay
 * response, a BookingIdHandler message, or the data bundle of an Alipay result message.
 * startResultActivity sends that id, or the order id if none arrived, to the result screen and
 * finishes this activity.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.PayEvent;
import com.zenvidex.chaojiwan.event.PaySuccessEvent;
import com.zenvidex.chaojiwan.model.bill.AccountPay;
import com.zenvidex.chaojiwan.model.bill.Balance;
import com.zenvidex.chaojiwan.model.bill.PayResult;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.AlipayHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;
import com.zenvidex.chaojiwan.util.WechatPayHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

public class PayActivity extends BaseActivity {

	private TextView balanceView;
	/**
	 * All of these are filled once from Intent extras in initViews; payType selects the request
	 * shape in submitPayment: "O", "B", "T" or "I".
	 */
	private String shopId,payType,orderId,totalPrice,source,billType,shippingId,expoId;
	private String[] orderIds;
	/**
	 * 0 until a radio button is tapped; 1 is the WeChat button, 2 the Alipay button, and 0 leads
	 * to the "insufficient balance" toast.
	 */
	private int payChannel;
	private double payAmount;
	/**
	 * Overwritten by whichever payment route finishes last; empty means startResultActivity falls
	 * back to orderId.
	 */
	private String bookingId;
	private PayResultHandler resultHandler;
	private BookingIdHandler bookingHandler;

	/**
	 * Hides the online-payment section when balance alone covers the total. For example, a balance
	 * of 120.00 against a total of 99.90 gives GONE, and 50.00 gives VISIBLE.
	 */
	private void updatePlatformVisibility(User user) {
		double repice = NumberUtil.parseDouble(user.balance);
		double paySum = NumberUtil.parseDouble(totalPrice);
		if (repice>=paySum) {
			findViewById(R.id.pay_cashier_platform_layout).setVisibility(View.GONE);
		}else {
			findViewById(R.id.pay_cashier_platform_layout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the booking id from the message bundle before checking status, so it is stored even
	 * when the payment failed.
	 */
	private void handlePayResult(Message msg) {
		PayResult result = new PayResult((String) msg.obj);
		bookingId = msg.getData().getString("bookingId");
		result.getResult();
		String resultStatus = result.getResultStatus();
		// Only status "9000" leads on to the result screen; "8000" and all other statuses just
		// show a toast and leave the user on this screen.
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			decideJumpActivity(new PayEvent(true));
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The activity is held weakly so that a late Alipay callback cannot keep a destroyed activity
	 * alive; onDestroy also drains its queue.
	 */
	private static class PayResultHandler extends Handler {
		private WeakReference<PayActivity> activityRef;

		public PayResultHandler(PayActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PayActivity activity = activityRef.get();
			// Messages with any what other than 1 are dropped.
			if (activity != null && msg.what == 1) {
				activity.handlePayResult(msg);
			}
		}
	}

	/**
	 * Handed to WechatPayHelper; every message it receives replaces bookingId with the message's
	 * obj, which must be a String.
	 */
	private static class BookingIdHandler extends Handler {
		private WeakReference<PayActivity> activityRef;

		public BookingIdHandler(PayActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PayActivity activity = activityRef.get();
			if (activity != null) {
				activity.saveBookingId(msg);
			}
		}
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
		initToolbar();
		TextView totalView = (TextView) findViewById(R.id.pay_cashier_total_price);
		balanceView = (TextView) findViewById(R.id.pay_cashier_yue_view);
		TextView paymentButton = (TextView) findViewById(R.id.pay_cashier_pay_btn);
		RadioButton wechatButton = (RadioButton) findViewById(R.id.pay_cashier_wechat);
		RadioButton alipayButton = (RadioButton) findViewById(R.id.pay_cashier_alipay);

		shopId = getIntent().getStringExtra("shop_id");
		payType = getIntent().getStringExtra("pay_type");
		orderId = getIntent().getStringExtra("order_id");
		orderIds = getIntent().getStringArrayExtra("order_ids");
		totalPrice = getIntent().getStringExtra("total_price");
		source = getIntent().getStringExtra("from");
		billType = getIntent().getStringExtra("bill_type");
		shippingId = getIntent().getStringExtra("shipping_id");//配送id
		expoId = getIntent().getStringExtra("expo_id");

		if(CheckUtil.isNotEmpty(totalPrice)){
			totalView.setText(totalPrice);//商品金额
		}

		// Shows the refreshed balance and writes it back to preferences, because submitPayment
		// reads the balance from there and not from the view.
		ProgressSubscriber balanceSubscriber = new ProgressSubscriber<>(this, new ResultCallback<Balance>() {
			@Override
			public void onSuccess(Balance result) {
				if (result != null) {
					User userBean = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
					sc = result.sc;
					// Balance and cash card are summed and kept to two decimals with Locale.US, so
					// the dot separator survives parseDouble later: 12.5 + 3 gives "15.50".
					userBean.balance = String.format(Locale.US, "%.2f",NumberUtil.parseDouble(result.balance) + NumberUtil.parseDouble(result.cashcard));
					PreferenceUtil.putString(Constants.USER_INFO, User.userToString(userBean));
					balanceView.setText(userBean.balance);
					updatePlatformVisibility(userBean);
				}
			}

			@Override
			public void onFailure(Throwable throwable) {

			}
		});
		// The current sc is sent with the request, and the callback replaces it with the value
		// from the response.
		ApiClient.getInstance().getBalance(balanceSubscriber, shopId, expoId, sc);
		subscriptions.add(balanceSubscriber);

		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();
			}
		});
		wechatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payChannel = 1;
			}
		});
		alipayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				payChannel = 2;
			}
		});
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) toolbar.findViewById(R.id.title);
		title.setText("收银台");
		setSupportActionBar(toolbar);
		setupBackButton(toolbar);
	}

	/**
	 * Uses the balance stored in preferences; until the balance request above has returned, that
	 * is the previously saved value.
	 */
	private void submitPayment(){
		double balance = NumberUtil.parseDouble(User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")).balance);
		double paySum = NumberUtil.parseDouble(totalPrice);
		String orderAll = "";
		// A single order_id wins over order_ids; with neither present, orderAll stays "".
		if (CheckUtil.isNotEmpty(orderId)){
			orderAll = orderId;
		}else {
			if (orderIds != null && orderIds.length > 0) {
				for (String anOrderIds:orderIds) {
					orderAll += anOrderIds+",";
				}
				// Drops the trailing comma from the loop: {"a","b"} builds "a,b," and becomes
				// "a,b".
				if (orderAll.length() > 0 && orderAll.endsWith(",")) {
					orderAll = orderAll.substring(0, orderAll.length() - 1);
				}
			}
		}
		// Pays fully from the account when the balance covers the total; otherwise only the
		// shortfall is sent to the chosen online channel along with the balance used.
		if (balance >= paySum) {
			ProgressSubscriber payBySubscriber = new ProgressSubscriber<>(PayActivity.this, new ResultCallback<AccountPay>() {
				@Override
				public void onSuccess(AccountPay result) {
					if (result != null) {
						sc = result.sc;
						CheckUtil.showToast(context, "支付成功");
						bookingId = result.booking_id;
						startResultActivity();
						EventBus.getInstance().post(new PaySuccessEvent(true));
					}
				}

				@Override
				public void onFailure(Throwable throwable) {

				}
			});
			// Only "B" sends shopId and shippingId; "I" sends no order ids at all, only the total.
			// A payType outside these four sends no request.
			if (payType.equals("O")) {
				ApiClient.getInstance().getAccountPay(payBySubscriber, payType, "", orderAll, String.valueOf(paySum), "", sc);
			} else if (payType.equals("B")) {
				ApiClient.getInstance().getAccountPay(payBySubscriber, payType, shopId, orderAll, String.valueOf(paySum), shippingId, sc);
			} else if (payType.equals("T")) {
				ApiClient.getInstance().getAccountPay(payBySubscriber, payType, "", orderAll, String.valueOf(paySum), "", sc);
			} else if (payType.equals("I")) {
				//这里money为总价
				ApiClient.getInstance().getAccountPay(payBySubscriber, payType, "", "", String.valueOf(paySum), "", sc);
			}
			payAmount = paySum;
		} else {
			//不足的支付金额
			double restPay = Math.round((paySum - balance) * 100) / 100.0;
			// restPay is the shortfall rounded to cents, e.g. total 100.00 and balance 30.456 give
			// round(6954.4)/100 = 69.54. payAmount still records the full total for the result
			// screen.
			payAmount = paySum;
			//在线支付方式
			switch (payChannel) {
				case 1://微信支付
					// The helper reports the booking id back through bookingHandler, which
					// onCreate builds before any click can reach this line.
					WechatPayHelper wechatPayHelper = new WechatPayHelper(this, bookingHandler);
					wechatPayHelper.registerWxApp();
					if (payType.equals("O")) {
						wechatPayHelper.pay(payType, "", orderAll, String.valueOf(restPay), String.valueOf(balance), "", sc);
					} else if (payType.equals("B")) {
						wechatPayHelper.pay(payType, shopId, orderAll, String.valueOf(restPay), String.valueOf(balance), shippingId, sc);
					} else if (payType.equals("T")) {
						wechatPayHelper.pay(payType, "", orderAll, String.valueOf(restPay), String.valueOf(balance), "", sc);
					} else if (payType.equals("I")) {
						wechatPayHelper.pay(payType, "", "", String.valueOf(restPay), "", "", sc);
					}
					break;
				case 2://支付宝支付
					// A new handler is built per attempt and kept in the field so that onDestroy
					// can clear its pending messages.
					resultHandler = new PayResultHandler(PayActivity.this);
					if (payType.equals("O")) {
						AlipayHelper alipayHelper = new AlipayHelper(PayActivity.this, resultHandler);
						alipayHelper.pay(payType, "", orderAll, String.valueOf(restPay), String.valueOf(balance), "", sc);
					} else if (payType.equals("B")) {
						AlipayHelper alipayHelper = new AlipayHelper(PayActivity.this, resultHandler);
						alipayHelper.pay(payType, shopId, orderAll, String.valueOf(restPay), String.valueOf(balance), shippingId, sc);
					} else if (payType.equals("T")) {
						AlipayHelper alipayHelper = new AlipayHelper(PayActivity.this, resultHandler);
						alipayHelper.pay(payType, "", orderAll, String.valueOf(restPay), String.valueOf(balance), "", sc);
					} else if (payType.equals("I")) {
						AlipayHelper alipayHelper = new AlipayHelper(PayActivity.this, resultHandler);
						alipayHelper.pay(payType, "", "", String.valueOf(restPay), "", "", sc);
					}
					break;
				default:
					CheckUtil.showToast(context, "余额不足，请选择在线支付方式");
					break;
			}
		}
	}

	/**
	 * Called from BookingIdHandler; it only stores the id, and the later PayEvent drives
	 * navigation.
	 */
	public void saveBookingId(Message msg) {
		bookingId = (String) msg.obj;
	}

	/**
	 * Reached either from the bus, while registered between onCreate and onDestroy, or directly
	 * from handlePayResult; only a non-null success event navigates.
	 */
	@Subscribe
	public void decideJumpActivity(PayEvent event) {
		if (event != null && event.isSuccess()) {
			startResultActivity();
		}
	}

	void startResultActivity() {
		Intent resultIntent = new Intent(PayActivity.this, PayResultActivity.class);
		resultIntent.putExtra("payAmount", payAmount);
		resultIntent.putExtra("extra_sc", sc);
		// Prefers the booking id from the payment route; with none, orderId is used, which stays
		// null when only order_ids were supplied.
		String orderAll = TextUtils.isEmpty(bookingId) ? orderId : bookingId;
		LogUtil.logErrorMessage("bookingId:" + bookingId + " orderIds:" + Arrays.toString(orderIds) + " order_Id:" + orderId + " orderId:" + orderAll);
		resultIntent.putExtra("order_id", orderAll);
		resultIntent.putExtra("pay_type", payType);
		startActivity(resultIntent);
		finish();
	}

	/**
	 * The previous screen is not returned to: after the normal back handling, the main screen is
	 * started.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(MainActivity.getStartIntent(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_cashier);
		// Registered before any payment starts, so a PayEvent posted during payment reaches
		// decideJumpActivity.
		EventBus.getInstance().register(this);
		bookingHandler = new BookingIdHandler(PayActivity.this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
		// Clearing both queues stops Alipay or WeChat callbacks from running after the screen is
		// gone.
		if (resultHandler != null) {
			resultHandler.removeCallbacksAndMessages(null);
		}
		if (bookingHandler != null) {
			bookingHandler.removeCallbacksAndMessages(null);
		}
	}
}
