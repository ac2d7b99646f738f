/*
 * Shows the user's gifts in a list where one title row separates the verified gifts from the rest.
 * Each gift row gets its place counted from the start of its own part, found by scanning back for
 * the title.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.component.SelectedGiftView;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.List;

/**
 * The user's gifts with their codes. An entry with gift_id "-100" is the title row above the
 * verified (already used) gifts; gifts are numbered from 1 within each part.
 */
public class GiftListAdapter extends GenericListAdapter<Gift> {

    private static final String TITLE_ID = "-100";

    public GiftListAdapter(Context context, List<Gift> gifts) {
        super(context, gifts);
    }

    private boolean isTitle(int position) {
        return TITLE_ID.equals(items.get(position).gift_id);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows and gift rows report different view types, so a recycled convertView always
        // has the class that the casts in getView expect.
        return isTitle(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isTitle(position)) {
            TextView title = convertView != null ? (TextView) convertView : new TextView(context);
            int padding = ScreenUtil.dpToPx(10);
            title.setPadding(padding, padding, padding, padding);
            title.setTextColor(0xFF999999);
            title.setText("已核销的礼品");
            return title;
        }
        SelectedGiftView giftView = convertView != null ? (SelectedGiftView) convertView : new SelectedGiftView(context);
        Gift gift = items.get(position);
        // Walks back to the nearest title row, and the index it finds is zero-based within the
        // part. With [gift, gift, title, gift, gift], position 4 finds the title at 2 and gets 4 -
        // 2 - 1 = 1. Position 1 has no title before it and keeps 1.
        int index = position;
        for (int i = position - 1; i >= 0; i--) {
            if (isTitle(i)) {
                index = position - i - 1;
                break;
            }
        }
        giftView.bindGift(gift, index, gift.code, gift.verify_qrcode, gift.name);
        return giftView;
    }
}
