/*
 * Builds a titled, swipeable tab strip. setTabs stores the titles, fragments and activity, clears
 * old children, and inflates a fresh ViewPager with a SlidingTabLayout bound to it. The inner
 * adapter reads titles and fragments straight from this layout's fields, so both lists must be
 * index-aligned and the titles list at least as long as the fragments list. setTabs must run
 * before anything is shown, since initTabs needs the activity's support FragmentManager.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.TabLayoutView.SlidingTabLayout;

import java.util.ArrayList;

public class TabBarCommonLayout extends LinearLayout {

    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentActivity activity;
    private TabPagerAdapter pagerAdapter;
    /**
     * Counts setTabs calls; it goes into every item id so fragments from an earlier tab set are
     * not found again by id.
     */
    private int tabGeneration;

    public TabBarCommonLayout(Context context) {
        this(context, null);
    }

    public TabBarCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTabs() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_mycommon_item, this, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.tabBar_common_newlist_vp);
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabBar_common_tabItem);

        pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        addView(view);
    }

    public void setTabs(ArrayList<String> title, final FragmentActivity activity, ArrayList<Fragment> fragments) {
        removeAllViews();

        this.activity = activity;
        this.titles = title;
        this.fragments = fragments;
        // Bumped before the new adapter is built, so its ids differ from the previous set's.
        tabGeneration++;
        initTabs();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment by this id and reuses any fragment already
            // under that tag; putting the generation in the high 32 bits keeps ids from two
            // setTabs calls apart. Example: generation 2, position 3 gives (2 << 32) | 3 =
            // 8589934595.
            return ((long) tabGeneration << 32) | position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
