/*
 * Shows user messages as rows with title, content, time, a type icon picked from a one-letter code
 * and a marker for unread messages. The list is set at construction and can be swapped through
 * setMessages.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.user.Message;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message.MsgBean> messages;
    private LayoutInflater inflater;


    public MessageAdapter(Context context, List<Message.MsgBean> messages) {
        inflater = LayoutInflater.from(context);
        this.messages = messages;

    }

    public void setMessages(List<Message.MsgBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_item_my_message, null);

        }
        TextView title = (TextView) ViewFinderUtil.findViewCached(view, R.id.message_item_title);
        ImageView image = (ImageView) ViewFinderUtil.findViewCached(view, R.id.message_item_type_image);
        ImageView isNew = (ImageView) ViewFinderUtil.findViewCached(view, R.id.message_item_type_new);
        TextView desc = (TextView) ViewFinderUtil.findViewCached(view, R.id.message_item_desc);
        TextView time = (TextView) ViewFinderUtil.findViewCached(view, R.id.message_item_time);
        Message.MsgBean msg = messages.get(i);
        if (msg != null) {
            title.setText(msg.title);
            desc.setText(msg.content);
            time.setText(msg.add_time);
            // A switch on a null String throws NullPointerException, so null and empty types are
            // both skipped here.
            if (!TextUtils.isEmpty(msg.type))
            {
                // S, O, A and B each pick an icon; any other code leaves the image the view
                // already had.
                switch (msg.type) {
                    case "S":
                        image.setImageResource(R.mipmap.personal_message_icon_type_info);
                        break;
                    case "O":
                        image.setImageResource(R.mipmap.personal_message_icon_type_car);
                        break;
                    case "A":
                        image.setImageResource(R.mipmap.personal_message_icon_type_tag);
                        break;
                    case "B":
                        image.setImageResource(R.mipmap.personal_message_icon_type_coupon);
                        break;
                }
            }
            // Only is_read equal to 1 hides the unread marker; 0 or any other value shows it.
            if (msg.is_read == 1) {
                isNew.setVisibility(View.GONE);
            }  else {
                isNew.setVisibility(View.VISIBLE);

            }
        }
        return view;
    }


}
