/*
 * An image view that can clip its picture to a circle, a rounded rectangle or an oval and stroke a
 * matching border. initAttrs reads the shape, border and corner settings from XML attributes once,
 * at construction. When drawDefault is true, onDraw lets the parent draw normally. Otherwise it
 * scales the drawable's bitmap into a shader and paints the chosen shape with it. The border is
 * drawn last in both cases.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.util.NumberUtil;

public class ShapeImageView extends SmartImageView {

    protected int borderColor;
    protected int borderWidth;
    protected int radius;
    protected int topLeftRadius;
    protected int topRightRadius;
    protected int bottomRightRadius;
    protected int bottomLeftRadius;

    protected boolean drawDefault;
    /**
     * 1 is a circle (the default), 2 a rounded rectangle and 3 an oval; other values draw no fill
     * or border shape.
     */
    protected int shapeType;

    private Paint fillPaint;
    private Paint borderPaint;

    /**
     * Runs initAttrs with no attribute set, so every field takes its styleable default.
     */
    public ShapeImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Attributes are read by fixed index within CustomShapeImageView, so the indices below
        // must follow that styleable's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomShapeImageView);

        borderColor = typedArray.getColor(2, 0);
        borderWidth = typedArray.getDimensionPixelSize(1, 0);
        radius = typedArray.getDimensionPixelSize(3, 0);
        // -1 marks an absent attribute, so the corner falls back to radius; radius 8px with no
        // top-left value gives topLeftRadius 8.
        topLeftRadius = typedArray.getDimensionPixelSize(4, -1);
        if (topLeftRadius == -1) {
            topLeftRadius = radius;
        }
        topRightRadius = typedArray.getDimensionPixelSize(5, -1);
        if (topRightRadius == -1) {
            topRightRadius = radius;
        }
        bottomRightRadius = typedArray.getDimensionPixelSize(6, -1);
        if (bottomRightRadius == -1) {
            bottomRightRadius = radius;
        }
        bottomLeftRadius = typedArray.getDimensionPixelSize(7, -1);
        if (bottomLeftRadius == -1) {
            bottomLeftRadius = radius;
        }
        shapeType = typedArray.getInt(0, 1);
        drawDefault  = typedArray.getBoolean(8, true);

        typedArray.recycle();
    }

    private void drawBorder(Canvas canvas) {
        // A zero width skips the border, as does a zero color, which is fully transparent and is
        // the default.
        if (borderWidth == 0 || borderColor == 0) {
            return;
        }

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        switch (shapeType) {
            case 1:
                // Integer arithmetic: a 100x80 view with a 4px border gives (80 - 4) / 2 = 38,
                // centred at (50, 40), so the stroke's outer edge meets the shorter side.
                float drawRadius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2;
                canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, drawRadius, borderPaint);
                break;
            case 2:
                Path path = new Path();
                RectF rectF = new RectF();
                // Inset by half the stroke so the stroke stays inside the view; borderWidth / 2 is
                // integer division, so a 5px border insets by 2.
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = getWidth() - borderWidth / 2;
                rectF.bottom = getHeight() - borderWidth / 2;
                path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
                canvas.drawPath(path, borderPaint);
                break;
            case 3:
                RectF oval = new RectF();
                oval.left = borderWidth / 2;
                oval.top = borderWidth / 2;
                oval.right = getWidth() - borderWidth / 2;
                oval.bottom = getHeight() - borderWidth / 2;
                canvas.drawArc(oval, 0, 360, false, borderPaint);
                break;
        }
    }

    /**
     * fillPaint still carries the bitmap shader set in drawBitmapShader, so the shape drawn here
     * shows the bitmap, and the white color supplies only opaque alpha. This must therefore run
     * after drawBitmapShader.
     */
    private void drawFill(Canvas canvas, float width, float height) {
        RectF rectF = new RectF();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        switch (shapeType) {
            case 1:
                float size = Math.min(width, height);
                // Centres a square of the shorter side: for 100x80 with a 4px border the oval runs
                // from (12, 2) to (88, 78).
                rectF.left = (width - size) / 2 + borderWidth / 2;
                rectF.top = (height - size) / 2 + borderWidth / 2;
                rectF.right = width - (width - size) / 2 - borderWidth / 2;
                rectF.bottom = height - (height - size) / 2 - borderWidth / 2;
                canvas.drawArc(rectF, 0, 360, true, fillPaint);
                break;
            case 2:
                Path path = new Path();
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = width - borderWidth / 2;
                rectF.bottom = height - borderWidth / 2;
                path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);
                break;
            case 3:
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = width - borderWidth / 2;
                rectF.bottom = height - borderWidth / 2;
                canvas.drawArc(rectF, 0, 360, true, fillPaint);
                break;
        }
    }

    private void drawBitmapShader(Canvas canvas, Bitmap bitmap, float bitmapWidth, float bitmapHeight, float width, float height) {
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Matrix matrix = new Matrix();
        //设置缩放比例
        matrix.setScale(width / bitmapWidth, height / bitmapHeight);
        shader.setLocalMatrix(matrix);
        // The transparent color gives this full-canvas drawPaint zero alpha; the shader stays on
        // fillPaint for drawFill.
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setShader(shader);
        canvas.drawPaint(fillPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //继承系统
        if (drawDefault) {
            super.onDraw(canvas);
        } else {
            // If drawableToBitmap returns null, only the border is drawn.
            Bitmap bitmap = NumberUtil.drawableToBitmap(getDrawable());
            if (bitmap != null) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                float height = getHeight();
                float width = getWidth();
                drawBitmapShader(canvas, bitmap, bitmapWidth, bitmapHeight, width, height);
                drawFill(canvas, width, height);
            }
        }
        drawBorder(canvas);
    }

    /**
     * Read at the next onDraw; neither setter requests a redraw.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
