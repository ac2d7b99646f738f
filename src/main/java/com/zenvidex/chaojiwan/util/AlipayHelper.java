/*
 * pay is the entry point: it asks the server through ApiClient.getAliPay, and a non-null AliPay
 * reply starts sendPayRequest. sendPayRequest runs PayTask and posts its result to the handler
 * given to the constructor. The activity serves both as the PayTask context and as the owner of
 * the request subscriber.
 */
package com.zenvidex.chaojiwan.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.bill.AliPay;

/**
 * Prepares an Alipay order on the server, then runs PayTask on a worker thread. The raw result
 * string goes to the handler as a message with what 1 (obj = result, data "bookingId").
 */
public class AlipayHelper {
	private BaseActivity activity;
	private Handler handler;

	public AlipayHelper(BaseActivity activity, Handler mHandler) {
		this.activity = activity;
		handler = mHandler;
	}

	private void sendPayRequest(final AliPay aliPay) {
		// PayTask blocks until the pay page closes, so it must not run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// The reply's order_info goes to PayTask unchanged, while booking_id travels
				// beside the result in the message data.
				String result = payTask.pay(aliPay.order_info, true);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				Bundle data = new Bundle();
				data.putString("bookingId", aliPay.booking_id);
				msg.setData(data);
				// With a null handler the result is dropped; sendMessage delivers it on the
				// handler's own thread.
				if (handler != null) handler.sendMessage(msg);
			}
		}).start();
	}

	public void pay(String type, String shopId, String orderIds,
			String payMoney, String accMoney,
			String shippingId, String sc) {
		// Failures are shown by the subscriber; a null response skips the payment.
		ProgressSubscriber<AliPay> subscriber = new ProgressSubscriber<>(
				activity, new ResultCallback<AliPay>() {
					@Override
					public void onSuccess(AliPay aliPay) {
						if (aliPay != null) {
							sendPayRequest(aliPay);
						}
					}

					@Override
					public void onFailure(Throwable t) {
					}
				});
		ApiClient.getInstance().getAliPay(subscriber, type, shopId, orderIds,
				payMoney, accMoney, shippingId, sc);
		if (activity != null) {
			// Added to the activity's subscriptions so the activity's holder owns the request;
			// with a null activity the request still runs, just untracked.
			activity.subscriptions.add(subscriber);
		}
	}
}
