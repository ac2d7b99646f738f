/*
 * Renders a three-header sort bar (first header, price, count) above a three-page ViewPager of
 * product lists, with an underline image that slides under the chosen header. setData stores the
 * pager, the adapter and either a prop item or a search keyword, clears the bar, hooks a page
 * listener and inflates the headers. Type 2 wires search handlers that use ProductListFragment2
 * and the keyword; any other type wires prop handlers that use ProductListFragment and the prop
 * id. Each handler reaches a page's fragment through adapter.instantiateItem, so page i must hold
 * the matching fragment type.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.fragment.goods.ProductListFragment;
import com.zenvidex.chaojiwan.fragment.goods.ProductListFragment2;
import com.zenvidex.chaojiwan.model.market.MarketPropItem;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class TabBarMakeGoodsLayout extends LinearLayout {

    /**
     * Underline offsets in pixels for pages 1 and 2, taken from the screen width; page 0 sits at
     * offset 0.
     */
    private int oneThirdWidth;
    private int twoThirdsWidth;
    /**
     * Page shown before the latest selection; used as the start point of the underline animation.
     */
    private int lastPage = 0;

    private TextView recommendView, countView;
    private LinearLayout priceLayout;
    private ImageView priceIcon, bottomLine;

    /**
     * Price sort direction on page 1: while false, the next tap on the already selected price
     * header asks for "D"; while true it asks for "P".
     */
    private boolean priceDescending = false;
    private String keyword = "";

    private MarketPropItem propItem;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter adapter;

    private int type = 0;  //2: search, otherwise prop

    public TabBarMakeGoodsLayout(Context context) {
        this(context, null);
    }

    public TabBarMakeGoodsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarMakeGoodsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_mygoods_item, this, false);

        int width = getResources().getDisplayMetrics().widthPixels;
        oneThirdWidth = (int) (width / 3f);
        // Example: a 1080 px wide screen gives 360 and 720.
        twoThirdsWidth = (int) (width * 2 / 3f);

        recommendView = (TextView) view.findViewById(R.id.tabbar_mygoods_recommend);
        priceLayout = (LinearLayout) view.findViewById(R.id.tabbar_mygoods_price);
        priceIcon = (ImageView) view.findViewById(R.id.tabbar_mygoods_price_img);
        countView = (TextView) view.findViewById(R.id.tabbar_mygoods_count);
        bottomLine = (ImageView) view.findViewById(R.id.tabbar_mygoods_bottom_line);
        addView(view);

        recommendView.getLeft();

        if (type == 2) {
            bindSearchClicks();
        } else {
            bindPropClicks();
        }
    }

    //条目点击跳转事件
    private void bindSearchClicks() {
        recommendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // instantiateItem returns the fragment the adapter already holds at that position,
                // or creates one, so the filter and reload reach that page's fragment.
                ProductListFragment2 fragment = (ProductListFragment2) adapter.instantiateItem(viewPager, 0);
                // With an empty keyword setFilter is skipped and the page reloads with whatever
                // filter it already has.
                if (CheckUtil.isNotEmpty(keyword)) {
                    fragment.setFilter(keyword);
                }
                viewPager.setCurrentItem(0);
                fragment.reload();
                priceIcon.setImageResource(R.mipmap.icon_price_default);
            }
        });

        priceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap while page 1 is shown flips the sort and refreshes; otherwise the
                // tap only switches to page 1, reloads it and shows the up arrow.
                if (viewPager.getCurrentItem() == 1) {
                    ProductListFragment2 fragment = (ProductListFragment2) adapter.instantiateItem(viewPager, 1);
                    String type;
                    if (priceDescending) {
                        priceDescending = false;
                        type = "P";
                        priceIcon.setImageResource(R.mipmap.icon_price_up);
                    } else {
                        priceDescending = true;
                        type = "D";
                        priceIcon.setImageResource(R.mipmap.icon_price_down);
                    }
                    fragment.setTypeAndRefresh(type);
                } else {
                    ProductListFragment2 fragment = (ProductListFragment2) adapter.instantiateItem(viewPager, 1);
                    if (CheckUtil.isNotEmpty(keyword)) {
                        fragment.setFilter(keyword);
                    }
                    viewPager.setCurrentItem(1);
                    fragment.reload();
                    priceIcon.setImageResource(R.mipmap.icon_price_up);
                }
            }
        });

        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListFragment2 fragment = (ProductListFragment2) adapter.instantiateItem(viewPager, 2);
                if (CheckUtil.isNotEmpty(keyword)) {
                    fragment.setFilter(keyword);
                }
                viewPager.setCurrentItem(2);
                fragment.reload();
                priceIcon.setImageResource(R.mipmap.icon_price_default);
            }
        });
    }

    //具体点击事件onClick()
    private void bindPropClicks() {
        // In prop mode the first header reads 品牌 instead of its layout text.
        recommendView.setText("品牌");
        recommendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is switched before the prop id is pushed; with no prop item the
                // fragment is left as it is.
                viewPager.setCurrentItem(0);

                if (propItem != null) {
                    ProductListFragment fragment = (ProductListFragment) adapter.instantiateItem(viewPager, 0);
                    fragment.setPropId(propItem.id);
                }

                priceIcon.setImageResource(R.mipmap.icon_price_default);
            }
        });
        priceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 1) {
                    ProductListFragment fragment = (ProductListFragment) adapter.instantiateItem(viewPager, 1);
                    if (priceDescending) {
                        priceDescending = false;
                        fragment.setType("P");
                        priceIcon.setImageResource(R.mipmap.icon_price_up);
                    } else {
                        priceDescending = true;
                        fragment.setType("D");
                        priceIcon.setImageResource(R.mipmap.icon_price_down);
                    }

                } else {
                    // Entering page 1 from another page resets the direction, so with the up arrow
                    // showing, the next tap there asks for "D".
                    priceDescending = false;
                    viewPager.setCurrentItem(1);
                    priceIcon.setImageResource(R.mipmap.icon_price_up);
                }
            }
        });
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);

                if (propItem != null) {
                    ProductListFragment fragment = (ProductListFragment) adapter.instantiateItem(viewPager, 2);
                    fragment.setPropId(propItem.id);
                }
                priceIcon.setImageResource(R.mipmap.icon_price_default);
            }
        });
    }

    /**
     * Children are removed and fields stored before the check, so a null pager or adapter leaves
     * an empty bar while the new data is still kept.
     */
    public void setData(ViewPager pager, FragmentStatePagerAdapter adapter, MarketPropItem propItem, int type) {
        removeAllViews();

        this.viewPager = pager;
        this.adapter = adapter;
        this.propItem = propItem;
        this.type = type;
        if (pager == null || pager.getAdapter() == null) return;

        pager.setOnPageChangeListener(new PageSelectedListener());
        initViews();
    }

    /**
     * Keyword overload; propItem keeps whatever value it had before.
     */
    public void setData(ViewPager pager, FragmentStatePagerAdapter adapter, String keyword, int type) {
        removeAllViews();

        this.viewPager = pager;
        this.adapter = adapter;
        this.keyword = keyword;
        this.type = type;
        if (pager == null || pager.getAdapter() == null) return;

        pager.setOnPageChangeListener(new PageSelectedListener());
        initViews();
    }

    private class PageSelectedListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    recommendView.setSelected(true);
                    priceLayout.setSelected(false);
                    countView.setSelected(false);
                    // Each animation runs from the old underline offset to the new one; for
                    // example, going from page 2 to page 0 on a 1080 px screen slides from 720 to
                    // 0.
                    if (lastPage == 1) {
                        animation = new TranslateAnimation(oneThirdWidth, 0f, 0f, 0f);
                    } else if (lastPage == 2) {
                        animation = new TranslateAnimation(twoThirdsWidth, 0f, 0f, 0f);

                    }
                    break;
                case 1:
                    recommendView.setSelected(false);
                    priceLayout.setSelected(true);
                    countView.setSelected(false);
                    if (lastPage == 0) {
                        animation = new TranslateAnimation(0f, oneThirdWidth, 0f, 0f);
                    } else if (lastPage == 2) {
                        animation = new TranslateAnimation(twoThirdsWidth, oneThirdWidth, 0f, 0f);

                    }
                    break;
                case 2:
                    recommendView.setSelected(false);
                    priceLayout.setSelected(false);
                    countView.setSelected(true);
                    if (lastPage == 0) {
                        animation = new TranslateAnimation(0f, twoThirdsWidth, 0f, 0f);
                    } else if (lastPage == 1) {
                        animation = new TranslateAnimation(oneThirdWidth, twoThirdsWidth, 0f, 0f);

                    }
                    break;
            }

            lastPage = position;
            // Fill-after keeps the underline at its end offset once the 300 ms animation finishes,
            // since TranslateAnimation does not move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(300);
            bottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

}
