/*
 * Checks that sharing from a shop, an expo, a goods detail and a web page both calls the share
 * library and records one report on the test server. reported reads the server's count for a key
 * made of a platform letter, a subject letter and an id. shared reads the parameters OnekeyShare
 * last received. The platform is a static setting on OnekeyShare, so the tests switch it before
 * each share, and the After hook puts WeChat back for the next test.
 */
package com.zenvidex.chaojiwan.expo;

import android.webkit.WebView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a shop, an expo, a product and a web page: each share is reported to the server. */
public class ShareTest extends ExpoBase {

    @After
    public void backToWechat() {
        // Restoring the static platform keeps one test's choice from leaking into the next.
        OnekeyShare.setPlatform(Wechat.NAME);
    }

    private static int reported(String key) {
        return AppRunner.server().store().reported(key);
    }

    private static String shared(String key) {
        return (String) OnekeyShare.getLastParams().get(key);
    }

    @Test
    public void shopToWechatExpoToMomentsProductToWeibo() {
        tap(AppRunner.launch(MarketShopActivity.class, MarketShopActivity.buildIntent(app, "101", sc)), R.id.shop_info_share_btn);
        // WeChat is the platform here, so the key carries C for it and S for a shop.
        assertEquals(1, reported("share:C:S:101"));
        assertEquals("我在好物街发现一个店铺不错，快来看看吧!", shared("text"));
        assertEquals("http://127.0.0.1:8089/shop/101", shared("url"));

        OnekeyShare.setPlatform(WechatMoments.NAME);
        tap(AppRunner.launch(ExpoDetailActivity.class, ExpoDetailActivity.createIntent(app, "3001", sc)), R.id.core_title_action_icon);
        // WeChat Moments shows as F and an expo as E in the report key.
        assertEquals(1, reported("share:F:E:3001"));
        assertEquals("2025苏州秋季家博会", shared("title"));

        OnekeyShare.setPlatform(SinaWeibo.NAME);
        tap(AppRunner.launch(GoodsDetailActivity.class, GoodsDetailActivity.createIntent(app, "5001", sc)), R.id.right_iv);
        // On goods detail, the share entry sits inside the dialog opened by the right icon.
        ShadowDialog.getLatestDialog().findViewById(R.id.detail_more_share).performClick();
        AppRunner.settle();
        assertEquals(1, reported("share:W:P:5001"));
        // On Weibo, the item link ends the shared text.
        assertTrue(shared("text").endsWith("http://127.0.0.1:8089/item/5001"));
    }

    @Test
    public void pageSharesThroughItsLinkAndThenSendsPoints() {
        InfoActivity page = AppRunner.launch(InfoActivity.class,
                InfoActivity.buildIntent(app, "http://127.0.0.1:8089/activity/index.html", sc));
        WebView web = page.findViewById(R.id.info_infoWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "cjw://SHARE?{\"url\":\"http://127.0.0.1:8089/a.html\",\"name\":\"秋季特惠\",\"wechat_content\":\"快来领券\"}");
        AppRunner.settle();
        // The report key uses the URL the page itself loaded, not the url in the JSON.
        assertEquals(1, reported("share:C:U:" + url));
        assertEquals("快来领券", shared("text"));
        // After sharing, the page is told to send points by loading a javascript: URL into the
        // WebView.
        assertEquals("javascript:SEND_POINTS_VALUE()", shadowOf(web).getLastLoadedUrl());
    }
}
