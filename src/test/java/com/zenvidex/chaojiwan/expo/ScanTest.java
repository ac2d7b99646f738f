/*
 * Exercises the scanner's two manual paths: choosing a gallery picture and typing a barcode. A
 * fake media provider is registered before each test under the MediaStore authority. It answers
 * any query with one row whose data column is the static Gallery.path. scanPicture writes a
 * generated PNG to that path, taps the gallery button, and returns a media URI as the pick result,
 * so the scanner decodes the file the provider names. The tests then check which screen opens,
 * which toast shows and whether the scanner finishes, for each kind of decoded text.
 */
package com.zenvidex.chaojiwan.expo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.expo.ExpoBuyTicketsActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.zxing.MipcaActivityCapture;
import com.zenvidex.chaojiwan.activity.zxing.ZxingCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a QR code from the gallery and act on it, look goods up by a typed barcode. */
public class ScanTest extends ExpoBase {

    /** The gallery: answers the picked image's file path, as the media provider does. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance and the test share it; it must be set before the scanner
         * resolves the picked URI, which scanPicture does before delivering the result.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection, so every query returns the same single row
         * with the current path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void gallery() {
        // Runs before each test so the scanner's content resolver reaches Gallery instead of a
        // media store.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A PNG of the text's QR code (or a blank picture for null). */
    private static String picture(String text) throws Exception {
        // A null text gives a 200x200 matrix with no bits set, an all-white picture holding no
        // code. Otherwise ZXing encodes a 300x300 QR code.
        BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            // Set bits become black (0) and clear bits white (0xFFFFFF).
            for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        // Each call writes a new temp file, so a later scan in the same test never reads an
        // earlier picture.
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** Picks the picture from the gallery through the scanner's 相册 button. */
    private MipcaActivityCapture scanPicture(String text) throws Exception {
        MipcaActivityCapture capture = AppRunner.launch(MipcaActivityCapture.class, MipcaActivityCapture.createIntent(app, sc));
        tap(capture, R.id.zxing_image_btn);
        // The gallery button must have started an activity for result; its intent is reused so the
        // reply matches that request.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        Gallery.path = picture(text);
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // Settling lets the decode, and whatever it starts, run before the caller inspects the
        // outcome.
        AppRunner.settle();
        return capture;
    }

    @Test
    public void ticketCodeOpensTheSignUpWithItsShopAndGuide() throws Exception {
        MipcaActivityCapture capture = scanPicture("chaojiwan://T/E3002S102A1201");
        Activity buy = AppRunner.next();
        assertTrue(buy instanceof ExpoBuyTicketsActivity);
        shows(buy, "安居建材", "导购： 赵倩");
        // A ticket code opens sign-up but leaves the scanner open, unlike the shop link below.
        assertFalse(capture.isFinishing());
    }

    @Test
    public void shopLinkOpensTheShopOtherLinksShowAndBlankPicturesFail() throws Exception {
        MipcaActivityCapture capture = scanPicture("https://app.zenvidex.cn/shop/101");
        Activity shop = AppRunner.next();
        assertTrue(shop instanceof MarketShopActivity);
        assertEquals("101", shop.getIntent().getStringExtra("shop_id"));
        // A shop link opens the shop with the id that ends the URL and closes the scanner.
        assertTrue(capture.isFinishing());

        capture = scanPicture("https://app.zenvidex.cn/help");
        // A link the scanner does not route is shown as a toast of its own text, and the scanner
        // stays open.
        assertEquals("https://app.zenvidex.cn/help", toast());
        assertFalse(capture.isFinishing());

        scanPicture(null);
        assertEquals("未识别到二维码", toast());
    }

    @Test
    public void typedBarcodeOpensItsGoodsOrSaysNoneFound() {
        MipcaActivityCapture capture = AppRunner.launch(MipcaActivityCapture.class, MipcaActivityCapture.createIntent(app, sc));
        tap(capture, R.id.zxing_qrcode_btn);
        ZxingCodeActivity input = (ZxingCodeActivity) AppRunner.next();
        EditText code = input.findViewById(R.id.zxing_qrcode_edit);
        tap(input, R.id.zxing_qrcode_sure_btn);
        // Confirming with an empty field starts nothing.
        assertNull(started());

        code.setText("6900000000000");
        tap(input, R.id.zxing_qrcode_sure_btn);
        // An unknown barcode only toasts and keeps the input screen open for another try.
        assertEquals("未找到该条码对应的商品", toast());
        assertFalse(input.isFinishing());

        code.setText("6901234500066");
        tap(input, R.id.zxing_qrcode_sure_btn);
        Intent goods = started();
        // A known barcode opens goods detail with the server's sku id and closes the input screen.
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5006", goods.getStringExtra("sku_id"));
        assertTrue(input.isFinishing());
    }
}
