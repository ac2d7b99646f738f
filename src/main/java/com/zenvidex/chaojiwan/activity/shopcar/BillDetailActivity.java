/*
 * Shows one order's details. The intent supplies the order id and type, loadBill fetches a
 * BillInfo through ApiClient, and its success callback fills the header texts, the presale,
 * delivery and price views, the goods rows, the bottom buttons and the remarks. The bottom buttons
 * change with order_status and lead to cancelling, paying, confirming receipt, returns or the
 * review list; several of these set RESULT_OK and finish. billInfo and sc are shared state
 * refreshed on every load, and the click handlers read them when tapped. Picking gifts reloads the
 * bill.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.activity.QrcodeImageActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.goods.GiftSelectDialog;
import com.zenvidex.chaojiwan.component.BillDeatilPresaleView;
import com.zenvidex.chaojiwan.component.BillDeatilSendView;
import com.zenvidex.chaojiwan.component.BillDeatilView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.component.GiftDialog;
import com.zenvidex.chaojiwan.enums.GiftOrderTypeEnum;
import com.zenvidex.chaojiwan.enums.OrderTypeEnum;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class BillDetailActivity extends BaseActivity {

    @BindView(R.id.bill_detail_shop)
    TextView mBillDetailShop;
    @BindView(R.id.bill_detail_sales)
    TextView mBillDetailSales;
    @BindView(R.id.bill_detail_billno)
    TextView mBillDetailBillno;
    @BindView(R.id.bill_addtime)
    TextView mBillAddtime;

    @BindView(R.id.bill_detail_total_price)
    BillDeatilView mBillDeatilTotalPrice;

    @BindView(R.id.bill_detail_send)
    BillDeatilSendView mBillDeatilSendView;

    @BindView(R.id.bill_detail_goods_layout)
    LinearLayout mBillDetailGoodsLayout;

    @BindView(R.id.bill_detail_bottom_left_btn)
    TextView mBillDetailBottomLeftBtn;
    @BindView(R.id.bill_detail_bottom_right_btn)
    TextView mBillDetailBottomRightBtn;

    @BindView(R.id.bill_detail_presale_layout)
    BillDeatilPresaleView mBillDetailPresale;

    // 快速下单特别备注
    @BindView(R.id.bill_detail_mark_layout)
    LinearLayout mBillDetailMarkLayout;
    @BindView(R.id.bill_detail_mark_1)
    SmartImageView mBillDetailMarkImage1;
    @BindView(R.id.bill_detail_mark_2)
    SmartImageView mBillDetailMarkImage2;
    @BindView(R.id.bill_detail_mark_3)
    SmartImageView mBillDetailMarkImage3;
    @BindView(R.id.bill_detail_mark_4)
    SmartImageView mBillDetailMarkImage4;
    @BindView(R.id.bill_detail_mark_5)
    SmartImageView mBillDetailMarkImage5;

    @BindView(R.id.bill_detail_layout_remark)
    LinearLayout mBillDetailLayoutRemark;
    @BindView(R.id.bill_detail_mark_text)
    TextView mBillDetailMarkText;

    @BindView(R.id.bill_detail_get_gift)
    TextView mTvGetGift;

    /**
     * Last order fetched by loadBill: null until the first reply, and replaced on every reload,
     * including one whose reply is null.
     */
    private BillInfo billInfo;
    /**
     * Order id from the intent, sent with every bill request and passed to the pay and return
     * pages.
     */
    private String orderId;
    /**
     * Order type code, taken from the "order_type" extra or derived from "type" in handleType;
     * compared with "Q" and ORDER_QUICK to choose the button and remark layouts.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // Binding must come before initData, which sets a listener on mBillDetailBillno.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * 控件初始化和设置
     */
    private void initData() {
        String type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("order_id");
        orderType = getIntent().getStringExtra("order_type");
        handleType(type);

        // Until the bill has loaded, or when it has no order_id_pic, a tap on the order number
        // does nothing.
        mBillDetailBillno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(billInfo != null && CheckUtil.isNotEmpty(billInfo.order_id_pic)){
                    Intent intent = new Intent(context,QrcodeImageActivity.class);
                    intent.putExtra("url",billInfo.order_id_pic);
                    startActivity(intent);
                }
            }
        });
        // The request starts only after orderId and orderType are read from the intent, because
        // loadBill sends orderId.
        loadBill();
    }

    /**
     * 按订单类型分发：传入的 "type" 是订单类型编码（见 OrderTypeEnum），没有 "order_type" 时用它代替
     */
    private void handleType(String type) {
        // An explicit "order_type" extra wins. With type set and order_type absent, orderType
        // becomes the enum's type for that code; with both set, order_type is kept unchanged.
        if (!TextUtils.isEmpty(type) && TextUtils.isEmpty(orderType)) {
            orderType = OrderTypeEnum.toEnumByType(type).getType();
        }
    }

    /**
     * Reassigned for every goods row, so after fillGoodsList it holds only the last row's views.
     */
    ViewHolder goodsViewHolder;

    /**
     * Holds one goods row's views; ButterKnife fills them through the generated ViewHolder
     * binding.
     */
    static class ViewHolder {
        @BindView(R.id.bill_goods_item_image)
        SmartImageView mBillGoodsItemImage;
        @BindView(R.id.bill_goods_item_title)
        TextView mBillGoodsItemTitle;
        @BindView(R.id.bill_goods_item_price)
        TextView mBillGoodsItemPrice;
        @BindView(R.id.bill_goods_item_num)
        TextView mBillGoodsItemNum;
        @BindView(R.id.bill_goods_item_layout)
        RelativeLayout mBillGoodsItemLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 加载订单商品列表
     */
    private void fillGoodsList() {
        // A missing or empty product list returns before anything is touched, leaving the goods
        // layout as it is.
        if (billInfo.prod == null || billInfo.prod.size() <= 0)
            return;

        // Clearing first matters because loadBill runs again after gifts are picked; without this,
        // each reload would append another copy of every row.
        mBillDetailGoodsLayout.removeAllViews();
        for (final MarketProduct.MarketProductBean bean : billInfo.prod) {
            View view = LayoutInflater.from(context).inflate(R.layout.bill_goods_item_2, null);
            goodsViewHolder = new ViewHolder(view);
            goodsViewHolder.mBillGoodsItemImage.setImageUrl(bean.pic);
            goodsViewHolder.mBillGoodsItemTitle.setText(bean.name);
            // Built by plain concatenation: price 12.5 and quantity 2 show as "￥12.5" and "x2".
            goodsViewHolder.mBillGoodsItemPrice.setText("￥" + bean.price);
            goodsViewHolder.mBillGoodsItemNum.setText("x" + bean.quantity);
            mBillDetailGoodsLayout.addView(view);
            // bean is final per iteration, so each row's listener opens the detail page for its
            // own sku_id and sc.
            goodsViewHolder.mBillGoodsItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(GoodsDetailActivity.createIntent(context,bean.sku_id,bean.sc));
                }
            });
        }
    }

    /**
     * 更新界面底部按钮的状态
     */
    private void updateBottomButtons() {
        // order_status must not be null, since a switch on a null String throws
        // NullPointerException. A status outside these seven cases leaves both buttons' text and
        // listeners as they were.
        switch (billInfo.order_status) {
            case "S":// 等待付款
                mBillDetailBottomLeftBtn.setText("取消订单");
                mBillDetailBottomRightBtn.setText("立即付款");
                mBillDetailBottomLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder();
                    }
                });
                mBillDetailBottomRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // billInfo.type is read at tap time, so it comes from whichever bill is
                        // loaded then.
                        goToPay(billInfo.type);
                    }
                });
                break;
            case "P":// 已发货
                mBillDetailBottomLeftBtn.setText("退换货");
                mBillDetailBottomRightBtn.setText("确认收货");
                mBillDetailBottomLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openReturnPage();
                    }
                });
                mBillDetailBottomRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Receipt is confirmed only from the dialog's positive button; the
                        // negative button just closes the dialog.
                        new AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("是否确认收货？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                confirmReceipt();
                            }
                        }).show();

                    }
                });
                break;
            case "F":// 交易完成
                // Only a finished order whose orderType is "Q" gets the inert "已完成" state; every
                // other type under "F" gets the same return and review buttons as "A".
                if (CheckUtil.isNotEmpty(orderType) && ("Q").equals(orderType)) {   // 快速下单订单类型
                    // In this state and the other inert ones, the left button's text is not reset,
                    // so it keeps whatever it showed before.
                    mBillDetailBottomLeftBtn.setOnClickListener(null);
                    mBillDetailBottomRightBtn.setText("已完成");
                    mBillDetailBottomRightBtn.setOnClickListener(null);
                } else {                                                            // 普通订单
                    mBillDetailBottomLeftBtn.setText("退换货");
                    mBillDetailBottomRightBtn.setText("去评价");
                    mBillDetailBottomLeftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openReturnPage();
                        }
                    });
                    mBillDetailBottomRightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGoodsList(billInfo);
                        }
                    });
                }
                break;
            case "M":// 已评价
                mBillDetailBottomLeftBtn.setOnClickListener(null);
                mBillDetailBottomRightBtn.setText("已评价");
                mBillDetailBottomRightBtn.setOnClickListener(null);
                break;
            case "A":// 交易完成待评价
                mBillDetailBottomLeftBtn.setText("退换货");
                mBillDetailBottomRightBtn.setText("去评价");
                mBillDetailBottomLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openReturnPage();
                    }
                });
                mBillDetailBottomRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGoodsList(billInfo);
                    }
                });
                break;
            case "R":// 已退货
                mBillDetailBottomLeftBtn.setOnClickListener(null);
                mBillDetailBottomRightBtn.setText("已退货");
                mBillDetailBottomRightBtn.setOnClickListener(null);
                break;
            case "C":// 交易取消
                mBillDetailBottomLeftBtn.setOnClickListener(null);
                mBillDetailBottomRightBtn.setText("已取消");
                mBillDetailBottomRightBtn.setOnClickListener(null);
                break;
        }

        //订单领取参与获取礼品
        if (0 == billInfo.promotion.can && (null == billInfo.promotion.gift || billInfo.promotion.gift.size() == 0) && 0 == billInfo.promotion.lottery_id)
            mTvGetGift.setVisibility(View.GONE);

        else
            mTvGetGift.setVisibility(View.VISIBLE);

        // The gift entry above is hidden only when can is 0, there are no gifts and lottery_id is
        // 0 together. Example: can 0, two gifts and lottery_id 5 make it visible, and a tap shows
        // GiftDialog and then also opens the lottery page.
        mTvGetGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // can equal to 1 takes precedence over gifts already present; GiftDialog is shown
                // only when can is not 1.
                if (1 == billInfo.promotion.can) {
                    final GiftSelectDialog selectDialog = new GiftSelectDialog();
                    final Bundle args = new Bundle();
                    // The select dialog is shown only from onSuccess, after the gift list arrives;
                    // a failure or a null result shows nothing.
                    com.zenvidex.chaojiwan.api.request.ResultCallback callback = new ResultCallback<GiftList>() {
                        @Override
                        public void onSuccess(GiftList result) {
                            if (null != result) {
                                // The reply's sc replaces the shared value before it is passed to
                                // the dialog and used by later requests.
                                sc = result.sc;
                                args.putSerializable("gifts", (Serializable) result.getPromotion_gift());
                                args.putString("order_id",billInfo.order_id);
                                args.putString("pay_type", GiftOrderTypeEnum.ORDER_GOODS.getType());
                                args.putString("extra_sc",sc);
                                selectDialog.setArguments(args);
                                LogUtil.logErrorMessage(args.toString());
                                selectDialog.show(getSupportFragmentManager(), "SelectGiftDialogFragment");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    };
                    CallbackSubscriber<GiftList> subscriber = new CallbackSubscriber<>(callback);
                    // Sends the current sc; onSuccess then overwrites it with the one in the
                    // reply.
                    ApiClient.getInstance().getGiftList(subscriber, billInfo.order_id, GiftOrderTypeEnum.ORDER_GOODS.getType(), sc);
                    subscriptions.add(subscriber);
                    // The listener is attached right after the request starts. Picking gifts
                    // closes the dialog and reloads the bill, so the promotion state and the gift
                    // entry update.
                    selectDialog.setOnGiftSelectedListener(new GiftSelectDialog.OnGiftSelectedListener() {
                        @Override
                        public void onGiftsSelected(List<Gift> gifts, List<GiftCode.CodeListBean> codeList) {
                            selectDialog.dismiss();
                            loadBill();
                        }
                    });

                } else if (null != billInfo.promotion.gift && billInfo.promotion.gift.size() > 0) {
                    GiftDialog giftDialog = new GiftDialog(BillDetailActivity.this);
                    giftDialog.showBill(billInfo);
                    giftDialog.show();
                }

                // Checked apart from the branches above, so one tap can open both a gift dialog
                // and the lottery page.
                if (billInfo.promotion.lottery_id > 0)
                    view.getContext().startActivity(InfoActivity.buildIntentWithTitle(view.getContext(), "抽奖", billInfo.promotion.page_url, sc));

            }

        });


    }

    /**
     * 更新快速下单的订单备注，以及快速下单的多张图片的备注
     */
    private void updateMarkAndRemark() {
        // Picture remarks appear only for quick orders whose attach has at least one thumbnail;
        // all other cases hide the block.
        if (OrderTypeEnum.ORDER_QUICK.getType().equals(orderType)) {
            if (billInfo.attach == null || billInfo.attach.pic_thumb == null
                    || billInfo.attach.pic_thumb.length <= 0) {
                mBillDetailMarkLayout.setVisibility(View.GONE);
            } else {
                mBillDetailMarkLayout.setVisibility(View.VISIBLE);
                SmartImageView[] views = new SmartImageView[]{mBillDetailMarkImage1,
                        mBillDetailMarkImage2, mBillDetailMarkImage3, mBillDetailMarkImage4,
                        mBillDetailMarkImage5};
                // There are five fixed slots. With 3 thumbnails, slots 0–2 show images and slots 3
                // and 4 become INVISIBLE, which keeps their space. With more than five, only the
                // first five are shown.
                for (int index = 0; index < views.length; index++) {
                    if (index < billInfo.attach.pic_thumb.length) {
                        views[index].setVisibility(View.VISIBLE);
                        views[index].setImageUrl(billInfo.attach.pic_thumb[index]);
                        // Copied into a final local so the listener captures this slot's index
                        // rather than the loop variable.
                        final int picIndex = index;
                        views[index].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 点击查看大图
                                Intent intent = new Intent(context,
                                        PictureViewActivity.class);
                                // Reads pic at the thumbnail's position, so pic needs an entry at
                                // every index that pic_thumb has.
                                intent.putExtra("imageUrl", billInfo.attach.pic[picIndex]);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        views[index].setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            mBillDetailMarkLayout.setVisibility(View.GONE);
        }
        // 订单备注
        if (CheckUtil.isNotEmpty(billInfo.remark)) {
            // The text remark depends only on remark being non-empty, whatever the order type.
            mBillDetailLayoutRemark.setVisibility(View.VISIBLE);
            mBillDetailMarkText.setText(billInfo.remark);
        } else {
            mBillDetailLayoutRemark.setVisibility(View.GONE);
        }
    }

    /**
     * 开启商品列表页面进行评价
     *
     * @param bill 订单对象
     */
    public void openGoodsList(BillInfo bill) {
        Intent intent = new Intent(context, BillGoodsListActivity.class);
        intent.putExtra("bill", bill);
        // Request code 4002: a RESULT_OK from the review list makes onActivityResult close this
        // page with RESULT_OK.
        startActivityForResult(intent, 4002);
    }

    /**
     * 进入支付页面
     *
     * @param billType 订单的类型
     */
    public void goToPay(String billType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("pay_type", "O");
        // The amount and shop come from the loaded billInfo, while the order id is the one from
        // the intent.
        intent.putExtra("total_price", billInfo.payment);
        intent.putExtra("order_id", orderId);
        intent.putExtra("bill_type", billType);
        intent.putExtra("shop_id", billInfo.shop_id);
        // Compares billInfo.type, not orderType, so the presale choice follows the bill returned
        // by the server.
        if (OrderTypeEnum.ORDER_PRESALE.getType().equals(billInfo.type)) { // 预售
            intent.putExtra("from", "presale_order");
        } else {
            intent.putExtra("from", "goods_order");
        }
        intent.putExtra("extra_sc", sc);
        startActivityForResult(intent, 4003);
        // The detail page closes as soon as the pay page has been started.
        finish();
    }

    public void loadBill() {
        ResultCallback<BillInfo> callback = new ResultCallback<BillInfo>() {
            @Override
            public void onSuccess(BillInfo result) {
                // Assigned before the null check, so a null reply also leaves billInfo null.
                billInfo = result;
                if (billInfo != null) {
                    // The reply's sc is stored before the presale, delivery and price views
                    // receive it.
                    sc = result.sc;
                    mBillDetailShop.setText("下单店铺 ： " + billInfo.shop_name);
                    mBillDetailBillno.setText("订单编号 ： " + billInfo.order_id);
                    mBillAddtime.setText("下单时间 ： " + billInfo.add_time);
                    // The 10 dp bottom margin goes on whichever line ends the header: the sales
                    // line when sales is present, otherwise the shop line. In both cases new
                    // MATCH_PARENT by WRAP_CONTENT params replace the old ones.
                    if (CheckUtil.isNotEmpty(billInfo.sales)) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        mBillDetailSales.setVisibility(View.VISIBLE);
                        mBillDetailSales.setText("销售客服 ： " + billInfo.sales);
                        params.bottomMargin = ScreenUtil.dpToPx(10);
                        mBillDetailSales.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = ScreenUtil.dpToPx(10);
                        mBillDetailShop.setLayoutParams(params);
                        mBillDetailSales.setVisibility(View.GONE);
                    }
                    // Every step below reads the billInfo just set; fillGoodsList,
                    // updateBottomButtons and updateMarkAndRemark all assume it is non-null.
                    mBillDetailPresale.setDate(billInfo);
                    mBillDeatilSendView.setData(context, billInfo, sc);
                    mBillDeatilTotalPrice.setDate(billInfo);
                    fillGoodsList();
                    updateBottomButtons();
                    updateMarkAndRemark();
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        ProgressSubscriber<BillInfo> subscriber = new ProgressSubscriber<>(this, callback);
        // A failed load does nothing, because onFailure is empty, and the screen keeps its
        // previous contents.
        ApiClient.getInstance().getBillInfo(subscriber, orderId, sc);
        subscriptions.add(subscriber);
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // No request is sent unless the positive button is pressed.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否取消订单")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // On success the caller gets RESULT_OK and the page closes; a failure
                        // leaves the page open with no message.
                        CheckUtil.showToast(context, "取消订单成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                };
                ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<>(BillDetailActivity.this, callback);
                ApiClient.getInstance().confirmBill(subscriber, orderId,sc);
                subscriptions.add(subscriber);
            }
        })
                .show();
    }

    /**
     * 确认收货
     */
    public void confirmReceipt() {
        // Reached only from the positive button of the "P" state's dialog. On success it shows a
        // toast, returns RESULT_OK and closes; a failure changes nothing.
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                CheckUtil.showToast(context, "确认收货成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<>(this, callback);
        ApiClient.getInstance().cancelBill(subscriber, orderId,sc);
        subscriptions.add(subscriber);
    }

    /**
     * 开启退货页面
     */
    public void openReturnPage() {
        // The URL is the host_url string resource plus a fixed path, with orderId as the order_id
        // query value; order 123 gives host + "/returnreplace/list_order.php?order_id=123".
        String url = getString(R.string.host_url) + "/returnreplace/list_order.php?order_id=" + orderId;
        startActivity(InfoActivity.buildIntentWithTitle(context, "退换货", url,sc));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 4001, 4002 or 4003 is passed up and closes this page. Other
        // codes and non-OK results are ignored, and the page stays without reloading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4001:
                case 4002:
                case 4003:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

}
