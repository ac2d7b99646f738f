/*
 * Adapts a list of MarketComment entries to rows showing the commenter's avatar, name, time, text,
 * properties, star score and a strip of photo thumbnails. getView fills the fixed fields and hands
 * the thumbnail strip to bindImages. bindImages rebuilds the strip on each bind and makes each
 * thumbnail open its full picture in PictureViewActivity. setComments swaps the list and redraws.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.component.CommentStarView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketComment;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MarketComment> comments;
    private Context context;

    // -----------------------------------------------------
    // ---------------------   Ctor  -----------------------
    // -----------------------------------------------------
    public CommentAdapter(Context context, List<MarketComment> comments) {
        // The inflater is created once for row layouts. The context is also kept for the thumbnail
        // layouts and for starting the picture activity.
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.context=context;
    }

    // -----------------------------------------------------
    // ---------------------  Private ----------------------
    // -----------------------------------------------------
    private void bindImages(LinearLayout imageLayout, final MarketComment com) {

        // Thumbnails are cleared and inflated again on every bind, because the row may be recycled
        // from another comment. With no thumbnails the strip is hidden instead.
        if (com.pic_thumb != null && com.pic_thumb.length > 0) {
            imageLayout.removeAllViews();
            imageLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < com.pic_thumb.length; i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.adapter_item_detail_newcomment, null);
                SmartImageView image = (SmartImageView) item.findViewById(R.id.comment_img);
                image.setImageUrl(com.pic_thumb[i]);

                // The index is copied into a final local so each listener opens the picture at its
                // own position. Thumbnail i shows pic_thumb[i] but opens pic[i], so the two arrays
                // are read as parallel.
                final int pos=i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent intent=new Intent(context,PictureViewActivity.class);
                       intent.putExtra("imageUrl",com.pic[pos]);
                       context.startActivity(intent);
                    }
                });
                imageLayout.addView(item);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }


    // -----------------------------------------------------
    // -------------------  Public -------------------------
    // -----------------------------------------------------
    public void setComments(List<MarketComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    // -----------------------------------------------------
    // ------------------   Override -----------------------
    // -----------------------------------------------------
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        if (convertView != null) {
            item = convertView;
        } else {
            // New rows are inflated without a parent. Recycled ones are reused, and the fields
            // below are overwritten only when the comment is not null.
            item = inflater.inflate(R.layout.adapter_item_comment, null);
        }

        SmartImageView header = (SmartImageView) ViewFinderUtil.findViewCached(item, R.id.comment_item_header);
        TextView name = (TextView) ViewFinderUtil.findViewCached(item, R.id.comment_item_name);
        LinearLayout imageLayout = (LinearLayout) ViewFinderUtil.findViewCached(item, R.id.comment_item_image_layout);
        TextView time = (TextView) ViewFinderUtil.findViewCached(item, R.id.detail_comment_item_time);
        TextView content = (TextView) ViewFinderUtil.findViewCached(item, R.id.detail_comment_item_content);
        CommentStarView indicator = (CommentStarView) ViewFinderUtil.findViewCached(item, R.id.comment_item_star);
        TextView params=(TextView)ViewFinderUtil.findViewCached(item,R.id.detail_comment_item_params);
        MarketComment com = comments.get(position);
        // A null comment leaves the row as recycled, still showing the previous comment's content.
        if (com != null) {
            header.setImageUrl(com.face);
            name.setText(com.user_name);
            time.setText(com.add_time);
            content.setText(com.content);
            // Both properties are joined with one space. For example, prop "Red" and prop2 "XL"
            // show as "Red XL".
            params.setText(com.prop+" "+com.prop2);
            bindImages(imageLayout, com);
            // score arrives as a string. A value that is not a decimal integer makes
            // Integer.parseInt throw NumberFormatException out of getView.
            indicator.setStartNum((Integer.parseInt(com.score)));
        }
        return item;
    }
}
