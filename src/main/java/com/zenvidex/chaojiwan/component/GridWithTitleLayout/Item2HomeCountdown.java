/*
 * Shows a status strip for a time-limited goods item: ended, sold out, a countdown to the order
 * start, or the time left until the order limit. setTimeStamp stores the goods and calls refresh,
 * which compares both timestamps with the current clock to pick the case. The two countdown
 * methods split the gap into days, hours and minutes. Under an hour, they hide the day/hour
 * display and show a coarse label instead. Child views are found in onFinishInflate, so the strip
 * must be inflated from XML before setTimeStamp runs.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.LightingGoods;

public class Item2HomeCountdown extends LinearLayout {
    private TextView daysView;
    private TextView hoursView;
    private TextView stateText;
    private TextView typeText;
    private LightingGoods goods;
    private LinearLayout endLayout;
    private LinearLayout timeLayout;
    private LinearLayout surplusLayout;
    private TextView endText;
    private TextView startLabel;
    private TextView endLabel;

    public Item2HomeCountdown(Context context) {
        super(context);
    }

    public Item2HomeCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The checks run in order: a passed limit wins, then a future start, then stock. For example,
     * a start 2 hours away with the limit 5 days away counts down to the start; a passed start
     * with amount "0" shows sold out. goods must be set, since it is read without a null check.
     */
    public void refresh()
    {
        long nowTime = System.currentTimeMillis();
        if (goods.getOrderLimitTimestamp() - nowTime <= 0) {
            endLayout.setVisibility(VISIBLE);
            timeLayout.setVisibility(GONE);
            endText.setText("已结束");

        } else {
            if (goods.getOrderStartTimestamp() - nowTime > 0) {
                endLayout.setVisibility(GONE);
                timeLayout.setVisibility(VISIBLE);

                typeText.setText("即将开抢:");
                showCountdown(goods.getOrderStartTimestamp());
            } else {
                // Only an amount equal to the string "0" counts as sold out.
                if ("0".equals(goods.amount)) {

                    endLayout.setVisibility(VISIBLE);
                    timeLayout.setVisibility(GONE);
                    endText.setText("已售罄");

                } else {
                    showRemaining(goods.getOrderLimitTimestamp());
                    typeText.setText("剩余时间:");
                }
            }
        }
    }

    /**
     * The parameter is the target timestamp. The gap is split by integer division: 93,600,000 ms
     * gives 1 day, 2 hours and 0 minutes.
     */
    public void showRemaining(long nowTime)
    {
        long time = nowTime - System.currentTimeMillis();// 剩余时间
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        // These labels apply only when both days and hours are zero: 31–59 minutes shows the
        // one-hour label, 11–30 the half-hour label, and 0–10 the ten-minute label. In every other
        // case, days and hours are shown and minutes are dropped.
        if (days <= 0 && hours <= 0 && minutes < 60 && minutes > 30) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            stateText.setText("一小时");
        } else if (days <= 0 && hours <= 0 && minutes <= 30 && minutes > 10) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            stateText.setText("半小时");
        } else if (days <= 0 && hours <= 0 && minutes <= 10 && minutes >= 0) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            stateText.setText("十分钟");
        } else {
            daysView.setText(String.valueOf(days));
            hoursView.setText(String.valueOf(hours));
        }
    }

    /**
     * Uses the same split as showRemaining, measured to the order start. Its label branches also
     * set the words on either side of the label, to read as a pre-start message.
     */
    public void showCountdown(long nowTime)
    {
        long time = nowTime - System.currentTimeMillis();// 剩余时间

        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        if (days <= 0 && hours <= 0 && minutes < 60 && minutes > 30) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            stateText.setText("一小时");
            startLabel.setText("剩余");
            endLabel.setText("开抢");
        } else if (days <= 0 && hours <= 0 && minutes <= 30 && minutes > 10) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            stateText.setText("半小时");
            startLabel.setText("剩余");
            endLabel.setText("开抢");
        } else if (days <= 0 && hours <= 0 && minutes <= 10 && minutes >= 0) {
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            startLabel.setText("剩余");
            endLabel.setText("开抢");
            stateText.setText("十分钟");
        } else {
            daysView.setText(String.valueOf(days));
            hoursView.setText(String.valueOf(hours));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_homecount_down2, this);
        daysView = (TextView) view.findViewById(R.id.layout_homecount_tvdd);
        // Looked up on this view rather than on the inflated root; both reach the same children,
        // because inflate attached them here.
        hoursView = (TextView) findViewById(R.id.layout_homecount_tvss);
        timeLayout = (LinearLayout) findViewById(R.id.layout_homecount_timelinear);
        endLayout = (LinearLayout) findViewById(R.id.layout_homecount_endlinear);
        surplusLayout = (LinearLayout) findViewById(R.id.layout_homecount_surpluslinear);
        stateText = (TextView) findViewById(R.id.layout_homecount_time);
        startLabel = (TextView) findViewById(R.id.homecount_start);
        endLabel = (TextView) findViewById(R.id.homecount_end);
        endText = (TextView) findViewById(R.id.layout_homecount_endtv);
        typeText = (TextView) findViewById(R.id.show_time_type);
    }

    public void setTimeStamp(LightingGoods goods) {

        this.goods = goods;

        refresh();
    }
}
