package com.zenvidex.chaojiwan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.expo.ExpoBuyTicketsActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.NotifyListActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BookingConfirmActivity;
import com.zenvidex.chaojiwan.activity.zxing.MipcaActivityCapture;
import com.zenvidex.chaojiwan.model.Share;
import com.zenvidex.chaojiwan.model.UserAgent;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;
import com.zenvidex.chaojiwan.util.ShareUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Starts as the raw "url" extra; after initWebView it holds the full loaded address with the
     * added query parameters, which shareContent also passes on.
     */
    private String url;
    /**
     * Read from the "hideBack" extra in setupActionBar; when true the back arrow is hidden and the
     * back key stops finishing the activity once web history runs out.
     */
    private boolean hideBack;
    private Handler handler;
    /**
     * Pending WebView upload callbacks, kept until onActivityResult delivers a file or a cancel;
     * each is cleared after one use so a stale callback is never answered twice.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    private ShareUtil shareHelper;
    private Share share;
    private ImageView shareButton;

    /**
     * Taken from the optional "isJavaScript" extra, which defaults to true; none of the builders
     * below set it.
     */
    private boolean javaScriptEnabled = true;

    /**
     * The name argument is the page URL; it goes into the "url" extra that initViews reads.
     */
    public static Intent buildIntent(Context context, String name, String sc) {
        return new IntentBuilder.Builder().setClass(context, InfoActivity.class)
                .putStringExtra("url", name)
                .putStringExtra("extra_sc", sc).build();
    }

    public static Intent buildIntentWithTitle(Context context, String title, String name, String sc) {
        return new IntentBuilder.Builder().setClass(context, InfoActivity.class)
                .putStringExtra("title", title)
                .putStringExtra("url", name)
                .putStringExtra("extra_sc", sc).build();
    }

    /**
     * hideBack is stored as a serializable Boolean, which setupActionBar still reads back with
     * getBooleanExtra.
     */
    public static Intent buildIntentWithHideBack(Context context, String title, String name, boolean hideBack, String sc) {
        return new IntentBuilder.Builder().setClass(context, InfoActivity.class)
                .putStringExtra("title", title)
                .putStringExtra("url", name)
                .putSerializableExtra("hideBack", Boolean.valueOf(hideBack))
                .putStringExtra("extra_sc", sc).build();
    }

    /**
     * Exposed to page script under the name CjwJsBrige. Its methods run on a WebView background
     * thread, not the UI thread, so they only post messages and never touch views directly.
     */
    private class JsBridge {

        @JavascriptInterface
        public void getPageShare(String getPageShare) {
            Message msg = Message.obtain();
            String url = CommonUtil.urlDecode(getPageShare);
            try {
                JSONObject object = new JSONObject(url);
                share = Share.parse(object);
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError(e);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void getPageSc(String sc) {
            Message msg = Message.obtain();
            String _sc = CommonUtil.urlDecode(sc);
            try {
                msg.obj = _sc;
                msg.what = 3;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError(e);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the activity only weakly, so queued messages cannot keep a finished activity in
     * memory; messages that arrive after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<InfoActivity> activityWeakReference;

        public MessageHandler(InfoActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                InfoActivity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.handleUiMessage(msg);
                }
            }
        }
    }

    /**
     * A null share does nothing, for example when the share button is tapped before the page has
     * supplied share data. A new ShareUtil is made on each call and kept so onDestroy can cancel
     * its subscription. After a share completes, the page's SEND_POINTS_VALUE script is called.
     */
    private void shareContent(Share share) {
        if (share != null) {
            String shareUrl = share.getUrl();
            String shareTitle = share.getName();
            String shareDesc = share.getAdwords();
            String imgUrl = share.getImg();
            shareHelper = new ShareUtil();
            shareHelper.share("U", url, shareTitle, shareDesc, shareUrl, imgUrl, sc);
            shareHelper.setShareText(share.getWechat_content());
            shareHelper.setShareCallback(new ShareUtil.ShareCallback() {
                @Override
                public void onShared() {
                    webView.loadUrl("javascript:SEND_POINTS_VALUE()");
                }
            });
        }
    }

    /**
     * Only one callback kind is pending at a time. The single-Uri callback is called only when a
     * Uri was picked. The array callback always gets called, with null instead of a one-element
     * array holding null, so the page sees no file rather than an empty entry.
     */
    private void handleFileResult(Intent data) {
        if (fileCallback != null) {
            Uri result = data == null ? null : data.getData();
            if (result != null) fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (filePathCallback != null) {
            Uri[] result = new Uri[]{data == null ? null : data.getData()};
            filePathCallback.onReceiveValue(result[0] != null ? result : null);
            filePathCallback = null;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new navigation after
            // a finished page brings the bar back.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means this activity now owns the callback and must answer it, which
            // onActivityResult does for both results and cancels.
            InfoActivity.this.filePathCallback = filePathCallback;
            openFileChooser();
            return true;
        }

        private void openFileChooser() {
            // 1008 is the camera request code and 1009 the gallery request code; onActivityResult
            // branches on the same two numbers.
            new CameraHelper(context).showPickDialog(1008, 1009);
        }
    }

    private void initViews() {
        // Assumes the activity is started with extras; all builders above supply them.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        url = bundle.getString("url");
        javaScriptEnabled = bundle.getBoolean("isJavaScript", true);
        LogUtil.logErrorMessage(title + " " + url);
        // Also wires the action bar views; the title is set only when non-empty, otherwise
        // onPageFinished fills it from the page.
        setupActionBar(title);
        webView = (WebView) findViewById(R.id.info_infoWebView);
        progressBar = (ProgressBar) findViewById(R.id.info_webViewProgressBar);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Parameters are appended in a fixed order. area_id is joined with ? or &, depending on
        // whether a query already exists. sessid is added only when a stored user parses. sc
        // always comes last. For example, "page" with area 5, no user and sc "home" becomes
        // "page?area_id=5&sc=home".
        if (CheckUtil.isNotEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&area_id=" + MyApplication.areaId;
            } else {
                url = url + "?area_id=" + MyApplication.areaId;
            }
            String userStr = PreferenceUtil.getString(Constants.USER_INFO, "");
            User user = User.stringToUser(userStr);
            if (user != null) {
                url = url + "&sessid=" + user.session;
            }
            url = url + "&sc=" + sc;
        }
        webView.addJavascriptInterface(new JsBridge(), "CjwJsBrige");
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(javaScriptEnabled);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(UserAgent.getInstance().getString());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // 设置数据库缓存路径
        String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Online, history, form data and cache are wiped so the page loads fresh. Offline, cached
        // content is preferred and the network is used only on a miss.
        if (CheckUtil.isNetworkAvailable(context)) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.requestFocus();
        webView.requestFocusFromTouch();

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle());
                super.onPageFinished(view, url);
                view.loadUrl("javascript:GET_PAGE_SHARE()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.logErrorMessage(failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate fails to validate.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logErrorMessage(url);
                if (url.contains("cjw://")) {
                    String urlString = url.substring("cjw://".length());
                    urlString = CommonUtil.urlDecode(urlString);
                    // The share JSON is taken from the first "{" to the first "}". If there is no
                    // brace, substring throws and the catch skips sharing.
                    if (urlString.contains("SHARE?")) {
                        int start = urlString.indexOf("{");
                        int end = urlString.indexOf("}");
                        try {
                            String info = urlString.substring(start, end + 1);
                            LogUtil.logErrorMessage(info);
                            JSONObject object = new JSONObject(info);
                            Share share = Share.parse(object);
                            shareContent(share);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Splits on the first slash only, so the content part may contain further
                        // slashes. For example, "I/123" becomes type "I" with content "123" and
                        // opens goods detail. A single word other than CLOSE, QRCODE or LOGIN
                        // matches no branch and is simply ignored.
                        String[] arr = urlString.split("/", 2);
                        if (arr.length > 0 && arr[0].equals("CLOSE")) {
                            finish();
                            return true;
                        } else if (arr.length > 0 && arr[0].equals("QRCODE")) {
                            startActivity(MipcaActivityCapture.createIntent(getApplicationContext(), sc));
                            return true;
                        } else if (arr.length > 0 && arr[0].equals("LOGIN")) {
                            CommonUtil.goToLogin();
                            return true;
                        } else if (arr.length >= 2) {
                            String content_type = arr[0];
                            String content = arr[1];
                            Banner banner = new Banner();
                            banner.content = content;
                            banner.content_type = content_type;
                            openBanner(banner);
                            return true;
                        }
                    }
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Every other link loads in this same WebView, so it joins its back history.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * Message 1 shows the share button, 3 only updates sc, and any other value (2 from the bridge)
     * hides the button.
     */
    public void handleUiMessage(Message msg) {
        if (msg.what == 1) {
            shareButton.setVisibility(View.VISIBLE);
        } else if (msg.what != 3) {
            shareButton.setVisibility(View.GONE);
        }
        if (msg.what == 3) {
            String sc = (String) msg.obj;
            this.sc = sc;
        }
    }

    /**
     * Maps a one-letter content type to a native screen, with content as that screen's id or URL;
     * "W" opens another InfoActivity. Unknown types fall through the switch and nothing opens.
     */
    public void openBanner(Banner banner) {
        switch (banner.content_type) {
            case "I":
                startActivity(GoodsDetailActivity.createIntent(context, banner.content, sc));
                break;
            case "S":
                startActivity(MarketShopActivity.buildIntent(context, banner.content, sc));
                break;
            case "E":
                startActivity(ExpoDetailActivity.createIntent(context, banner.content, sc));
                break;
            case "W":
                startActivity(InfoActivity.buildIntent(context, banner.content, sc));
                break;
            case "P":
                startActivity(BillConfirmActivity.createIntentByPrepareId(context, "PRESELL", banner.content, sc));
                break;
            case "B":
                startActivity(BookingConfirmActivity.createIdsIntent(context, banner.content, sc));
                break;
            case "M":
                startActivity(NotifyListActivity.newIntent(context, sc));
                break;
            case "T":
                // content holds E, S, M and A prefixed numbers; keep only the E, S and A numbers
                String expoId = banner.content;
                // Each line removes the other prefixed numbers, then strips the leftover letters.
                // For example, "E12S34M5A6" gives ssid "12", emid "34" and eaid "6". Unlike the
                // other cases, this one passes banner.sc rather than the activity's sc.
                String ssid = expoId.replaceAll("[SMA]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                String emid = expoId.replaceAll("[EMA]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                String eaid = expoId.replaceAll("[EMS]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                startActivity(ExpoBuyTicketsActivity.createIntentFromIds(context, ssid, emid, eaid, "code", banner.sc));
                break;
        }
    }

    protected void setupActionBar(String title) {
        View view = findViewById(R.id.actionbar);
        ImageView backButton = (ImageView) view.findViewById(R.id.actionbar_back);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        shareButton = (ImageView) view.findViewById(R.id.actionbar_share);
        if (CheckUtil.isNotEmpty(title)) {
            titleView.setText(title);
        }
        if (getIntent() != null) {
            hideBack = getIntent().getBooleanExtra("hideBack", false);
            if (hideBack) {
                backButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks web history first and finishes only when there is none. The
                // slide animation runs in both cases.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent(share);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled here. The page history is tried first. Returning
        // false with hideBack set leaves the activity open instead of finishing it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (hideBack) {
                    return false;
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the camera, the result comes from the fixed photo file that CameraHelper names, not
        // from the returned data. The gallery result uses the returned data's Uri. Any non-OK
        // result passes null to the pending callback so the page can start another upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1008) {
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(
                        new File(CameraHelper.photoDir, CameraHelper.cameraFileName)));
                handleFileResult(intent);
            } else if (requestCode == 1009) handleFileResult(data);
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // The handler must exist before initWebView registers the bridge, because bridge calls
        // post to it.
        handler = new MessageHandler(this);
        initViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued bridge messages so none reach the UI after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (shareHelper != null) {
            shareHelper.cancelSubscription();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onResume resumes it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

}
