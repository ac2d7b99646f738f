/*
 * Rebuilds a horizontal row of SmartImageView thumbnails each time setImages is called, with one
 * inflated item per thumbnail URL. Each item's click listener captures its own full-size URL and
 * starts PictureViewActivity with it under the imageUrl extra.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;

/**
 * A row of review thumbnails; a tap opens the full picture at the same index.
 */
public class CommentImgsView extends LinearLayout {

    public CommentImgsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CommentImgsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the row. pics may be shorter than thumbs; a thumbnail without a full picture opens
     * the thumbnail itself.
     */
    public void setImages(final String[] thumbs, final String[] pics) {
        // Old items are removed first, so a null thumbs array leaves the row empty instead of
        // keeping the previous images.
        removeAllViews();
        if (thumbs == null) {
            return;
        }
        for (int i = 0; i < thumbs.length; i++) {
            // Inflated against this row without attaching, so the item gets layout params from the
            // row; it is added only after it is filled in.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_detail_newcomment, this, false);
            SmartImageView image = (SmartImageView) item.findViewById(R.id.comment_img);
            image.setImageUrl(thumbs[i]);
            // Example: three thumbs with a pics array of length 2 gives pics[0], pics[1] and
            // thumbs[2], and a null pics uses every thumbnail.
            final String url = pics != null && i < pics.length ? pics[i] : thumbs[i];
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PictureViewActivity.class);
                    intent.putExtra("imageUrl", url);
                    getContext().startActivity(intent);
                }
            });
            addView(item);
        }
    }
}
