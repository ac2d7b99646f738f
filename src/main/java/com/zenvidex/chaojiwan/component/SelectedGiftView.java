/*
 * Shows one chosen gift: a numbered title bar, its picture and a caption, plus, for type "G"
 * gifts, a deadline, a gift code and a QR code image. bindGift fills everything from a Gift and
 * the extra values passed in. It also makes the picture open either the gift's page or the coupon
 * list.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.personal.MyCouponListActivity;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class SelectedGiftView extends LinearLayout {

    private SelectGiftTitle titleBar;
    private SmartImageView picView;
    private TextView codeView;
    private TextView timeView;
    private TextView titleView;
    private SmartImageView qrCodeView;

    public SelectedGiftView(Context context) {
        super(context);
        initView();
    }

    public SelectedGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_gift_view, this);

        titleBar = (SelectGiftTitle) contentView.findViewById(R.id.select_gift_title);
        picView = (SmartImageView) contentView.findViewById(R.id.gift_pic);
        codeView = (TextView) contentView.findViewById(R.id.gift_code);
        timeView = (TextView) contentView.findViewById(R.id.gift_time);
        titleView = (TextView) contentView.findViewById(R.id.gift_title);
        qrCodeView = (SmartImageView) contentView.findViewById(R.id.gift_QRcode);
    }

    /**
     * A null gift changes nothing. token and qrCodeUrl are shown only for type "G", and title
     * comes from the caller rather than the gift.
     */
    public void bindGift(final Gift gift, int position, String token, String qrCodeUrl, String title) {
        if (gift != null) {
            // The bar shows a 1-based number: position 0 shows "1" and position 2 shows "3".
            titleBar.setOnlyTitle("" + (position + 1));

            picView.setImageUrl(gift.pic_url);
            titleView.setText(title);
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is checked at tap time. A "G" gift with an empty page_url does
                    // nothing, and any other type, null included, opens the coupon list.
                    if ("G".equals(gift.type)) {
                        if (CheckUtil.isNotEmpty(gift.page_url)) {
                            getContext().startActivity(InfoActivity.buildIntent(getContext(), gift.page_url, ""));
                        }
                    } else {
                        getContext().startActivity(MyCouponListActivity.createIntent(getContext(), ""));
                    }
                }
            });
            // This branch sets text and the image, and makes the three views visible
            // again once the other branch has hidden them.
            if ("G".equals(gift.type)) {
                timeView.setVisibility(VISIBLE);
                codeView.setVisibility(VISIBLE);
                qrCodeView.setVisibility(VISIBLE);
                // The deadline is the raw end_time string placed after the label.
                timeView.setText("礼品领取截止时间:" + gift.end_time);
                codeView.setText("礼品码:" + token);
                qrCodeView.setImageUrl(qrCodeUrl);
            } else {
                timeView.setVisibility(GONE);
                codeView.setVisibility(GONE);
                qrCodeView.setVisibility(GONE);
            }
        }

    }
}
