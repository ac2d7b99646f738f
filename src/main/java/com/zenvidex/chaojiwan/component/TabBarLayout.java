/*
 * Draws a fixed bottom bar of five tabs kept in step with a ViewPager. setViewPager clears the
 * bar, installs a page listener and inflates the five tab views in child order, which is also page
 * order. A tab click moves the pager to that child's index; the pager's page-selected callback
 * then marks that child's icon and text selected, clears the rest and forwards the position to the
 * optional listener. Badges and labels are changed later by child index.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

public class TabBarLayout extends LinearLayout {

    private ViewPager pager;
    /**
     * Optional; when null, page changes only update the tab visuals.
     */
    private OnTabSelectedListener tabSelectedListener;

    public TabBarLayout(Context context) {
        this(context, null);
    }

    public TabBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTabs() {
        final TabClickListener tabClickListener = new TabClickListener();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.tabbar_item_home, this, false);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Zero width with weight 1 splits the bar's width evenly among the five tabs.
        params.width = 0;
        params.weight = 1;
        view.setOnClickListener(tabClickListener);
        addView(view);
        // Only the first tab starts selected, matching a pager that opens on page 0.
        view.findViewById(R.id.main_bottom_tab_icon).setSelected(true);
        view.findViewById(R.id.main_bottom_tab_text).setSelected(true);

        view = inflater.inflate(R.layout.tabbar_item_expo, this, false);
        params = (LayoutParams) view.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        view.setOnClickListener(tabClickListener);
        addView(view);

        view = inflater.inflate(R.layout.tabbar_item_moments, this, false);
        params = (LayoutParams) view.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        view.setOnClickListener(tabClickListener);
        addView(view);

        view = inflater.inflate(R.layout.tabbar_item_car, this, false);
        params = (LayoutParams) view.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        view.setOnClickListener(tabClickListener);
        addView(view);

        view = inflater.inflate(R.layout.tabbar_item_my, this, false);
        params = (LayoutParams) view.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        view.setOnClickListener(tabClickListener);
        addView(view);
    }

    public void setBadge(int n, int count) {
        // n must be a child index from 0 to 4; other values are ignored. A count of 0 or below
        // hides the badge, 1 to 99 shows the number, and anything above 99 shows "...", so 150
        // shows "...".
        if (n < 0 || n > 4) return;
        TextView badge = (TextView) getChildAt(n).findViewById(R.id.bottom_tab_dot_text);
        // Returns quietly when the tab's layout has no badge view.
        if (badge == null) return;
        if (count > 0) {
            String text = count <= 99 ? String.valueOf(count) : "...";
            badge.setVisibility(VISIBLE);
            badge.setText(text);
        } else {
            badge.setVisibility(GONE);
        }
    }

    public void setTabText(int pos, String text) {
        if (pos >= 5) return;

        View view = getChildAt(pos);
        ((TextView) view.findViewById(R.id.main_bottom_tab_text)).setText(text);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();

        this.pager = pager;
        // Children are already removed, so a missing pager or adapter leaves the bar empty.
        if (pager == null || pager.getAdapter() == null) return;

        // setOnPageChangeListener replaces any listener already on the pager rather than adding
        // another one.
        pager.setOnPageChangeListener(new PageChangeListener());
        initTabs();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Relies on the five children built by initTabs being present.
            for (int i = 0; i < 5; i++) {
                View view = getChildAt(i);
                view.findViewById(R.id.main_bottom_tab_icon).setSelected(position == i);
                view.findViewById(R.id.main_bottom_tab_text).setSelected(position == i);
            }

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    // false jumps without a smooth scroll; selection state is updated by
                    // PageChangeListener, not here.
                    pager.setCurrentItem(i, false);
                    break;
                }
            }
        }

    }

    public interface OnTabSelectedListener {

        public void onTabSelected(int position);

    }

}
