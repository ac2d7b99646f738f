/*
 * Scans codes from the camera preview. onResume starts a decode HandlerThread and opens the camera
 * once the surface exists. Preview frames go one at a time from the camera's one-shot callback to
 * the decode thread, and each result comes back to the main thread. Only one frame is in flight,
 * because the next is requested only after the previous decode reports back. The decoding flag,
 * set on the main thread, gates new frame requests and result delivery, so onPause or a
 * single-shot result stops the loop. File decoding runs on the caller's thread and uses the same
 * reader.
 */
package com.zenvidex.chaojiwan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans codes from the camera preview (a decode thread reads one preview frame at a time) and from
 * image files. scanMode is a set of flags: QR_CODE_MODE, BAR_CODE_MODE, CONTINUOUS_MODE. Without
 * CONTINUOUS_MODE decoding stops after a result until restartPreviewAndDecode.
 */
public class CaptureManager implements SurfaceHolder.Callback {

    /**
     * Flags are combined with |, e.g. QR_CODE_MODE | CONTINUOUS_MODE.
     */
    public static final int QR_CODE_MODE = 0x100;
    public static final int BAR_CODE_MODE = 0x200;
    public static final int CONTINUOUS_MODE = 0x400;

    private final Activity activity;
    private final SurfaceView preview;
    private final View container;
    private final View cropView;
    private final ImageView scanLine;
    private final int scanMode;
    private final ScanCallback callback;
    /**
     * One reader serves every decode; its hints are fixed in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Survives pause and resume, so a resumed screen whose surface still exists opens the camera
     * at once instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * False stops new frame requests and drops any result still on its way to the main thread.
     */
    private boolean decoding;

