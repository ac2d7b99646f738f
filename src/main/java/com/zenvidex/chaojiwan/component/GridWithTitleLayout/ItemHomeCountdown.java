/*
 * Shows the sale status of a timed goods item as one of four states: ended, sold out, a countdown
 * to the sale start, or a countdown to the sale end. setGoodsData stores goods and style and calls
 * refresh, which sizes the three text views, compares the goods' order timestamps with the clock
 * and picks one state. Each countdown method splits the remaining milliseconds into days, hours
 * and minutes and passes them, with its own labels, to the large or small renderer chosen by
 * style. Nothing in this class repeats the calculation, so the text stays as drawn until refresh
 * or a countdown method runs again.
 */
package com.zenvidex.chaojiwan.component.GridWithTitleLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SpanTextView;
import com.zenvidex.chaojiwan.model.market.LightingGoods;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DimenUtil;

public class ItemHomeCountdown extends LinearLayout {
    @BindView(R.id.layout_homecount_endtv)
    TextView mLayoutHomecountEndtv;
    @BindView(R.id.layout_homecount_surplustime)
    SpanTextView mLayoutHomecountSurplustime;
    @BindView(R.id.homecount_text_timelinear)
    SpanTextView mHomecountTextTimelinear;
    private LightingGoods goods;
    private String style;

    public ItemHomeCountdown(Context context) {
        super(context);
    }

