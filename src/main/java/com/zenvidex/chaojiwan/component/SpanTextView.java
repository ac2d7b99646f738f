package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SpanTextView extends android.widget.TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpannedBuilder span(CharSequence text) {
        return new SpannedBuilder(text);
    }


    /**
     * Collects styles for one piece of text. apply() stretches every collected span over the whole
     * text and then appends the text to this view.
     */
    public final class SpannedBuilder {


        CharSequence text;

        /**
         * Each call adds a new span object as a key, so repeated calls stack spans instead of
         * replacing them. The value is the Spannable flags passed to setSpan.
         */
        private final Map<Object, Integer> spans = new HashMap<>();

        SpannableStringBuilder builder;

        SpannedBuilder(CharSequence txt) {
            text = txt;
            builder = new SpannableStringBuilder(txt);
        }


        public TextView apply() {
            // Spans are set in HashMap order, not in the order they were added.
            for (Map.Entry<Object, Integer> e : spans.entrySet())
                builder.setSpan(e.getKey(), 0, builder.length(), e.getValue());

            // This appends rather than replaces, so several builders can add differently styled
            // runs one after another.
            append(builder);

            return SpanTextView.this;
        }

        public SpannedBuilder foregroundColor(int color) {
            return foregroundColor(color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpannedBuilder foregroundColor(int color, int flags) {
            spans.put(new ForegroundColorSpan(color), flags);
            return this;
        }

        /**
         * With dip set to true, textSize is read as density-independent pixels; with false, it is
         * read as raw pixels.
         */
        public SpannedBuilder absoluteSize(int textSize, boolean dip) {
            return absoluteSize(textSize, dip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpannedBuilder absoluteSize(int textSize, boolean dip, int flags) {
            spans.put(new AbsoluteSizeSpan(textSize, dip), flags);
            return this;
        }
    }

}
