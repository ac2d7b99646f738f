/*
 * Shows transaction records in a list, but no more than the first three, each with its amount
 * after a "￥" sign and its add_time.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.bill.Trans;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

/**
 * 交易记录列表，最多显示3条
 */
public class TransAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Trans> trans;

    public TransAdapter(Context context, List<Trans> trans) {
        inflater = LayoutInflater.from(context);
        this.trans = trans;
    }

    @Override
    public int getCount() {
        // Caps the row count at three, e.g. 5 records give 3 rows and 2 records give 2; a null
        // list throws.
        return trans.size() <= 3 ? trans.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return trans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout, parent, false);
        }

        TextView money = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.item_trans_money);
        TextView time = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.item_trans_time);

        // Only positions 0 to 2 are requested because of getCount, so only the first three records
        // are shown.
        Trans tra = trans.get(position);

        // A null record leaves a recycled row showing the money and time of whatever record it
        // held before.
        if (tra != null) {
            money.setText("￥" + tra.price);
            time.setText(tra.add_time);
        }

        return convertView;
    }
}
