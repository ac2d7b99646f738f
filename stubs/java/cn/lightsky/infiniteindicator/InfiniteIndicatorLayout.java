// Stand-in for the InfiniteIndicator library, written for local runs and tests: a banner that shows
// one slide at a time with a row of dots for the pages, and after startAutoScroll() moves to the
// next page every interval (going round) while it is on screen.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

/**
 * Pages change only on the timer here and cannot be swiped, unlike the library's banner, which the
 * user can drag from page to page.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    private final List<View> pages = new ArrayList<>();
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 2500;
    private boolean autoScroll;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                showPage((current + 1) % pages.size());
            }
            handler.postDelayed(this, interval);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        super(context);
        // a banner fills the container it is added to
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        View page = slider.getView();
        pages.add(page);
        addView(page, indexOfChild(dots), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View dot = new View(getContext());
        int size = dp(6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 2, size, size / 2, size);
        dots.addView(dot, params);
        showPage(current);
    }

    public void setInterval(long interval) {
        this.interval = interval > 0 ? interval : this.interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(next);
        // Off screen it waits: onAttachedToWindow starts it.
        if (isAttachedToWindow()) {
            handler.postDelayed(next, interval);
        }
    }

    public void setIndicatorPosition(int gravity) {
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        params.gravity = gravity;
        dots.setLayoutParams(params);
    }

    public int getCurrentItem() {
        return current;
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) {
            // Hidden pages stay laid out so their images load at full size.
            pages.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == index ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
