/*
 * Draws an image with red L-shaped brackets over its four corners, like a scan frame, each arm
 * 18dp long and 5dp thick. onDraw lets ImageView draw first, then strokes two lines per corner,
 * from the corner point along each edge.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ScanView extends ImageView {


	private Context context;

	public ScanView(Context context) {
		super(context);
		this.context = context;
	}

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates: at density 1.5, 5dp
	 * gives 7.5 and so 7px, while 18dp gives 27px.
	 */
	public int dpToPx(float dp) {
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, r.getDisplayMetrics());
		return px;
	}

	public int toPixels(float dip) {
		return dpToPx(dip);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(toPixels(5));
		canvas.drawLine(0, 0, 0, toPixels(18), paint);
		canvas.drawLine(0, 0, toPixels(18), 0, paint);

		// Bottom-left corner: one arm up the left edge from height minus 18dp, one along the
		// bottom edge.
		canvas.drawLine(0, height - toPixels(18), 0, height, paint);
		canvas.drawLine(0, height, toPixels(18), height, paint);

		canvas.drawLine(width - toPixels(18), 0, width, 0, paint);
		canvas.drawLine(width, 0, width, toPixels(18), paint);

		canvas.drawLine(width, height - toPixels(18), width, height, paint);
		canvas.drawLine(width - toPixels(18), height, width, height, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
