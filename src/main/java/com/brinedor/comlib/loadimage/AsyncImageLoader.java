/*
 * Decodes bitmaps off the UI thread and puts them into an ImageView, taking either a String file
 * path or an Integer resource id. loadBitmap first asks cancelPotentialWork whether the view
 * already has matching work. If not, it installs an AsyncDrawable placeholder that weakly
 * references a new worker task, then starts that task. The placeholder is the only link between
 * view and task: when decoding finishes, onPostExecute shows the bitmap only if the view's current
 * drawable still points to that same task, so a view that was given a newer request drops stale
 * results.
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

public class AsyncImageLoader {

	/**
	 * Created lazily on the first instance() call and reused afterwards.
	 */
	private static AsyncImageLoader instanceLoader = null;

	public static AsyncImageLoader instance() {
		if (instanceLoader == null) {
			instanceLoader = new AsyncImageLoader();
		}

		return instanceLoader;
	}

	public void loadBitmap(Context context, Object data, ImageView imageView,
			int width, int height) {
		if (cancelPotentialWork(data, imageView)) {
			// Any Exception or OutOfMemoryError raised while creating, installing or starting the
			// task is swallowed, so the caller gets no error.
			try {
				final BitmapFromResourceIdWorkerTask task = new BitmapFromResourceIdWorkerTask(
						context, imageView, width, height);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						context.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(data);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
	}

	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapFromResourceIdWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;

			// The task's data stays the Integer 0 it starts with until doInBackground runs, and ==
			// compares object identity, so only the very same object counts as work in progress;
			// anything else cancels the old task.
			if (bitmapData.getClass().equals(data.getClass())
					&& bitmapData == data) {
				// The same work is already in progress
				return false;
			} else {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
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
		 * Weak, so the placeholder does not keep the task alive; a collected task reads as null
		 * and is treated as no task.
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

	class BitmapFromResourceIdWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private Context mContext;
		private int width;
		private int height;
		private Object data = 0;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapFromResourceIdWorkerTask(Context ctx, ImageView imageView,
				int width, int height) {
			mContext = ctx;
			this.width = width;
			this.height = height;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Object... params) {
			data = params[0];

			Bitmap bitmap = null;

			// Any other data type leaves bitmap null, which onPostExecute ignores.
			if (data instanceof String) {
				bitmap = TBitmapUtility.decodeSampledBitmapFromFile(
						(String) data, width, height);
			} else if (data instanceof Integer) {
				bitmap = TBitmapUtility.decodeSampledBitmapFromResource(
						mContext.getResources(), (Integer) data, width, height);
			}

			return bitmap;
		}

		// Once complete, see if ImageView is still around and set bitmap.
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

					// Fails when a newer request replaced the placeholder or the view was
					// collected.
					if (this == bitmapWorkerTask && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
}
