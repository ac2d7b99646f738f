/*
 * Shows a ticket's image, time range and address from a serialized "expo_detail" extra and raises
 * the screen to full brightness while it is shown. initView raises brightness only when
 * write-settings permission is granted. It records the original level and whether automatic mode
 * had to be switched off, and these three fields carry that state to onPause and onDestroy.
 * onPause puts the level back, and onDestroy puts back both the level and automatic mode.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;

public class ExpoTicketsDetailActivity extends BaseActivity {
    /**
     * System brightness read before raising it, on the 0–255 scale.
     */
    private int originalBrightness;
    /**
     * Set once forceMaxBrightness runs; gates every restore.
     */
    boolean brightnessAdjusted;
    /**
     * True only if automatic mode was on and was switched to manual here, so onDestroy switches
     * automatic mode back on only in that case.
     */
    private boolean autoBrightnessModeChanged;

    /**
     * Takes a 0–255 level. The window gets it as a fraction (255 gives 1.0f) and the system
     * setting gets it as an int, so both the window and the device setting change.
     */
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)brightness);
    }

    private void initView() {
        setActionBarTitle("报名信息");

        // Brightness is raised before any views are bound.
        adjustBrightnessIfNeeded();

        SmartImageView ticketImage = (SmartImageView) findViewById(R.id.expo_ticket_info_image);
        TextView timeText = (TextView) findViewById(R.id.expo_ticket_info_time);
        TextView addressText = (TextView) findViewById(R.id.expo_ticket_info_address);

        // The detail extra is required; its fields are read without a null check.
        final ExpoDetail detail = (ExpoDetail) getIntent().getSerializableExtra("expo_detail");

        //以下为门票专属layout数据绑定
        if (CheckUtil.isNotEmpty(detail.ticket_pic)) {
            ticketImage.setImageUrl(detail.ticket_pic);
        }
        try {
            // Each end is formatted only when non-empty, and a non-numeric value leaves the time
            // text unchanged.
            String from = CheckUtil.isNotEmpty(detail.begin_time) ? DateTimeUtil.formatTimestamp(Long.parseLong(detail.begin_time) * 1000, DateTimeUtil.chineseDatePattern) : "";
            String to = CheckUtil.isNotEmpty(detail.end_time) ? DateTimeUtil.formatTimestamp(Long.parseLong(detail.end_time) * 1000, DateTimeUtil.chineseDatePattern) : "";
            timeText.setText(from + "至" + to);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        addressText.setText(detail.address);
    }

    /**
     * The flag is set before the settings are read. Automatic mode is switched to manual because
     * in automatic mode the system sets the level itself.
     */
    private void forceMaxBrightness() {
        brightnessAdjusted = true;
        try {
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                autoBrightnessModeChanged = true;
            }
            setWindowBrightness(255);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void adjustBrightnessIfNeeded() {
        // Only adjust when allowed to write system settings
        if (CommonUtil.checkWriteSettingsPermission(this)) {
            forceMaxBrightness();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_ticket_info);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Automatic mode is turned back on only if this screen turned it off.
        if (brightnessAdjusted) {
            setWindowBrightness(originalBrightness);
            if (autoBrightnessModeChanged) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the level is put back here; automatic mode is restored in onDestroy.
        if (brightnessAdjusted) {
            setWindowBrightness(originalBrightness);
        }
    }
}