    public CaptureManager(Activity activity, SurfaceView preview, View container, View cropView,
                          ImageView scanLine, int scanMode, ScanCallback callback) {
        this.activity = activity;
        this.preview = preview;
        this.container = container;
        this.cropView = cropView;
        this.scanLine = scanLine;
        this.scanMode = scanMode;
        this.callback = callback;
        List<BarcodeFormat> formats = new ArrayList<>();
        // QR is also the default: a mode with neither code flag still scans QR, e.g.
        // CONTINUOUS_MODE alone gives QR only.
        if ((scanMode & QR_CODE_MODE) != 0 || (scanMode & BAR_CODE_MODE) == 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((scanMode & BAR_CODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER spends more time per frame in exchange for better detection.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public boolean isContinuousScan() {
        return (scanMode & CONTINUOUS_MODE) != 0;
    }

    public void onResume() {
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // A new decode thread is created on each resume, because onPause quits the previous one.
        decodeHandler = new Handler(decodeThread.getLooper());
        decoding = true;
        if (hasSurface) {
            openCamera(preview.getHolder());
        } else {
            // Without a surface the camera is opened later, from surfaceCreated.
            preview.getHolder().addCallback(this);
        }
        // The line slides from the top of its parent to 95% of its height every 2 s, repeating
        // until onPause clears it.
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.95f);
        move.setDuration(2000);
        move.setRepeatCount(Animation.INFINITE);
        scanLine.startAnimation(move);
    }

    public void onPause() {
        // Cleared first so results already posted to the main thread are discarded.
        decoding = false;
        scanLine.clearAnimation();
        if (camera != null) {
            // The pending one-shot callback is removed before the camera is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Only while still waiting for a surface is the callback removed; once a surface exists it
        // stays attached, so surfaceDestroyed can clear hasSurface.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        if (decodeThread != null) {
            // quit discards queued frames; a decode already running still posts its result, which
            // the cleared flag then ignores.
            decodeThread.quit();
            decodeThread = null;
        }
    }

    /**
     * Starts decoding preview frames again (after a single-shot result).
     */
    public void restartPreviewAndDecode() {
        // Needs an open camera: after onPause this only sets the flag, and frames start again at
        // the next resume.
        decoding = true;
        requestFrame();
    }

    /**
     * Decodes a code from an image file and reports it to the callback.
     */
    public void decodeImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sampling follows the longer side: 4000x3000 gives 4000/1024 = 3, which the decoder
        // rounds down to 2, so about 2000x1500. Sizes up to 2047 px, and an unreadable file whose
        // bounds are -1, stay at 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        // An unreadable file gives a null bitmap, which is reported as a scan error.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // File images use RGB pixels, while preview frames use the YUV source.
            result = decode(new RGBLuminanceSource(w, h, pixels));
        }
        if (result == null) {
            callback.onScanError(new Exception("未识别到二维码"));
        } else {
            // Here the full decoded bitmap, not a thumbnail, is JPEG-compressed into the bundle.
            callback.onScanResult(result, bundleOf(bitmap));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prevents a second open when surfaceCreated follows a resume that already found the
        // surface.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; that happens in onPause.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Skips when the camera is already open, or when onPause has left no decode thread.
        if (camera != null || decodeThread == null) return;
        try {
            // Camera.open returns null when the device has no back-facing camera, which is turned
            // into the error path below.
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("no camera");
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is used only where supported; otherwise the camera's
            // default focus mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the frame loop.
            requestFrame();
        } catch (Exception e) {
            // Any failure releases a half-opened camera so the next resume can open it again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            callback.onScanError(new Exception("相机打开失败，请检查相机权限"));
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the orientation of camera id 0.
        Camera.getCameraInfo(0, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Worked: sensor 90 with the display at ROTATION_0 gives 90, and at ROTATION_90 gives 0.
        // Adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    private void requestFrame() {
        // With no camera or a cleared flag nothing is requested, which ends the loop.
        if (camera == null || !decoding) return;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                // The size is read here, so the decode thread never touches the camera.
                final Camera.Size size = cam.getParameters().getPreviewSize();
                // Without a decode handler the frame is dropped.
                if (decodeHandler == null) return;
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodeFrame(data, size.width, size.height);
                    }
                });
            }
        });
    }

    /**
     * Decodes the part of a preview frame under the crop view (the frame is in the sensor's
     * landscape orientation, so the view's rectangle is turned to it).
     */
    private void decodeFrame(byte[] data, int width, int height) {
        int left = 0, top = 0, w = width, h = height;
        // Until the views are laid out the whole frame is decoded.
        if (container.getWidth() > 0 && container.getHeight() > 0 && cropView.getWidth() > 0) {
            // Axes swap because the frame is landscape. Worked: container 1080x1920, crop view at
            // left 240, top 600, size 600x600, frame 1920x1080: left = 600*1920/1920 = 600, top =
            // 240*1080/1080 = 240, w = 600, h = 600.
            left = cropView.getTop() * width / container.getHeight();
            top = cropView.getLeft() * height / container.getWidth();
            // min keeps the rectangle inside the frame, which PlanarYUVLuminanceSource requires.
            w = Math.min(width - left, cropView.getHeight() * width / container.getHeight());
            h = Math.min(height - top, cropView.getWidth() * height / container.getWidth());
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
        final Result result = decode(source);
        // The thumbnail is built on the decode thread, and only when a code was found.
        final Bundle bundle = result == null ? null : bundleOf(thumbnail(source));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after onPause or after a single-shot stop are dropped here.
                if (!decoding) return;
                if (result == null) {
                    // A miss asks for the next frame at once.
                    requestFrame();
                    return;
                }
                // The flag is cleared before the callback, so the callback itself may call
                // restartPreviewAndDecode.
                if (!isContinuousScan()) decoding = false;
                callback.onScanResult(result, bundle);
                // Continuous mode waits 1.5 s before the next frame, so the same code is not
                // reported on every frame.
                if (isContinuousScan()) mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestFrame();
                    }
                }, 1500);
            }
        });
    }

    private Result decode(LuminanceSource source) {
        try {
            // The hybrid binarizer is tried first; the global histogram binarizer is a second
            // attempt on the same pixels.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e2) {
                return null;
            }
        } finally {
            // Runs on every path, so the reader keeps no state from this image into the next
            // decode.
            reader.reset();
        }
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
        // renderThumbnail gives a reduced grayscale image of the cropped area only.
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
    }

    private static Bundle bundleOf(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, stored under the key barcode_bitmap, which the callback reads.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
        return bundle;
    }
}
