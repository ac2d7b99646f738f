/*
 * Shows a QR code image in a small centered dialog-style window and forces the screen to full
 * brightness while the window is in front. The image URL comes from the "url" extra that newIntent
 * sets. onResume raises the brightness, but only with write-settings permission; it first saves
 * the current system brightness and switches automatic mode to manual if needed. onPause and
 * onDestroy put the saved brightness and the automatic mode back. The fields brightnessChanged,
 * brightnessModeChanged and originalBrightness carry that state between the resume and pause
 * calls.
 */
package com.zenvidex.chaojiwan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.util.CommonUtil;

/**
 * 二维码图片页面
 */
public class QrcodeImageActivity extends BaseActivity {

    public static Intent newIntent(Context context, String url) {

        return new IntentBuilder.Builder()
                .setClass(context, QrcodeImageActivity.class)
                .putStringExtra("url", url)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_image);
        setupWindow();
        loadQrcodeImage();
    }

    private void setupWindow() {
        Window window = getWindow();

        // Padding of 100 px on each side narrows the content, and the height calculation below
        // subtracts these 200 px.
        window.getDecorView().setPadding(100, 0, 100, 0);

        int width = getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 9/16 of the padded width. For example, a 1080 px wide screen gives (1080 -
        // 200) * 9 / 16 = 495 px.
        lp.height =  (width - 200) * 9 / 16;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void loadQrcodeImage() {
        SmartImageView imageView;
        imageView = (SmartImageView) findViewById(R.id.activity_arcode_image);

        imageView.setImageUrl(getIntent().getStringExtra("url"));
        // A touch outside the window closes the activity.
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // overrideBrightness sets this flag and nothing clears it, so every later pause or destroy
        // writes originalBrightness back.
        if (brightnessChanged) {
            setScreenBrightness(originalBrightness);
        }
        // Runs on both pause and destroy. The second call does nothing because
        // restoreBrightnessMode clears its flag.
        restoreBrightnessMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (brightnessChanged) {
            setScreenBrightness(originalBrightness);
        }
        restoreBrightnessMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen saves the current brightness again and
        // maximises it again.
        tryAdjustBrightness();
    }

    private void tryAdjustBrightness() {
        if (CommonUtil.checkWriteSettingsPermission(this)) {
            overrideBrightness();
        }
    }

    private void overrideBrightness() {
        // Marks that a saved brightness must be restored on pause and destroy.
        brightnessChanged = true;

        try {
            int mode = Settings.System.getInt(
                    QrcodeImageActivity.this.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);

            // Saves the system brightness before it is overwritten, so onPause can write it back.
            originalBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

            // 设置为手动调节
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Remembers the switch so restoreBrightnessMode puts automatic mode back later; if
                // the mode was already manual, it is left alone.
                brightnessModeChanged = true;
            }

            // 将亮度调节到最亮
            setScreenBrightness(255f);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setScreenBrightness(float value) {
        // 调节屏幕亮度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness uses a 0 to 1 range while the system setting uses 0 to 255. For
        // example, 255 becomes 1.0 and a saved 128 becomes about 0.502.
        lp.screenBrightness = value / 255f;
        // 将修改数据保存
        window.setAttributes(lp);
        // Also writes the system-wide setting, which is why the saved value must be restored when
        // leaving the screen.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, (int) value);
    }

    private void restoreBrightnessMode() {
        if (brightnessModeChanged) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // Clearing the flag stops the switch back to automatic from running twice when pause
            // is followed by destroy.
            brightnessModeChanged = false;
        }
    }

    boolean brightnessChanged;
    private boolean brightnessModeChanged;
    private int originalBrightness;
}
