/*
 * Shared helpers for the personal tests. open() logs in, builds MainActivity with the scene string
 * login returns, settles, and clicks the fifth child of the home tab bar to show the me tab. It
 * keeps the activity controller in a static field so tests can later pause and resume that same
 * main screen. writePhoto plays the camera or crop app, writing an image file to the output URI of
 * the request it was asked with.
 */
package com.zenvidex.chaojiwan.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Opens the main screen on its me tab (tab 4) as the logged-in user, as the app shows it; writes photos. */
final class MeTab {

    private MeTab() {
    }

    /** The last main screen opened, to pause and resume it. */
    static ActivityController<MainActivity> controller;

    static MainActivity open() throws Exception {
        String sc = AppRunner.login();
        controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntentWithScene(RuntimeEnvironment.getApplication(), sc)).setup();
        // Runs pending work so the tab bar is built before child 4 is clicked.
        AppRunner.settle();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(4).performClick();
        AppRunner.settle();
        return main;
    }

    /** Writes a small JPEG where the camera or the crop app was asked to put it. */
    static void writePhoto(Intent request) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // EXTRA_OUTPUT must hold a file URI whose path can be written. Without the extra, out is
        // null and getPath throws a NullPointerException. The 48 by 48 filled bitmap is written as
        // a JPEG at quality 90.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream stream = new FileOutputStream(new File(out.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }
}
