/*
 * Lists past search words as tappable rows in a LinearLayout, and each tap calls search with that
 * word on the hosting MarketSearchActivity. renderInto supplies the container and the word list
 * and rebuilds the rows at once.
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
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class SearchHistoryView {
    private Context context;
    private LinearLayout container;
    private List<String> history;

    // -----------------------------------------------------
    // ---------------------- Ctor -------------------------
    // -----------------------------------------------------
    public SearchHistoryView(Context context) {
        this.context = context;
    }

    // -----------------------------------------------------
    // -------------------- Private ------------------------
    // -----------------------------------------------------
    private void renderItems() {
        // Existing rows are removed first, so each call shows exactly the current history. A null
        // history makes the for-each throw NullPointerException.
        container.removeAllViews();
        for (final String word : history) {
            View item = LayoutInflater.from(context).inflate(R.layout.adapter_search_history_list, null);
            TextView text = (TextView) ViewFinderUtil.findViewCached(item, R.id.search_history_list_textview);
            text.setText(word);

            // Each row spans the container's width and wraps its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            container.addView(item, params);

            // The word is final so the listener captures it. The context must be a
            // MarketSearchActivity, or the cast throws ClassCastException on tap.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MarketSearchActivity)context).search(word);
                }
            });
        }
    }

    // -----------------------------------------------------
    // ---------------------  Public  ----------------------
    // -----------------------------------------------------
    public void renderInto(LinearLayout container, List history) {
        // history is a raw List, so its elements are only checked as Strings when the for-each
        // reads them. A non-String element throws ClassCastException there.
        this.container=container;
        this.history = history;
        renderItems();
    }
}
