/*
 * Shows a dialog of gift rows, each a SelectedGiftView carrying a code and a code picture, and
 * raises screen brightness while the dialog is up. show() first displays the dialog, then checks
 * the write-settings permission; if it passes, it saves the current brightness and mode and drives
 * brightness to maximum. dismiss() and onStop() restore the saved values. Rows come from a
 * promotion (showBill, showBooking) or from parallel gift and code lists (setGiftCode, setData).
 * On each dismiss the listener receives the lists that setGiftCode last stored, or nulls if it
 * never ran.
 */
package com.zenvidex.chaojiwan.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.fragment.goods.GiftSelectDialog;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.model.bill.BookingBill;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.util.CommonUtil;

import java.util.List;

public class GiftDialog extends android.support.v7.app.AlertDialog {

    /**
     * Set when brightness is raised; it gates the restore in dismiss() and onStop().
     */
    private boolean brightnessChanged;
    private boolean brightnessModeChanged;
    /**
     * The system value read before brightness is raised, on the same 0–255 scale that
     * setScreenBrightness takes.
     */
    private int savedBrightness;
    private List<Gift> gifts;
    private List<GiftCode.CodeListBean> codes;

    private GiftSelectDialog.OnGiftSelectedListener listener;

    /**
     * Takes a 0–255 level and applies it twice: as a window fraction (255 gives 1.0f, 128 gives
     * about 0.5f) and as the system-wide setting, truncated to int.
     */
    private void setScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);

        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)brightness);
    }

    private Context context;

    public GiftDialog(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private TextView giftButton;
    private LinearLayout giftLayout;

    /**
     * Each call appends rows to giftLayout without clearing it, so calling it twice shows both
     * sets of rows.
     */
    private void showPromotion(BookingBill.Promotion promotion) {
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (promotion != null && promotion.gift != null && promotion.gift.size() > 0) {
            int count = promotion.gift.size();
            for (int i = 0; i < count; i++) {
                Gift gift = promotion.gift.get(i);
                SelectedGiftView target = new SelectedGiftView(context);
                // Each row gets its index i along with the gift's own code and code picture.
                target.bindGift(gift, i, promotion.gift.get(i).code, promotion.gift.get(i).code_pic, gift.name);
                giftLayout.addView(target);
            }
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_gift, null);
        giftLayout = (LinearLayout)view.findViewById(R.id.gift_layout);
        // hands the inflated layout to the dialog
        setView(view);

        giftButton = (TextView)view.findViewById(R.id.gift_btn);
    }

    /**
     * Precondition: gifts must hold at least as many entries as codes, because rows are counted by
     * codes and gifts.get(i) is read for each one. Extra gifts are ignored, and a null or empty
     * codes list adds no rows.
     */
    private void showGifts(List<Gift> gifts, List<GiftCode.CodeListBean> codes) {
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (codes != null && codes.size() > 0) {
            int count = codes.size();
            for (int i = 0; i < count; i++) {
                Gift gift = gifts.get(i);
                SelectedGiftView target = new SelectedGiftView(context);
                target.bindGift(gift, i, codes.get(i).getCode(), codes.get(i).getCode_pic(), gift.name);
                giftLayout.addView(target);
            }
        }
    }

    /**
     * Automatic mode is switched to manual before brightness changes, and brightnessModeChanged
     * records that switch so the restore can turn automatic mode back on.
     */
    private void maximizeBrightness() {
        brightnessChanged = true;
        try {
            int value = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            savedBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

            //修改前需要将自动亮度调节关闭
            brightnessModeChanged = value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            // setScreenBrightness turns 255f into a window brightness of 1.0f.
            setScreenBrightness(255f);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void maximizeBrightnessIfAllowed() {
        // The cast requires the dialog to have been built with an Activity context.
        if (CommonUtil.checkWriteSettingsPermission((Activity) context)) {
            maximizeBrightness();
        }
    }

    public void setListener(GiftSelectDialog.OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A null bill is ignored; otherwise the rows come from its promotion.
     */
    public void showBill(BillInfo bill) {
        if (bill != null) {
            showPromotion(bill.promotion);
        }
    }

    public void showBooking(BookingBill.BookingBillBean booking) {
        if (booking != null) {
            showPromotion(booking.promotion);
        }
    }

    /**
     * Stores the lists that the listener receives on dismiss. A null giftCode leaves everything
     * unchanged. setData shows rows without storing them.
     */
    public void setGiftCode(List<Gift> gifts, GiftCode giftCode) {
        if (giftCode != null) {
            this.gifts = gifts;
            this.codes = giftCode.getCode_list();
            showGifts(gifts, giftCode.getCode_list());
        }
    }

    /**
     * Unlike setGiftCode, this leaves the stored lists untouched, so the listener does not receive
     * these rows.
     */
    public void setData(List<Gift> gifts, List<GiftCode.CodeListBean> codes) {
        showGifts(gifts, codes);
    }

    /**
     * Restores brightness after the dialog closes and then notifies the listener. onStop repeats
     * the same restore.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (brightnessChanged) {
            setScreenBrightness(savedBrightness);
            // Automatic mode is turned back on only if maximizeBrightness turned it off.
            if (brightnessModeChanged) {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }

        if (listener != null) {
            // The listener receives the lists stored by setGiftCode, or nulls when only promotions
            // or setData were shown.
            listener.onGiftsSelected(gifts, codes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (brightnessChanged) {
            setScreenBrightness(savedBrightness);
            if (brightnessModeChanged) {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
    }

    /**
     * Brightness is raised only after the dialog is on screen.
     */
    @Override
    public void show() {
        super.show();

        maximizeBrightnessIfAllowed();
    }
}
