/*
 * Lists the user's orders of one type as a paged pull-to-refresh list. It also carries out the row
 * actions: cancel, pay, confirm receipt, return or exchange, and open the goods list. The type and
 * scan code come from the arguments. loadOrders sends them with the shared PageBean and appends
 * each page to the orders list shared with OrderListAdapter. Cancel and confirm receipt post the
 * order id and then call onRefresh to reload. The detail, goods list and payment screens are
 * started from the host activity with request codes 4001, 4002 and 4003, so their results reach
 * the activity rather than this fragment.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillDetailActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillGoodsListActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.adapter.bill.OrderListAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseDropDownListFragment {

    private List<Bill> orders;
    private OrderListAdapter adapter;
    private String type;
    /**
     * Starts empty, is set from the arguments, and is then replaced after each successful load, so
     * later requests and started screens carry the server's latest value.
     */
    private String scanCode = "";
    private PageBean page;

    /**
     * Counts resumes. It starts at 1 so that the first onResume, which follows the load already
     * started in onCreateView, does not load a second time.
     */
    int resumeCount = 1;

    public static OrderFragment newInstance(String type, String scanCode) {
        Bundle args = new Bundle();
        OrderFragment fragment = new OrderFragment();
        args.putString("type", type);
        args.putString("extra_sc", scanCode);
        fragment.setArguments(args);
        return fragment;
    }

    private void openDetail(Bill item) {
        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
        intent.putExtra("extra_sc", scanCode);
        intent.putExtra("order_id", item.order_id);
        intent.putExtra("order_type", item.type);
        // Started through the activity, so the result with code 4001 goes to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 4001);
    }

    // 获取订单数据
    private void loadOrders() {
        ResultCallback<Bill> callback = new ResultCallback<Bill>() {
            @Override
            public void onSuccess(Bill data) {
                // During a refresh the old orders are dropped, so the new page replaces the list.
                if (isRefreshing()) {
                    orders.clear();
                }
                showList();
                stopRefresh();
                // This fragment does not re-read the scan code before a request, so the value
                // stored here is what the next request and any opened screen send.
                OrderFragment.this.scanCode = data.sc;
                if (data.order != null && data.order.size() > 0) {
                    orders.addAll(data.order);
                    adapter.setBills(orders);

                    // advancePage gets the server's total page count, and its result turns
                    // auto-load on or off.
                    setAutoLoad(advancePage(data.total_page));
                    showContent();
                } else {
                    setEmptyText("您还没有相关订单");
                    setEmptyImage(R.drawable.bg_empty_order);
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stopRefresh();
            }
        };

        ProgressSubscriber<Bill> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        // Type "A" is sent as an empty string. Because the field itself is overwritten, every
        // later load also sends the empty string.
        if ("A".equals(type)) {
            type = "";
        }
        ApiClient.getInstance().getBills(subscriber, type, page, scanCode);
        subscriptions.add(subscriber);
    }

    /**
     * 取消订单
     *
     * @param item 待取消的订单
     */
    public void cancelOrder(final Bill item) {
        // Asks for confirmation first; the negative button only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否取消订单")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // 调用网络接口取消订单
                        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                CheckUtil.showToast(getActivity(), "取消订单成功");
                                onRefresh();
                            }

                            @Override
                            public void onFailure(Throwable e) {

                            }
                        };

                        ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
                        // Sends the order id with the current scan code. On success a toast is
                        // shown and onRefresh fetches the list again.
                        ApiClient.getInstance().confirmBill(subscriber, item.order_id, scanCode);
                        subscriptions.add(subscriber);
                    }
                }).show();
    }

    /**
     * 打开支付界面
     */
    public void openPayment(String moneyToPay, String billId, String billType, String shopId) {
        // Opens the payment screen with pay type "O" and origin "goods_order", plus the amount,
        // order id, bill type and shop id as given. The result returns to the activity with code
        // 4003.
        Intent intent = new Intent(getActivity(), PayActivity.class);
        intent.putExtra("pay_type", "O");
        intent.putExtra("total_price", moneyToPay);
        intent.putExtra("order_id", billId);
        intent.putExtra("bill_type", billType);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("from", "goods_order");
        intent.putExtra("extra_sc", scanCode);
        getActivity().startActivityForResult(intent, 4003);
    }

    /**
     * 确认收货
     *
     * @param item 订单
     */
    public void confirmReceipt(final Bill item) {
        // 调用网络接口确认收货
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                CheckUtil.showToast(getActivity(), "确认收货成功");
                onRefresh();
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };

        ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
        // Sends the order id with the current scan code. On success a toast confirms receipt and
        // the list is reloaded.
        ApiClient.getInstance().cancelBill(subscriber, item.order_id, scanCode);
        subscriptions.add(subscriber);
    }

    /**
     * 退换货
     *
     * @param orderId 订单号
     */
    public void openReturn(String orderId) {
        // The page lives under the host from the host_url string resource, so order 88 gives
        // <host>/returnreplace/list_order.php?order_id=88. It opens in InfoActivity with a title
        // and the scan code.
        String url = getString(R.string.host_url) + "/returnreplace/list_order.php?order_id=" + orderId;
        this.startActivity(InfoActivity.buildIntentWithTitle(getActivity(), "退换货", url, scanCode));
    }

    public void openGoodsList(Bill item) {
        Intent intent = new Intent(getActivity(), BillGoodsListActivity.class);
        // The whole Bill is passed as an extra, so Bill must be Parcelable or Serializable; the
        // result returns to the activity with code 4002.
        intent.putExtra("bill_item", item);
        intent.putExtra("extra_sc", scanCode);
        getActivity().startActivityForResult(intent, 4002);
    }

    @Override
    public void loadFirstPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadOrders();
    }

    @Override
    public void loadNextPage() {
        if (page == null) {
            page = new PageBean();
        }
        page.setCurrent(getPage());
        loadOrders();
    }

    @Override
    protected void initList() {

    }

    public void reload() {
        // Lets the host reload the list; it delegates to onRefresh, the same path used after
        // cancel and confirm receipt.
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();
        type = arguments.getString("type");
        scanCode = arguments.getString("extra_sc");
        orders = new ArrayList<>();

        // The orders list is created before the adapter so both share it. List dividers are
        // removed and replaced by 24 pixels of spacing.
        adapter = new OrderListAdapter(getActivity(), orders, this);
        getListView().setDivider(null);
        getListView().setDividerHeight(24);
        getListView().setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bill item = (Bill) adapter.getItem(position);
                openDetail(item);
            }
        });

        // The first load goes through onRefresh rather than loadFirstPage, so it starts as a
        // refresh.
        onRefresh();

        return view;
    }





    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume after the first, for example when returning from the detail,
        // goods or payment screen. The first resume is skipped because onCreateView has just
        // loaded.
        if (resumeCount > 1) {
            reload();
        }
        resumeCount += 1;
    }

}
