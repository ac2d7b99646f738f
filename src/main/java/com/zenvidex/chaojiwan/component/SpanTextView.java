package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
     * Appends text at once and returns a builder whose styles go onto that appended run when
     * commit() is called; used as a plain append the text just stays unstyled.
     */
    public SpannedBuilder append(String text) {
        SpannedBuilder run = new SpannedBuilder(text);
        run.appendedAt = length();
        append((CharSequence) text);
        return run;
    }


    /**
     * Collects styles for one piece of text. commit() stretches every collected span over the whole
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

        /**
         * Start of the run in this view's text when the text was appended already, else -1.
         */
        int appendedAt = -1;

        SpannedBuilder(CharSequence txt) {
            text = txt;
            builder = new SpannableStringBuilder(txt);
        }


        public TextView commit() {
            if (appendedAt >= 0) {
                Spannable shown = (Spannable) getText();
                for (Map.Entry<Object, Integer> e : spans.entrySet())
                    shown.setSpan(e.getKey(), appendedAt, appendedAt + text.length(), e.getValue());
                return SpanTextView.this;
            }
            // Spans are set in HashMap order, not in the order they were added.
            for (Map.Entry<Object, Integer> e : spans.entrySet())
                builder.setSpan(e.getKey(), 0, builder.length(), e.getValue());

            // This appends rather than replaces, so several builders can add differently styled
            // runs one after another.
            append(builder);

            return SpanTextView.this;
        }

        /**
         * style is a Typeface style, e.g. 1 for bold.
         */
        public SpannedBuilder style(int style) {
            spans.put(new StyleSpan(style), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannedBuilder textColor(int color) {
            return textColor(color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpannedBuilder textColor(int color, int flags) {
            spans.put(new ForegroundColorSpan(color), flags);
            return this;
        }

        /**
         * With dip set to true, textSize is read as density-independent pixels; with false, it is
         * read as raw pixels.
         */
        public SpannedBuilder textSize(int textSize, boolean dip) {
            return textSize(textSize, dip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpannedBuilder textSize(int textSize, boolean dip, int flags) {
            spans.put(new AbsoluteSizeSpan(textSize, dip), flags);
            return this;
        }
    }

}
