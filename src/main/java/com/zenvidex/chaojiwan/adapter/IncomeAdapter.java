/*
 * Renders account transactions as rows. A one-letter type code picks the label, the badge
 * background and whether the amount gets a plus sign. Recharge (I), withdrawal (W) and
 * pay-recharge (A) rows show the paying account and return early; every other row ends with the
 * order number and time.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.user.Account;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {
    private List<Account.TransBean> transactions;
    private LayoutInflater inflater;

    public IncomeAdapter(Context context, List<Account.TransBean> transactions) {
        inflater = LayoutInflater.from(context);
        this.transactions = transactions;
    }

    /**
     * Replaces the list reference as passed and redraws.
     */
    public void setTransactions(List<Account.TransBean> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return   transactions.size();
    }

    @Override
    public Object getItem(int i) {
        return transactions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null){
            view = inflater.inflate(R.layout.adapter_item_income,null);
        }
        TextView type = (TextView) ViewFinderUtil.findViewCached(view, R.id.income_item_type);
        TextView price = (TextView) ViewFinderUtil.findViewCached(view, R.id.income_item_price);
        TextView time = (TextView) ViewFinderUtil.findViewCached(view, R.id.income_item_time);
        TextView orderId = (TextView) ViewFinderUtil.findViewCached(view, R.id.income_item_order_no);
        TextView withstatue = (TextView) ViewFinderUtil.findViewCached(view, R.id.income_item_withstatue);
        Account.TransBean transBean = transactions.get(i);
        if (transBean != null){
            // Font sizes and status visibility are reset on every bind, since a recycled view may
            // have shown another type. Only the withdrawal branch makes the status view visible
            // again.
            orderId.setTextSize(11);
            time.setTextSize(11);
            withstatue.setVisibility(View.GONE);
            // Order payment (O), deposit payment (B) and ticket payment (T) show the amount with
            // no sign added.
            if (transBean.type.equals("O")){
                type.setBackgroundResource(R.drawable.rectangle_pay_cash_bg);
                type.setText("订单支付");
                price.setText(transBean.price);
            }else if (transBean.type.equals("B")){
                type.setBackgroundResource(R.drawable.rectangle_pay_cash_bg);
                type.setText("定金支付");
                price.setText(transBean.price);
            }else if (transBean.type.equals("T")){
                type.setBackgroundResource(R.drawable.rectangle_pay_cash_bg);
                type.setText("门票支付");
                price.setText(transBean.price);

            }else if (transBean.type.equals("R")){
                // Cashback (R), recharge (I), pay-recharge (A) and refund (F) get a plus sign in
                // front; for example, price 10.00 shows +10.00.
                type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                type.setText("返现");
                price.setText("+"+transBean.price);

            }else if (transBean.type.equals("I")){
                type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                type.setText("充值");
                price.setText("+"+transBean.price);
                // Recharge shows the account in place of an order number and returns before the
                // shared lines at the end.
                orderId.setText("充值账号：" + transBean.pay_account);
                time.setText(transBean.add_time);
                return view;
            }else if (transBean.type.equals("W")){
                type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                withstatue.setVisibility(View.VISIBLE);
                type.setText("提现");
                price.setText(transBean.price);
                orderId.setText("提现账号：" + transBean.pay_account);
                time.setText(transBean.add_time);
                // Withdrawal shows the amount unsigned and puts the server's status text in the
                // status view.
                withstatue.setText(transBean.status);

                return view;
            }else if (transBean.type.equals("A")){
                type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                type.setText("支付充值");
                price.setText("+"+transBean.price);
                orderId.setText("充值账号：" + transBean.pay_account);
                time.setText(transBean.add_time);
                return view;
            }else if (transBean.type.equals("F")){
                type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                type.setText("退款");
                price.setText("+"+transBean.price);

            }else if (transBean.type.equals("C")){
                // Cash vouchers take the sign from the price itself: -5.00 is shown as is, while
                // 5.00 becomes +5.00. Both cases use the same background.
                type.setText("现金券");
                if (transBean.price.indexOf("-") != -1){
                    type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                    price.setText(transBean.price);
                }else {
                    type.setBackgroundResource(R.drawable.rectangle_pay_charge_bg);
                    price.setText("+" + transBean.price);

                }
            }
            // Reached for O, B, T, R, F, C and any other code. For an unrecognised code, the
            // label, badge and amount keep whatever the recycled view held.
            orderId.setText("订单号："+transBean.order_id);
            time.setText(transBean.add_time);
        }

        return view;
    }
}
