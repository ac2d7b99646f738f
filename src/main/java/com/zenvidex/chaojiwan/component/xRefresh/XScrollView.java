/*
 * ScrollView subclass that reports scroll states and every offset change to a listener bound by
 * its refresh view and to an optional extra listener. bindRefreshView installs a touch hook on the
 * refresh view that keeps the touching flag current, and onScrollChanged uses that flag to report
 * touch scroll or fling. Idle is found by reposting a 20 ms check after each fling step or
 * qualifying finger lift; it fires only if the offset has not moved and no finger is down. Nothing
 * is reported until bindRefreshView sets the main listener.
 */
package com.zenvidex.chaojiwan.component.xRefresh;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    /**
     * Main listener set by bindRefreshView; each report goes to it before the extra listener.
     */
    private ScrollListener scrollListener;
    private ScrollListener extraScrollListener;

    private int touchSlop;
    private float lastTouchY;
    private boolean touching = false;

    private XRefreshView refreshView;

    /**
     * Scroll offset saved when the idle check is scheduled and compared when it runs.
     */
    private int lastScrollY = 0;

    // Reports the idle state once scrolling has stopped and no finger is down
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            if (lastScrollY == getScrollY() && !touching) {
                scrollListener.onScrollState(XScrollView.this, SCROLL_STATE_IDLE, isAtBottom());
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollState(XScrollView.this, SCROLL_STATE_IDLE, isAtBottom());
                }
            }
        }
    };

    public XScrollView(Context context) {
        super(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the one-argument constructor touchSlop stays 0, so any lift that did not move
        // downward schedules the idle check.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean isAtBottom() {
        // True once the visible bottom reaches the scroll range: with range 2000 and height 800, a
        // scrollY of 1200 qualifies.
        return (getScrollY() + getHeight()) >= computeVerticalScrollRange();
    }

    protected void bindRefreshView(XRefreshView refreshView, ScrollListener scrollListener) {
        this.refreshView = refreshView;
        this.scrollListener = scrollListener;
        this.refreshView.setTouchListener(new XRefreshView.TouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                int action = ev.getAction();
                switch (action) {
                    // ACTION_DOWN falls through so a new touch both records its start Y and sets
                    // touching.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = ev.getRawY();
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        lastScrollY = getScrollY();
                        float yPosition = ev.getRawY();
                        float yDiff = (lastTouchY - yPosition);
                        // Only a lift at least touchSlop above the start schedules the check; down
                        // at 800 and up at 760 with slop 24 gives 40, which posts it.
                        if (yDiff >= touchSlop) {
                            removeCallbacks(scrollCheckTask);
                            postDelayed(scrollCheckTask, 20);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            if (touching) {
                if (y != oldy) {
                    scrollListener.onScrollState(this, SCROLL_STATE_TOUCH_SCROLL, isAtBottom());
                    if (extraScrollListener != null) {
                        extraScrollListener.onScrollState(this, SCROLL_STATE_TOUCH_SCROLL, isAtBottom());
                    }
                }
            } else {
                if (y != oldy) {
                    scrollListener.onScrollState(this, SCROLL_STATE_FLING, isAtBottom());
                    if (extraScrollListener != null) {
                        extraScrollListener.onScrollState(this, SCROLL_STATE_FLING, isAtBottom());
                    }
                    lastScrollY = y;
                    // Removing before reposting keeps one pending check, so it runs 20 ms after
                    // the last offset change.
                    removeCallbacks(scrollCheckTask);
                    postDelayed(scrollCheckTask, 20);
                }
            }
            // Position is reported on every callback, even when y is unchanged and no state was
            // sent.
            scrollListener.onScrollPosition(x, y, oldx, oldy);
            if (extraScrollListener != null) {
                extraScrollListener.onScrollPosition(x, y, oldx, oldy);
            }
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        extraScrollListener = scrollListener;
    }

    public interface ScrollListener {
        public void onScrollState(ScrollView view, int scrollState, boolean atBottom);

        public void onScrollPosition(int x, int y, int oldx, int oldy);
    }
}
