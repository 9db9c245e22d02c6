/*
 * Keeps one launch-screen ad in the "userInfo" SharedPreferences as three values: an expiry time
 * in seconds, the image as a Base64 JPEG string, and the image URL. isLaunchADvalid decides
 * whether the ad can be shown. It clears all three values once the expiry has passed. When the
 * image is missing but a URL is stored, it starts a background download over Wi-Fi only, so the
 * image can be found by a later call.
 */
package com.brinedor.comlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FLaunchAD {
	static String TAG = "FLanchAD";

	/**
	 * Returns true only when an expiry is set, has not passed, and the stored image decodes. With
	 * expiry 1000 and now 1001 the difference is 1 > 0, so the ad is cleared; at now 1000 the
	 * difference is 0 and the ad still counts as valid.
	 */
	public static Boolean isLaunchADvalid(Context context) {

		long Expired = getLaunchADExpiredTime(context);
		// 0 is both the default for an unset key and the value clearLaunchAD writes, so it means
		// "no ad".
		if (Expired == 0) {
			return false;
		} else {
			long timestamps = System.currentTimeMillis() / 1000;

			if (timestamps - getLaunchADExpiredTime(context) > 0) {
				clearLaunchAD(context);
				return false;
			} else {
				if (getLaunchADImage(context) == null) {

					String imgUrl = getLaunchADImageUrl(context);
					if (imgUrl == null || imgUrl.equals("")) {
						clearLaunchAD(context);
					} else {
						// The download runs on its own thread, so this call still returns false
						// even if the download later succeeds.
						setLaunchADImageWithUrl(context, imgUrl);
					}
					return false;

				} else
					return true;

			}
		}

	}

	/**
	 * Expiry 0 alone makes isLaunchADvalid return false; the image and URL are dropped as well so
	 * a stale ad is not reused.
	 */
	public static void clearLaunchAD(Context context) {
		setLaunchADExpiredTime(context, 0);
		setLaunchADImage(context, null);
		setLaunchADImageUrl(context, null);
	}

	public static void setLaunchADExpiredTime(Context context,
			long expiredTime) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		sp.edit().putLong("LaunchADExpiredTime", expiredTime).commit();
		
	}

	public static long getLaunchADExpiredTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		long expiredTime = sp.getLong("LaunchADExpiredTime", 0);
		return expiredTime;
	}

	public static void setLaunchADImage(Context context, String imgData) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		sp.edit().putString("LaunchADImage", imgData).commit();

	}

	/**
	 * Returns null for an empty or unset value, for a Base64 decode failure, and when
	 * BitmapFactory cannot decode the bytes.
	 */
	public static Bitmap getLaunchADImage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String imgData = sp.getString("LaunchADImage", "");
		if (imgData == null || imgData.equals("")) {
			return null;
		}

		Bitmap im = null;
		try {
			byte[] t = Base64.decode(imgData.getBytes(), Base64.DEFAULT);
			InputStream input = new ByteArrayInputStream(t);
			im = BitmapFactory.decodeStream(input);
			if (im != null) {
				return im;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The URL is saved before the network check, so a later isLaunchADvalid call can retry the
	 * download even if Wi-Fi is off now.
	 */
	public static void setLaunchADImageWithUrl(final Context context,final String imgUrl) {

		if (imgUrl == null || imgUrl.equals("")) {
			return;
		}
		setLaunchADImageUrl(context, imgUrl);
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = info == null ? null : info.getState();
		// Only download the image over a connected Wi-Fi network
		if (state == NetworkInfo.State.CONNECTED) {
			
			// Only an HTTP 200 body is read, with an 8-second connect timeout. The bitmap is
			// re-encoded as JPEG at quality 100 and then Base64 before it is stored. On any
			// failure the stored image stays as it was.
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream in = null;
					try {
						URL url = new URL(imgUrl);
					
						conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(8000);
						conn.setRequestMethod("GET");
						if (conn.getResponseCode() == 200) {
							in = conn.getInputStream();
						}
						if (in != null) {
							Bitmap bm = BitmapFactory.decodeStream(in);
							if (bm != null) {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.JPEG, 100,
										stream);
	
								String s = new String(Base64.encode(
										stream.toByteArray(), Base64.DEFAULT));
	
								setLaunchADImage(context, s);
	
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
					
				}
			}).start();
		}
	}

	public static void setLaunchADImageUrl(Context context,String imgUrl) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		sp.edit().putString("imageUrl",imgUrl).commit();

	
		
	}

	public static String getLaunchADImageUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		// Returns "" when unset; isLaunchADvalid treats null and "" alike as no URL.
		String imgUrl = sp.getString("imageUrl", "");
		return imgUrl;
	}

}
