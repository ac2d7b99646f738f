/*
 * Touch handling and scroll callbacks share one small state machine. dispatchTouchEvent turns a
 * downward drag at scroll position 0 into header growth through setHeaderHeight, and on release
 * either enters the refreshing state or closes the header. onScrollChanged separately watches for
 * the bottom edge. setView must run first, because every header step returns early while
 * headerView is null. After onRefresh the caller must call stopRefresh, since further pulls are
 * ignored while refreshing stays true.
 */
package com.zenvidex.chaojiwan.component.RefreshNotifyScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView with pull-to-refresh: pulling down while at the top opens a header; releasing it past
 * the threshold calls onRefresh until stopRefresh. The action bar is hidden while the header is
 * pulled. Reaching the bottom calls onLoadMore when pull-load and auto-load are enabled. Every
 * scroll change is reported to the scroll-changed listener.
 */
public class NotifyingScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    public interface ActionBarListener {
        void hideActionBar();

        void showActionBar();
    }

    private ScrollViewListener scrollViewListener;
    private OnScrollChangedListener onScrollChangedListener;
    private ActionBarListener actionBarListener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    /**
     * Set only by a release past the threshold and cleared only by stopRefresh; while it is true,
     * moves go straight to the ScrollView.
     */
    private boolean refreshing;
    /**
     * Whether the previous scroll change ended at the bottom, so onLoadMore fires on arrival
     * rather than on every scroll step made there.
     */
    private boolean atBottom;

    private TextView headerView;
    private int headerHeight;
    private final int refreshThreshold;
    private float lastY;
    /**
     * True from the first move that takes over the gesture until the finger lifts or the gesture
     * is cancelled; only a pulling gesture decides refresh or close on release.
     */
    private boolean pulling;

    public NotifyingScrollView(Context context) {
        this(context, null);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sixty density-independent pixels in physical pixels: at density 3 the header must reach
        // 180 px, which takes 360 px of finger travel.
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Makes content the scrolled view, below the (hidden) refresh header.
     */
    public void setView(View content) {
        // A ScrollView holds one child, so the old container and its header are dropped and
        // rebuilt on every call.
        removeAllViews();
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        headerView = new TextView(getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xFF999999);
        // Height 0 keeps the header invisible until a pull resizes it.
        container.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        container.addView(content);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerHeight = 0;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setIXScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setActionBarListener(ActionBarListener listener) {
        actionBarListener = listener;
    }

    /**
     * Ends a refresh: closes the header and shows the action bar again.
     */
    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first so that setHeaderHeight picks the idle text instead of the
        // refreshing text.
        setHeaderHeight(0);
        if (actionBarListener != null) {
            actionBarListener.showActionBar();
        }
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        // Upward drags can push the sum below zero; clamping keeps the layout height valid and
        // leaves the header closed at 0.
        headerHeight = Math.max(0, height);
        headerView.getLayoutParams().height = headerHeight;
        headerView.requestLayout();
        if (refreshing) {
            headerView.setText("正在刷新...");
        } else {
            headerView.setText(headerHeight >= refreshThreshold ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each move measures from the previous event, not from the down point, so dy is
                // only the step since the last move.
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header is open, upward moves also land here and shrink it instead of
                // scrolling the content: header 100 with dy -30 becomes 85.
                if (pullRefreshEnable && !refreshing && headerView != null && getScrollY() == 0
                        && (dy > 0 || headerHeight > 0)) {
                    if (!pulling) {
                        // the children lose this gesture, so no click fires on release
                        pulling = true;
                        // A cancelled copy tells the content that its gesture has ended while ev
                        // itself stays unchanged; recycle returns the copy to the pool.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (actionBarListener != null) {
                            actionBarListener.hideActionBar();
                        }
                    }
                    // the header follows the finger at half speed
                    setHeaderHeight(headerHeight + (int) (dy / 2));
                    // Returning without calling super keeps the ScrollView from scrolling during
                    // the pull.
                    return true;
                }
                break;
            // A cancel ends a pull the same way a lift does, so the header is never left half
            // open.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // At or past the threshold the header settles at exactly the threshold height
                    // while refreshing; below it, stopRefresh closes the header and shows the
                    // action bar that was hidden when the pull started.
                    if (headerHeight >= refreshThreshold) {
                        refreshing = true;
                        setHeaderHeight(refreshThreshold);
                        if (scrollViewListener != null) {
                            scrollViewListener.onRefresh();
                        }
                    } else {
                        stopRefresh();
                    }
                    // The lift is consumed so the content, which was already sent a cancel, gets
                    // no unmatched up event.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        View child = getChildAt(0);
        // Bottom means the visible window reaches the child's end: with a 2000 px child, an 800 px
        // view and t 1200, 2000 >= 2000 holds.
        boolean bottom = child != null && t + getHeight() >= child.getHeight();
        // once per arrival at the bottom
        if (bottom && !atBottom && pullLoadEnable && autoLoadEnable && scrollViewListener != null) {
            scrollViewListener.onLoadMore();
        }
        // This is updated even when loading is disabled, so turning loading on while at the bottom
        // fires nothing until the view leaves the bottom and comes back.
        atBottom = bottom;
    }
}
