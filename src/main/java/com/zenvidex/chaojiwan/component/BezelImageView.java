/*
 * Clips each draw of the parent view's image to a circle centred in the view, with a radius of
 * half the shorter side; e.g. a 100×60 view gets radius 30 at (50, 30).
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round avatar: a SmartImageView whose image is clipped to the largest centred circle.
 */
public class BezelImageView extends SmartImageView {

    private final Path clipPath = new Path();

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Before layout the size is zero and a zero-radius circle would clip everything away, so
        // the image is drawn unclipped.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Restoring to this saved count keeps the circular clip from applying to anything drawn
        // after this view's content.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
