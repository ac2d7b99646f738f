/*
 * Lets the user pick gifts from one or more promotion groups and submit them for an order.
 * onCreate decodes the groups from the intent. buildGiftSections builds a card per group with a
 * two-column grid of gift wrappers, collects each grid's adapter in giftAdapters and adds each
 * group's limit to maxSelectCount. Each grid's click listener undoes any pick past its group's
 * limit. After every change, updateConfirmButton enables confirm only when the total selection
 * across all adapters equals maxSelectCount. Confirming serializes the checked items and calls
 * submitGifts, whose success handler posts three events, opens GiftActivity and finishes.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.adapter.BaseRecyclerAdapter;
import com.zenvidex.chaojiwan.adapter.WrapperAdapter;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.GiftSelectedEvent;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.event.SelectionResetEvent;
import com.zenvidex.chaojiwan.component.SelectGiftTitle;
import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.model.market.Promotion;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DimenUtil;
import com.zenvidex.chaojiwan.util.JsonUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品选择页面
 */

public class SelectGiftActivity extends BaseActivity {
    private TextView confirmButton;
    private LinearLayout giftLayout;
    /**
     * Cleared on each confirm click before being refilled, so repeated taps do not pile up earlier
     * selections.
     */
    private List<Promotion> selectedGifts = new ArrayList<>(3);
    /**
     * One adapter per group that has gifts; updateConfirmButton, the confirm click and the success
     * handler all scan every one of them.
     */
    private List<WrapperAdapter> giftAdapters = new ArrayList<>(2);
    /**
     * Sum of limit_num over the groups that have gifts. Example: two such groups with limits 1 and
     * 2 give 3, so exactly three picks enable confirm.
     */
    int maxSelectCount = 0;


    /**
     * promotionGifts must be a JSON array of promotion gift groups; onCreate decodes it from the
     * "promotion_gift" key.
     */
    public static Intent createIntent(Context context, String payType, String orderId, String promotionGifts, String scTabId) {
        return new IntentBuilder.Builder()
                .setClass(context, SelectGiftActivity.class)
                .putStringExtra("pay_type", payType)
                .putStringExtra("order_id", orderId)
                .putStringExtra("promotion_gift", promotionGifts)
                .putStringExtra("extra_sc", scTabId)
                .build();
    }

    private void submitGifts(String orderId, String payType, String promotionGifts) {


        CallbackSubscriber<GiftCode> observer = new CallbackSubscriber<>(new ResultCallback<GiftCode>() {
            // The failure body is empty, so on a failed request the user stays on this screen with
            // the selection unchanged and no events are posted.
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(GiftCode bean) {
                if (bean != null) {

                    // The received gifts are rebuilt from the adapters' selection at response time
                    // and unwrapped back to Gift objects.
                    List<Wrapper> wrappers = new ArrayList<>();
                    for (WrapperAdapter adapter : giftAdapters) {
                        wrappers.addAll(CheckUtil.getSelectedWrappers(adapter.getItems()));
                    }
                    List<Gift> receivedGifts = new ArrayList<>();
                    for (Wrapper w : wrappers) {
                        receivedGifts.add((Gift) w.getWrapper());
                    }

                    // Events are posted before the next screen starts. The gifts and the returned
                    // code list go both into GiftSelectedEvent and, as JSON, to GiftActivity,
                    // which pairs codes with gifts by index.
                    EventBus.getInstance().post(new RefreshEvent(true));
                    EventBus.getInstance().post(new SelectionResetEvent(true));
                    EventBus.getInstance().post(new GiftSelectedEvent(true, receivedGifts, bean.getCode_list()));
                    startActivity(GiftActivity.createIntent(SelectGiftActivity.this, JsonUtil.toJson(receivedGifts), JsonUtil.toJson(bean
                            .getCode_list())));
                    // Finishing takes this screen off the back stack, so leaving GiftActivity does
                    // not return to the selection.
                    finish();
                }
            }
        });
        ApiClient.getInstance().submitGift(observer, orderId, payType, promotionGifts, sc);
        subscriptions.add(observer);
    }

