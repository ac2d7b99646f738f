/*
 * Shows the user's messages as a paged pull-to-refresh list. newInstance puts the scan code into
 * the arguments. loadFirstPage and loadNextPage set the current page from the base class and call
 * loadMessages, which sends that page number as text together with the scan code. The callback
 * records the total page count in the PageBean and appends the messages to the list shared with
 * the adapter. It then sets auto-load from the total page count, or shows an empty view when a
 * page has no messages.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.MessageAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.user.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseDropDownListFragment {
    /**
     * Shared with the adapter and grown in place; null until onCreateView runs.
     */
    private List<Message.MsgBean> messages;
    private MessageAdapter adapter;
    private PageBean page;
    private String scanCode;

    public static MessageFragment newInstance(String scanCode) {
        Bundle args = new Bundle();
        args.putString("extra_sc", scanCode);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadMessages() {
        Bundle arguments = getArguments();
        // Re-read from the arguments on each call, so the request ignores the scan code stored
        // from the previous response.
        scanCode = arguments.getString("extra_sc");
        ResultCallback<Message> callback = new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message data) {
                if (data != null) {
                    // During a refresh the old messages are dropped, so the new page replaces the
                    // list.
                    if (isRefreshing()) {
                        messages.clear();
                    }
                    if (page == null) {
                        page = new PageBean();
                    }
                    // The server's total page count is stored in the PageBean as well as being
                    // passed to advancePage below.
                    page.total_page = data.getTotal_page();
                    stopRefresh();
                    showList();
                    MessageFragment.this.scanCode = data.sc;
                    List<Message.MsgBean> msgBeanList = data.getMsg();
                    if (msgBeanList != null && msgBeanList.size() > 0) {
                        messages.addAll(msgBeanList);
                        adapter.setMessages(messages);
                        setAutoLoad(advancePage(data.total_page));
                    } else {
                        setEmptyText("您还没有相关消息");
                        setEmptyImage(R.drawable.bg_empty_message);
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                stopRefresh();
            }
        };

        CallbackSubscriber<Message> subscriber = new CallbackSubscriber<Message>(callback);
        // The page number is sent as text, so page 2 becomes "2". page must be non-null here,
        // which loadFirstPage and loadNextPage ensure.
        ApiClient.getInstance().getMessage(subscriber, page.getCurrent() + "", scanCode);
        subscriptions.add(subscriber);
    }

    @Override
    public void loadFirstPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadMessages();
    }

    @Override
    public void loadNextPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadMessages();
    }

    @Override
    protected void initList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        messages = new ArrayList<>();

        // The messages list is created before the adapter so both share it. loadFirstPage then
        // fetches the first page immediately.
        adapter = new MessageAdapter(getActivity(), messages);
        getListView().setAdapter(adapter);
        loadFirstPage();
        return view;
    }
}
