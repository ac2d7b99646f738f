/*
 * Lists expos in a lazily loaded page: the first load waits until the view exists and the page is
 * visible, and setNeedsRefresh lets a caller force a reload on the next onVisible. Each response
 * replaces the list through a single callback built in initView, updates the sc used by item
 * clicks, and swaps between the list and the empty view. A tap opens either the expo detail screen
 * or a web page, depending on whether the item has an activity id.
 */
package com.zenvidex.chaojiwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.adapter.ExpoAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.EmptyView;
import com.zenvidex.chaojiwan.model.expo.Expo;

import java.util.List;

public class ExpoFragment extends BaseLazyFragment {

    private TextView titleView;
    private ListView listView;
    private EmptyView emptyView;
    private List<Expo.ExpoBean> expoList;
    private ExpoAdapter adapter;
    /**
     * Set by initView and cleared by the first load, so loadData fetches only once per created
     * view.
     */
    private boolean viewCreated;
    private ResultCallback<Expo> callback;
    /**
     * Consumed by onVisible, which reloads once and clears the flag.
     */
    private boolean needsRefresh;
    private String sc;

    public static ExpoFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("expo_title", title);
        ExpoFragment fragment = new ExpoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the list when the response has at least one expo, otherwise the empty view; the
     * adapter is created once and then fed new lists.
     */
    private void updateList() {
        if (expoList != null && expoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (null == adapter) {
                adapter = new ExpoAdapter(getActivity(), expoList);
            } else {
                adapter.setExpoList(expoList);
            }
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Both conditions are needed: a fragment that is visible but not yet inflated, or inflated
        // but hidden, makes no request.
        if (viewCreated && visible) {
            viewCreated = false;
            loadExpos();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expo;
    }

    @Override
    protected void initView(View contentView) {
        viewCreated = true;
        setupToolbar(contentView, "家博会", null);
        listView = (ListView) contentView.findViewById(R.id.fragment_expo_list_listview);
        emptyView = (EmptyView) contentView.findViewById(R.id.fragment_expo_list_null);
        emptyView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Expo.ExpoBean expo = (Expo.ExpoBean) adapter.getItem(position);
                if (null != expo) {
                    Intent intent = null;
                    // An activity_id of 0 opens the detail screen by expo_id; any other value
                    // opens the expo's webpage with activity_id appended as a query parameter, for
                    // example webpage + "?activity_id=12".
                    if (expo.activity_id == 0) {
                        intent = ExpoDetailActivity.createIntent(getActivity(), expo.expo_id, sc);
                    } else {
                        intent = InfoActivity.buildIntent(getActivity(), expo.webpage + "?activity_id=" + expo.activity_id, sc);
                    }
                    startActivity(intent);
                }
            }
        });
        // Built here because loadExpos uses it, so loadExpos must not run before initView.
        callback = new ResultCallback<Expo>() {
            @Override
            public void onSuccess(Expo obj) {
                expoList = obj.getActivity();
                updateList();
                // sc is stored after the list is redrawn; item taps read it at click time, so they
                // use the latest value.
                sc = obj.sc;
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };
    }

    @Override
    protected void initData() {
    }

    public void loadExpos() {
        CallbackSubscriber<Expo> subscriber = new CallbackSubscriber<Expo>(callback);
        ApiClient.getInstance().getExpo(subscriber, MyApplication.areaId, "P", "");
        subscriptions.add(subscriber);
    }

    /**
     * The "expo_title" argument, when not empty, overrides the default title; the right menu
     * always opens ExpoInputActivity.
     */
    public void setupToolbar(View view, String title, String edit) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(title);
        Bundle args = getArguments();
        if (args != null) {
            String titleStr = args.getString("expo_title");
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }
        }
        TextView editMenu = (TextView) toolbar.findViewById(R.id.toolbar_right_text_menu);
        editMenu.setVisibility(View.VISIBLE);
        editMenu.setText(edit);
        editMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExpoInputActivity.class));
            }
        });

        ImageView backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        // Resource id 0 removes the back button's background.
        backButton.setBackgroundResource(0);
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (needsRefresh) {
            loadExpos();
            needsRefresh = false;
        }
    }

    /**
     * titleView exists only after initView has run, so this must be called after the view is
     * created.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
