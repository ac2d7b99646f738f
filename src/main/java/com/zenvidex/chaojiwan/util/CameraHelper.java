/*
 * Starts the system camera, gallery picker and crop activities on behalf of one activity. A failed
 * launch shows a toast instead of crashing. The constructor picks the picture folder and stores it
 * in the static photoDir. As a result, every new instance rewrites that folder for all callers,
 * and the camera file and the avatar path both live in it. It also replaces the process-wide
 * StrictMode VM policy with an empty one, which lasts beyond this object.
 */
package com.zenvidex.chaojiwan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo, picks one from the gallery, or crops one, through the system's apps. The results
 * come back to the activity's onActivityResult under the request codes given: a shot photo is at
 * photoDir + cameraFileName, a picked one is the result intent's data uri, a crop is written to
 * the destination path.
 */
public class CameraHelper {

    /**
     * Static and shared by all instances; null until the first constructor runs, and always ends
     * with a slash once set.
     */
    public static String photoDir;
    public static String cameraFileName = "camera.jpg";

    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available, so a folder
        // under internal files is used instead.
        if (dir == null) dir = new File(activity.getFilesDir(), "pictures");
        dir.mkdirs();
        photoDir = dir.getAbsolutePath() + "/";
        // The photo files are handed to the camera and crop apps as file uris.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Lets the user choose between shooting a photo and picking one.
     */
    public void showPickDialog(final int cameraRequest, final int galleryRequest) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is the first entry, and any
                        // other index opens the gallery.
                        if (which == 0) takePhoto(cameraRequest);
                        else pickPhoto(galleryRequest);
                    }
                })
                .show();
    }

    private void takePhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the picture to this fixed file, so each new shot replaces the previous
        // one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir + cameraFileName)));
        start(intent, requestCode);
    }

    private void pickPhoto(int requestCode) {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Where the cropped avatar is written.
     */
    public String getFaceImagePath() {
        return photoDir + "face.jpg";
    }

    /**
     * Crops src to a square 300x300 JPEG at dst.
     */
    public void cropImage(String src, String dst, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false the bitmap is not put into the result; the caller reads the
        // cropped image from dst.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dst)));
        start(intent, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Every launch goes through here, so a device without a matching app shows a toast
            // instead of crashing.
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            // no app on the device handles it
            ToastUtil.showToast(activity, "没有可用的应用");
        }
    }

    public static void deleteFile(String path) {
        // A null path is ignored, and whether the delete succeeded is not reported to the caller.
        if (path != null) new File(path).delete();
    }
}
