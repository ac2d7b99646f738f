package com.zenvidex.chaojiwan.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.bumptech.glide.g_2;
import com.bumptech.glide.request.b.g;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.util.CheckUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d;

/**
 * Full-screen viewer for the URL in the "imageUrl" extra. A failed load closes the screen instead
 * of leaving an empty view open.
 */
public class PictureViewActivity extends BaseActivity {

    private PhotoView photoView;
    private ViewSwitcher viewSwitcher;
    private d photoAttacher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        initViews();
        loadImage();
    }

    private void initViews() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        photoView = (PhotoView) findViewById(R.id.activity_picture_image);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.activity_picture_view_switcher);
    }

    private void loadImage() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        g_2.b(context).a(imageUrl)
                .h().a()
                .a(new g<Bitmap>() {

                    @Override
                    public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> glideAnimation) {
                        photoView.setImageBitmap(resource);
                        viewSwitcher.showNext();
                        // photoAttacher is created only on the success path, so it stays null
                        // until a bitmap has arrived. All three listeners are attached right after
                        // it is built.
                        photoAttacher = new d(photoView);

                        photoAttacher.a(new MatrixChangedListener());
                        photoAttacher.a(new TapExitListener());
                        photoAttacher.a(new FlingListener());
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        // Tells the user about the failure and then finishes, so the viewer never
                        // stays open without an image.
                        CheckUtil.showToast2(context, "加载失败");
                        finish();
                    }
                });
    }


    /**
     * A single tap on the photo closes the viewer. The second callback is left empty.
     */
    private class TapExitListener implements d.d_2 {

        @Override
        public void a(View view, float x, float y) {
            finish();
        }

        @Override
        public void a() {

        }
    }

    /**
     * Returns true for every fling, whatever the velocity.
     */
    private static class FlingListener implements d.f {
        @Override
        public boolean a(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    private static class MatrixChangedListener implements d.c {
        @Override
        public void a(RectF rect) {
        }
    }

    DisplayMetrics metrics;
}
