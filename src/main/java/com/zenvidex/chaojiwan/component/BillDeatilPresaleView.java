/*
 * Draws the two-stage presale part of a bill detail page (a deposit, then a final payment) from a
 * BillInfo. setDate stores the bill and calls updatePresaleVisibility, which either hides the
 * block or calls updatePresaleSteps. updatePresaleSteps first caches the final-payment amount from
 * getEndPrice. It then uses the order status and presale phase to choose which deposit,
 * final-payment and dashed-line views are visible, and fills in their text. Every constructor
 * inflates and binds the layout, so setDate can be called any time after construction, and each
 * call redraws from the new bill.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.enums.OrderStatusEnum;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

import java.math.BigDecimal;

//预售订单部分
public class BillDeatilPresaleView extends LinearLayout {
    @BindView(R.id.bill_detail_presale_layout)
    LinearLayout mBillDetailPresaleLayout;
    @BindView(R.id.bill_detail_presale_step_one_unfinish)
    TextView mBillDetailPresaleStepOneUnfinish;
    @BindView(R.id.bill_detail_presale_step_one_finish_price)
    TextView mBillDetailPresaleStepOneFinishPrice;
    @BindView(R.id.bill_detail_presale_step_one_finish)
    RelativeLayout mBillDetailPresaleStepOneFinish;
    @BindView(R.id.bill_detail_presale_step_two_unfinish)
    LinearLayout mBillDetailPresaleStepTwoUnfinish;
    @BindView(R.id.bill_detail_presale_step_two_unpay_title)
    TextView mBillDetailPresaleStepTwoUnpayTitle;
    @BindView(R.id.bill_detail_presale_step_two_unpay_time)
    TextView mBillDetailPresaleStepTwoUnpayTime;
    @BindView(R.id.bill_detail_presale_step_two_unpay_price)
    TextView mBillDetailPresaleStepTwoUnpayPrice;
    @BindView(R.id.bill_detail_presale_step_two_unpay)
    RelativeLayout mBillDetailPresaleStepTwoUnpay;
    @BindView(R.id.bill_detail_presale_step_two_finish_price)
    TextView mBillDetailPresaleStepTwoFinishPrice;
    @BindView(R.id.bill_detail_presale_step_two_finish)
    RelativeLayout mBillDetailPresaleStepTwoFinish;
    @BindView(R.id.pre_bill_confirm_step_two_title)
    TextView mPreBillConfirmStepTwoTitle;
    @BindView(R.id.pre_bill_confirm_step_two_time)
    TextView mPreBillConfirmStepTwoTime;

    private BillInfo billInfo;
    /**
     * The final-payment amount, recomputed by getEndPrice on each redraw. It is a double, so
     * labels show it in Java's double format, for example 150.0 rather than 150.
     */
    private double endPrice;
    @BindView(R.id.bill_detail_two_finish_line)
    DashedLineView mBillDetailTwoFinishLine;
    @BindView(R.id.bill_detail_two_finish_line2)
    DashedLineView mBillDetailTwoFinishLine2;
    @BindView(R.id.bill_detail_two_finish_line3)
    DashedLineView mBillDetailTwoFinishLine3;

    public BillDeatilPresaleView(Context context) {
        super(context);
        initView();
    }

    public BillDeatilPresaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BillDeatilPresaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout straight into this LinearLayout and fills the sixteen annotated fields,
     * so they are non-null before any update method runs.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_billdetaill_presale, this);
        ButterKnife.bind(this, rootView);
    }

    //更新预售数据
    private void updatePresaleVisibility() {
        // The section appears only when presale data exists and has a prepayment. Otherwise the
        // whole block and the third dashed view are hidden, and no step text is written.
        if (billInfo.presale != null && CheckUtil.isNotEmpty(billInfo.presale.prepayment)) {
            mBillDetailPresaleLayout.setVisibility(View.VISIBLE);
            updatePresaleSteps();
        } else {
            mBillDetailPresaleLayout.setVisibility(View.GONE);
            mBillDetailTwoFinishLine3.setVisibility(View.GONE);
        }
    }

    //更新步骤
    private void updatePresaleSteps() {
        this.endPrice = getEndPrice();
        // Orders waiting for payment are split further by phase. Any other status is drawn as both
        // stages already paid.
        if (OrderStatusEnum.ORDER_WAIT_PAY.getStatus().equals(billInfo.order_status)) {//如果订单处于待支付的状态
            //1 支付定金阶段
            if (billInfo.presale.phase.equals("1")) {
                // Deposit stage: the first and third dashed views are shown and the second is
                // hidden. The deposit row shows as unfinished, and stage two shows as a plain
                // title with its start time.
                mBillDetailTwoFinishLine3.setVisibility(View.VISIBLE);
                mBillDetailTwoFinishLine.setVisibility(View.VISIBLE);
                mBillDetailTwoFinishLine2.setVisibility(View.GONE);
                mBillDetailPresaleStepTwoUnfinish.setVisibility(View.VISIBLE);
                mBillDetailPresaleStepTwoUnpay.setVisibility(View.GONE);
                mBillDetailPresaleStepTwoFinish.setVisibility(View.GONE);

                mBillDetailPresaleStepOneUnfinish.setVisibility(View.VISIBLE);
                mBillDetailPresaleStepOneFinish.setVisibility(View.GONE);
                if (CheckUtil.isNotEmpty(billInfo.presale.deduction)) {//如果定金有抵扣
                    // The int casts truncate. A prepayment of "99.9" shows 99 inside the brackets,
                    // while the leading amount keeps the raw string.
                    int i = (int) Double.parseDouble(billInfo.presale.prepayment);
                    int deduction = (int) Double.parseDouble(billInfo.presale.deduction);
                    mBillDetailPresaleStepOneUnfinish.setText("阶段1：定金￥" + billInfo.presale.prepayment + "(充" + i + "元抵" + deduction + "元)");//第一阶段显示类似于阶段1：定金￥100(充100元抵1000元)
                } else {//直接显示阶段1：定金￥100
                    mBillDetailPresaleStepOneUnfinish.setText("阶段1：定金￥" + billInfo.presale.prepayment);
                }
                // Uses the cached endPrice. For example, 150.0 is rendered as "阶段2：尾款 ￥150.0".
                mPreBillConfirmStepTwoTitle.setText("阶段2：尾款 ￥" + endPrice);
                mPreBillConfirmStepTwoTime.setText(billInfo.presale.pay_begin_time + "开始支付尾款");
            } else {
                //2 支付尾款阶段
                mBillDetailPresaleStepOneUnfinish.setVisibility(View.GONE);
                // Final-payment stage: the deposit row shows as paid with its amount, and the
                // unpaid row shows the final amount plus a status title.
                mBillDetailPresaleStepOneFinish.setVisibility(View.VISIBLE);
                mBillDetailPresaleStepOneFinishPrice.setText("￥" + billInfo.presale.prepayment);


                mBillDetailTwoFinishLine3.setVisibility(View.VISIBLE);
                mBillDetailTwoFinishLine.setVisibility(View.GONE);
                mBillDetailTwoFinishLine2.setVisibility(View.VISIBLE);
                mBillDetailPresaleStepTwoUnfinish.setVisibility(View.GONE);
                mBillDetailPresaleStepTwoFinish.setVisibility(View.GONE);
                mBillDetailPresaleStepTwoUnpay.setVisibility(View.VISIBLE);
                mBillDetailPresaleStepTwoUnpayPrice.setText("￥" + endPrice);

                // If either time is missing, the title reads "未开始" and the time view is hidden
                // entirely.
                if (CheckUtil.isEmpty(billInfo.presale.pay_begin_time)
                        || CheckUtil.isEmpty(billInfo.presale.pay_end_time)) {
                    mBillDetailPresaleStepTwoUnpayTitle.setText("未开始");
                    mBillDetailPresaleStepTwoUnpayTime.setVisibility(View.GONE);//time这个textview整个隐藏
                } else {
                    // With both times present, the title and time text first follow whether the
                    // begin time has passed. The end-time check below runs afterwards and
                    // overrides only the title, so an ended window keeps whichever time text was
                    // set here.
                    if (DateTimeUtil.isDateTimeBeforeNow(billInfo.presale.pay_begin_time)) {
                        mBillDetailPresaleStepTwoUnpayTitle.setText("已开始");
                        mBillDetailPresaleStepTwoUnpayTime.setText(billInfo.presale.pay_end_time + "结束支付尾款");
                    } else {
                        mBillDetailPresaleStepTwoUnpayTitle.setText("未开始");
                        mBillDetailPresaleStepTwoUnpayTime.setText(billInfo.presale.pay_begin_time + "开始支付尾款");
                    }
                    if (DateTimeUtil.isDateTimePast(billInfo.presale.pay_end_time)) {//Title将显示为已结束
                        mBillDetailPresaleStepTwoUnpayTitle.setText("已结束");
                    }
                }
            }
        } else {//如果订单状态不是待支付，就是待配送等状态，表明定金跟尾款都已支付
            // Both stages paid: the dashed views follow the same pattern as the deposit stage, and
            // both rows show their finished versions with amounts.
            mBillDetailTwoFinishLine3.setVisibility(View.VISIBLE);
            mBillDetailTwoFinishLine.setVisibility(View.VISIBLE);
            mBillDetailTwoFinishLine2.setVisibility(View.GONE);


            mBillDetailPresaleStepOneUnfinish.setVisibility(View.GONE);
            mBillDetailPresaleStepOneFinish.setVisibility(View.VISIBLE);
            mBillDetailPresaleStepOneFinishPrice.setText("￥" + billInfo.presale.prepayment);

            mBillDetailPresaleStepTwoFinish.setVisibility(View.VISIBLE);
            mBillDetailPresaleStepTwoUnpay.setVisibility(View.GONE);
            mBillDetailPresaleStepTwoUnfinish.setVisibility(View.GONE);
            mBillDetailPresaleStepTwoFinishPrice.setText("￥" + endPrice);
        }
    }

    //获取尾款：有抵扣时减去抵扣金额，否则减去定金，再减去店铺优惠
    private double getEndPrice() {
        // Exact BigDecimal subtraction, converted to double at the end. For example, price "1200",
        // deduction "1000" and shop_discount "50" give 1200 - 1000 - 50 = 150.0. With no deduction
        // and prepayment "100", the result is 1200 - 100 - 50 = 1050.0. A missing shop discount
        // counts as zero.
        BigDecimal price = new BigDecimal(billInfo.price);
        BigDecimal deduction = CheckUtil.isNotEmpty(billInfo.presale.deduction)
                ? new BigDecimal(billInfo.presale.deduction)
                : null;
        BigDecimal prepayment = new BigDecimal(billInfo.presale.prepayment);
        BigDecimal discounts = CheckUtil.isNotEmpty(billInfo.shop_discount)
                ? new BigDecimal(billInfo.shop_discount)
                : BigDecimal.ZERO;
        return CheckUtil.isNotEmpty(billInfo.presale.deduction)
                ? price.subtract(deduction).subtract(discounts).doubleValue()
                : price.subtract(prepayment).subtract(discounts).doubleValue();
    }

    /**
     * A null bill is ignored and leaves the current display as it was. Otherwise the bill replaces
     * the stored one and the section is redrawn.
     */
    public void setDate(BillInfo mBillInfo) {
        if (mBillInfo != null) {
            this.billInfo = mBillInfo;
            updatePresaleVisibility();
        }
    }
}
