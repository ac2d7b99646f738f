/*
 * Drives the picture viewer and the QR image screen under Robolectric, using the base's app and
 * toast helpers and ExpoTest's settings helpers. picture() launches the viewer and advances the
 * clock until the switcher leaves its first child or the screen finishes, so each test starts from
 * a settled state. The tests cover four cases: a loaded picture that closes on a tap, a failed
 * load that toasts and finishes, the QR screen forcing full window brightness and lowering the
 * system value on pause, and the test screen's empty PhotoView.
 */
package com.zenvidex.chaojiwan.expo;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.TestActivity;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.activity.QrcodeImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A picture full screen and a QR image at full brightness, the test screen. */
public class PictureTest extends ExpoBase {

    /** Opens the viewer as its callers do and waits for the picture (or its failure). */
    private PictureViewActivity picture(String url) {
        PictureViewActivity screen = AppRunner.launch(PictureViewActivity.class,
                new Intent(app, PictureViewActivity.class).putExtra("imageUrl", url));
        // Polls at most 20 times at 100 ms, about two seconds of simulated time. It stops early
        // once the switcher shows child 1 or the activity is finishing after a failure. If neither
        // happens, the screen is returned as it is and the caller's asserts fail.
        for (int i = 0; i < 20 && !screen.isFinishing() && switcher(screen).getDisplayedChild() == 0; i++) {
            AppRunner.advance(100);
        }
        return screen;
    }

    private static ViewSwitcher switcher(PictureViewActivity screen) {
        return screen.findViewById(R.id.activity_picture_view_switcher);
    }

    @Test
    public void pictureShowsFullScreenAndATapClosesIt() {
        PictureViewActivity screen = picture("http://127.0.0.1:8089/img/sofa_detail.png");
        // Child 1 of the switcher holds the loaded image; child 0 is the state the polling loop
        // waits out.
        assertEquals(1, switcher(screen).getDisplayedChild());
        PhotoView photo = screen.findViewById(R.id.activity_picture_image);
        assertNotNull(photo.getDrawable());
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // Down and up use the same point 50 ms apart, so PhotoView sees a single tap rather than a
        // drag or a long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing 500 ms lets any tap-detection delay elapse before the finish is checked.
        AppRunner.advance(500);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPictureThatFailsToLoadSaysSoAndCloses() {
        PictureViewActivity screen = picture("http://127.0.0.1:8089/none.png");
        assertEquals("加载失败", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qrImageRaisesTheBrightnessWhileShown() {
        // Write-settings access is allowed first, so the screen is able to change the system
        // brightness that the asserts below read.
        ExpoTest.writeSettings(AppOpsManager.MODE_ALLOWED);
        ActivityController<QrcodeImageActivity> qr = Robolectric.buildActivity(QrcodeImageActivity.class,
                QrcodeImageActivity.newIntent(app, "http://127.0.0.1:8089/img/qr_9001.png")).setup();
        // 1f is the maximum value of WindowManager.LayoutParams.screenBrightness.
        assertEquals(1f, qr.get().getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(255, ExpoTest.brightness());
        // Pausing must bring the system setting down from 255 to 90.
        qr.pause();
        assertEquals(90, ExpoTest.brightness());
    }

    @Test
    public void testScreenShowsAnEmptyPictureView() {
        TestActivity screen = AppRunner.launch(TestActivity.class, null);
        assertNull(((PhotoView) screen.findViewById(R.id.activity_picture_image)).getDrawable());
    }
}
