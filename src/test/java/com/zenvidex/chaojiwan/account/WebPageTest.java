/*
 * Checks how InfoActivity, and the returns list in MyBillListActivity, load pages with the session
 * parameters added, and how the web view client answers each link a page asks to open. The open
 * helper calls shouldOverrideUrlLoading directly and requires it to claim the link. It returns the
 * intent that was started, or null if the link was handled in place. setUp reads the stored user
 * after login so the expected URLs can include its session.
 */
package com.zenvidex.chaojiwan.account;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBillListActivity;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page (InfoActivity, and WebFragment as the returns tab) and the links it hands to the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGE = "http://127.0.0.1:8089/community/diary.html";

    private String sc;
    private String session;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
        // Session of the saved user, which loaded URLs carry as sessid.
        session = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")).session;
    }

    private Intent open(InfoActivity info, String link) {
        WebView web = info.findViewById(R.id.info_infoWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Every link passed here must be claimed by the client, including plain http ones it loads
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        // Null when the link started no activity.
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void pageGetsTheSessionAndItsLinksOpenScreens() {
        InfoActivity info = AppRunner.launch(InfoActivity.class, InfoActivity.buildIntent(RuntimeEnvironment.getApplication(), PAGE + "?t=1", sc));
        ShadowWebView web = shadowOf((WebView) info.findViewById(R.id.info_infoWebView));
        // The page already has '?t=1', so the parameters are joined with '&' as
        // ...?t=1&area_id=320500&sessid=<session>&sc=<sc>.
        assertEquals(PAGE + "?t=1&area_id=320500&sessid=" + session + "&sc=" + sc, web.getLastLoadedUrl());

        Intent goods = open(info, "cjw://I/5001");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5001", goods.getStringExtra("sku_id"));
        Intent shop = open(info, "cjw://S/101");
        assertEquals(MarketShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("shop_id"));
        assertEquals(sc, shop.getStringExtra("extra_sc"));
        // tel: links are passed on as an intent with the same data string.
        assertEquals("tel:4008000000", open(info, "tel:4008000000").getDataString());
        // A W link may carry its URL percent-encoded, and the url extra holds the decoded address.
        assertEquals("http://127.0.0.1:8089/community/show.html?id=2", open(info, "cjw://W/http%3A%2F%2F127.0.0.1%3A8089%2Fcommunity%2Fshow.html%3Fid%3D2").getStringExtra("url"));
        Intent page = open(info, "cjw://W/" + PAGE);
        assertEquals(InfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("url"));

        // Plain http links start nothing and load in the same web view exactly as given, without
        // the session parameters.
        assertNull(open(info, "http://127.0.0.1:8089/community/show.html"));
        assertEquals("http://127.0.0.1:8089/community/show.html", web.getLastLoadedUrl());
        assertNull(open(info, "cjw://CLOSE"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void loginLinkSignsOut() {
        InfoActivity info = AppRunner.launch(InfoActivity.class, InfoActivity.buildIntentWithTitle(RuntimeEnvironment.getApplication(), "我的", PAGE, sc));
        // The title given in the intent is shown on the page.
        assertTrue(AppRunner.texts(info).contains("我的"));
        Intent login = open(info, "cjw://LOGIN");
        assertNull(User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void returnsTabShowsTheReturnsPage() {
        // Opened with type "C", the bill list loads the returns page with the same session
        // parameters added.
        MyBillListActivity bills = AppRunner.launch(MyBillListActivity.class, MyBillListActivity.createIntent(RuntimeEnvironment.getApplication(), "C", sc));
        WebView web = bills.findViewById(R.id.bill_infoWebView);
        assertEquals("http://127.0.0.1:8089/returnreplace/list_order.php?area_id=320500&sessid=" + session + "&sc=" + sc,
                shadowOf(web).getLastLoadedUrl());
        // A link followed inside the returns page is loaded there exactly as given.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/returnreplace/apply.php?order_id=9001");
        assertEquals("http://127.0.0.1:8089/returnreplace/apply.php?order_id=9001", shadowOf(web).getLastLoadedUrl());
    }
}
