/*
 * Exercises the settings screen after a login. Each test clicks one settings row, lets AppRunner
 * settle the work it starts, and answers the alert dialog that appears. It then checks the saved
 * user, the started activities and services, the toasts and the state the test server keeps.
 * confirm works on the dialog that click returned, so the two are used in that order. The avatar
 * test feeds the camera and crop requests real JPEG files, and the update test runs UpdateService
 * itself to see the download and the install request.
 */
package com.zenvidex.chaojiwan.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.personal.SettingsActivity;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.service.UpdateService;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, change the avatar, check for an update, clear the cache, help, about and union pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Value returned by AppRunner.login(), passed into each screen intent the tests build.
     */
    private String sc;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
        settings = AppRunner.launch(SettingsActivity.class, SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
    }

    /**
     * Returns the latest dialog Robolectric recorded. When the click opened none, that is the
     * earlier dialog or null, and the update test relies on this to show that no dialog appeared.
     */
    private AlertDialog click(int id) {
        settings.findViewById(id).performClick();
        AppRunner.settle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog, int button) {
        // Settling after the button lets the work it started finish before the caller asserts.
        dialog.getButton(button).performClick();
        AppRunner.settle();
    }

    @Test
    public void logoutForgetsUserAndClosesMain() {
        // Main is launched first so the test can show that logout finishes it as well as settings.
        MainActivity main = AppRunner.launch(MainActivity.class, MainActivity.getStartIntentWithScene(RuntimeEnvironment.getApplication(), sc));
        assertTrue(AppRunner.texts(settings).contains(AppRunner.PHONE));

        AlertDialog dialog = click(R.id.setting_logout);
        assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
        confirm(dialog, AlertDialog.BUTTON_POSITIVE);

        // Logout clears the stored user, so parsing the saved info yields null.
        assertNull(User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must start with FLAG_ACTIVITY_CLEAR_TASK set, checked as a bit in the
        // flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    /** Writes a real small JPEG where the camera or the crop app was asked to put it. */
    private static void writeImage(Intent request, int size) throws Exception {
        // The request carries the target Uri in EXTRA_OUTPUT, and its path is opened as a plain
        // file.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A size by size bitmap in one solid colour is written as a quality-90 JPEG.
        // try-with-resources closes the stream before the caller delivers the result, so the file
        // is complete when the app reads it.
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream stream = new FileOutputStream(new File(out.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    @Test
    public void photoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // Item 0 of the avatar dialog is the camera choice, which starts an image capture for
        // result.
        shadowOf(click(R.id.setting_change_header)).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 64 by 64 JPEG where the capture asked, then returns RESULT_OK as the camera
        // would.
        writeImage(camera.intent, 64);
        shadowOf(settings).receiveResult(camera.intent, SettingsActivity.RESULT_OK, null);

        // A successful capture must be followed by a crop request for result.
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeImage(crop.intent, 30);
        shadowOf(settings).receiveResult(crop.intent, SettingsActivity.RESULT_OK, null);
        // The 30 by 30 crop output is then uploaded, and settling lets the upload finish.
        AppRunner.settle();

        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
        String face = AppRunner.server().store().user(AppRunner.PHONE).get("face").getAsString();
        // The user's face in the server store becomes a URL under the upload path.
        assertTrue(face, face.startsWith("http://127.0.0.1:8089/upload/"));
        try (InputStream in = new URL(face).openStream()) {
            // JPEG data begins with the bytes 0xFF 0xD8, so reading them back shows the stored
            // file is the image.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The crop output file is removed once the upload is done.
        assertFalse(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewEdition() {
        // With the server's version unchanged, no dialog is shown. click therefore returns the
        // same dialog that was latest before, and a toast reports being up to date.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(before, click(R.id.setting_update));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Raising the server's version to 600 makes the check offer an update.
        AppRunner.server().store().obj("version").addProperty("version", "600");
        AlertDialog dialog = click(R.id.setting_update);
        assertEquals("发现新版本，要立即更新吗?", shadowOf(dialog).getMessage().toString());
        confirm(dialog, AlertDialog.BUTTON_POSITIVE);
        // Accepting starts UpdateService with the package URL in the url extra.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/app/chaojiwan.apk", service.getStringExtra("url"));

        // the service downloads the package and asks the system to install it
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent install = null;
        // Polls up to 100 times, advancing 50 ms each, for about 5 s of scheduler time, until the
        // service starts an installer activity.
        for (int i = 0; i < 100 && install == null; i++) {
            AppRunner.advance(50);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package must be saved under external storage with a length of 22 bytes.
        assertEquals(22, new File(Environment.getExternalStorageDirectory(), "chaojiwan.apk").length());

        // a forced update that is put off logs the user out
        AppRunner.server().store().obj("version").addProperty("force", "1");
        dialog = click(R.id.setting_update);
        // A forced-update dialog cannot be cancelled, and declining it with the negative button
        // logs the user out.
        assertFalse(shadowOf(dialog).isCancelable());
        confirm(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertNull(User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, "")));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        File cached = new File(settings.getCacheDir(), "page.tmp");
        // A file is placed in the cache directory so its removal can be observed.
        assertTrue(cached.createNewFile());
        AlertDialog dialog = click(R.id.setting_clearcache);
        assertEquals("确定清除所有缓存吗？", shadowOf(dialog).getMessage().toString());
        confirm(dialog, AlertDialog.BUTTON_POSITIVE);
        // The wait uses Thread.sleep, not AppRunner.advance, so up to 100 × 50 ms = 5 s of real
        // time is given for the file to disappear.
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void helpAboutAndUnionPagesOpen() {
        settings.findViewById(R.id.setting_help).performClick();
        // The help row opens InfoActivity titled 使用帮助.
        InfoActivity info = (InfoActivity) AppRunner.next();
        assertTrue(AppRunner.texts(info).contains("使用帮助"));
        String url = shadowOf((WebView) info.findViewById(R.id.info_infoWebView)).getLastLoadedUrl();
        // The help URL has no query of its own, so area_id, sessid and sc are added after '?',
        // with sc last.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/help/index.html?area_id=320500&sessid="));
        assertTrue(url, url.endsWith("&sc=" + sc));

        // about and union are on the personal tab of the main screen
        MainActivity main = AppRunner.launch(MainActivity.class, MainActivity.getStartIntentWithScene(RuntimeEnvironment.getApplication(), sc));
        ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(4).performClick();
        // Settling after the tab click lets the personal tab build its rows before they are
        // clicked.
        AppRunner.settle();
        // Clearing the activities started so far leaves the about page intent as the next one
        // read.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.personal_aboutus).performClick();
        // About opens a page whose url extra is about.html.
        assertEquals("http://127.0.0.1:8089/help/about.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.personal_union).performClick();
        Intent union = shadowOf(main).getNextStartedActivity();
        // Union opens InfoActivity on the ally page.
        assertEquals(InfoActivity.class.getName(), union.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/ally/my.php", union.getStringExtra("url"));
    }
}
