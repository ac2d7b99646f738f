/*
 * Runs a WeChat payment. pay asks the server for signed prepay data, and on success sendPayRequest
 * fills a PayReq, tells the handler the booking id, then passes the request to the WeChat SDK.
 * registerWxApp must run first; without it wxApi is null and no request is sent.
 */
package com.zenvidex.chaojiwan.util;

import android.os.Handler;
import android.os.Message;

import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.bill.WechatPay;

public class WechatPayHelper {
	/** The app id that pay requests carry and WXPayEntryActivity reads answers with. */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private BaseActivity activity;
	private Handler handler;
	private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

	public WechatPayHelper(BaseActivity activity,Handler mHandler) {
		this.activity = activity;
		handler = mHandler;

	}

	private void sendPayRequest(WechatPay pay) {
		com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
		req.appId = APP_ID;
		req.partnerId = pay.partnerid;
		req.prepayId = pay.prepayid;
		req.timeStamp = pay.timestamp;
		req.nonceStr = pay.noncestr;
		req.packageValue = pay.wpackage;
		req.sign = pay.sign;
		Message msg = Message.obtain();
		// Only obj is set and what stays 0; the handler hears of the booking before the request
		// goes out.
		msg.obj = pay.booking_id;
		if(handler != null)handler.sendMessage(msg);
		if(wxApi != null){
			wxApi.sendReq(req);
		}
	}

	public void registerWxApp() {
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, APP_ID,true);
		wxApi.registerApp(APP_ID);
	}

	public void pay(String unionId, String openId, String orderId,
			String mobile, String tradeType,
			String token, String deliveryType) {
		// Failures and null results end the flow with nothing sent.
		ProgressSubscriber<WechatPay> subscriber = new ProgressSubscriber<>(
				activity, new ResultCallback<WechatPay>() {
					@Override
					public void onSuccess(WechatPay wechatPay) {
						if (wechatPay != null) {
							sendPayRequest(wechatPay);
						}
					}

					@Override
					public void onFailure(Throwable t) {
					}
				});
		ApiClient.getInstance().getWechatPay(subscriber, unionId, openId, orderId,
				mobile, tradeType, token, deliveryType);
		// The instanceof test is false only for a null activity.
		if (activity instanceof BaseActivity) {
			activity.subscriptions.add(subscriber);
		}
	}
}
