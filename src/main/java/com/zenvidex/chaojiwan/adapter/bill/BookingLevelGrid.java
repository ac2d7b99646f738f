/*
 * Draws booking price levels as tappable tiles, three to a row, inside a LinearLayout given
 * through bindContainer, and tracks which tile is selected. Each tap stores the tile's index and
 * rebuilds every row from scratch, so the highlight follows selectedIndex. When the booking's
 * cashcard flag is "1", tiles use drawable backgrounds and unselected tiles show their remark as a
 * highlighted amount; otherwise background colours mark the selection. bindContainer must run
 * before setSelectedIndex or any tap, since rebuilding writes into the container.
 */
package com.zenvidex.chaojiwan.adapter.bill;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.BookingPay;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.List;

public class BookingLevelGrid {
    private Context context;

    /**
     * Index into levels of the highlighted tile. It starts at 0, and bindContainer resets it to 0.
     */
    private int selectedIndex = 0;

    private List<BookingPay.BookingLevel> levels;
    private LinearLayout container;

    private BookingPay bookingPay;

    public BookingLevelGrid(Context context, List<BookingPay.BookingLevel> levels, BookingPay bookingPay) {
        this.context = context;
        this.levels = levels;
        this.bookingPay = bookingPay;
    }

    /**
     * A fresh tile is built on every rebuild. A null level keeps the layout's default texts but
     * still gets styling and a click handler.
     */
    private View createLevelView(final int index, BookingPay.BookingLevel level, boolean active) {
        View view = LayoutInflater.from(context).inflate(R.layout.booking_confirm_level_item, null);
        TextView price = (TextView) view.findViewById(R.id.booking_confirm_level_item_price);
        TextView deduction = (TextView) view.findViewById(R.id.booking_confirm_level_item_deduction);

        if (level != null) {
            price.setText(level.price + "元");
            if (CheckUtil.isNotEmpty(level.remark)) {
                deduction.setVisibility(View.VISIBLE);
                deduction.setText(level.remark);
            } else {
                deduction.setVisibility(View.GONE);
            }
        }

        // cashcard is compared as a string, so it must not be null.
        if (bookingPay.cashcard.equals("1") && active) {
            view.setBackground(context.getResources().getDrawable(R.drawable.item_select));
            price.setTextColor(context.getResources().getColor(R.color.cardcard_noselect));
            deduction.setTextColor(context.getResources().getColor(R.color.cardcard_noselect));
        } else if (bookingPay.cashcard.equals("1") && !active) {
            view.setBackground(context.getResources().getDrawable(R.drawable.item_noselect));
            price.setTextColor(context.getResources().getColor(R.color.cardcard_select_text));
            deduction.setTextColor(context.getResources().getColor(R.color.cardcard_select_text));
            // Only unselected cash-card tiles get this rich text: the word for value in dark grey,
            // the amount in #b12704, then the unit 元 in dark grey. Selected tiles keep the plain
            // remark.
            String label = "<a><font color=\"#333333\">价值</a>";
            // Takes the text between the first "值" and the last "元" of remark, e.g. "价值50元" gives
            // "50"; a remark without "元" after any "值" is left as plain text.
            if (level != null && CheckUtil.isNotEmpty(level.remark)
                    && level.remark.lastIndexOf("元") > level.remark.indexOf("值")) {
                String value = level.remark.substring(level.remark.indexOf("值") + 1, level.remark.lastIndexOf("元"));
                String amount = "  <a><font color=\"#b12704\">" + value + "</a>";
                String unit = " <a><font color=\"#333333\">元</a>";
                deduction.setText(Html.fromHtml(label + amount + unit));
            }
        } else if (active) {
            view.setBackgroundColor(context.getResources().getColor(R.color.cardcard_select));
            price.setTextColor(context.getResources().getColor(R.color.cardcard_noselect));
            deduction.setTextColor(context.getResources().getColor(R.color.cardcard_noselect));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.cardcard_noselect));
            price.setTextColor(context.getResources().getColor(R.color.cardcard_select_text));
            deduction.setTextColor(context.getResources().getColor(R.color.cardcard_select_text));
        }

        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilding every tile is what clears the old highlight, since tiles keep no
                // state of their own.
                selectedIndex = index;
                rebuildLevels();
            }
        });
        return view;
    }

    /**
     * Clears the container and fills it row by row; each index divisible by 3 starts a new row. An
     * empty levels list leaves the container empty.
     */
    private void rebuildLevels() {
        container.removeAllViews();
        View view;
        LinearLayout currentLine = null;
        for (int index = 0; index < levels.size(); index++) {
            BookingPay.BookingLevel level = levels.get(index);
            if (index % 3 == 0) {
                currentLine = new LinearLayout(context);
                if (selectedIndex == index) {
                    currentLine.addView(createLevelView(index, level, true), createLevelParams());
                } else {
                    currentLine.addView(createLevelView(index, level, false), createLevelParams());
                }
                container.addView(currentLine);
            } else {
                if (selectedIndex == index) {
                    view = createLevelView(index, level, true);
                } else {
                    view = createLevelView(index, level, false);
                }
                if (currentLine == null) {
                    currentLine = new LinearLayout(context);
                    currentLine.addView(view, createLevelParams());
                    container.addView(currentLine);
                } else {
                    currentLine.addView(view, createLevelParams());
                }
            }

            // Pads the last row with weight-1 spacers so its tiles keep a third of the width. With
            // 4 levels the last index is 3, and 3 % 3 = 0, so two spacers follow it. With 5
            // levels, 4 % 3 = 1 gives one spacer. A full row needs none.
            if (index == levels.size() - 1) {
                if (index % 3 == 0) {
                    currentLine.addView(createSpacer(), createWeightParams());
                    currentLine.addView(createSpacer(), createWeightParams());
                } else if (index % 3 == 1) {
                    currentLine.addView(createSpacer(), createWeightParams());
                }
            }
        }
    }

    private View createSpacer() {
        return new View(context);
    }

    /**
     * Spacers share row width equally with tiles, which also have weight 1.
     */
    private LinearLayout.LayoutParams createWeightParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    /**
     * Tiles are 75dp tall with 5dp side margins and 3dp top and bottom margins, converted to
     * pixels by ScreenUtil.
     */
    private LinearLayout.LayoutParams createLevelParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(75));
        params.weight = 1;
        params.leftMargin = ScreenUtil.dpToPx(5);
        params.rightMargin = ScreenUtil.dpToPx(5);
        params.topMargin = ScreenUtil.dpToPx(3);
        params.bottomMargin = ScreenUtil.dpToPx(3);
        return params;
    }

    /**
     * A negative index gives an empty string. An index at or past the end throws, and so does an
     * empty levels list at the default index 0.
     */
    public String getSelectedPrice() {
        return selectedIndex >= 0 ? levels.get(selectedIndex).price : "";
    }

    /**
     * Accepts any value without a range check and redraws at once.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        rebuildLevels();
    }

    public void bindContainer(LinearLayout container) {
        this.container = container;

        // 默认选择第一个
        selectedIndex = 0;

        // Draws the grid as soon as the container is attached.
        rebuildLevels();
    }
}