    public ItemHomeCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.layout_homecount_down2, this));
    }


    /*
    * day:天
    * hour：小时
    * minute：分
    * prefix：提示信息前缀
    * suffix：提示信息后缀
    * */
    private void showLargeCountdown(long day, long hour, long minute, String text1, String prefix, String suffix) {
        // Both span views are emptied first because the pieces below are added with append, so
        // each call builds its text from empty.
        mHomecountTextTimelinear.setText("");
        mLayoutHomecountSurplustime.setText("");
        // The day-and-hour line is used when at least a day or an hour remains, and the day >= 0
        // guard sends negative values to the short form. For example, 1 day 3 hours gives text1,
        // then 1 天 3 小时, with the numbers in the expo_surplus color and the labels in white. 0
        // days 0 hours falls through to the minute buckets.
        if ((day > 0 || hour > 0) && day >= 0) {
            mHomecountTextTimelinear.setVisibility(VISIBLE);
            mLayoutHomecountSurplustime.setVisibility(GONE);
            mHomecountTextTimelinear.append(text1 + ": ").textSize(12, true).textColor(getResources().getColor(R.color.white)).commit();
            mHomecountTextTimelinear.append(String.valueOf(day)).textSize(14, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            mHomecountTextTimelinear.append(" 天 ").textSize(12, true).textColor(getResources().getColor(R.color.white)).commit();

            mHomecountTextTimelinear.append(String.valueOf(hour)).textSize(14, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            mHomecountTextTimelinear.append(" 小时").textSize(12, true).textColor(getResources().getColor(R.color.white)).commit();
        } else {
            mHomecountTextTimelinear.setVisibility(GONE);
            mLayoutHomecountSurplustime.setVisibility(VISIBLE);
            mLayoutHomecountSurplustime.append(prefix + ": ").textSize(12, true).textColor(getResources().getColor(R.color.white)).commit();

            // Minute buckets: 31 to 60 shows 一小时, 11 to 30 shows 半小时, and 0 to 10 shows 十分钟. For
            // example, 20 minutes before the end reads 最后: 半小时 疯抢. A negative minute matches no
            // bucket, so only prefix and suffix are shown.
            if (hour <= 0 && minute <= 60 && minute > 30) {
                mLayoutHomecountSurplustime.append("一小时").textSize(14, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            } else if (hour <= 0 && minute <= 30 && minute > 10) {
                mLayoutHomecountSurplustime.append("半小时").textSize(14, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            } else if (hour <= 0 && minute <= 10 && minute >= 0) {
                mLayoutHomecountSurplustime.append("十分钟").textSize(14, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            }
            mLayoutHomecountSurplustime.append(" " + suffix).textSize(12, true).textColor(getResources().getColor(R.color.white)).commit();
        }

    }

    /*
    *
    * day:天
    * hour：小时
    * minute：分
    * prefix：倒计时前缀【提示信息前缀】
    * suffix：倒计时后缀
    * */
    private void showSmallCountdown(long day, long hour, long minute, String text1, String prefix, String suffix) {
        // Same branching and wording as showLargeCountdown, at sizes 10 for labels and 11 for
        // numbers instead of 12 and 14. Any change to the thresholds or text must be made in both
        // methods.
        mHomecountTextTimelinear.setText("");
        mLayoutHomecountSurplustime.setText("");

        if ((day > 0 || hour > 0) && day >= 0) {
            mHomecountTextTimelinear.setVisibility(VISIBLE);
            mLayoutHomecountSurplustime.setVisibility(GONE);

            mHomecountTextTimelinear.append(text1 + ": ").textSize(10, true).textColor(getResources().getColor(R.color.white)).commit();
            mHomecountTextTimelinear.append(String.valueOf(day)).textSize(11, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            mHomecountTextTimelinear.append(" 天 ").textSize(10, true).textColor(getResources().getColor(R.color.white)).commit();

            mHomecountTextTimelinear.append(String.valueOf(hour)).textSize(11, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            mHomecountTextTimelinear.append(" 小时").textSize(10, true).textColor(getResources().getColor(R.color.white)).commit();
        } else {
            mHomecountTextTimelinear.setVisibility(GONE);
            mLayoutHomecountSurplustime.setVisibility(VISIBLE);
            mLayoutHomecountSurplustime.append(prefix + ": ").textSize(10, true).textColor(getResources().getColor(R.color.white)).commit();

            if (hour <= 0 && minute <= 60 && minute > 30) {
                mLayoutHomecountSurplustime.append("一小时").textSize(11, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            } else if (hour <= 0 && minute <= 30 && minute > 10) {
                mLayoutHomecountSurplustime.append("半小时").textSize(11, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            } else if (hour <= 0 && minute <= 10 && minute >= 0) {
                mLayoutHomecountSurplustime.append("十分钟").textSize(11, true).style(1).textColor(getResources().getColor(R.color.expo_surplus)).commit();
            }
            mLayoutHomecountSurplustime.append(" " + suffix).textSize(10, true).textColor(getResources().getColor(R.color.white)).commit();
        }
    }



    public void refresh() {
        // One params object with MATCH_PARENT width is shared by all three text views; item2 sets
        // its height to 28dp, and any other style to 16dp.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (CheckUtil.isNotEmpty(style) && "item2".equals(style)){
            //大
            layoutParams.height= DimenUtil.dp2px(28);
            mLayoutHomecountSurplustime.setLayoutParams(layoutParams);
            mHomecountTextTimelinear.setLayoutParams(layoutParams);
            mLayoutHomecountEndtv.setLayoutParams(layoutParams);
        }else{
            //小
            layoutParams.height= DimenUtil.dp2px(16);
            mLayoutHomecountSurplustime.setLayoutParams(layoutParams);
            mHomecountTextTimelinear.setLayoutParams(layoutParams);
            mLayoutHomecountEndtv.setLayoutParams(layoutParams);
        }
        // goods is used without a null check, so setGoodsData must have stored a non-null value
        // first. The checks run in this order: a passed end time wins, then a start time still
        // ahead, then sold out, then the end countdown. So an item with amount "0" whose start is
        // still ahead shows the start countdown, not sold out.
        long limitTime = goods.getOrderLimitTimestamp();
        // check if this lightingGoods is over.
        if (limitTime - System.currentTimeMillis() <= 0) {
            // over
            mLayoutHomecountSurplustime.setVisibility(GONE);
            mHomecountTextTimelinear.setVisibility(GONE);
            mLayoutHomecountEndtv.setVisibility(VISIBLE);
            mLayoutHomecountEndtv.setText("已结束");
        } else {
            // not over
            mLayoutHomecountEndtv.setVisibility(GONE);
            long startTime = goods.getOrderStartTimestamp();
            if (startTime - System.currentTimeMillis() > 0) {
                showStartCountdown(goods.getOrderStartTimestamp());

            } else {
                // check if sell out
                if ("0".equals(goods.amount)) {
                    // sell out
                    mLayoutHomecountSurplustime.setVisibility(GONE);
                    mHomecountTextTimelinear.setVisibility(GONE);
                    mLayoutHomecountEndtv.setText("已售罄");
                    mLayoutHomecountEndtv.setVisibility(VISIBLE);

                } else {
                    // Reached when the current time is between start and limit and the amount is
                    // anything other than exactly the string "0", including null.
                    showEndCountdown(goods.getOrderLimitTimestamp());

                }

            }
        }

    }
    public void showEndCountdown(long timeMillis) {
        // Worked example: 90,061,000 ms left gives day 1 (86,400,000 ms per day), then a remainder
        // of 3,661,000 and hour 1, then a remainder of 61,000 and minute 1. Integer division drops
        // the seconds.
        long surplusTime = timeMillis - System.currentTimeMillis();
        // ms to day, day to hour, hour to min
        // 1s  = 1000ms
        // 1min= 60s
        // 1hr = 60min
        // 1day= 24hr
        long day = surplusTime / (1000 * 60 * 60 * 24);
        long dayRemain = surplusTime - day * 1000 * 60 * 60 * 24;
        long hour = dayRemain / (1000 * 60 * 60);
        long hourRemain = surplusTime - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60;
        long minute = hourRemain / (1000 * 60);

        // The labels for a running sale are text1 剩余时间 before days and hours, and prefix 最后 with
        // suffix 疯抢 around the minute bucket.
        if (CheckUtil.isNotEmpty(style) && "item2".equals(style)) {
            showLargeCountdown(day, hour, minute, "剩余时间", "最后", "疯抢");
        } else {
            showSmallCountdown(day, hour, minute, "剩余时间", "最后", "疯抢");
        }

    }

    public void setGoodsData(LightingGoods goods, String style) {
        this.goods = goods;
        this.style = style;
        refresh();

    }

    public void showStartCountdown(long timeMillis) {
        // Same split as showEndCountdown, but measured to the start timestamp. refresh calls it
        // only while the start is still ahead, and its labels are 即将开抢 for the day/hour line and
        // 剩余 … 开抢 for the short form.
        long surplusTime = timeMillis - System.currentTimeMillis();
        // ms to day, day to hour, hour to min
        // 1s  = 1000ms
        // 1min= 60s
        // 1hr = 60min
        // 1day= 24hr
        long day = surplusTime / (1000 * 60 * 60 * 24);
        long dayRemain = surplusTime - day * 1000 * 60 * 60 * 24;
        long hour = dayRemain / (1000 * 60 * 60);
        long hourRemain = surplusTime - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60;
        long minute = hourRemain / (1000 * 60);

        if (CheckUtil.isNotEmpty(style) && "item2".equals(style)) {
            showLargeCountdown(day, hour, minute, "即将开抢", "剩余", "开抢");
        } else {
            showSmallCountdown(day, hour, minute, "即将开抢", "剩余", "开抢");
        }

    }


}
