/*
 * Renders a fixed string of five star characters and colours it with two spans, red for the filled
 * count and light grey for the rest; both constructors start at zero, all grey.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zenvidex.chaojiwan.R;

/**
 * Five stars, the first N of them filled in the app's red.
 */
public class CommentStarView extends AppCompatTextView {

    private static final int MAX_STARS = 5;

    public CommentStarView(Context context) {
        super(context);
        setStartNum(0);
    }

    public CommentStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStartNum(0);
    }

    public void setStartNum(int num) {
        // Clamped to 0..5, so -2 shows no red stars and 9 shows five; e.g. 3 colours characters
        // 0–2 red and 3–4 grey.
        num = Math.max(0, Math.min(MAX_STARS, num));
        SpannableStringBuilder stars = new SpannableStringBuilder();
        for (int i = 0; i < MAX_STARS; i++) {
            stars.append('★');
        }
        stars.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_red)), 0, num, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stars.setSpan(new ForegroundColorSpan(0xFFDDDDDD), num, MAX_STARS, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(stars);
    }
}
