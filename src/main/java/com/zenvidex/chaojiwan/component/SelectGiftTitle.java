/*
 * A two-part title bar inflated from a layout; setTitles fills both parts, and setOnlyTitle shows
 * a single styled part.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

public class SelectGiftTitle extends LinearLayout {

    private TextView firstTitle, secondTitle;

    public SelectGiftTitle(Context context) {
        super(context);
        initView();
    }

    public SelectGiftTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_gift_title, this);
        firstTitle = (TextView) contentView.findViewById(R.id.title1);
        secondTitle = (TextView) contentView.findViewById(R.id.title2);
    }

    public void setTitles(String title1, String title2) {
        firstTitle.setText(title1);
        secondTitle.setText(title2);
    }

    /**
     * Turns the first title white on the gift-title background and hides the second. setTitles
     * doesn't undo either change, so a later call sets the second text while it stays hidden.
     */
    public void setOnlyTitle(String title) {
        firstTitle.setText(title);
        firstTitle.setTextColor(Color.WHITE);
        firstTitle.setBackgroundResource(R.drawable.bg_gift_title);
        secondTitle.setVisibility(GONE);
    }
}
