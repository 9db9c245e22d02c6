/*
 * Bitmap helpers: decode resources or files at a power-of-two sample size, read drawables, turn a
 * drawable into a bitmap, and mask a bitmap to a circle or rounded rectangle. Both decoders first
 * run a bounds-only decode that fills outWidth and outHeight for calculateInSampleSize, then
 * decode the pixels. The decoders and the drawable reader catch exceptions and OutOfMemoryError
 * and return null.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class TBitmapUtility {

	/**
	 * Same as the five-argument form without the RGB_565 request.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, false);
	}

	/**
	 * Decodes the resource sampled down to about the requested size; null when it cannot be read.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, boolean load565) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			if (load565) {
				// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			return BitmapFactory.decodeResource(res, resId, options);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// An unreadable file makes the second decodeFile return null, not throw.
			BitmapFactory.decodeFile(filename, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filename, options);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Largest power of two that keeps both sampled sides at or above the request. Example:
	 * 4000x3000 asked for 800x600: 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500x375,
	 * below the request, so the result is 4. A non-positive request returns 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Drawable decodeDrawableFormResource(Context context, int resId) {
		try {
			// A missing id throws Resources.NotFoundException, which is caught and returns null.
			return context.getResources().getDrawable(resId);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// The drawable's own bitmap is returned, not a new one.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1 and are drawn at 1x1, so createBitmap always
		// gets positive sides.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside it.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is drawn first; SRC_IN then keeps source pixels only where the circle
		// is.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Crops the centred square of the source. Example: 300x200 gives size 200, left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Same mask technique at full size; roundPx is the corner radius in pixels on both axes.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
