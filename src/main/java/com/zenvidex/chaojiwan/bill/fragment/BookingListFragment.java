/*
 * Shows the user's deposit bookings as a paged pull-to-refresh list. loadFirstPage, loadNextPage
 * and refreshList set the page number in a shared PageBean and then call loadBookings.
 * loadBookings requests that page with the scan code from the arguments. Its callback appends the
 * rows to the bookings list the adapter displays and turns auto-load on or off from the total page
 * count. Tapping a row that has a QR picture opens that picture full screen. The host must be a
 * MyBookingListActivity, since onCreateView casts to it.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.QrcodeImageActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBookingListActivity;
import com.zenvidex.chaojiwan.adapter.BookingAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.bill.BookingBill;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;


public class BookingListFragment extends BaseDropDownListFragment {
    /**
     * Rows shown by the adapter: the same list object is handed to the adapter and grown in place,
     * and it is null until onCreateView runs.
     */
    private List<BookingBill.BookingBillBean> bookings;
    private BookingAdapter adapter;
    private PageBean page;
    private  String scanCode;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookingBill.BookingBillBean item = (BookingBill.BookingBillBean) adapter.getItem(position);
            // Rows without a booking picture do nothing when tapped.
            if (item != null && CheckUtil.isNotEmpty(item.booking_id_pic)) {
                startActivity(QrcodeImageActivity.newIntent(getActivity(), item.booking_id_pic));
            }
        }
    };

    @Override
    public void loadFirstPage() {
        if (page == null) {
            page = new PageBean();
        }
        // The page number comes from the base class's getPage, so the first and next page loads
        // differ only in what that returns at the time of the call.
        page.setCurrent(getPage());
        loadBookings();
    }

    @Override
    public void loadNextPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadBookings();
    }

    @Override
    protected void initList() {

    }

    public void refreshList(){
        // 刷新中,
        this.refreshing = true;
        // Forces page 1 and marks a refresh, so the next successful response clears the old rows
        // first. page must already exist, which the loadFirstPage call in onCreateView ensures.
        page.setCurrent(1);
        LogUtil.logErrorMessage("setRefresh" +page.getCurrent());
        loadBookings();
    }

    public void loadBookings() {
        Bundle arguments = getArguments();
        // The scan code is re-read from the arguments on every call, so the request always sends
        // the value the fragment was created with, not the one a previous response stored.
        scanCode = arguments.getString("extra_sc");
        ResultCallback<BookingBill> callback = new ResultCallback<BookingBill>() {
            @Override
            public void onSuccess(BookingBill data) {

                if (data != null) {
                    BookingListFragment.this.scanCode = data.sc;

                    // During a refresh the old rows are dropped, so the new page replaces the list
                    // rather than extending it.
                    if (isRefreshing()) {
                        bookings.clear();
                    }
                    stopRefresh();

                    showList();
                    if (data.booking != null && data.booking.size() > 0) {
                        bookings.addAll(data.booking);
                        adapter.setItems(bookings);
                        // advancePage receives the server's total page count, and its result
                        // decides whether reaching the end of the list loads more.
                        setAutoLoad(advancePage(data.total_page));
                    } else {
                        // Any page that comes back without rows shows the empty view with the
                        // deposit message, whichever page was requested.
                        setEmptyText("您目前没有付过定金");
                        setEmptyImage(R.drawable.bg_empty_booking);
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stopRefresh();
            }
        };

        // The host activity must extend BaseActivity for this cast. The subscriber is kept in
        // subscriptions together with the fragment's other requests.
        ProgressSubscriber<BookingBill> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        ApiClient.getInstance().getBookingBills(subscriber, page, scanCode);
        subscriptions.add(subscriber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bookings = new ArrayList<>();
        Bundle arguments = getArguments();

        scanCode = arguments.getString("extra_sc");
        // The bookings list is created before the adapter so both share it, and the adapter also
        // gets the scan code from the arguments.
        adapter = new BookingAdapter((MyBookingListActivity)getActivity(), bookings);
        adapter.setSc(scanCode);
        getListView().setAdapter(adapter);
        loadFirstPage();
        setOnItemClickListener(itemClickListener);
        return view;
    }

}
