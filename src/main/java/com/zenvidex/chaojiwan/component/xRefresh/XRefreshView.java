/*
 * A LinearLayout set to vertical orientation in both constructors, with one hook in
 * dispatchTouchEvent. Because the listener runs before super, it sees every event, downs and
 * cancels included, before any child does. The listener cannot consume anything, since the return
 * value always comes from the normal dispatch.
 */
package com.zenvidex.chaojiwan.component.xRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical container of a refreshable view; it passes every touch event to its touch listener
 * before dispatching it (XScrollView uses this to know when a finger is down).
 */
public class XRefreshView extends LinearLayout {

    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

    private TouchListener touchListener;

    public XRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
