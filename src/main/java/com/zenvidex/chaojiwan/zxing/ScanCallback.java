/*
 * Declares the two outcomes a scan reports: a decoded ZXing Result together with its Bundle, or
 * the Exception that stopped the scan.
 */
package com.zenvidex.chaojiwan.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Results of CaptureManager, on the main thread. The bundle holds the decoded picture as JPEG
 * bytes under "barcode_bitmap". Camera failures carry a message starting with "相机".
 */
public interface ScanCallback {

    void onScanResult(Result result, Bundle bundle);

    void onScanError(Exception e);
}
