/*
 * Fills each booking-list row from one BookingBillBean: shop name, time, price, deduction, voucher
 * code, status text and a gift action label. Tapping the gift area acts on the row's promotion. It
 * can open a dialog of gifts already received, fetch claimable gifts through ApiClient and show a
 * GiftSelectDialog under the activity's booking fragment, or open the lottery page in
 * InfoActivity. The sc value set through setSc goes with the gift-list request and the lottery
 * page, and choosing gifts reloads the booking fragment's list.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBookingListActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.GiftDialog;
import com.zenvidex.chaojiwan.enums.GiftOrderTypeEnum;
import com.zenvidex.chaojiwan.fragment.goods.GiftSelectDialog;
import com.zenvidex.chaojiwan.model.bill.BookingBill;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.io.Serializable;
import java.util.List;

public class BookingAdapter extends GenericListAdapter {
    /**
     * Result of the last successful gift-list request from any row. It is shared by all rows and
     * replaced on every success, just before its gifts are put into the dialog arguments.
     */
    private GiftList giftList;
    /**
     * Kept as MyBookingListActivity because the claim flow needs its booking fragment, both to
     * host the selection dialog and to reload the list.
     */
    private MyBookingListActivity activity;
    /**
     * Null until setSc is called; whatever it holds at tap time is sent with the gift-list request
     * and the lottery intent.
     */
    private String sc;

    public BookingAdapter(MyBookingListActivity activity, List list) {
        super(activity, list);
        this.activity = activity;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.booking_list_item, null);

        }
        TextView title = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_title);
        TextView time = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_time);
        TextView price = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_price);
        TextView cut = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_deduction);
        TextView codeName = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_code_name);
        TextView code = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_code);
        TextView status = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_status);
        TextView gift = (TextView) ViewFinderUtil.findViewCached(view, R.id.booking_list_item_gift);
        LinearLayout get_gift = (LinearLayout) ViewFinderUtil.findViewCached(view, R.id.get_gift);
        // The list is raw, so each item is cast here; an item of another type throws
        // ClassCastException, and a null item leaves the row's views as they were.
        final BookingBill.BookingBillBean bean = (BookingBill.BookingBillBean) items.get(i);
        if (bean != null) {

            // F clears the status text, and U (used) and C (deposit refunded) set a fixed grey
            // colour and their text. Any other code leaves the status view untouched.
            switch (bean.status){
                case "F":
                    status.setText("");
                    break;
                case "U":
                    status.setTextColor(0xffaaaaaa);
                    status.setText("已使用");
                    break;
                case "C":
                    status.setTextColor(0xffaaaaaa);
                    status.setText("定金已退还");
                    break;
                default:
                    break;
            }
            // The code and its label appear only for a non-empty vcode; otherwise both are hidden,
            // while the text is still overwritten.
            if (CheckUtil.isNotEmpty(bean.vcode)){
                codeName.setVisibility(View.VISIBLE);
                code.setVisibility(View.VISIBLE);
                code.setText(bean.vcode);
            }else {
                codeName.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                code.setText(bean.vcode);
            }
            title.setText(bean.shop_name);
            time.setText(bean.add_time);
            price.setText("￥"+bean.price);
            if (CheckUtil.isNotEmpty(bean.deduction)){
                cut.setVisibility(View.VISIBLE);
                cut.setText("可抵扣" + bean.deduction);
            }else {
                cut.setVisibility(View.GONE);
            }
            Resources resources = view.getResources();
            // With no promotion the gift label is hidden; with one, it is shown and its wording
            // comes from the checks below.
            if (bean.promotion != null) {

                gift.setVisibility(View.VISIBLE);
                // Label priority: can == 1 offers claiming, then a non-empty gift list offers
                // viewing, then a page_url offers the lottery, else the text is blank. For
                // example, can 0 with one gift and a page_url gives the viewing label.
                if (bean.promotion.can == 1) {//可自己领取

                    gift.setText("领取礼品");
                    gift.setTextColor(resources.getColor(R.color.app_red));

                }else if (bean.promotion.gift != null && bean.promotion.gift.size() > 0){

                    gift.setText("查看礼品");
                    gift.setTextColor(resources.getColor(R.color.text_black_2));
                }
                else if (CheckUtil.isNotEmpty(bean.promotion.page_url)) {
                    gift.setText("去抽奖");
                    gift.setTextColor(resources.getColor(R.color.app_red));
                } else {
                    gift.setText("");
                }
                // A new listener replaces the previous one on each bind and captures this row's
                // bean.
                get_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // bean.promotion is read again at tap time rather than captured, so it is
                        // checked for null here.
                        if (bean.promotion == null){
                            return;
                        }

                        //can == 0 不可领取并且有礼品，查看礼品列表
                        if (bean.promotion.can == 0 && bean.promotion.gift !=null && bean.promotion.gift.size() > 0){
                            GiftDialog giftDialog = new GiftDialog(context);
                            giftDialog.showBooking(bean);
                            giftDialog.show();
                        }

                        //can == 1 可以领取
                        if (bean.promotion.can == 1){
                            // Dialog and bundle are created before the request, so the success
                            // callback fills this same bundle and shows this same dialog.
                            final GiftSelectDialog dialog = new GiftSelectDialog();
                            final Bundle bundle = new Bundle();
                            ResultCallback<GiftList> callback = new ResultCallback<GiftList>() {
                                @Override
                                public void onSuccess(GiftList result) {
                                    giftList = result;

                                    // The gift list is cast to Serializable to fit in the Bundle.
                                    // It is stored with the booking id, pay_type B and the sc
                                    // returned in the result.
                                    bundle.putSerializable("gifts", (Serializable) giftList.getPromotion_gift());
                                    bundle.putString("order_id",bean.booking_id);
                                    bundle.putString("pay_type", "B");
                                    bundle.putString("extra_sc", result.sc);
                                    dialog.setArguments(bundle);
                                    LogUtil.logErrorMessage(bean.booking_id);
                                    // The dialog is shown only from the success callback, so a
                                    // failed request shows nothing.
                                    dialog.show(activity.getBookingFragment().getChildFragmentManager(), "SelectGiftDialogFragment");
                                }

                                @Override
                                public void onFailure(Throwable e) {

                                }
                            };
                            CallbackSubscriber<GiftList> subscriber = new CallbackSubscriber<>(callback);
                            ApiClient.getInstance().getGiftList(subscriber, bean.booking_id, GiftOrderTypeEnum.ORDER_BOOK.getType(), sc);
                            // Registered right after the request starts. On selection, the booking
                            // list reloads and the dialog closes.
                            dialog.setOnGiftSelectedListener(new GiftSelectDialog.OnGiftSelectedListener() {
                                @Override
                                public void onGiftsSelected(List<Gift> checkedList, List<GiftCode.CodeListBean> promotions) {
                                    activity.getBookingFragment().refreshList();
                                    dialog.dismiss();

                                }
                            });
                        }

                        // The label needs only page_url, but starting the lottery also needs a
                        // positive lottery_id. The page_url and sc go to InfoActivity with a
                        // lottery title.
                        if (bean.promotion.lottery_id > 0 && !TextUtils.isEmpty(bean.promotion.page_url)) {
                            view.getContext().startActivity(InfoActivity.buildIntentWithTitle(view.getContext(), "抽奖", bean.promotion.page_url, sc));
                        }
                    }
                });
            } else {
                gift.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
