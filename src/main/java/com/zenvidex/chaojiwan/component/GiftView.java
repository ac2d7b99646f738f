/*
 * Selectable gift tile that inflates an image, a check icon and a title into itself. The image is
 * sized once at construction, and the selected state switches the shadow background and the check
 * icon.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.util.ScreenUtil;

public class GiftView extends FrameLayout{
    private ShapeImageView shapeImage;
    private ImageView selectIcon;
    private View contentView;
    private TextView titleText;
    public GiftView(Context context) {
        super(context);
        initViews();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.layout_gift_view, this);
        shapeImage = (ShapeImageView) contentView.findViewById(R.id.img1);
        selectIcon = (ImageView) contentView.findViewById(R.id.select_view);
        titleText = (TextView) contentView.findViewById(R.id.select_title);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //图片高度
        int imageHeight = (int)((ScreenUtil.getScreenWidth() / 2 - 100) * 0.47);
        layoutParams.height = imageHeight;
        shapeImage.setLayoutParams(layoutParams);
    }

    public void setGif(String gif){
        titleText.setText(gif);
    }
    public void setImageUrl(String url){
        shapeImage.setImageUrl(url);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selecting adds the shadow background and shows the check icon. Deselecting clears the
        // background entirely and hides the icon.
        if (selected){
            contentView.setBackgroundResource(R.drawable.bg_shadow);
            selectIcon.setVisibility(VISIBLE);
        }else {
            contentView.setBackground(null);
            selectIcon.setVisibility(GONE);
        }
    }

}
