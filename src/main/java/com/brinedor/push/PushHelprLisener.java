/*
 * Callbacks that PushHelpr delegates to for the country code, event and exception logging, and
 * custom notifications.
 */
package com.brinedor.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public interface PushHelprLisener {
	public String getCountryCode();
	public void logFabricEvent(String fabricNoti);
	public void logFabricEvent(String event, String key, String value);
	public void logException(Throwable ex);
	public Notification getNotification(Context context , String title , String text, int smallIcon , Bitmap largeIcon);

}
