/*
 * Builds the market home screen and keeps it in step with the home-info response. onCreateView
 * sets up the action bar and a header view holding the top carousel, topic grid, block area,
 * product grid and lower ad strip. It then either requests fresh data or rebinds the HomeAllInfo
 * kept from an earlier view. The response callback stores the data, updates the search code,
 * search words and splash cache, and passes everything to bindHomeInfo, which gives each section
 * to its builder. Scroll events fade the action bar, logo and city text in over the height of the
 * top banner, and pull-to-refresh repeats the request.
 */
package com.zenvidex.chaojiwan.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.SelectCityActivity;
import com.zenvidex.chaojiwan.activity.TemaiActivity;
import com.zenvidex.chaojiwan.activity.market.CategoryActivity;
import com.zenvidex.chaojiwan.activity.market.MarketSearchActivity;
import com.zenvidex.chaojiwan.activity.zxing.MipcaActivityCapture;
import com.zenvidex.chaojiwan.adapter3.BannerGridBuilder;
import com.zenvidex.chaojiwan.adapter3.HomeBlockRenderer;
import com.zenvidex.chaojiwan.adapter3.HomeProductGridBuilder;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.RefreshNotifyScrollView.NotifyingScrollView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends RxFragment implements NotifyingScrollView.ScrollViewListener {
    private NotifyingScrollView scrollView;

    private FrameLayout topBannerLayout;
    private LinearLayout topicLayout;
    private LinearLayout blockLayout;
    private LinearLayout productLayout;
    private LinearLayout adLayout;
    /**
     * Last successful response; the fragment instance outlives its view, so onCreateView rebinds
     * this instead of requesting again when it is set.
     */
    private HomeAllInfo homeInfo;
    /**
     * The sc value from the latest response, attached to every activity this screen launches so
     * the next screen carries it on.
     */
    private String searchCode;
    private View actionBarView;
    private ImageView logoView;

    private FrameLayout temaiLayout;
    private ResultCallback<HomeAllInfo> homeCallback;
    private TextView cityText;

    /**
     * Last alpha applied to the header, reapplied at the end of onCreateView so a recreated view
     * keeps the same fade.
     */
    private int currentAlpha;


    // Fades the action bar in as the content scrolls over the top banner.
    private NotifyingScrollView.OnScrollChangedListener scrollChangedListener=new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // Ratio is scroll offset over banner height, clamped to 0..1 and scaled to 0..255; for
            // example a 400 px banner scrolled 100 px gives 0.25 and alpha 63. Both directions do
            // the same thing, and an unchanged offset does nothing. Changes under 0.01 are skipped
            // so the header is not repainted on every pixel. With a zero height and t of 0 the
            // ratio is NaN, the comparison fails and nothing changes.
            int height = topBannerLayout.getHeight();
            if (oldt - t>0){
                float ratio = (0.0f+t)/height;
                if ((Math.abs(ratio-lastScrollRatio)>=0.01)){
                    if (ratio>1){
                        ratio=1;
                    }
                    if (ratio<0){
                        ratio = 0;
                    }
                    currentAlpha = (int)(ratio*255);
                    setHeaderAlpha(currentAlpha);
                    lastScrollRatio = ratio;
                }
            }
            if (oldt-t<0 ){
                float ratio = (0.0f+t)/height;
                if ((Math.abs(ratio-lastScrollRatio)>=0.01)){
                    if (ratio>1){
                        ratio=1;
                    }
                    if (ratio<0){
                        ratio = 0;
                    }
                    currentAlpha = (int)(ratio*255);
                    setHeaderAlpha(currentAlpha);
                    lastScrollRatio = ratio;
                }
            }
        }


    };

    /**
     * Applies one alpha to three things: the action bar background, the logo background and the
     * city text drawn as white. It relies on initActionBar having mutated both drawables, so it
     * must run after initActionBar.
     */
    public void setHeaderAlpha(int alpha){
        actionBarView.getBackground().setAlpha(alpha);
        logoView.getBackground().setAlpha(alpha);
        int color = Color.argb(alpha, 255, 255, 255);
        cityText.setTextColor(color);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Pull-to-refresh from the scroll view, which reaches this fragment through
     * setIXScrollViewListener in onActivityCreated.
     */
    @Override
    public void onRefresh() {
        loadHomeData();
        ((MainActivity)getActivity()).refreshCommunity();

    }

    /**
     * The scroll view decides when the bar hides or shows. Only visibility is toggled here, so the
     * current fade alpha is kept.
     */
    private NotifyingScrollView.ActionBarListener actionBarListener = new NotifyingScrollView.ActionBarListener(){
        @Override
        public void hideActionBar() {
            actionBarView.setVisibility(View.GONE);
        }

        @Override
        public void showActionBar() {
            actionBarView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Height keeps a 1028:318 aspect at full screen width, multiplying before dividing so integer
     * division loses little; a 1080 px wide screen gives 1080*318/1028 = 334 px. The bottom margin
     * is in raw pixels.
     */
    private View addBannerView(LinearLayout container, final Banner ad) {
        SmartImageView ad_image = new SmartImageView(getActivity());
        ad_image.setImageUrl(ad.getPicUrl());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int params_height = dm.widthPixels*318/1028;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params_height);
        params.bottomMargin = 16;

        container.addView(ad_image, params);

        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openBanner(getActivity(), ad,searchCode);
            }
        });

        return ad_image;
    }

    /**
     * Looks up the action bar children, wires their clicks and leaves the bar, logo and city text
     * fully transparent until scrolling raises the alpha.
     */
    private void initActionBar(View view){
        actionBarView = view.findViewById(R.id.fragment_home_actionbar);
        // Its own copy of the shared red, so that the fade reaches no other view
        actionBarView.getBackground().mutate();
        ImageView imageViewCategory = (ImageView)actionBarView.findViewById(R.id.actionbar_home_category);
        ImageView imageViewQrcode = (ImageView)actionBarView.findViewById(R.id.actionbar_home_qrcode);
        logoView = (ImageView)actionBarView.findViewById(R.id.actionbar_home_logo);
        ImageView searchView = (ImageView)actionBarView.findViewById(R.id.actionbar_home_search);
        cityText = (TextView)actionBarView.findViewById(R.id.actionbar_home_city);

        View.OnClickListener selectAreaListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity, so request code 1000 comes back to the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), SelectCityActivity.class),1000);
            }
        };
        // The logo gets its own mutated drawable at alpha 0 so it fades together with the bar.
        logoView.setBackground(getResources().getDrawable(R.mipmap.actionbar_icon_logo));
        logoView.getBackground().mutate();
        logoView.getBackground().setAlpha(0);

        // With no area name the text keeps whatever the layout gave it; loadHomeData fills it in
        // again on each request.
        if (!TextUtils.isEmpty(MyApplication.areaName)){
            cityText.setText(MyApplication.areaName);
            // Fully transparent text, matching the initial alpha of 0.
            cityText.setTextColor(Color.TRANSPARENT);
        }



        cityText.setOnClickListener(selectAreaListener);
        logoView.setOnClickListener(selectAreaListener);

        imageViewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CategoryActivity.createIntent(getActivity(),searchCode));
            }
        });

        imageViewQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime camera permission exists only from Marshmallow on; earlier versions go
                // straight to the scanner.
                if (CheckUtil.isAtLeastMarshmallow()){
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                        startActivity(MipcaActivityCapture.createIntent(getActivity(),searchCode));
                    }else {
                        requestCameraPermission();
                    }

                }else {
                    startActivity(MipcaActivityCapture.createIntent(getActivity(),searchCode));
                }

            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MarketSearchActivity.class);
                // searchWords is the static list replaced by each successful response.
                intent.putStringArrayListExtra("words", searchWords);
                intent.putExtra("extra_sc",searchCode);
                startActivity(intent);
            }
        });

        actionBarView.getBackground().setAlpha(0);
        actionBarView.setFocusable(true);
        // Consuming every touch stops taps on the transparent bar from reaching the scroll content
        // beneath it.
        actionBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    /**
     * Clears old views first, so a rebind never duplicates banners. A null or empty list hides the
     * strip. Entries without a picture URL are skipped, so the strip can be visible yet empty.
     */
    private void fillBanners(LinearLayout layout, List<Banner> ads) {
        layout.removeAllViews();
        if (ads == null || ads.size() <= 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        for (Banner ad : ads) {
            if(CheckUtil.isNotEmpty(ad.getPicUrl())){
                addBannerView(layout, ad);
            }
        }
    }

    /**
     * Does nothing for null. Otherwise it fills the carousel and, when attached to an activity,
     * the topic grid, blocks and product grid, then the lower ads and the module names.
     */
    private void bindHomeInfo(HomeAllInfo homeInfo) {

        if (homeInfo == null)
            return;
        // Written to both the field and Constants.EMPTY; loadHomeData sends Constants.EMPTY back
        // with the next request.
        searchCode = Constants.EMPTY=homeInfo.sc;
        this.setupTopBanner(homeInfo.banner, homeInfo.banner_inteval);

        if (getActivity()!=null){
            BannerGridBuilder bannerGridBuilder = new BannerGridBuilder(getActivity(), homeInfo);
            bannerGridBuilder.setFragment(this);
            bannerGridBuilder.bindContainer(topicLayout);

            HomeBlockRenderer blockRenderer = new HomeBlockRenderer(getActivity(), homeInfo, true,homeInfo.sc);
            blockRenderer.setFragment(this);
            blockRenderer.renderInto(blockLayout);

            // An empty product list hides both the product grid and the temaiLayout entry that
            // leads to TemaiActivity.
            if (homeInfo.prod.size()<1){
                temaiLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
            }
            else {
                temaiLayout.setVisibility(View.VISIBLE);
                productLayout.setVisibility(View.VISIBLE);
                HomeProductGridBuilder productGridBuilder = new HomeProductGridBuilder(getActivity(), homeInfo);
                productGridBuilder.bindContainer(productLayout);
            }
        }

        fillBanners(adLayout, homeInfo.advert_down);


        // Only non-null module names are forwarded to MainActivity.refreshModules.
        if (homeInfo.module_name!=null){
            ((MainActivity)getActivity()).refreshModules(homeInfo.module_name);
        }

    }
    /**
     * Replaces any previous carousel with a new one on each bind. The interval arrives in seconds
     * and is turned into milliseconds, so 3 becomes 3000. Empty or failed images fall back to
     * default_bg, and each slide opens its own banner with the current searchCode.
     */
    private void setupTopBanner(List<Banner> ads, int bannerInteval) {
        topBannerLayout.removeAllViews();

        InfiniteIndicatorLayout indicatorLayout = new InfiniteIndicatorLayout(getActivity());
        for(int i=0;i<ads.size();i++){
            final Banner ad = ads.get(i);
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.image(ad.getPicUrl())
                    .setScaleType(BaseSliderView.ScaleType.FitCenter)
                    .showImageResForEmpty(R.drawable.default_bg)
                    .showImageResForError(R.drawable.default_bg)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView baseSliderView) {
                            CommonUtil.openBanner(getActivity(), ad,searchCode);
                        }
                    });
            indicatorLayout.addSlider(sliderView);
        }

        indicatorLayout.setInterval(1000 * bannerInteval);
        indicatorLayout.startAutoScroll();
        indicatorLayout.setIndicatorPosition(Gravity.CENTER|Gravity.BOTTOM);

        topBannerLayout.addView(indicatorLayout);

    }

    /**
     * Ratio last applied by the scroll listener; the 0.01 threshold is measured against it.
     */
    float lastScrollRatio=0;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void requestCameraPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // request code 1 is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.CAMERA},
                    1);
        }
    }

    /**
     * Runs after onCreateView has assigned scrollView. It enables pull-to-refresh, disables
     * pull-to-load and registers this fragment for refresh events.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(true);
        scrollView.setIXScrollViewListener(this);
        scrollView.setActionBarListener(actionBarListener);
    }

    /**
     * homeCallback must be assigned before loadHomeData runs, because loadHomeData wraps it in the
     * subscriber. The header view is built separately and handed to the scroll view only at the
     * end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initActionBar(rootView);
        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.fragment_home_scrollview);
        scrollView.setOnScrollChangedListener(scrollChangedListener);
        scrollView.setActionBarListener(actionBarListener);

        View refreshHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_view, container, false);
        topicLayout = (LinearLayout) refreshHeaderView.findViewById(R.id.fragment_home_topic_layout);
        blockLayout = (LinearLayout) refreshHeaderView.findViewById(R.id.fragment_home_block_layout);
        productLayout = (LinearLayout) refreshHeaderView.findViewById(R.id.fragment_home_product_layout);
        topBannerLayout = (FrameLayout) refreshHeaderView.findViewById(R.id.top_banner);
        adLayout = (LinearLayout) refreshHeaderView.findViewById(R.id.fragment_home_ad_layout_2);
        temaiLayout = (FrameLayout) refreshHeaderView.findViewById(R.id.fragment_home_temai);

        temaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TemaiActivity.class));
            }
        });

        homeCallback = new ResultCallback<HomeAllInfo>() {

            // Stops the refresh spinner and resets the bar to visible and transparent; the
            // previous content stays on screen.
            @Override
            public void onFailure(Throwable e) {
                scrollView.stopRefresh();
                actionBarView.setVisibility(View.VISIBLE);
                actionBarView.getBackground().setAlpha(0);
            }

            @Override
            public void onSuccess(HomeAllInfo info) {
                // Jumping to the top makes the reset alpha of 0 match the scroll position.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                actionBarView.setVisibility(View.VISIBLE);
                actionBarView.getBackground().setAlpha(0);

                homeInfo = info;
                Constants.EMPTY = info.sc;
                searchWords = homeInfo.search;
                if (homeInfo.splash_screen != null) {
                    // The splash content is cached for later launches only when the response
                    // carries one.
                    MyApplication.cache.setSplash(homeInfo.splash_screen.content_type, homeInfo.splash_screen.content, homeInfo.splash_screen.pic);
                }

                bindHomeInfo(homeInfo);

                // A non-empty webpage opens a page with its back button hidden, on top of the home
                // screen, after every successful load.
                if (CheckUtil.isNotEmpty(homeInfo.webpage)){
                    startActivity(InfoActivity.buildIntentWithHideBack(getActivity(),"",homeInfo.webpage,true,""));
                }

                scrollView.stopRefresh();
            }
        };

        if (homeInfo == null) {
            loadHomeData();

        } else {
            bindHomeInfo(homeInfo);
        }


        scrollView.setView(refreshHeaderView);
        setHeaderAlpha(currentAlpha);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    CommonUtil.openAppSettings(getActivity(), "com.zenvidex.chaojiwan");
                }else {
                    startActivity(MipcaActivityCapture.createIntent(getActivity(),searchCode));

                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it is shared by all instances and outlives the view; each successful response
     * replaces it.
     */
    public static ArrayList<String> searchWords= new ArrayList<>();
    /**
     * Refreshes the city label first so a newly chosen area shows at once, then requests data for
     * MyApplication.areaId with the last sc. The subscriber is kept in subscriptions.
     */
    public void loadHomeData(){
        if (!TextUtils.isEmpty(MyApplication.areaName)){
            cityText.setText(MyApplication.areaName);
        }
        CallbackSubscriber callbackSubscriber = new CallbackSubscriber<HomeAllInfo>(homeCallback);
        ApiClient.getInstance().getHomeInfo(callbackSubscriber,MyApplication.areaId,Constants.EMPTY);
        subscriptions.add(callbackSubscriber);
    }

}
