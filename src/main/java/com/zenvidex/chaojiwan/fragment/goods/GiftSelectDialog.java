/*
 * Shows a dialog where the user picks gifts from each promotion in the fragment arguments, then
 * requests gift codes for those picks and passes them on through a GiftDialog. onCreateView reads
 * the arguments, and buildGiftSections adds one title and one two-column grid per promotion,
 * keeping each grid's adapter in giftAdapters. Item clicks keep each grid at or below its
 * limit_num. The confirm button is enabled only when the distinct selections across all grids
 * equal selectedCount. Confirm serializes the selected promotions with Gson and calls
 * loadGiftCodes, whose success opens GiftDialog, forwards its result to the registered listener
 * and dismisses this dialog.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.BaseRecyclerAdapter;
import com.zenvidex.chaojiwan.adapter.GiftSelectAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.GiftDialog;
import com.zenvidex.chaojiwan.component.SelectGiftTitle;
import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.model.market.Promotion;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class GiftSelectDialog extends DialogFragment {

    /**
     * Rebuilt from the adapters' selected promotions on every confirm tap, then sent as JSON.
     */
    private List<Promotion> promotions = new ArrayList<>(3);
    private List<GiftSelectAdapter> giftAdapters = new ArrayList<>(2);
    private LinearLayout container;
    private OnGiftSelectedListener listener;
    private TextView confirmButton;
    /**
     * The request currently in flight; it blocks a second request while subscribed and is
     * unsubscribed in onDestroy.
     */
    private Subscriber<GiftCode> subscription;
    private String extraSc;
    /**
     * Sum of limit_num over sections that have gifts, and so the number of distinct selections
     * needed to enable confirm.
     */
    int selectedCount=0;

    /**
     * Receives the chosen gifts and their codes once GiftDialog reports them.
     */
    public static interface OnGiftSelectedListener {
        /**
         * 礼品码被选中
         */
        void onGiftsSelected(List<Gift> gifts, List<GiftCode.CodeListBean> codeList);
    }

    /**
     * gifts is the Gson JSON of the selected promotions built in the confirm handler.
     */
    private void loadGiftCodes(String orderId, String payWay, String gifts) {
        ResultCallback<GiftCode> callback = new ResultCallback<GiftCode>() {
            @Override
            public void onSuccess(GiftCode response) {
                // A null response leaves this dialog open and calls nothing.
                if (response != null) {
                    List<Wrapper> giftCodes = new ArrayList<>();
                    // The gift list shown by GiftDialog comes from the current adapter selections,
                    // not from the response.
                    for (GiftSelectAdapter adapter : giftAdapters) {
                        giftCodes.addAll(CheckUtil.distinctGifts(adapter.getSelectedWrappers()));
                    }
                    GiftDialog giftDialog = new GiftDialog(getActivity());
                    List<Gift> gifts = new ArrayList<>();
                    for (Wrapper wrapper : giftCodes) gifts.add((Gift) wrapper.getWrapper());
                    giftDialog.setGiftCode(gifts, response);
                    // Relays GiftDialog's result to this dialog's listener, if one was set.
                    giftDialog.setListener(new OnGiftSelectedListener() {
                        @Override
                        public void onGiftsSelected(List<Gift> gifts, List<GiftCode.CodeListBean> codeList) {
                            if (listener != null) listener.onGiftsSelected(gifts, codeList);
                        }
                    });
                    // GiftDialog is shown first, then this dialog is dismissed.
                    giftDialog.show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the dialog closes without calling the listener.
                dismiss();
            }
        };
        // While an earlier request is still subscribed, a repeated confirm tap is ignored.
        if (subscription != null && !subscription.isUnsubscribed()) return;
        subscription = new CallbackSubscriber<GiftCode>(callback);
        ApiClient.getInstance().getGiftCode(subscription, orderId, payWay, gifts, extraSc);
    }

    private void buildGiftSections(final String payWay, final String orderId,final List<GiftList.PromotionGiftBean> gifts) {
        for (int x = 0, len = gifts.size(); x < len; x++) {
            SelectGiftTitle section = new SelectGiftTitle(getActivity());
            section.setTitles(gifts.get(x).getName(),gifts.get(x).getRemark());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, ScreenUtil.dpToPx(20), 0, 0);
            container.addView(section, params);

            // A section whose gift list is null or empty gets only a title, no grid, and adds
            // nothing to selectedCount.
            if (gifts.get(x).getGift() != null && gifts.get(x).getGift().size() > 0) {
                final List<Wrapper> wrappers = new ArrayList<>(3);
                // For example, two sections with limit_num 1 and 2 give selectedCount 3.
                selectedCount=selectedCount+gifts.get(x).getLimit_num();
                for (Gift gift : gifts.get(x).getGift()) {
                    // Each gift is tagged with its section's promotion_id.
                    gift.promotion_id = gifts.get(x).getPromotion_id();
                    wrappers.add(new Wrapper(false, gift));
                }
                RecyclerView recyclerView = new RecyclerView(getActivity());
                final GiftSelectAdapter giftSelectAdapter = new GiftSelectAdapter(wrappers, R.layout.list_item_gift);
                giftSelectAdapter.setAllSelected(true);
                giftAdapters.add(giftSelectAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(giftSelectAdapter);
                LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                recyclerParams.setMargins(0, ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10), 0);
                recyclerView.setPadding(ScreenUtil.dpToPx(10), 0, 0, 0);
                container.addView(recyclerView, recyclerParams);
                // Copies x so the click listener reads this section's limit_num.
                final int index=x;
                giftSelectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    // Counts selections made by clicks in this grid only, starting at 0.
                    int count=0;
                    @Override
                    public void onItemClick(View view, int position) {
                        wrappers.get(position).toggle();
                        giftSelectAdapter.notifyDataSetChanged();
                        if (wrappers.get(position).isSelected()){
                            count++;
                            LogUtil.logErrorMessage("+selectSize %d",count);
                        } else {
                            count--;
                            LogUtil.logErrorMessage("-selectSize %d",count);
                        }

                        // Trace with limit_num 2: count is already 2 and a third item gets
                        // selected, so count becomes 3. It is then cut back to 2 and that toggle
                        // is undone, leaving the grid at its limit.
                        if (count>=gifts.get(index).getLimit_num()){
                            if (count==gifts.get(index).getLimit_num()){

                            } else if (count>gifts.get(index).getLimit_num()){
                                count--;
                                wrappers.get(position).toggle();
                                giftSelectAdapter.notifyDataSetChanged();
                            }
                        }

                        // Recounts distinct selected gifts across every grid on every click.
                        List<Wrapper> giftCodes = new ArrayList<>();
                        for (GiftSelectAdapter giftAdapter : giftAdapters) {
                            giftCodes.addAll(CheckUtil.distinctGifts(giftAdapter.getSelectedWrappers()));
                        }
                        // With selectedCount 3, confirm is enabled only when exactly 3 distinct
                        // gifts are selected, and disabled for 2 or 4.
                        if (giftCodes.size()==selectedCount){
                            confirmButton.setSelected(true);
                            confirmButton.setEnabled(true);
                        } else {
                            confirmButton.setSelected(false);
                            confirmButton.setEnabled(false);
                        }
                    }
                });

            }
            // Each loop pass installs an equivalent handler, so the last section's handler is
            // kept; with an empty gifts list no handler is set.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promotions.clear();
                    for (GiftSelectAdapter giftAdapter : giftAdapters)
                        promotions.addAll(CheckUtil.distinctPromotions(giftAdapter.getSelectedPromotions()));
                    String gifts = new Gson().toJson(promotions);
                    loadGiftCodes(orderId, payWay, gifts);
                }
            });
        }
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title bar before the content view is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_select_gift, container, false);
        confirmButton = (TextView) view.findViewById(R.id.confirm_gift);
        ImageView quitButton = (ImageView) view.findViewById(R.id.gift_quit);
        this.container = (LinearLayout) view.findViewById(R.id.layout_gift);
        Bundle bundle = getArguments();
        if (bundle != null) {
            extraSc = bundle.getString("extra_sc");
            // Expects a serializable list of PromotionGiftBean under "gifts"; without it no
            // sections are built.
            List<GiftList.PromotionGiftBean> gifts = (List<GiftList.PromotionGiftBean>) bundle.getSerializable("gifts");
            String payWay = bundle.getString("pay_type");
            String orderId = bundle.getString("order_id");
            if (gifts != null) buildGiftSections(payWay,orderId,gifts);
        }
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending gift-code request so its callbacks do not act on a destroyed dialog.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        int width;
        int height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Makes the dialog 50 px narrower than the screen while keeping the window's current
        // height.
        width = displayMetrics.widthPixels - 50;
        height = getDialog().getWindow().getAttributes().height;
        getDialog().getWindow().setLayout(width, height);
    }

}
