/*
 * Hosts a WebView that loads the URL passed in its arguments inside the app. newInstance stores
 * the title, URL and scan code. onCreateView inflates the layout, initViews reads the arguments
 * and finds the views, and setupWebView appends area, session and scan code parameters to the URL,
 * configures the WebView and starts loading. A chrome client drives the progress bar, and goBack
 * lets the host step back through the page history before leaving.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.UserAgent;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

/**
 * 使用webView,加载网页
 */

public class WebFragment extends Fragment {
    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the callback of the most recent file chooser request from the page.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Defaults to true; the isJavaScript argument can turn it off, though newInstance never sets
     * that key.
     */
    private boolean jsEnabled = true;
    private String url;
    private String scanCode = "";

    public static WebFragment newInstance(String title, String url, String scanCode) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("extra_sc", scanCode);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        Bundle arguments = getArguments();
        scanCode = arguments.getString("extra_sc");
        String title = arguments.getString("title");
        url = arguments.getString("url");
        // A missing isJavaScript key reads as true.
        boolean b = arguments.getBoolean("isJavaScript", true);
        this.jsEnabled = b;
        LogUtil.logErrorMessage(title + " " + url);
        this.webView = rootView.findViewById(R.id.bill_infoWebView);
        progressBar = rootView.findViewById(R.id.bill_webViewProgressBar);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Parameters are added only to a non-empty URL. area_id either opens the query with ? or
        // joins an existing one with &, so sessid and sc can always use &. For example,
        // list.php?x=1 with area 3 becomes list.php?x=1&area_id=3&sessid=…&sc=….
        if (CheckUtil.isNotEmpty(this.url)) {
            // The logged-in user is rebuilt from the stored user info string, and sessid is added
            // only when that yields a user.
            User loginUser = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
            if (this.url.contains("?")) {
                this.url = this.url + "&area_id=" + MyApplication.areaId;
            } else {
                this.url = this.url + "?area_id=" + MyApplication.areaId;
            }
            if (loginUser != null) {
                this.url = this.url + "&sessid=" + loginUser.session;
            }
            this.url = this.url + "&sc=" + scanCode;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(jsEnabled);
        settings.setUseWideViewPort(true);
        settings.setUserAgentString(UserAgent.getInstance().getString());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缺省

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                LogUtil.logErrorMessage(url);
                // Each navigation is loaded again in this same WebView and true is returned, so
                // links stay inside the fragment.
                webView.loadUrl(url);
                //返回false,意味着请求过程里,不管有多少次的跳转请求(即新的请求地址),
                //均交给webView自己处理,这也是此方法的默认处理
                //返回true,说明你自己想根据url,手动控制
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.logErrorMessage(failingUrl);
            }

            //处理SSL证书的问题
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();//证书无效时取消加载
            }

        });
    }

    public Boolean goBack() {
        // Returns true when there is no page history left, telling the caller to handle back
        // itself. Otherwise it steps back one page and returns false.
        boolean b = false;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            b = true;
        }
        return b;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill__change, container, false);
        initViews();
        setupWebView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null until onCreateView has run.
        if (webView != null) {
            webView.onResume();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if hidden and sets its
            // progress, so each new page load brings the bar back.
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
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stores the callback and returns true, which tells the WebView that the chooser
            // request has been taken over here.
            WebFragment.this.filePathCallback = filePathCallback;

            return true;
        }
    }


}
