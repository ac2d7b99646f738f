/*
 * Feeds a list with one picture per row. Each row is sized so the picture keeps its aspect ratio
 * at the list's width.
 */
package com.zenvidex.chaojiwan.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ImageItem;
import com.zenvidex.chaojiwan.util.ScreenUtil;

/**
 * Full-width pictures, one per row, each keeping its own width:height ratio.
 */
public class PicListAdapter extends BaseAdapter {
    private Context context;
    private ImageItem[] images;

    public PicListAdapter(Context context, ImageItem[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one view type, so any convertView is a SmartImageView from an earlier row.
        SmartImageView imageView = convertView != null ? (SmartImageView) convertView : new SmartImageView(context);
        ImageItem image = images[position];
        // Before the list is laid out its width is 0, so the screen width is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() : ScreenUtil.getScreenWidth();
        // an image without a size is shown square
        int height = image.width > 0 && image.height > 0 ? width * image.height / image.width : width;
        // The height comes from integer division and is rounded down. At width 1080, an 800 x 600
        // image gives 1080 * 600 / 800 = 810.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setImageUrl(image.pic_url);
        return imageView;
    }
}
