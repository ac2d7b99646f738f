/*
 * Shows a chat thread as a list, building each row from a Chat.Msg by two tests: whether the
 * message carries a picture URL, and whether its reply value marks it as sent by the current user.
 * Text rows show avatar, time and a message bubble. Picture rows show avatar, time and a thumbnail
 * inside a bubble container that opens PictureViewActivity when tapped. The list comes in through
 * setMsgs, which also tells the attached list view to redraw.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.user.Chat;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Null until setMsgs is called, and getCount reports zero rows while it is.
     */
    private List<Chat.Msg> msgs;


    public ChatMessageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, so changes made to that list later show up only after a
     * redraw is triggered, for example by calling setMsgs again.
     */
    public void setMsgs(List<Chat.Msg> msgs) {
        this.msgs = msgs;
        this.notifyDataSetChanged();
    }

    /**
     * A message counts as text when it has no picture object or the picture's URL is empty, so the
     * picture branch of getView can rely on msg.pic and its URL being set.
     */
    public boolean isTextMessage(Chat.Msg msg) {
        return msg.pic == null || TextUtils.isEmpty(msg.pic.pic_url);
    }

    /**
     * A reply value of 0 selects the send layouts and send bubble; any other value selects the
     * received ones.
     */
    public boolean isSentByMe(int type) {

        return type == 0;
    }

    @Override
    public int getCount() {
        return msgs == null ? 0 : msgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position is not range-checked, and
        // an index past the end throws.
        return msgs != null && msgs.size() > 0 ? msgs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return a value from 0 to this count minus one, so
        // reply values must stay within 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return msgs.get(position).reply;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        final Chat.Msg msg = msgs.get(position);

        View itemView = null;
        if (isTextMessage(msg)) {
            TextMessageHolder holder;
            if (itemView == null) {
                if (isSentByMe(msg.reply)) {
                    itemView = inflater.inflate(R.layout.list_item_chat_send_text, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.list_item_chat_received_text, parent, false);
                }
                holder = new TextMessageHolder();
                holder.time = (TextView) itemView.findViewById(R.id.chat_txt_time);
                holder.avatar = (SmartImageView) itemView.findViewById(R.id.chat_txt_avatar);
                holder.content = (TextView) itemView.findViewById(R.id.chat_txt_content);
                itemView.setTag(holder);
            } else {
                holder = (TextMessageHolder) itemView.getTag();
            }
            holder.avatar.setImageUrl(msg.face);
            if (isSentByMe(msg.reply)) {
                holder.content.setBackgroundResource(R.drawable.bg_chat_send);
            } else {
                holder.content.setBackgroundResource(R.drawable.bg_chat_received);
            }
            holder.content.setText(msg.content);
            holder.time.setText(DateTimeUtil.formatMonthDayTime(msg.add_time));

        } else {
            ImageMessageHolder holder;
            if (itemView == null) {

                holder = new ImageMessageHolder();
                if (isSentByMe(msg.reply)) {
                    itemView = inflater.inflate(R.layout.list_item_chat_send_image, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.list_item_chat_received_image, parent, false);
                }
                holder.time = (TextView) itemView.findViewById(R.id.timestamp);
                holder.avatar = (SmartImageView) itemView.findViewById(R.id.chat_avatar);
                holder.image = (SmartImageView) itemView.findViewById(R.id.chat_item_img);
                holder.pictureContainer = (LinearLayout) itemView.findViewById(R.id.ll_picture);
                itemView.setTag(holder);
            } else {
                holder = (ImageMessageHolder) itemView.getTag();
            }
            // Prefers the thumbnail URL and falls back to the full picture, which isTextMessage
            // guarantees is present in this branch.
            holder.image.setImageUrl(msg.thumb != null ? msg.thumb.pic_url : msg.pic.pic_url);
            holder.avatar.setImageUrl(msg.face);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The thumbnail's width and height, in pixels, size both the bubble container and the
            // image; with no thumbnail, or a zero width or height, both wrap their content.
            if (msg.thumb != null && msg.thumb.height != 0 && msg.thumb.width != 0) {
                params.height = msg.thumb.height;
                params.width = msg.thumb.width;
                linearParams.height = msg.thumb.height;
                linearParams.width = msg.thumb.width;
            }
            // Sent pictures sit left of the avatar with a 12-pixel left margin and received ones
            // right of it with a 12-pixel right margin; both rules refer to chat_avatar in the
            // same row.
            if (isSentByMe(msg.reply)) {

                params.addRule(RelativeLayout.LEFT_OF, R.id.chat_avatar);
                params.leftMargin = 12;

                ((ImageMessageHolder) holder).pictureContainer.setBackgroundResource(R.drawable.bg_chat_send);
            } else {
                params.rightMargin = 12;
                params.addRule(RelativeLayout.RIGHT_OF, R.id.chat_avatar);

                ((ImageMessageHolder) holder).pictureContainer.setBackgroundResource(R.drawable.bg_chat_received);
            }
            ((ImageMessageHolder) holder).pictureContainer.setLayoutParams(params);
            ((ImageMessageHolder) holder).image.setLayoutParams(linearParams);

            holder.time.setText(DateTimeUtil.formatMonthDayTime(msg.add_time));

            ((ImageMessageHolder) holder).pictureContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap passes the full picture URL, not the thumbnail, under the extra key
                    // imageUrl.
                    Intent intent = new Intent(parent.getContext(), PictureViewActivity.class);
                    intent.putExtra("imageUrl", msg.pic.pic_url);
                    parent.getContext().startActivity(intent);
                }
            });

        }
        return itemView;
    }

    public static class TextMessageHolder {
        public TextView time;
        public SmartImageView avatar;
        public TextView content;
    }

    public static class ImageMessageHolder {
        public TextView time;
        public SmartImageView avatar;
        public SmartImageView image;
        public LinearLayout pictureContainer;
    }
}
