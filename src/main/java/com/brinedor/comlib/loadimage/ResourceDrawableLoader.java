/*
 * Decodes a drawable resource on a background thread and sets it as a FrameLayout's background,
 * using the same placeholder scheme as the image loaders. loadBitmap puts an AsyncDrawable holding
 * a weak reference to a new DrawableFromResourceIdWorkerTask into the background and executes the
 * task with the resource id. cancelPotentialWork reads the task back out of the background to
 * decide whether to start again. onPostExecute applies the result only while the layout's
 * background is still that task's placeholder.
 */
package com.brinedor.comlib.loadimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.brinedor.comlib.TBitmapUtility;
import android.os.AsyncTask;
import com.brinedor.comlib.util.Utils;

import java.lang.ref.WeakReference;

public class ResourceDrawableLoader {

	private static ResourceDrawableLoader instanceLoader = null;

	public static ResourceDrawableLoader instance() {
		if (instanceLoader == null) {
			instanceLoader = new ResourceDrawableLoader();
		}

		return instanceLoader;
	}

	@SuppressLint("NewApi")
	public void loadBitmap(Context context, int resId, FrameLayout framLayout) {
		if (cancelPotentialWork(resId, framLayout)) {
			final DrawableFromResourceIdWorkerTask task = new DrawableFromResourceIdWorkerTask(
					context, framLayout);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					context.getResources(), null, task);
			// setBackground is used when Utils.hasJellyBean() is true, otherwise the older
			// setBackgroundDrawable; the SuppressLint annotation silences lint's API-level check
			// on the first call.
			if (Utils.hasJellyBean()) {
				framLayout.setBackground(asyncDrawable);
			} else {
				framLayout.setBackgroundDrawable(asyncDrawable);
			}
			task.execute(resId);
		}
	}

	public static boolean cancelPotentialWork(int data, FrameLayout framLayout) {
		final DrawableFromResourceIdWorkerTask bitmapWorkerTask = getBitmapWorkerTask(framLayout);

		if (bitmapWorkerTask != null) {
			final int bitmapData = bitmapWorkerTask.data;
			// data stays 0 until doInBackground stores the id, so a task that has not started is
			// cancelled and replaced. For example, with two quick requests for resource 7: if the
			// first task has not run yet, it is cancelled; if it is already decoding 7, the second
			// call returns false.
			if (bitmapData == 0 || bitmapData != data) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the FrameLayout, or an existing task was
		// cancelled
		return true;
	}

	private static DrawableFromResourceIdWorkerTask getBitmapWorkerTask(
			FrameLayout frameLayout) {
		if (frameLayout != null) {
			final Drawable drawable = frameLayout.getBackground();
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
		private final WeakReference<DrawableFromResourceIdWorkerTask> drawableWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				DrawableFromResourceIdWorkerTask drawableWorkerTask) {
			super(res, bitmap);
			drawableWorkerTaskReference = new WeakReference<DrawableFromResourceIdWorkerTask>(
					drawableWorkerTask);
		}

		public DrawableFromResourceIdWorkerTask getBitmapWorkerTask() {
			return drawableWorkerTaskReference.get();
		}
	}

	class DrawableFromResourceIdWorkerTask extends
			AsyncTask<Integer, Void, Drawable> {
		private Context mContext;
		private int data = 0;
		/**
		 * Weak, so a pending task does not keep a detached layout alive; get() may then return
		 * null, which onPostExecute checks.
		 */
		private final WeakReference<FrameLayout> framLayoutReference;

		public DrawableFromResourceIdWorkerTask(Context ctx,
				FrameLayout framLayout) {
			mContext = ctx;
			framLayoutReference = new WeakReference<FrameLayout>(framLayout);
		}

		// Decode image in background.
		@Override
		protected Drawable doInBackground(Integer... params) {
			data = params[0];

			return TBitmapUtility.decodeDrawableFormResource(mContext, data);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Drawable drawable) {
			// result may be null;
			if (isCancelled()) {
				// A cancelled task's result is discarded so it cannot overwrite a newer request.
				drawable = null;
			}

			if (framLayoutReference != null) {
				if (drawable != null) {
					final FrameLayout framLayout = framLayoutReference.get();
					final DrawableFromResourceIdWorkerTask bitmapWorkerTask = getBitmapWorkerTask(framLayout);

					if (this == bitmapWorkerTask && framLayout != null) {
						if (Utils.hasJellyBean()) {
							framLayout.setBackground(drawable);
						} else {
							framLayout.setBackgroundDrawable(drawable);
						}
					}
				}
			}
		}
	}
}
