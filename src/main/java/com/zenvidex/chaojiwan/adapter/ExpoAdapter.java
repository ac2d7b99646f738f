/*
 * Binds each expo entry to a row with its name, start date, address and ticket image. The whole
 * list is replaced through setExpoList.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.Expo;
import com.zenvidex.chaojiwan.util.DateTimeUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class ExpoAdapter extends BaseAdapter {
    private List<Expo.ExpoBean> expos;
    private LayoutInflater inflater;

    /**
     * setExpoList replaces the list and redraws.
     */
    public ExpoAdapter(Context context, List<Expo.ExpoBean> expos) {
        inflater = LayoutInflater.from(context);
        this.expos = expos;
    }

    /**
     * Swaps in the new list reference and asks the attached view to redraw. Item ids are plain
     * positions, so they carry no identity across swaps.
     */
    public void setExpoList(List<Expo.ExpoBean> expos) {
        this.expos = expos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return expos.size();
    }

    @Override
    public Object getItem(int i) {
        return expos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_item_my_expo, null);
        }
        TextView title = (TextView) ViewFinderUtil.findViewCached(view, R.id.my_expo_list_item_title);
        TextView time = (TextView) ViewFinderUtil.findViewCached(view, R.id.my_expo_list_item_time);
        TextView address = (TextView) ViewFinderUtil.findViewCached(view, R.id.my_expo_list_item_address);
        SmartImageView ticket_pic = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.my_expo_list_item_qrcode);
        Expo.ExpoBean expo = expos.get(i);
        if (expo != null) {
            title.setText(expo.name);
            // begin_time is in seconds and is scaled to milliseconds before formatting; for
            // example, 1500000000 becomes 1500000000000. Multiplying by 1000L makes the product a
            // long, so it cannot overflow int.
            time.setText("时间：" + DateTimeUtil.formatTimestamp(expo.begin_time * 1000L, DateTimeUtil.datePattern));
            address.setText("地点：" + expo.address);
            ticket_pic.setImageUrl(expo.ticket_pic);
        }
        return view;
    }
}