    private void buildGiftSections(String payType, String orderId, List<GiftList.PromotionGiftBean> prGifts) {

        // A card and title are built for every group, but the card is added to giftLayout only in
        // the has-gifts branch, so groups without gifts never appear.
        int sectionCount = prGifts.size();
        for (int i = 0; i < sectionCount; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DimenUtil.dp2px(10), DimenUtil.dp2px(10), DimenUtil.dp2px(10), 0);

            LinearLayout section = new LinearLayout(this);
            section.setOrientation(LinearLayout.VERTICAL);
            section.setLayoutParams(layoutParams);
            section.setPadding(0, 0, 0, DimenUtil.dp2px(15));
            section.setBackgroundResource(R.drawable.bg_booking_item);

            SelectGiftTitle selectGiftTitle = new SelectGiftTitle(this);

            selectGiftTitle.setTitles(prGifts.get(i).getName(), prGifts.get(i).getRemark());

            LinearLayout.LayoutParams selectTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            selectTitleParams.setMargins(0, DimenUtil.dp2px(15), 0, 0);
            section.addView(selectGiftTitle, selectTitleParams);

            if (prGifts.get(i).getGift() != null && prGifts.get(i).getGift().size() > 0) {

                List<Wrapper> wrappers = new ArrayList<>(3);

                maxSelectCount = maxSelectCount + prGifts.get(i).getLimit_num();

                for (Gift g : prGifts.get(i).getGift()) {

                    // Each gift gets its group's promotion_id, so it still carries its group once
                    // the selections from all adapters are merged on confirm.
                    g.promotion_id = prGifts.get(i).getPromotion_id();
                    // The two Wrapper constructor calls differ only in their first two flags,
                    // chosen by whether the group was already received. The click listener only
                    // acts on wrappers whose isEnable is true.
                    if (prGifts.get(i).isReceived()) {
                        wrappers.add(new Wrapper(false, true, g));
                    } else {
                        wrappers.add(new Wrapper(true, false, g));
                    }

                }

                RecyclerView giftRv = new RecyclerView(this);
                GridLayoutManager manager = new GridLayoutManager(this, 2);
                final WrapperAdapter adapter = new WrapperAdapter(wrappers, R.layout.list_item_gift);
                adapter.setSelectable(true);
                giftAdapters.add(adapter);
                giftRv.setLayoutManager(manager);
                giftRv.setAdapter(adapter);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT);
                gridParams.setMargins(0, 0, DimenUtil.dp2px(15), 0);
                section.addView(giftRv, gridParams);

                giftLayout.addView(section);

                // Copied to a final local so each listener reads its own group's limit rather than
                // the loop index.
                final int promotionIndex = i;
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    //当前选择的礼品计数，不能超过限制数量
                    int selectCount = 0;

                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps on disabled wrappers are ignored. selectCount starts at zero for
                        // each listener and counts only taps made here, so wrappers that begin
                        // selected are not included in it.
                        if (wrappers.get(position).isEnable()) {
                            wrappers.get(position).toggle();
                            adapter.refresh();
                            if (wrappers.get(position).isSelected()) {
                                selectCount++;
                                LogUtil.logInfo("+selectSize %d", selectCount);
                            } else {
                                selectCount--;
                                LogUtil.logInfo("-selectSize %d", selectCount);
                            }

                            // Reaching the limit exactly keeps the pick, while going past it
                            // undoes the tap by lowering the count and toggling the wrapper back.
                            // Example: with limit 2 and two picked, a third tap makes selectCount
                            // 3, which is reverted to 2 with that gift unselected.
                            if (selectCount >= prGifts.get(promotionIndex).getLimit_num()) {
                                if (selectCount == prGifts.get(promotionIndex).getLimit_num()) {

                                } else if (selectCount > prGifts.get(promotionIndex).getLimit_num()) {
                                    selectCount--;
                                    wrappers.get(position).toggle();
                                    adapter.refresh();
                                }
                            }
                            // Runs after the possible revert, so the button reflects the final
                            // selection.
                            updateConfirmButton();
                        }
                    }
                });
            }

            // Runs on every loop pass. Each pass sets an identical confirm listener, so the later
            // ones only replace the earlier ones.
            updateConfirmButton();
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGifts.clear();
                    //获取所有gift
                    for (WrapperAdapter adapter : giftAdapters) {
                        // The submitted list comes from getCheckItems, while the button check and
                        // the success handler use CheckUtil.getSelectedWrappers over getItems.
                        selectedGifts.addAll(CheckUtil.toPromotions(adapter.getCheckItems()));
                    }

                    // A fresh Gson turns the Promotion list into the JSON array sent as the
                    // promotion gifts parameter.
                    String giftJson = new Gson().toJson(selectedGifts);

                    //提交选择的礼品
                    submitGifts(orderId, payType, giftJson);
                }
            });
        }
    }

    /**
     * Counts the selected wrappers across every adapter. The button is enabled and marked selected
     * only when the count equals maxSelectCount exactly, so fewer picks keep it disabled. With no
     * adapters, zero selections match a maxSelectCount of zero.
     */
    private void updateConfirmButton() {
        List<Wrapper> wrappers = new ArrayList<>();
        for (WrapperAdapter adapter : giftAdapters) {
            wrappers.addAll(CheckUtil.getSelectedWrappers(adapter.getItems()));
        }
        if (wrappers.size() == maxSelectCount) {
            confirmButton.setSelected(true);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setSelected(false);
            confirmButton.setEnabled(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_gift);
        setActionBarTitle("恭喜您，请选择礼品");

        confirmButton = (TextView) findViewById(R.id.confirm_gift);
        giftLayout = (LinearLayout) findViewById(R.id.layout_gift);

        // If the intent has no extras, no sections are built and no confirm listener is set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<GiftList.PromotionGiftBean> prGifts = JsonUtil.fromJson(bundle.getString("promotion_gift"), new
                    TypeToken<List<GiftList.PromotionGiftBean>>() {
            }.getType());

            String payType = bundle.getString("pay_type");
            String orderId = bundle.getString("order_id");

            // A null decode result also skips building, leaving the confirm button as the layout
            // defines it.
            if (prGifts != null) {
                buildGiftSections(payType, orderId, prGifts);
            }
        }
    }
}
