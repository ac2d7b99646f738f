/*
 * Shows the time state of one flash-sale goods item from a LightingGoods record: ended, counting
 * down to the sale start, sold out, or counting down to the order limit. setTimeStamp stores the
 * record and calls refreshState. refreshState compares the record's timestamps with the current
 * clock and passes the target time to one of two countdown methods. Both methods split the
 * remaining gap into days, hours and minutes. With under an hour left, they replace the numeric
 * layout with a coarse text such as one hour, half an hour or ten minutes. The child views are
 * looked up in onFinishInflate, so the view must be inflated from XML before any refresh.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.LightingGoods;

/**
 *  类描述：倒计时控件
 */
public class Item3HomeCountdown extends LinearLayout {


    private TextView dayValue;

    /**
     * Goods record set by setTimeStamp. refreshState reads its start and limit timestamps and its
     * stock amount, so it must be non-null before any refresh.
     */
    private LightingGoods lightingGoods;

    private TextView hourValue;

    private TextView timeText;

    private TextView endText;

    private LinearLayout timeLayout;

    private LinearLayout endLayout;

    private LinearLayout surplusLayout;

    private TextView timeTypeText;

    private TextView startText;

    private TextView endLabelText;

    public Item3HomeCountdown(Context context) {
        super(context);
    }

    public Item3HomeCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The checks run in a fixed order: a passed order limit wins over everything, then a future
     * start, then zero stock. So an item that has not started is never shown as sold out. A null
     * or non-"0" amount counts as in stock.
     */
    public void refreshState() {
        long begin = System.currentTimeMillis();
        // Milliseconds left until the order limit; zero or less means the sale has ended.
        long setout = lightingGoods.getOrderLimitTimestamp() - begin;
        if (setout <= 0) {
            endLayout.setVisibility(VISIBLE);
            timeLayout.setVisibility(GONE);
            endText.setText("已结束");
        }else {
            // Positive while the sale start still lies in the future.
            long start = lightingGoods.getOrderStartTimestamp() - System.currentTimeMillis();
            if (start > 0) {
                endLayout.setVisibility(GONE);
                timeLayout.setVisibility(VISIBLE);
                timeTypeText.setText("即将开抢:");
                updateStartCountdown(lightingGoods.getOrderStartTimestamp());
            }else{
               //判断库存是否为零
                if("0".equals(lightingGoods.amount)){
                    endLayout.setVisibility(VISIBLE);
                    timeLayout.setVisibility(GONE);
                    endText.setText("已售罄");
                }else{
                    timeTypeText.setText("剩余时间:");
                    updateCountdown(lightingGoods.getOrderLimitTimestamp());
                }
            }
        }
    }

    /**
     *  更新剩余时间倒计时
     * @param startTime
     */
    public void updateCountdown(long startTime) {

        // Milliseconds left until the given timestamp; refreshState only calls this while that gap
        // is positive. Example: 90,061,000 ms gives day 1, then hour (90,061,000 − 86,400,000) /
        // 3,600,000 = 1, then min (3,661,000 − 3,600,000) / 60,000 = 1. Seconds are dropped by
        // integer division.
        long time = startTime - System.currentTimeMillis();
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = ((time - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);

        // These branches apply only when day and hour are both zero, and they pick a coarse label
        // by minute: 31 to 59 minutes shows one hour, 11 to 30 shows half an hour, and 0 to 10
        // shows ten minutes. Example: 45 minutes left gives min 45 and the first branch, while 30
        // minutes 59 seconds gives min 30 and the second.
        if(day <= 0 & hour <= 0 & min < 60 & min > 30){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("一小时");
        }else if(day <= 0 & hour <= 0 & min <= 30 & min > 10){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("半小时");
        }else if(day <= 0 & hour <= 0 & min <= 10 & min >= 0){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("十分钟");
        }else{
            //倒计时
                dayValue.setText(day + "");
                // Only days and hours are written. From one hour up to a full day left, the
                // display therefore reads day 0 plus the hour count.
                hourValue.setText(hour + "");
        }

    }


    /**
     * Uses the same split as updateCountdown, but measured to the sale start. The coarse branches
     * also set the surrounding labels so the text reads as time remaining until the sale opens.
     * refreshState calls it only while the start lies in the future.
     */
    public void  updateStartCountdown(long startTime){
        long time = startTime - System.currentTimeMillis();
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = ((time - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);

        // Same minute bands as updateCountdown: 31 to 59, 11 to 30, and 0 to 10 minutes before the
        // start.
        if(day <= 0 & hour <= 0 & min < 60 & min > 30){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("剩余一小时开抢");
            startText.setText("剩余");
            endLabelText.setText("开抢");
        }else if(day <= 0 & hour <= 0 & min <= 30 & min > 10){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("剩余半小时开抢");
            startText.setText("剩余");
            endLabelText.setText("开抢");
        }else if(day <= 0 & hour <= 0 & min <= 10 & min >= 0){
            timeLayout.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            surplusLayout.setVisibility(VISIBLE);
            timeText.setText("剩余十分钟开抢");
            startText.setText("剩余");
            endLabelText.setText("开抢");
        }else{
            //倒计时
            dayValue.setText(day + "");
            hourValue.setText(hour + "");
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the countdown layout as children of this view (attachToRoot true), then caches
        // the child views that every other method writes to. None of the other methods work until
        // this has run.
        LayoutInflater.from(this.getContext()).inflate(
                R.layout.layout_homecount_down, this, true);
        dayValue = (TextView) findViewById(R.id.layout_homecount_tvdd);
        hourValue = (TextView) findViewById(R.id.layout_homecount_tvss);
        timeLayout = (LinearLayout)findViewById(R.id.layout_homecount_timelinear);
        endLayout = (LinearLayout)findViewById(R.id.layout_homecount_endlinear);
        surplusLayout = (LinearLayout)findViewById(R.id.layout_homecount_surpluslinear);
        startText = (TextView)findViewById(R.id.homecount_start);
        endLabelText = (TextView)findViewById(R.id.homecount_end);
        timeText = (TextView)findViewById(R.id.layout_homecount_time);
        endText = (TextView)findViewById(R.id.layout_homecount_endtv);
        timeTypeText = (TextView)findViewById(R.id.show_time_type);
    }


    /**
     * Entry point for binding: replaces the record and redraws at once. This class has no timer,
     * so the countdown only changes when this or refreshState is called again.
     */
    public void setTimeStamp(LightingGoods lightingGoods) {
        this.lightingGoods = lightingGoods;
        refreshState();
    }
}
