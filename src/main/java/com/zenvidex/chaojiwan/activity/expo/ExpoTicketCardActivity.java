/*
 * Shows the ticket card for a serialized ExpoDetail passed under "expo_detail": the ticket image,
 * the time range and the address. Its button opens PayActivity for the ticket price with pay_type
 * "T" and then closes this screen. The detail extra is required, because its fields are read
 * without a null check.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.component.ExpoView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

public class ExpoTicketCardActivity extends BaseActivity {

    /**
     * extra_sc goes under the same key the other expo screens use.
     */
    public static Intent createIntent(Context context, ExpoDetail expoDetail, String extraSc) {
        return new IntentBuilder.Builder()
                .setClass(context, ExpoTicketCardActivity.class)
                .putSerializableExtra("expo_detail", expoDetail)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    private void initView() {
        setActionBarTitle("报名信息");
        SmartImageView ticketImage = (SmartImageView)findViewById(R.id.expo_ticket_card_image);
        TextView timeText = (TextView)findViewById(R.id.expo_ticket_info_time);
        TextView addressText = (TextView)findViewById(R.id.expo_ticket_info_address);
        TextView buyText = (TextView)findViewById(R.id.expo_ticket_card_get_btn);

        final ExpoDetail detail = (ExpoDetail)getIntent().getSerializableExtra("expo_detail");

        ExpoView view = new ExpoView(context);
        view.bindDetail(detail, false);

        //以下为门票专属layout数据绑定
        if (CheckUtil.isNotEmpty(detail.ticket_pic)) {
            ticketImage.setImageUrl(detail.ticket_pic);
        }
        try {
            // Each end of the range is formatted only when present, so an empty begin_time shows
            // just "至" followed by the end date. A non-numeric value makes parseLong throw, which
            // leaves the time text untouched.
            String from = CheckUtil.isNotEmpty(detail.begin_time) ? DateTimeUtil.formatTimestamp(Long.parseLong(detail.begin_time) * 1000, DateTimeUtil.chineseDatePattern) : "";
            String to = CheckUtil.isNotEmpty(detail.end_time) ? DateTimeUtil.formatTimestamp(Long.parseLong(detail.end_time) * 1000, DateTimeUtil.chineseDatePattern) : "";
            timeText.setText(from + "至" + to);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        addressText.setText(detail.address);

        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expo id doubles as order_id and ticket_price as total_price. The payment
                // screen is started with request code 2001 and this screen closes at once.
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("pay_type", "T");
                intent.putExtra("total_price", detail.ticket_price);
                intent.putExtra("order_id", detail.expo_id);
                intent.putExtra("from", "others");
                intent.putExtra("extra_sc", sc);
                startActivityForResult(intent, 2001);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_ticket_card);
        initView();
    }
}
