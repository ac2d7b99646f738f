/*
 * Feeds a list of expo prizes into lottery list rows, each showing the prize picture, name and
 * remark. Rows are reused when the list passes back a convertView. Each call looks up the row's
 * views through ViewFinderUtil.
 */
package com.zenvidex.chaojiwan.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoPrize;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class ExpoPrizeAdapter extends BaseAdapter {

    private List<ExpoPrize.ExpoPrizeBean> prizes;
    private LayoutInflater inflater;

    public ExpoPrizeAdapter(Context context, List<ExpoPrize.ExpoPrizeBean> prizes) {
        this.inflater = LayoutInflater.from(context);
        this.prizes = prizes;
    }

    @Override
    public int getCount() {
        // The count and items come straight from the list given to the constructor, which is held
        // by reference.
        return prizes.size();
    }

    @Override
    public Object getItem(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled with the current prize, replacing the text and image an
        // earlier prize put there.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.lottery_list_item, parent, false);
        SmartImageView imageView =
                ViewFinderUtil.findViewCached(convertView, R.id.lottery_list_item_image_big);
        TextView textView = ViewFinderUtil.findViewCached(convertView, R.id.lottery_list_item_title);
        TextView descView = ViewFinderUtil.findViewCached(convertView, R.id.lottery_list_item_desc);
        ExpoPrize.ExpoPrizeBean prizeBean = (ExpoPrize.ExpoPrizeBean) getItem(position);
        if (prizeBean != null) {
            textView.setText(prizeBean.name);
            imageView.setImageUrl(prizeBean.pic);
            descView.setText(prizeBean.remark);
        }
        return convertView;
    }

}
