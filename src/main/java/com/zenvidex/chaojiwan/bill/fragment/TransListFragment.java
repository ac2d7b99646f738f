/*
 * Shows the account's transactions of one type as a paged pull-to-refresh list. onCreate reads the
 * type and scan code from the arguments, before onCreateView starts the first load. loadTrans
 * sends the current page as text along with them. Its callback appends each page's entries to the
 * list shared with IncomeAdapter and sets auto-load from the total page count.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.adapter.IncomeAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.user.Account;

import java.util.ArrayList;
import java.util.List;

public class TransListFragment extends BaseDropDownListFragment {
    private List<Account.TransBean> transList;
    private IncomeAdapter adapter;
    private PageBean page;
    private  String type;
    private  String scanCode;

    private void loadTrans() {
        ResultCallback<Account> callback = new ResultCallback<Account>() {
            @Override
            public void onSuccess(Account data) {
                if (data != null) {
                    // During a refresh the old entries are dropped, so the new page replaces the
                    // list.
                    if (isRefreshing()) {
                        transList.clear();
                    }
                    // The scan code from the response replaces the field and is sent with the next
                    // request, since it is not re-read from the arguments.
                    TransListFragment.this.scanCode = data.sc;

                    stopRefresh();
                    showList();

                    List<Account.TransBean> trans = data.getTrans();
                    // A page with no entries changes nothing further: no empty view is shown and
                    // auto-load keeps its last setting.
                    if (trans != null && trans.size() > 0) {
                        transList.addAll(trans);
                        adapter.setTransactions(transList);
                        setAutoLoad(advancePage(data.total_page));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                stopRefresh();
            }
        };

        CallbackSubscriber<Account> subscriber = new CallbackSubscriber<Account>(callback);
        ApiClient.getInstance().getAccount(subscriber, page.getCurrent() +"", type, scanCode);
        subscriptions.add(subscriber);
    }

    @Override
    public void loadFirstPage() {
        // Unlike loadNextPage, an existing PageBean is reset to page 1 directly instead of taking
        // getPage. A newly created PageBean keeps its own starting page.
        if (page == null) {
            page = new PageBean();
        } else {
            page.setCurrent(1);
        }
        loadTrans();
    }

    @Override
    public void loadNextPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadTrans();
    }

    @Override
    protected void initList() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional here; without them, type and scan code stay null and are sent as
        // such.
        if (bundle != null) {
            type = bundle.getString("type");
            scanCode = bundle.getString("extra_sc");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The transaction list is created before the adapter so both share it, and the first page
        // is then requested immediately.
        transList = new ArrayList<>();
        adapter = new IncomeAdapter(getActivity(), transList);

        getListView().setAdapter(adapter);
        loadFirstPage();

        return view;
    }

}
