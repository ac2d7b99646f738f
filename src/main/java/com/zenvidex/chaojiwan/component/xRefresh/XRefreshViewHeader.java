/*
 * Pull-to-refresh header view that inflates its own layout and, through RefreshHeader callbacks,
 * swaps a hint text for each pull state. show and hide switch the whole view between VISIBLE and
 * GONE, and getHeaderHeight reports the last measured height. setRefreshTime turns a timestamp
 * into an elapsed-time bucket of minutes, hours or days.
 */
package com.zenvidex.chaojiwan.component.xRefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.xRefresh.callback.RefreshHeader;
import com.zenvidex.chaojiwan.component.xRefresh.utils.StringUtils;

import java.util.Calendar;

public class XRefreshViewHeader extends LinearLayout implements RefreshHeader {
    private ViewGroup container;
    private TextView hintText;
    private ProgressBar progressBar;
    private final int refreshThreshold = 180;

    public XRefreshViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    public XRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflating with this as root attaches the layout's children to the header and returns this
     * header, so container refers to the view itself and findViewById can find both children right
     * after.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (ViewGroup) inflater.inflate(R.layout.xrefreshview_header, this);
        hintText = (TextView) findViewById(R.id.xrefreshview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xrefreshview_header_progressbar);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onMove(double offSet, int totalMoveDistance, int totalRefreshingDistance) {
    }

    @Override
    public void onStateLoading(boolean isAutoLoading) {
        // Loading and refreshing share one hint string, and every state callback leaves the
        // progress bar visible.
        progressBar.setVisibility(VISIBLE);
        hintText.setText(R.string.xrefreshview_header_hint_loading);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText(R.string.xrefreshview_header_hint_normal);
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText(R.string.xrefreshview_header_hint_ready);
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);

        hintText.setText(R.string.xrefreshview_header_hint_loading);
    }

    @Override
    public int getHeaderHeight() {
        // Returns 0 until the view has gone through a measure pass.
        return getMeasuredHeight();
    }

    /**
     * @param lastUpdateTime 上次刷新时间
     */
    public void setRefreshTime(long lastUpdateTime) {
        long time = lastUpdateTime;
        // Elapsed whole minutes since lastUpdateTime; for a time 150 minutes ago, howLong is 150,
        // which skips the first two branches and picks the hours string with 150 / 60 = 2.
        int howLong = (int) ((Calendar.getInstance().getTimeInMillis() - time) / 1000L / 60L);//多少分钟前
        Resources resources = getContext().getResources();
        if (howLong < 1) {
            resources.getString(R.string.xrefreshview_refresh_justnow);
        } else if (howLong < 60) {
            StringUtils.format(resources.getString(R.string.xrefreshview_refresh_minutes_ago), howLong);
        } else if (howLong < 60 * 24) {
            StringUtils.format(resources.getString(R.string.xrefreshview_refresh_hours_ago), howLong / 60);
        } else {
            StringUtils.format(resources.getString(R.string.xrefreshview_refresh_days_ago), (howLong / 60) / 24);
        }
    }
}
