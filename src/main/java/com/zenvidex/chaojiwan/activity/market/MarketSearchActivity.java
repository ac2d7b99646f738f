/*
 * Search entry screen that shows hot words from the words extra and the saved keyword history,
 * newest first. A search records a new keyword in the shared history, persists it and opens
 * MarketGoodsListActivity for that keyword. The history is the application-wide
 * MyApplication.searchKeywords, kept in insertion order and mirrored to the cache on each change.
 * After the views are built, a request may replace sc, and later searches pass sc on.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter3.HotWordGrid;
import com.zenvidex.chaojiwan.adapter3.SearchHistoryView;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MarketSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private SearchHistoryView historyAdapter;
    private LinearLayout historyLayout;

    /**
     * Replaces sc with the sc returned by the server. On failure, sc stays as it was.
     */
    private void loadSearchConfig() {
        // Sends the current sc and adopts the returned one on success; a search issued before the
        // reply arrives still carries the old value, and a failure keeps it.
        CallbackSubscriber resultSub = new CallbackSubscriber<>(new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                sc = result.sc;
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
        ApiClient.getInstance().getResultById(resultSub, sc);
        // Kept in the inherited subscriptions collection alongside the screen's other requests.
        subscriptions.add(resultSub);
    }

    private void initViews(){
        setActionBarTitle("搜 索");

        searchEdit = (EditText)findViewById(R.id.activity_search_edit);
        findViewById(R.id.activity_search_btn).setOnClickListener(this);
        findViewById(R.id.activity_search_clear_btn).setOnClickListener(this);

        LinearLayout hotwordsLayout = (LinearLayout) findViewById(R.id.activity_search_hotwords_layout);
        historyLayout = (LinearLayout) findViewById(R.id.activity_search_history_listview);

        ArrayList<String> words = getIntent().getStringArrayListExtra("words");
        if (words != null && words.size() > 0) {
            // 热门搜索词
            HotWordGrid gridAdapter = new HotWordGrid(context, words);
            gridAdapter.renderInto(hotwordsLayout);
        }
        // 搜索历史记录
        historyAdapter = new SearchHistoryView(context);
        // A reversed copy is shown, so the shared list keeps its stored order.
        historyAdapter.renderInto(historyLayout, newestFirst());
    }

    /**
     * Copies the list before reversing it, so stored [a, b, c] displays as [c, b, a] and the
     * shared list keeps its order.
     */
    private ArrayList<String> newestFirst() {
        ArrayList<String> list = new ArrayList<>(MyApplication.searchKeywords);
        Collections.reverse(list);
        return list;
    }

    public void search(String keywords) {
        // A repeated keyword is not added again, so it keeps its original place in the history and
        // needs no redraw; the search still goes ahead.
        if (!MyApplication.searchKeywords.contains(keywords)) {
            MyApplication.searchKeywords.add(keywords); //添加到历史记录列表
            MyApplication.cache.setSearchKeywordsList(MyApplication.searchKeywords);
            historyAdapter.renderInto(historyLayout, newestFirst());
        }

        // forward to product list page
        Intent i = MarketGoodsListActivity.buildIntent(context, keywords, false, sc);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_btn: // search button clicked
                String keywords = searchEdit.getText().toString();
                // Blank input does nothing.
                if (CheckUtil.isNotEmpty(keywords)) {
                    search(keywords);
                }
                break;
            case R.id.activity_search_clear_btn: // clear search history
                MyApplication.searchKeywords.clear();
                MyApplication.cache.clearSearchKeywordsList();
                // The list is empty after clearing, so it is passed directly without the reversed
                // copy.
                historyAdapter.renderInto(historyLayout, MyApplication.searchKeywords);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews runs first so historyAdapter exists before any search redraws it.
        initViews();
        loadSearchConfig();
    }
}
