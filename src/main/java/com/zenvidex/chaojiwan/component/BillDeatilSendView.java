/*
 * Shows how a bill is delivered, and lets the user open the tracking page, copy the tracking text
 * or dial the delivery person. The constructors inflate nothing. setData stores the context, page
 * tag and bill, then initView inflates the layout, binds the fields and calls updateViews.
 * updateViews chooses one of three layouts from deliver_type and express_no, then attaches click
 * handlers that read the stored bill and context at tap time.
 */
package com.zenvidex.chaojiwan.component;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

public class BillDeatilSendView extends LinearLayout {
    @BindView(R.id.bill_detail_tvsendway)
    TextView mBillDetailTvsendway;
    @BindView(R.id.bill_detail_tvexpress)
    SpanTextView mBillDetailTvexpress;
    @BindView(R.id.bill_detail_otherSend)
    LinearLayout mBillDetailOtherSend;
    @BindView(R.id.bill_detail_tvgoodsway)
    TextView mBillDetailTvgoodsway;
    @BindView(R.id.bill_detail_tvGoodsTime)
    TextView mBillDetailTvGoodsTime;
    @BindView(R.id.bill_detail_tvGoodsName)
    TextView mBillDetailTvGoodsName;
    @BindView(R.id.bill_detail_tvGoodsCall)
    SpanTextView mBillDetailTvGoodsCall;
    @BindView(R.id.bill_detail_busSend)
    LinearLayout mBillDetailBusSend;
    @BindView(R.id.layout_sendBig)
    LinearLayout mLayoutSendBig;
    private BillInfo billInfo;
    /**
     * The page tag, passed through to InfoActivity when the tracking link is opened.
     */
    private String sourceTag;
    /**
     * Stored by setData even when the bill is null. The toast calls cast it to Activity, so
     * callers need to pass an Activity.
     */
    private Context context;

    public BillDeatilSendView(Context context) {
        super(context);
    }

    public BillDeatilSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillDeatilSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only from setData, after billInfo is set, because updateViews reads the bill
     * immediately. Each accepted setData call inflates and binds again.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_billdetaill_send, this);
        ButterKnife.bind(this, rootView);
        updateViews();
    }

    //更新布局界面
    private void updateViews() {
        // Three cases. A delivery type without a tracking number shows the delivery-person block.
        // A type with a tracking number shows the courier block. No delivery type hides
        // everything, even when a tracking number exists.
        if (CheckUtil.isNotEmpty(billInfo.deliver_type) && CheckUtil.isEmpty(billInfo.express_no)) {//有配送方式但没有物流单号
            mLayoutSendBig.setVisibility(View.VISIBLE);
            mBillDetailOtherSend.setVisibility(View.GONE);
            mBillDetailBusSend.setVisibility(View.VISIBLE);
            mBillDetailTvgoodsway.setVisibility(View.VISIBLE);
            mBillDetailTvgoodsway.setText("配送方式 ： " + billInfo.deliver_type);

            // The date, name and phone rows are each shown only when their own field is non-empty,
            // so any mix of them can appear.
            if (CheckUtil.isNotEmpty(billInfo.deliver_time)) {//送货日期
                mBillDetailTvGoodsTime.setVisibility(View.VISIBLE);
                mBillDetailTvGoodsTime.setText("送货日期 ： " + billInfo.deliver_time);
            } else {
                mBillDetailTvGoodsTime.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(billInfo.sender)) {//送货人姓名
                mBillDetailTvGoodsName.setVisibility(View.VISIBLE);
                mBillDetailTvGoodsName.setText("送货人姓名 ： " + billInfo.sender);
            } else {
                mBillDetailTvGoodsName.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(billInfo.sender_phone)) {//送货人电话
                mBillDetailTvGoodsCall.setVisibility(View.VISIBLE);
                // The label is appended first. The phone number is then added through the span
                // builder with size 14 and the bill_detail_send color, and commit applies it.
                mBillDetailTvGoodsCall.append("送货人电话：");
                mBillDetailTvGoodsCall.span(billInfo.sender_phone).textSize(14, true).textColor(getResources().getColor(R.color.bill_detail_send)).commit();
            } else {
                mBillDetailTvGoodsCall.setVisibility(View.GONE);
            }
        } else if (CheckUtil.isNotEmpty(billInfo.deliver_type) && CheckUtil.isNotEmpty(billInfo.express_no)) {
            mLayoutSendBig.setVisibility(View.VISIBLE);
            mBillDetailOtherSend.setVisibility(View.VISIBLE);
            mBillDetailBusSend.setVisibility(View.GONE);
            mBillDetailTvsendway.setVisibility(View.VISIBLE);
            mBillDetailTvsendway.setText("配送方式 ： " + billInfo.deliver_type);
            mBillDetailTvexpress.setVisibility(View.VISIBLE);
            // Same label-then-styled-span pattern as the phone row, applied to the tracking
            // number.
            mBillDetailTvexpress.append("物流单号：");
            mBillDetailTvexpress.span(billInfo.express_no).textSize(14, true).textColor(getResources().getColor(R.color.bill_detail_send)).commit();
        } else {
            mLayoutSendBig.setVisibility(View.GONE);
            mBillDetailOtherSend.setVisibility(View.GONE);
            mBillDetailBusSend.setVisibility(View.GONE);
        }

        // A tap opens InfoActivity titled "配送详情" with express_url and the page tag. When there is
        // no URL, a toast instead suggests long-pressing to copy the number.
        mBillDetailTvexpress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckUtil.isNotEmpty(billInfo.express_url)) {
                    context.startActivity(InfoActivity.buildIntentWithTitle(context, "配送详情", billInfo.express_url, sourceTag));
                } else {
                    ToastUtil.showToast((Activity) context, "可长按复制单号查询");
                }
            }
        });
        mBillDetailTvexpress.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.showToast((Activity) context, "复制成功");
                // Copies the whole displayed text, label included, trimmed of outer whitespace,
                // under the clip label "text". Returning false reports the long press as not
                // consumed.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", mBillDetailTvexpress.getText().toString().trim()));
                return false;
            }
        });
        mBillDetailTvGoodsCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. NEW_TASK allows the start from a context that is not an Activity.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + billInfo.sender_phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The context is stored before the null check. A null bill stops here, before inflation, so
     * the bound fields stay null.
     */
    public void setData(Context context, BillInfo mBillInfo, String pageTag) {
        this.context = context;
        if (mBillInfo != null) {
            this.sourceTag = pageTag;
            this.billInfo = mBillInfo;
            initView();
        }
    }

}
