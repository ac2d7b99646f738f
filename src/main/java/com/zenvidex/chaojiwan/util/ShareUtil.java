/*
 * Opens the ShareSDK one-key share dialog and tailors the content for WeChat friends, WeChat
 * Moments and Sina Weibo. After a completed share it reports the share to the server and notifies
 * an optional callback. The platform hook writes a channel code into shareChannel, which
 * onComplete then sends. Other platforms leave the previous value in place, which is null on a new
 * instance. setShareText and setShareCallback must be called before share for their values to be
 * used.
 */
package com.zenvidex.chaojiwan.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;

import java.util.HashMap;

public class ShareUtil {
	private String shareText;
	private String shareChannel;
	private ShareCallback shareCallback;

	/**
	 * Only the latest record request is kept, so cancelSubscription stops that one alone.
	 */
	private CallbackSubscriber<Result> subscriber;

	public ShareUtil() {
		ShareSDK.initSDK(MyApplication.getInstance());
	}

	private void submitShareRecord(String channel, String objectType,
			String objectId, String shopId) {
		// Both the result and any failure are ignored.
		subscriber = new CallbackSubscriber<>(
				new ResultCallback<Result>() {
					@Override
					public void onSuccess(Result result) {
					}

					@Override
					public void onFailure(Throwable t) {
					}
				});
		ApiClient.getInstance().getResultByTime(subscriber, channel, objectType, objectId,
				shopId);
	}

	public void cancelSubscription() {
		if (subscriber != null && !subscriber.isUnsubscribed()) {
			subscriber.unsubscribe();
		}
	}

	public void setShareCallback(ShareCallback shareCallback) {
		this.shareCallback = shareCallback;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void share(final String objectType, final String objectId,
			final String title, final String content, final String url,
			final String pictureUrl, final String shopId) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// Default text for platforms that the hook below does not change.
		oks.setText(content + "  " + url);
		oks.setImageUrl(pictureUrl);
		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams sp) {
				if (Wechat.NAME.equals(platform.getName())) {
					shareChannel = "C";
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(title);
					// "E" shares the given content, "U" the text from setShareText, "S" a fixed
					// shop message and any other type a fixed product message.
					if ("E".equals(objectType)) {
						sp.setText(content);
					} else if ("U".equals(objectType)) {
						sp.setText(shareText);
					} else {
						sp.setText("我在好物街发现一个"
								+ ("S".equals(objectType) ? "店铺" : "商品")
								+ "不错，快来看看吧!");
					}
					sp.setUrl(url);
					sp.setImageUrl(pictureUrl);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					// Moments gets only a title, link and picture, with no text.
					shareChannel = "F";
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(title);
					sp.setUrl(url);
					sp.setImageUrl(pictureUrl);
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					shareChannel = "W";
					sp.setText(title + " " + content + "  " + url);
					sp.setImageUrl(pictureUrl);
				}
			}
		});
		// 回调信息，可以在这里获取详细的分享信息
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				// Runs only on completion, so cancelled or failed shares are never recorded.
				submitShareRecord(shareChannel, objectType, objectId, shopId);
				if (shareCallback != null) {
					shareCallback.onShared();
				}
			}

			@Override
			public void onCancel(Platform platform, int i) {
				ToastUtil.showAppToast("用户取消分享");
			}
		});

		// 启动分享GUI
		oks.show(MyApplication.getInstance());
	}

	public interface ShareCallback {
		void onShared();
	}
}
