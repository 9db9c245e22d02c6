/*
 * Decodes resource-id bitmaps off the UI thread into an ImageView, with an isLoad565 flag that the
 * worker passes through to TBitmapUtility.decodeSampledBitmapFromResource. Both loadBitmap
 * overloads call cancelPotentialWork, install an AsyncDrawable placeholder that weakly references
 * a new BitmapFromResourceIdWorkerTask, and execute the task with the id. The view-task link lives
 * only in that placeholder: onPostExecute shows the bitmap only while the view's drawable still
 * points to the finishing task.
 */
package com.brinedor.comlib.loadimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brinedor.comlib.TBitmapUtility;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ResourceImageLoader {

	/**
	 * Created lazily by the first instance() call and shared by every caller afterwards.
	 */
	private static ResourceImageLoader instanceLoader = null;

	public static ResourceImageLoader instance() {
		if (instanceLoader == null) {
			instanceLoader = new ResourceImageLoader();
		}

		return instanceLoader;
	}

	public void loadBitmap(Context context, int resId, ImageView imageView,
			int width, int height, boolean isLoad565) {
		if (cancelPotentialWork(resId, imageView)) {
			// Unlike the five-argument overload, this one swallows any Exception or
			// OutOfMemoryError raised while creating, installing or starting the task.
			try {
				final BitmapFromResourceIdWorkerTask task = new BitmapFromResourceIdWorkerTask(
						context, imageView, width, height, isLoad565);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						context.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(resId);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
	}

	/**
	 * The task built here sets isLoad565 to true, and errors are not caught, so they reach the
	 * caller.
	 */
	public void loadBitmap(Context context, int resId, ImageView imageView,
			int width, int height) {
		if (cancelPotentialWork(resId, imageView)) {
			final BitmapFromResourceIdWorkerTask task = new BitmapFromResourceIdWorkerTask(
					context, imageView, width, height);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					context.getResources(), null, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(resId);
		}
	}

	public static boolean cancelPotentialWork(int data, ImageView imageView) {
		final BitmapFromResourceIdWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final int bitmapData = bitmapWorkerTask.data;
			// A task whose data is still 0 has not reached doInBackground, so it is cancelled and
			// replaced even for the same id. A running task for the same id, for example 7
			// requested twice, makes the second call return false without starting new work.
			if (bitmapData == 0 || bitmapData != data) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	private static BitmapFromResourceIdWorkerTask getBitmapWorkerTask(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Placeholder drawable that keeps a weak reference to its worker task.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so the placeholder does not keep a finished or cancelled task reachable; a
		 * collected task returns null and counts as no task.
		 */
		private final WeakReference<BitmapFromResourceIdWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapFromResourceIdWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapFromResourceIdWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapFromResourceIdWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	class BitmapFromResourceIdWorkerTask extends
			AsyncTask<Integer, Void, Bitmap> {
		private Context mContext;
		private int width;
		private int height;
		private boolean isLoad565;
		private int data = 0;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapFromResourceIdWorkerTask(Context ctx, ImageView imageView,
				int width, int height) {
			mContext = ctx;
			this.width = width;
			this.height = height;
			this.isLoad565 = true;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		public BitmapFromResourceIdWorkerTask(Context ctx, ImageView imageView,
				int width, int height, boolean isLoad565) {
			mContext = ctx;
			this.width = width;
			this.height = height;
			this.isLoad565 = isLoad565;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Stored on the worker thread; cancelPotentialWork reads it from the caller's thread
			// to detect duplicate requests.
			data = params[0];

			return TBitmapUtility.decodeSampledBitmapFromResource(
					mContext.getResources(), data, width, height, isLoad565);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// result may be null;
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				if (bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					final BitmapFromResourceIdWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

					// Fails when a newer request replaced the placeholder or the ImageView has
					// been collected.
					if (this == bitmapWorkerTask && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
}
