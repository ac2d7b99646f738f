/*
 * Card for one expo entry: bindDetail fills it from an ExpoDetail, and setExpo fills it from an
 * Expo.ExpoBean. Both size the image frame to the screen width at the picture's aspect ratio and
 * set the title and picture. Both then choose between an ended layout, with the overlay image and
 * a participant count, and a running one, with the remaining time from DateTimeUtil and the signup
 * count.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.expo.Expo;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

public class ExpoView extends FrameLayout{
    TextView titleText;
    TextView tagText;
    TextView timeText;
    TextView descText;
    SmartImageView imageView;
    ImageView overImage;
    FrameLayout itemLayout;
    View centerView;
    public ExpoView(Context context) {
        super(context);
        initViews();
    }

    public ExpoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_expo_view, this);
        imageView = (SmartImageView) view.findViewById(R.id.expo_list_item_image);
        timeText = (TextView) view.findViewById(R.id.expo_list_item_time);
        descText = (TextView) view.findViewById(R.id.expo_list_item_desc);
        titleText = (TextView) view.findViewById(R.id.expo_list_item_title);
        tagText = (TextView) view.findViewById(R.id.expo_list_item_tag);
        overImage = (ImageView) view.findViewById(R.id.expo_over_img);
        itemLayout = (FrameLayout) findViewById(R.id.expo_item);
        // The tag line starts hidden; setExpo shows it only for a non-empty tag.
        tagText.setVisibility(GONE);
        centerView = view.findViewById(R.id.expo_list_itm_center);
    }

    public void bindDetail(ExpoDetail detail,boolean isVip){
        if(detail != null){
            //图片高度
            int imageHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels * (detail.pic_height / (detail.pic_width * 1.0)));
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
            itemLayout.setLayoutParams(layoutParam);

            titleText.setText(detail.name);
            // For VIP, a non-empty vip_pic replaces the normal picture and hides centerView.
            // Without one, the normal picture shows and centerView is visible. For others,
            // centerView is left as it was.
            if (isVip){
                if (CheckUtil.isNotEmpty(detail.vip_pic)) {
                    imageView.setImageUrl(detail.vip_pic);
                    centerView.setVisibility(GONE);
                } else {
                    imageView.setImageUrl(detail.pic);
                    centerView.setVisibility(VISIBLE);
                }
            } else {
                imageView.setImageUrl(detail.pic);
            }
            // An expired end_time shows the ended label, the overlay and the participant count.
            if(DateTimeUtil.isExpired(detail.end_time)){
                timeText.setText("已结束");
                descText.setText(detail.signup_num + "人参加");
                overImage.setVisibility(VISIBLE);
            }
            else {
                timeText.setText(DateTimeUtil.getRemainingText(detail.begin_time, detail.end_time));
                descText.setText(detail.signup_num + "人已报名");
            }
        }

    }

    public void setExpo(Expo.ExpoBean b){
        if(b != null){
            titleText.setText(b.name);
            imageView.setImageUrl(b.pic);
            //图片高度
            int imageHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels * (b.pic_height / (b.pic_width * 1.0)));
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
            itemLayout.setLayoutParams(layoutParam);

            if (!TextUtils.isEmpty(b.tag)){
                tagText.setVisibility(VISIBLE);
                tagText.setText(b.tag);
            } else {
                tagText.setVisibility(GONE);
            }

            // Times are turned into strings for DateTimeUtil. The ended branch sets descText
            // visible again, because an earlier setExpo may have hidden it.
            if(DateTimeUtil.isExpired(String.valueOf(b.end_time))){
                overImage.setVisibility(VISIBLE);
                timeText.setText("已结束");
                descText.setVisibility(VISIBLE);
                descText.setText(b.signup_num + "人参加");
            }
            else {
                overImage.setVisibility(GONE);
                timeText.setText(DateTimeUtil.getRemainingText(String.valueOf(b.begin_time), String.valueOf(b.end_time)));
                // With zero signups descText is hidden.
                if(b.signup_num > 0){
                    descText.setVisibility(VISIBLE);
                    descText.setText(b.signup_num + "人已报名");
                } else {
                    descText.setVisibility(GONE);
                }
            }
            // With a non-zero activity_id and no signups, descText is hidden in the ended state
            // too; in the running state it is already hidden.
            if (b.activity_id != 0){
                if(b.signup_num == 0){
                    descText.setVisibility(GONE);
                }
            }
        }
    }
}
