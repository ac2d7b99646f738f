/*
 * Selection travels one way through the pager. A tab click calls setCurrentTab, which moves the
 * ViewPager; its onPageSelected calls select, which updates currentTab, recolours and scrolls
 * through updateTabs, then notifies the listener. currentTab is the shared state that updateTabs
 * reads and that onDraw uses to place the underline. One of the binding calls must come first,
 * because before it the strip is empty.
 */
package com.zenvidex.chaojiwan.component.TabLayoutView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.FragmentTabAdapter;
import com.zenvidex.chaojiwan.component.TabLayoutView.listener.TabLayoutListener;

import java.util.ArrayList;

/**
 * Tab strip bound to a ViewPager: one TextView per page title, the selected one in red with a line
 * under it. Tapping a tab turns the pager; turning the pager moves the selection and tells the
 * listener (old tab unselected, new tab selected).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private TabLayoutListener listener;
    /**
     * Index of the highlighted tab. It starts at 0, and on bind it is copied from the pager
     * without notifying the listener.
     */
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the visible width so the weight-1 tabs can share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default; without this call the indicator is never
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Two density-independent pixels, for example 6 px at density 3.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(getResources().getColor(R.color.app_red));
    }

    /**
     * Binds to a pager whose adapter supplies the page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields zero titles, so the strip ends up empty.
        int count = adapter == null ? 0 : adapter.getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        bind(viewPager, titles);
    }

    /**
     * Binds to the pager with these titles; a pager without an adapter first gets one page per
     * fragment, titled by titles at the same index.
     */
    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, ArrayList<Fragment> fragments) {
        // An adapter already on the pager is kept, and the tab count then follows titles.length
        // rather than that adapter.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new FragmentTabAdapter(activity.getSupportFragmentManager(), titles, fragments));
        }
        bind(viewPager, titles);
    }

    private void bind(ViewPager pager, String[] titles) {
        if (viewPager != null) {
            // Detaches from the previously bound pager so its page changes stop moving this strip.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share; four tabs in 1080 px get
            // 270 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Read from the pager directly, bypassing select, so binding or rebinding makes no
        // listener calls.
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    public void setOnTabSelectListener(TabLayoutListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        // When the pager must move, the selection arrives later through onPageSelected. Otherwise
        // select runs at once, and it returns early if the tab is already current.
        if (viewPager != null && position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position);
        } else {
            select(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void select(int position) {
        // Repeats and indexes outside the built tabs are ignored, so the listener never sees the
        // same tab selected twice in a row.
        if (position == currentTab || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int old = currentTab;
        currentTab = position;
        updateTabs();
        if (listener != null) {
            // The old tab is reported first: going from 0 to 2 calls onTabUnselected(0), then
            // onTabSelected(2).
            listener.onTabUnselected(old);
            listener.onTabSelected(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? getResources().getColor(R.color.app_red) : 0xFF333333);
        }
        View selected = tabsContainer.getChildAt(currentTab);
        // The target x centres the tab: left 600, tab width 200 and strip width 1080 give 600 -
        // 440 = 160. smoothScrollTo keeps the result inside the scroll range.
        if (selected != null) {
            // keep the selected tab in view when the strip is wider than the screen
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        // Redraws so that onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabsContainer.getChildAt(currentTab);
        if (selected != null) {
            // The tab's left and right are container coordinates, which match this view's scrolled
            // drawing coordinates, so the bar moves with its tab along the view's bottom edge.
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Left empty, so the underline jumps when a page is selected instead of following the swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
