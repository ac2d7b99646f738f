/*
 * Shrinks bitmaps so the longer side fits a pixel limit, from a bitmap or from an image file.
 * decodeScaledFile reads only the file's bounds, decodes a subsampled copy and passes it to
 * scaleBitmap for the exact fit. Both hold the class lock and return null on out-of-memory or null
 * input.
 */
package com.zenvidex.chaojiwan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {

	public static synchronized Bitmap scaleBitmap(Bitmap bitmap, int dimension) {
		Bitmap scaledBitmap = null;

		try {
			if (bitmap != null) {
				double height = bitmap.getHeight();
				double width = bitmap.getWidth();

				// Aspect ratio is kept. A 4000x3000 bitmap with dimension 1000 is divided by 4 to
				// 1000x750, and a smaller bitmap keeps its own size.
				double maxSize = height > width ? height : width;
				if (maxSize > dimension) {
					height /= (maxSize / dimension);
					width /= (maxSize / dimension);
				}

				scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
						(int) height, true);
			}
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}

		return scaledBitmap;
	}

	/**
	 * width is ignored; height becomes the limit for the longer side.
	 */
	public static Bitmap decodeScaledFile(String pictureFile, int width,
			int height) {
		return decodeScaledFile(pictureFile, height);
	}

	public static synchronized Bitmap decodeScaledFile(String pictureFile,
			int pixelLimit) {
		Bitmap bitmap = null;
		int maxSize = pixelLimit * pixelLimit;
		try {
			File f = new File(pictureFile);
			if (f.exists()) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pictureFile, o);
				int scale = 1;
				// Each step halves the area. 4000x3000 with limit 1000 stops at scale 4 (750,000
				// is not above 1,000,000) and is stepped back to 3. The decoder rounds that down
				// to a power of two, 2.
				while ((o.outHeight * o.outWidth) >> scale > maxSize) {
					scale++;
				}
				if (scale > 1) {
					scale--;
				}
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				Bitmap sampledBitmap = BitmapFactory
						.decodeFile(pictureFile, o);
				bitmap = scaleBitmap(sampledBitmap, pixelLimit);
			}		
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}

		return bitmap;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
}
