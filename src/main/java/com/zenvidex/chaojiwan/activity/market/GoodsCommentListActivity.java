/*
 * Shows a product's comments in a five-page pager, one CommentListFragment per filter, with five
 * tabs above it and an underline image below them. A tab tap only calls setCurrentItem. The
 * pager's page-change listener then highlights the matching tab and slides the underline from the
 * previous page's offset to the new one. selectedPage carries that previous page from one callback
 * to the next. The offsets are computed once in onCreate from the screen width, so the tabs are
 * taken to split the width into equal fifths. updateTabCounts rewrites the tab labels and needs
 * onCreate to have found the tab views first.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.fragment.goods.CommentListFragment;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class GoodsCommentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the prod_id extra in onCreate and put into every page fragment's arguments.
     */
    private String productId;

    private ViewPager viewPager;
    private TextView tabAll;
    private TextView tabGood;
    private TextView tabMiddle;
    private TextView tabBad;
    private TextView tabImage;

    private ImageView bottomLine;
    /**
     * Pixel x positions of tabs 1 to 4, each a whole number of fifths of the screen width; tab 0
     * sits at 0.
     */
    private int tabOffset1;
    private int tabOffset2;
    private int tabOffset3;
    private int tabOffset4;
    /**
     * Page shown before the latest onPageSelected call. It starts at 0 to match the tab
     * highlighted in onCreate.
     */
    private int selectedPage = 0;

    /**
     * Builds the intent that opens this screen; onCreate reads the product id back from the
     * prod_id extra.
     */
    public static Intent createIntent(
            Context context,
            String id,
            String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, GoodsCommentListActivity.class)
                .putStringExtra("prod_id", id)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * Each argument is a decimal count as a string. An empty string adds zero to the total, but a
     * non-numeric one makes Integer.parseInt throw NumberFormatException. Example: good "12",
     * middle "", bad "3" gives a total of 15.
     */
    public void updateTabCounts(String good, String middle, String bad, String image) {
        int count1 = 0, count2 = 0, count3 = 0;

        if (CheckUtil.isNotEmpty(good)) {
            count1 = Integer.parseInt(good);
        }

        if (CheckUtil.isNotEmpty(middle)) {
            count2 = Integer.parseInt(middle);
        }

        if (CheckUtil.isNotEmpty(bad)) {
            count3 = Integer.parseInt(bad);
        }

        // the total counts good, middle and bad comments only
        tabAll.setText("全部评价\n" + (count1 + count2 + count3));
        // These labels show the argument strings as given, not the parsed values, so an empty
        // middle count leaves nothing after the newline.
        tabGood.setText("好评\n" + good);
        tabMiddle.setText("中评\n" + middle);
        tabBad.setText("差评\n" + bad);
        tabImage.setText("有图\n" + image);
    }

    /**
     * Maps each tab id to its page index. Tab highlighting and the underline are left to
     * onPageSelected, which the pager calls when the page changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_comment_tab_all:
                viewPager.setCurrentItem(0);
                break;
            case R.id.goods_comment_tab_good:
                viewPager.setCurrentItem(1);
                break;
            case R.id.goods_comment_tab_middle:
                viewPager.setCurrentItem(2);
                break;
            case R.id.goods_comment_tab_bad:
                viewPager.setCurrentItem(3);
                break;
            case R.id.goods_comment_tab_image:
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_goods_comment);
        setActionBarTitle("商品评价");
        productId = getIntent().getStringExtra("prod_id");

        tabAll = (TextView) findViewById(R.id.goods_comment_tab_all);
        tabAll.setOnClickListener(this);
        tabGood = (TextView) findViewById(R.id.goods_comment_tab_good);
        tabGood.setOnClickListener(this);
        tabMiddle = (TextView) findViewById(R.id.goods_comment_tab_middle);
        tabMiddle.setOnClickListener(this);
        tabBad = (TextView) findViewById(R.id.goods_comment_tab_bad);
        tabBad.setOnClickListener(this);
        tabImage = (TextView) findViewById(R.id.goods_comment_tab_image);
        tabImage.setOnClickListener(this);
        bottomLine = (ImageView) findViewById(R.id.bottom_line_iv);

        // Screen width in pixels from the default display; the underline offsets are measured from
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // Each offset is truncated to int. A 1080 px screen gives 216, 432, 648 and 864.
        tabOffset1 = (int) (screenW / 5.0F);
        tabOffset2 = (int) (screenW * 2 / 5.0F);
        tabOffset3 = (int) (screenW * 3 / 5.0F);
        tabOffset4 = (int) (screenW * 4 / 5.0F);

        viewPager = (ViewPager) findViewById(R.id.newlist_vp);
        // A limit of 5 covers all five pages, so the pager keeps every page's fragment instead of
        // rebuilding lists on tab switches.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        CommentPagerAdapter adapter = new CommentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The pager does not report its starting page through onPageSelected, so tab 0 is
        // highlighted here to match selectedPage 0.
        tabAll.setSelected(true);
    }

    /**
     * Only onPageSelected does work, so the underline moves once a page is selected, not while the
     * user drags.
     */
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Each case sets all five tabs' selected states explicitly, then animates from the old
            // page's offset to the new page's offset. Example on 1080 px, page 1 to page 3:
            // TranslateAnimation(216, 648, 0, 0).
            Animation animation = null;
            switch (position) {
                case 0:
                    tabAll.setSelected(true);
                    tabGood.setSelected(false);
                    tabMiddle.setSelected(false);
                    tabBad.setSelected(false);
                    tabImage.setSelected(false);

                    if (selectedPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
                    } else if (selectedPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
                    } else if (selectedPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
                    } else if (selectedPage == 4) {
                        animation = new TranslateAnimation(tabOffset4, 0, 0, 0);
                    }
                    break;
                case 1:
                    tabAll.setSelected(false);
                    tabGood.setSelected(true);
                    tabMiddle.setSelected(false);
                    tabBad.setSelected(false);
                    tabImage.setSelected(false);
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(0, tabOffset1, 0, 0);
                    } else if (selectedPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
                    } else if (selectedPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
                    } else if (selectedPage == 4) {
                        animation = new TranslateAnimation(tabOffset4, tabOffset1, 0, 0);
                    }
                    break;
                case 2:
                    tabAll.setSelected(false);
                    tabGood.setSelected(false);
                    tabMiddle.setSelected(true);
                    tabBad.setSelected(false);
                    tabImage.setSelected(false);
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(0, tabOffset2, 0, 0);
                    } else if (selectedPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
                    } else if (selectedPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
                    } else if (selectedPage == 4) {
                        animation = new TranslateAnimation(tabOffset4, tabOffset2, 0, 0);
                    }
                    break;
                case 3:
                    tabAll.setSelected(false);
                    tabGood.setSelected(false);
                    tabMiddle.setSelected(false);
                    tabBad.setSelected(true);
                    tabImage.setSelected(false);
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(0, tabOffset3, 0, 0);
                    } else if (selectedPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
                    } else if (selectedPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
                    } else if (selectedPage == 4) {
                        animation = new TranslateAnimation(tabOffset4, tabOffset3, 0, 0);
                    }
                    break;
                case 4:
                    tabAll.setSelected(false);
                    tabGood.setSelected(false);
                    tabMiddle.setSelected(false);
                    tabBad.setSelected(false);
                    tabImage.setSelected(true);
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(0, tabOffset4, 0, 0);
                    } else if (selectedPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, tabOffset4, 0, 0);
                    } else if (selectedPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset4, 0, 0);
                    } else if (selectedPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, tabOffset4, 0, 0);
                    }
                    break;
                default:
                    break;
            }

            // Updated before the animation starts, so the next selection begins from this page's
            // offset.
            selectedPage = position;
            // Fill-after holds the underline at its end point once the 300 ms run finishes. The
            // view's layout never moves, so every animation uses absolute offsets from x = 0
            // rather than the current on-screen position.
            animation.setFillAfter(true);
            animation.setDuration(300);
            bottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Builds a fresh CommentListFragment for each position with a type code, the product id and
     * sc. getCount must stay equal to the number of tabs and to the indexes used in onClick. A
     * position outside 0 to 4 returns null.
     */
    private class CommentPagerAdapter extends FragmentStatePagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                // Page 0 passes an empty type; the other pages each pass a one-letter code.
                case 0:
                    fragment = new CommentListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "");
                    bundle.putString("prod_id", productId);
                    bundle.putString("extra_sc", sc);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new CommentListFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "G");
                    fragment.setArguments(bundle);
                    bundle.putString("prod_id", productId);
                    bundle.putString("extra_sc", sc);
                    break;
                case 2:
                    fragment = new CommentListFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "M");
                    bundle.putString("prod_id", productId);
                    fragment.setArguments(bundle);
                    bundle.putString("extra_sc", sc);
                    break;
                case 3:
                    fragment = new CommentListFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "B");
                    bundle.putString("prod_id", productId);
                    bundle.putString("extra_sc", sc);
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    fragment = new CommentListFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "P");
                    bundle.putString("prod_id", productId);
                    bundle.putString("extra_sc", sc);
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }
    }
}
