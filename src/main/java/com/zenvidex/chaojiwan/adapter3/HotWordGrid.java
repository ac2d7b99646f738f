/*
 * Lays a list of hot search words out in a grid of three per row inside a LinearLayout. Each cell
 * is a tappable text that calls search on the hosting MarketSearchActivity. renderInto stores the
 * container and builds the rows, padding the last row with empty spacer views so it keeps three
 * columns.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.MarketSearchActivity;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.ArrayList;

public class HotWordGrid {
    private Context context;
    private LinearLayout container;
    private ArrayList<String> words;

    // -----------------------------------------------------
    // ---------------------  Ctor  ------------------------
    // -----------------------------------------------------
    public HotWordGrid(Context context, ArrayList<String> words) {
        this.context = context;
        this.words = words;
    }

    // -----------------------------------------------------
    // ---------------------  Private  ---------------------
    // -----------------------------------------------------
    private View createItemView(final String word) {
        // Inflated without a parent. The layout params come from the caller when the cell is added
        // to a row.
        View item = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
        TextView text = (TextView) item.findViewById(R.id.city_list_item_text);
        // A null word leaves the layout's default text and no click handler. The context must be a
        // MarketSearchActivity, or the cast throws ClassCastException on tap.
        if (word != null) {
            text.setText(word);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MarketSearchActivity) context).search(word);
                }
            });
        }
        return item;
    }

    /**
     * Does not clear the container first, so each renderInto call appends another full set of
     * rows. An empty list adds nothing.
     */
    private void buildRows() {
        LinearLayout row = null;
        int len = words.size();
        for (int i = 0; i < len; i++) {
            String word = words.get(i);
            // Every index divisible by three opens a row that the next two cells join. For seven
            // words the rows hold indices 0 to 2, 3 to 5, and 6.
            if (i % 3 == 0) { // start of a new row of three
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(createItemView(word), createMarginParams());
                container.addView(row);
            } else {
                View item = createItemView(word);
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.addView(item, createMarginParams());
                    container.addView(row);
                } else {
                    row.addView(item, createMarginParams());
                }
            }

            // pad the last row with spacers
            if (i == words.size() - 1) {
                if (i % 3 == 0) {
                    row.addView(createSpacerView(), createWeightParams());
                    row.addView(createSpacerView(), createWeightParams());
                } else if (i % 3 == 1) {
                    row.addView(createSpacerView(), createWeightParams());
                } else if (i % 3 == 2) {

                }
            }
        }
    }

    private View createSpacerView() {
        return new View(context);
    }

    /**
     * Spacers share weight 1 with the word cells, so they fill the empty columns, but they have no
     * margins.
     */
    private LinearLayout.LayoutParams createWeightParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    /**
     * Word cells split the row by equal weight. Each of the four margins is set from
     * ScreenUtil.pxToDp(30.0F).
     */
    private LinearLayout.LayoutParams createMarginParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.leftMargin = ScreenUtil.pxToDp(30.0F);
        params.rightMargin = ScreenUtil.pxToDp(30.0F);
        params.topMargin = ScreenUtil.pxToDp(30.0F);
        params.bottomMargin = ScreenUtil.pxToDp(30.0F);
        return params;
    }


    // -----------------------------------------------------
    // -------------------  Public --------------------------
    // -----------------------------------------------------
    public void renderInto(LinearLayout container) {
        this.container = container;
        buildRows();
    }
}
