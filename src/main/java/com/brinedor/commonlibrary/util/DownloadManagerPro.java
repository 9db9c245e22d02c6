/*
 * Wraps a DownloadManager to read one download's byte counts and status by id. Pause, resume and
 * restart are methods looked up by reflection, and each reports false when the method is missing
 * or the call throws.
 */
package com.brinedor.commonlibrary.util;

import android.app.DownloadManager;
import android.database.Cursor;

import java.lang.reflect.Method;

/**
 * DownloadManager with status queries and the hidden pause, resume and restart calls.
 */
public class DownloadManagerPro {

	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public int getStatusById(long downloadId) {
		// Index 2 is the status, so an unknown id yields 0.
		return getBytesAndStatus(downloadId)[2];
	}

	/**
	 * {downloaded bytes, total bytes, status}; {-1, -1, 0} when the id is unknown.
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (cursor != null && cursor.moveToFirst()) {
				bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			// The cursor is closed even when the query throws; the exception still reaches the
			// caller.
			if (cursor != null) {
				cursor.close();
			}
		}
		return bytesAndStatus;
	}

	public boolean pauseDownload(long downloadId) {
		return invokeHidden("pauseDownload", long.class, downloadId);
	}

	public boolean resumeDownload(long downloadId) {
		return invokeHidden("resumeDownload", long.class, downloadId);
	}

	public boolean restartDownload(long downloadId) {
		// The restart method takes an array of ids, so the single id is wrapped in one.
		return invokeHidden("restartDownload", long[].class, new long[] { downloadId });
	}

	private boolean invokeHidden(String name, Class<?> argType, Object arg) {
		try {
			// getMethod finds public methods only; a missing one throws NoSuchMethodException and
			// the result is false.
			Method method = DownloadManager.class.getMethod(name, argType);
			method.invoke(downloadManager, arg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
