/*
 * A ViewPager that intercepts swipes only after setPagingEnabled(true) has been called.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager returns false from onInterceptTouchEvent and leaves
     * touches to its children.
     */
    private boolean pagingEnabled;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }


    public void setPagingEnabled(boolean enable) {
        this.pagingEnabled = enable;
    }
}
