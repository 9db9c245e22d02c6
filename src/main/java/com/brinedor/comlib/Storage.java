/*
 * Checks external storage and writes JPEG bytes into a per-application folder under the shared
 * public pictures directory. saveImage first calls getAvailableSpace, which also creates that
 * folder, and writes only when the result is zero or more. After writing, it asks the media
 * scanner to index the new file and hands the given listener to the scan. Negative long values are
 * status codes, and a non-negative value is a byte count.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Storage {

	private static final String TAG = "Storage";

	public static final long UNAVAILABLE = -1L;

	public static final long PREPARING = -2L;

	public static final long UNKNOWN_SIZE = -3L;

	public static final long SUCCESS = 0L;

	public static final String PICTURE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
			.toString();
	public static final String DIRECTORY = PICTURE;

	public static final long PICTURE_SIZE = 1500000;

	public static final long LOW_STORAGE_THRESHOLD = 50000000;

	public static long saveImage(Context context, String applicationName,
			String imageName, byte[] jpeg,
			MediaScannerConnection.OnScanCompletedListener listenner) {

		// Negative results (unavailable, preparing or unknown size) are returned to the caller as
		// they are, and nothing is written.
		long result = getAvailableSpace(applicationName);

		if (result >= 0) {

			String out_path = DIRECTORY + "/" + applicationName + "/" + imageName
					+ ".jpg";

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(out_path);
				out.write(jpeg);
			} catch (Exception e) {
				Log.e(TAG, "Failed to write image", e);
				return UNAVAILABLE;
			} finally {
				try {
					out.close();
				} catch (Exception e) {
				}
			}

			MediaScannerConnection.scanFile(context, new String[] { out_path },
					null, listenner);

			return SUCCESS;

		} else {
			return result;
		}

	}

	public static long getAvailableSpace(String applicationName) {

		String state = Environment.getExternalStorageState();
		Log.d(TAG, "External storage state=" + state);
		if (Environment.MEDIA_CHECKING.equals(state)) {
			return PREPARING;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return UNAVAILABLE;
		}

		File dir = new File(DIRECTORY + "/" + applicationName);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			return UNAVAILABLE;
		}

		try {
			StatFs stat = new StatFs(DIRECTORY);
			// The cast to long makes the multiplication 64-bit: 1,000,000 free blocks of 4096
			// bytes gives 4,096,000,000, which would overflow an int.
			return stat.getAvailableBlocks() * (long) stat.getBlockSize();
		} catch (Exception e) {
			Log.i(TAG, "Fail to access external storage", e);
		}
		return UNKNOWN_SIZE;
	}
}
