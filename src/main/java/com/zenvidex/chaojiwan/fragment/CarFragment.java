/*
 * Shows the cart: the first page loads on each resume (onResume calls onRefresh), and loadNextPage
 * fetches further pages, appending each shop to the list that the CartAdapter renders. A toolbar
 * toggle switches between a bill bar (total price and submit) and an edit bar (delete and follow).
 * All three actions read the adapter's current selection, and the list reloads after a successful
 * delete. The sc value comes from the arguments, is replaced by each cart response, and is sent
 * with checkout, delete and follow requests.
 */
package com.zenvidex.chaojiwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.adapter.CartAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.DropDownListView;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketCarShop;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CarFragment extends BaseDropDownListFragment {

    /**
     * Placeholder shown instead of the list when the first page returns no shops.
     */
    private View emptyLayout;
    private View listLayout;
    /**
     * The edit bar and the bill bar are shown one at a time, switched by the toolbar toggle and
     * reset by onResume.
     */
    private View editLayout;
    private View billLayout;
    private TextView editMenu;
    private TextView totalPrice;
    private TextView submitButton;
    private TextView deleteButton;
    private TextView followButton;

    private CartAdapter cartAdapter;
    /**
     * True while the toolbar toggle reads "完成"; it is passed to the adapter whenever shops are set
     * so rows render in the matching mode.
     */
    private boolean editMode;
    private List<MarketCarShop> shops;
    /**
     * Created lazily by loadFirstPage or loadNextPage, so it is null until the first load.
     */
    private PageBean pageBean;
    /**
     * Starts from the "extra_sc" argument and is overwritten by every successful cart response, so
     * later requests carry the newest value.
     */
    private String sc;

    /**
     * Arguments are read in onCreateView: "show_back" controls the toolbar back arrow and
     * "extra_sc" seeds sc.
     */
    public static CarFragment newInstance(boolean showBack, String sc) {
        CarFragment carFragment = new CarFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_back", showBack);
        args.putString("extra_sc", sc);
        carFragment.setArguments(args);
        return carFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sc = getArguments().getString("extra_sc");
        View root = inflater.inflate(R.layout.fragment_car, container, false);
        emptyLayout = root.findViewById(R.id.fragment_car_empty_layout);
        listLayout = root.findViewById(R.id.fragment_car_list);
        editLayout = root.findViewById(R.id.fragment_car_edit_layout);
        billLayout = root.findViewById(R.id.fragment_car_bill_layout);
        totalPrice = (TextView) root.findViewById(R.id.fragment_car_total_price);
        submitButton = (TextView) root.findViewById(R.id.fragment_car_submit_btn);
        deleteButton = (TextView) root.findViewById(R.id.fragment_car_delete_btn);
        followButton = (TextView) root.findViewById(R.id.fragment_car_follow_btn);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(-16737456, -3066368);
        listView = (DropDownListView) root.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        listView.setItemsCanFocus(true);
        listView.setOnBottomListener(new RetryClickListener());

        Bundle args = getArguments();
        boolean back = false;
        if (args != null) back = args.getBoolean("show_back", false);
        setupToolbar(root, "购物车", "编辑", back);

        shops = new ArrayList<>();
        // The adapter shares the shops list and writes the selected total into totalPrice itself.
        cartAdapter = new CartAdapter(getActivity(), shops, editMode, totalPrice);
        getListView().setAdapter(cartAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartAdapter != null) {
                    // Each selected shop is rebuilt as a MarketShop from the same fields for the
                    // confirm screen; an empty or null selection shows a toast and opens nothing.
                    List<MarketCarShop> selectedShops = cartAdapter.getSelectedShops();
                    List<MarketShop> marketShops = new ArrayList<>();
                    if (selectedShops != null && selectedShops.size() > 0) {
                        for (MarketCarShop shop : selectedShops) {
                            MarketShop marketShop = new MarketShop(shop.prod, shop.shop_id, shop.refund, shop.name, shop.selected);
                            marketShops.add(marketShop);
                        }
                        // The cast holds because marketShops was created as an ArrayList just
                        // above.
                        Intent intent = BillConfirmActivity.createIntentForShops(getActivity(), (ArrayList<MarketShop>) marketShops, sc);
                        startActivity(intent);
                    } else {
                        CheckUtil.showToast(getActivity(), "请选择商品");
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartAdapter != null) {
                    deleteShops(true);
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartAdapter != null) {
                    followShops();
                }
            }
        });
        return root;
    }

    /**
     * Sends the selected sku ids through checkBill and, on success, reloads page one via
     * onRefresh; nothing is sent when no sku is selected, and failures are ignored; tip decides
     * whether the success toast appears.
     */
    private void deleteShops(final boolean tip) {
        String skuIds = cartAdapter.getSelectedSkuIds();
        if (CheckUtil.isNotEmpty(skuIds)) {
            ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean obj) {
                    if (tip) {
                        CheckUtil.showToast(getActivity(), "删除成功");
                    }
                    onRefresh();
                }

                @Override
                public void onFailure(Throwable t) {
                }
            };
            // ProgressSubscriber needs the host to be a BaseActivity, so this fragment must live
            // in one.
            ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<Boolean>((BaseActivity) getActivity(), callback);
            ApiClient.getInstance().checkBill(subscriber, skuIds, sc);
            subscriptions.add(subscriber);
        }
    }

    /**
     * Runs the silent delete first, then sends the same selection through checkFlagV; the ids are
     * read again after deleteShops has only issued its request, before its refresh can clear the
     * list.
     */
    private void followShops() {
        deleteShops(false);
        String skuIds = cartAdapter.getSelectedSkuIds();
        if (CheckUtil.isNotEmpty(skuIds)) {
            ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean obj) {
                    CheckUtil.showToast(getActivity(), "操作成功");
                }

                @Override
                public void onFailure(Throwable t) {
                }
            };
            CallbackSubscriber<Boolean> subscriber = new CallbackSubscriber<Boolean>(callback);
            ApiClient.getInstance().checkFlagV(subscriber, skuIds, sc);
            subscriptions.add(subscriber);
        }
    }

    /**
     * Fetches one cart page for the current pageBean; the shared callback handles both refreshes
     * and page appends.
     */
    private void loadCarShops() {
        ResultCallback<MarketCarShop> callback = new ResultCallback<MarketCarShop>() {
            @Override
            public void onSuccess(MarketCarShop obj) {
                if (obj != null) {
                    sc = obj.sc;
                    // Clearing only while refreshing means a next-page load appends to the
                    // existing list instead of replacing it.
                    if (isRefreshing()) shops.clear();
                    stopRefresh();
                    if (obj.shop != null && obj.shop.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.GONE);
                        billLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.VISIBLE);
                        shops.addAll(obj.shop);
                        cartAdapter.setShops(shops, editMode);
                        // advancePage receives the server's total_page, and its result turns
                        // auto-loading of further pages on or off.
                        setAutoLoad(advancePage(obj.total_page));
                    } else if (getPage() <= 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        // the empty placeholder swallows all touches
                        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        listLayout.setVisibility(View.GONE);
                    }
                    // Every response clears the selection and resets the displayed total to zero,
                    // because the rows it referred to may have changed.
                    if (cartAdapter != null) {
                        cartAdapter.setSelectAll(false);
                        cartAdapter.deselectAll();
                    }
                    totalPrice.setText("￥0.0");
                    // Publishes the cart quantity app-wide and lets MainActivity refresh its badge
                    // when it is the host.
                    MyApplication.carNum = cartAdapter.getTotalQuantity();
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).updateCartCount();
                    }
                }
            }

            // Only the spinner is stopped on failure; the list and layouts keep their previous
            // state.
            @Override
            public void onFailure(Throwable t) {
                stopRefresh();
            }
        };
        CallbackSubscriber<MarketCarShop> subscriber = new CallbackSubscriber<MarketCarShop>(callback);
        ApiClient.getInstance().getCarShops(subscriber, pageBean, "");
        subscriptions.add(subscriber);
    }

    /**
     * Returning to the screen always leaves edit mode, clears selection and reloads page one, so a
     * finished checkout or delete shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cartAdapter != null) {
            cartAdapter.setSelectAll(false);
            cartAdapter.deselectAll();
        }
        totalPrice.setText("￥0.0");
        editMode = false;
        editMenu.setText("编辑");
        billLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        if (cartAdapter != null) cartAdapter.setSelectAll(editMode);
        onRefresh();
    }

    /**
     * Also assigns editMenu, which onResume relies on; the toggle swaps the bar layouts and makes
     * the adapter select-all state follow editMode.
     */
    public void setupToolbar(View view, String title, String edit, boolean back) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.title);
        toolbarTitle.setText(title);

        editMenu = (TextView) toolbar.findViewById(R.id.toolbar_right_text_menu);
        editMenu.setVisibility(View.VISIBLE);
        editMenu.setText(edit);
        editMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;
                    editMenu.setText("编辑");
                    billLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    editMenu.setText("完成");
                    billLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                }
                if (cartAdapter != null) cartAdapter.setSelectAll(editMode);
            }
        });

        ImageView backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        // The back listener is attached even when the arrow is hidden; a gone view receives no
        // clicks.
        if (back) {
            backButton.setImageResource(R.drawable.ic_toolbar_back);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Reuses the existing PageBean and rewinds it to page 1, so a refresh after scrolling starts
     * over.
     */
    @Override
    public void loadFirstPage() {
        if (pageBean == null) {
            pageBean = new PageBean();
        } else {
            pageBean.setCurrent(1);
        }
        loadCarShops();
    }

    /**
     * The page number comes from the base class through getPage, which drives the pagination.
     */
    @Override
    public void loadNextPage() {
        if (pageBean == null) {
            pageBean = new PageBean();
        }
        pageBean.setCurrent(getPage());
        loadCarShops();
    }

    /**
     * Nothing extra is needed here, since loadCarShops already shows the empty placeholder on page
     * one.
     */
    @Override
    protected void onNoData() {
    }
}
