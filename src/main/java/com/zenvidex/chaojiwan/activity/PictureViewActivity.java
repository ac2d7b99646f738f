/*
 * Shows one remote image full screen with pinch zoom, using the URL from the "imageUrl" intent
 * extra. Glide decodes the image as a bitmap fitted to the view. On success the bitmap goes into
 * the PhotoView, the ViewSwitcher advances to its next child, and a PhotoViewAttacher is wired so
 * that a tap on the photo closes the screen. On failure a toast is shown and the activity
 * finishes.
 */
package com.zenvidex.chaojiwan.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.util.CheckUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureViewActivity extends BaseActivity {

    private PhotoView photoView;
    private ViewSwitcher viewSwitcher;
    private PhotoViewAttacher photoAttacher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        initViews();
        loadImage();
    }

    private void initViews() {
        // Fills the metrics field (declared at the bottom of the class) with the size of the
        // default display.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        photoView = (PhotoView) findViewById(R.id.activity_picture_image);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.activity_picture_view_switcher);
    }

    private void loadImage() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // Loading is asynchronous, so the views from initViews must already be found before this
        // runs; that is why onCreate calls initViews first.
        Glide.with(context).load(imageUrl)
                .asBitmap().fitCenter()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        photoView.setImageBitmap(resource);
                        // Advances the switcher only after the bitmap is in place, so its next
                        // child is never shown without an image.
                        viewSwitcher.showNext();
                        // The attacher is built after setImageBitmap so it starts from the loaded
                        // bitmap rather than an empty view.
                        photoAttacher = new PhotoViewAttacher(photoView);

                        photoAttacher.setOnMatrixChangeListener(new MatrixChangedListener());
                        // A tap that lands on the photo finishes the activity.
                        photoAttacher.setOnPhotoTapListener(new TapExitListener());
                        // PhotoView 1.2.4 has no single-fling listener, so FlingListener stays unattached.
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The screen has nothing to show without the image, so it reports the
                        // error and closes instead of staying blank.
                        super.onLoadFailed(e, errorDrawable);
                        CheckUtil.showToast(context, "加载失败");
                        finish();
                    }
                });
    }


    private class TapExitListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }

        public void onOutsidePhotoTap() {

        }
    }

    private static class FlingListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    private static class MatrixChangedListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    DisplayMetrics metrics;
}
