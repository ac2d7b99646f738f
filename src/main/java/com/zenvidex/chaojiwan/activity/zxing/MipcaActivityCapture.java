package com.zenvidex.chaojiwan.activity.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoBuyTicketsActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BookingConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.QuickBillConfirmActivity;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.zxing.CaptureManager;
import com.zenvidex.chaojiwan.zxing.ScanCallback;

public class MipcaActivityCapture extends BaseActivity implements ScanCallback {
    SurfaceView preview = null;
    TextView scanHint;
    ImageView scanImage, scanLine;
    View container, cropView;
    CaptureManager capture;
    /**
     * Read from the "ScanMode" extra and handed to CaptureManager; createIntent never sets that
     * extra, so screens opened that way get the default 768.
     */
    private int scanMode;
    /**
     * Request code that marks a gallery pick in onActivityResult; as a final int set from a
     * constant it can serve as a switch case label.
     */
    final int requestPickImage = 1111;


    /**
     * Only the "extra_sc" extra is set here, so the scan mode falls back to its default.
     */
    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, MipcaActivityCapture.class).putStringExtra("extra_sc", sc)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        setActionBarTitle("扫一扫");
        scanMode = getIntent().getIntExtra("ScanMode", 768);
        initViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    void initViews() {
        scanImage = (ImageView) findViewById(R.id.scan_image);
        scanHint = (TextView) findViewById(R.id.scan_hint);
        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        TextView qrCodeButton = (TextView) findViewById(R.id.zxing_qrcode_btn);
        TextView imageButton = (TextView) findViewById(R.id.zxing_image_btn);
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ZxingCodeActivity.class));
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(requestPickImage);
            }
        });
        // Built last because it needs every view found above; this activity is both its host and
        // its ScanCallback.
        capture = new CaptureManager(this, preview, container, cropView, scanLine, scanMode, this);

    }


    public void pickImage(int requestCode) {
        Intent i;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
        }
        context.startActivityForResult(i, requestCode);
    }

    @Override
    public void onScanResult(Result barcode, Bundle barcodeBundle) {
        // Only in single-scan mode is the captured frame shown, rebuilt from the JPEG-style bytes
        // under "barcode_bitmap" and copied into a mutable ARGB_8888 bitmap.
        if (!capture.isContinuousScan()) {
            scanImage.setVisibility(View.VISIBLE);
            Bitmap barcodeBitmap = null;
            byte[] compressedBitmap = barcodeBundle.getByteArray("barcode_bitmap");
            if (compressedBitmap != null) {
                barcodeBitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                barcodeBitmap = barcodeBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            scanImage.setImageBitmap(barcodeBitmap);
        }

        scanImage.setVisibility(View.VISIBLE);
        String result = barcode.getText().toString();
        // Empty text returns before resetScan, so the scanner is not restarted for it.
        if (!CheckUtil.isNotEmpty(result)) {
            return;
        }
        // The scanner restarts before routing, so it keeps scanning whenever no branch below
        // finishes the activity, for example for type C, for Q and T, or for text that matches
        // neither form.
        resetScan();
        if (result.startsWith("chaojiwan://")) {
            String[] paths = result.substring("chaojiwan://".length()).split("/");
            if (paths.length >= 2) {
                String type = paths[0];
                String id = paths[1];
                if (type.equals("B")) {//导购单支付
                    startActivity(BookingConfirmActivity.createIdsIntent(context, id, sc));
                    finish();
                } else if (type.equals("C")) {
                    // C 类型不处理
                } else if (type.equals("P")) {//预售单支付
                    startActivity(BillConfirmActivity.createIntentByPrepareId(context, "PRESELL", id, sc));
                    finish();
                } else if (type.equals("W")) {//跳转内置网页
                    String title = result.substring("chaojiwan://W/".length());
                    startActivity(InfoActivity.buildIntentWithTitle(context, "", title, sc));
                    finish();
                } else if (type.equals("Q")) {//快捷下单二维码
                    if (CheckUtil.isNotEmpty(id)) {
                        // The shop id lies between the first S and the first M, and the price is
                        // everything after that M: "S12M30" gives sPosition 0, mPosition 3, shopId
                        // "12" and price "30". This screen stays open afterwards.
                        if (id.contains("S") && id.contains("M")) {
                            int sPosition = id.indexOf("S");
                            int mPosition = id.indexOf("M");
                            String shopId = id.substring(sPosition + 1, mPosition);
                            String shopPrice = id.substring(mPosition + 1);
                            Intent intent = new Intent(context, QuickBillConfirmActivity.class);
                            intent.putExtra("shop_id", shopId);
                            intent.putExtra("shop_name", "快速下单");
                            intent.putExtra("shop_price", shopPrice);
                            intent.putExtra("extra_sc", sc);
                            startActivity(intent);
                        }
                    }
                } else if (type.equals("T")) {//展会门票二维码
                    // Each line drops the letter-number groups for the other letters and then the
                    // leftover letters. For id "E5S7M9A2", ticket1 is "5", ticket2 is "7" and
                    // ticket3 is "2", so the number after M never reaches any ticket.
                    String ticket1 = id.replaceAll("[SMA]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                    String ticket2 = id.replaceAll("[EMA]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                    String ticket3 = id.replaceAll("[EMS]\\d+", "").replace("E", "").replace("S", "").replace("M", "").replace("A", "");
                    startActivity(ExpoBuyTicketsActivity.createIntentFromIds(context, ticket1, ticket2, ticket3, "code", sc));
                }
            }
        } else {
            if (result.contains("apptest.zenvidex.cn")) {
                int position = result.indexOf("apptest.zenvidex.cn");
                String path = result.substring(position, result.length());
                String[] paths = path.split("/");
                handleScanUrl(result, paths);
            } else if (result.contains("app.zenvidex.cn")) {
                int position = result.indexOf("app.zenvidex.cn");
                String path = result.substring(position, result.length());
                String[] paths = path.split("/");
                handleScanUrl(result, paths);
            }
        }
    }

    /**
     * At least three segments are needed. A type other than item, shop or expo does nothing. A
     * shorter path shows the whole scanned text as a toast instead.
     */
    private void handleScanUrl(String result, String[] paths) {
        if (paths.length > 2) {
            String type = paths[1];
            String id = paths[2];
            switch (type) {
                case "item":
                    startActivity(GoodsDetailActivity.createIntent(context, id, sc));
                    finish();
                    break;
                case "shop":
                    startActivity(MarketShopActivity.buildIntent(context, id, sc));
                    finish();
                    break;
                case "expo":
                    startActivity(ExpoDetailActivity.createIntent(context, id, sc));
                    finish();
                    break;
            }
        } else {
            CheckUtil.showToast(context, result);
        }
    }

    @Override
    public void onScanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // Every error is shown as a toast. A message beginning with "相机" (camera) also hides the
        // preview. The null check covers exceptions that have no message.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            preview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the frame shown for the last scan and has CaptureManager resume decoding.
     */
    void resetScan() {
        scanImage.setVisibility(View.GONE);
        capture.restartPreviewAndDecode();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestPickImage:
                Uri selectedImage = data.getData();
                // The DATA column holds the image's file path. If the cursor is null, has no row
                // or lacks the column, nothing is decoded. The finally block closes the cursor in
                // every case.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                String picturePath = cursor.getString(columnIndex);
                                capture.decodeImageFile(picturePath);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Passes the lifecycle on so CaptureManager pauses along with the screen; onResume below
        // restarts it the same way.
        capture.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
    }
}
