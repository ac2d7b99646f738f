/*
 * Inflates the amount block into itself as a vertical LinearLayout, keeps its four TextViews, and
 * fills them from a BillInfo through setDate. Each amount goes through showLine, so a line appears
 * only when the bill carries a value for it.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.bill.BillInfo;

//订单金额部分
public class BillDeatilView extends LinearLayout {

    private TextView priceText;
    private TextView discountText;
    private TextView paymentText;
    private TextView refundText;

    public BillDeatilView(Context context) {
        super(context);
        initView();
    }

    public BillDeatilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BillDeatilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The layout is attached to this view so the findViewById calls below find the four
        // TextViews straight away; every constructor calls initView for that reason.
        LayoutInflater.from(getContext()).inflate(R.layout.ui_bill_detail_total, this);
        priceText = (TextView) findViewById(R.id.ui_bill_total_price);
        discountText = (TextView) findViewById(R.id.ui_bill_total_discount);
        paymentText = (TextView) findViewById(R.id.ui_bill_total_payment);
        refundText = (TextView) findViewById(R.id.ui_bill_total_refund);
    }

    /**
     * Shows the total, shop discount, paid and refunded amounts; an empty amount hides its line.
     * A null bill keeps the current display.
     */
    public void setDate(BillInfo billInfo) {
        if (billInfo != null) {
            showLine(priceText, "商品总额 ： ￥", billInfo.price);
            // The minus sign is part of the label, so a shop_discount of "5" reads as -￥5.
            showLine(discountText, "店铺优惠 ： -￥", billInfo.shop_discount);
            showLine(paymentText, "实付金额 ： ￥", billInfo.payment);
            showLine(refundText, "退还金额 ： ￥", billInfo.refund);
        }
    }

    private void showLine(TextView view, String label, String amount) {
        // Both null and "" hide the line, while a value of "0" still shows it.
        if (TextUtils.isEmpty(amount)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + amount);
        }
    }
}
