/*
 * Drives a self-rescheduling tick Runnable on a Handler. setTimestamp stores the end time and runs
 * the first tick at once; each tick shows the remaining time and posts the next one, and the last
 * tick clears running and calls the listener. Detaching removes pending ticks, and attaching again
 * restarts them only while running is still set.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows the time left until a timestamp (milliseconds) as "D天 HH:MM:SS", updated every second.
 * At zero it stops and tells the finish listener once.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Bound to the constructing thread's looper, so ticks run on that thread, which is the UI
     * thread when the view is built there.
     */
    private final Handler handler = new Handler();
    private long endMillis;
    private boolean running;
    private OnFinishListener finishListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endMillis - System.currentTimeMillis();
            // No further tick is posted after this, which is what makes the listener fire only
            // once per setTimestamp.
            if (left <= 0) {
                running = false;
                showTime(0);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }
            showTime(left);
            // next tick on the next whole second of the remaining time
            long delay = left % 1000;
            handler.postDelayed(this, delay == 0 ? 1000 : delay);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first tick runs synchronously, so an end time already in the past calls the listener
     * before this returns, and the listener should be set first; removeCallbacks keeps a single
     * tick chain.
     */
    public void setTimestamp(long endMillis) {
        this.endMillis = endMillis;
        handler.removeCallbacks(tick);
        running = true;
        tick.run();
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds so the display reaches 00:00:00 only at the end; e.g.
        // 90061000 ms is 90061 s, shown as "1天 01:01:01".
        long seconds = (millis + 999) / 1000;
        long day = seconds / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        setText(day > 0 ? day + "天 " + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
