/*
 * Static facade that sends ad-event logging to a replaceable AdManagerLogEventInterface. By
 * default it writes to Logcat at info level under a fixed tag. Each static method forwards to the
 * current handler and does nothing when the handler is null, so setting it to null silences all
 * events. ChartboostInterstitial reports its clicks and successful shows through it.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.util.Log;

import java.util.Map;

public class EventLogUtil {
	
	/**
	 * Shared static state, so replacing the handler affects every later call from any class.
	 */
	private static AdManagerLogEventInterface mAdManagerLogEventInterface = new DefaultAdManagerLogEventInterface();
	
	public static void logEvent(String eventName){
		if (mAdManagerLogEventInterface != null) {
			mAdManagerLogEventInterface.logEvent(eventName);
		}
	}
	
	public static void logEvent(String eventName, String key, String Val){
		if (mAdManagerLogEventInterface != null) {
			mAdManagerLogEventInterface.logEvent(eventName, key, Val);
		}
	}
	
	public static void logEvent(String eventName, Map<String, String> map){
		if (mAdManagerLogEventInterface != null) {
			mAdManagerLogEventInterface.logEvent(eventName, map);
		}
	}
	
	public static void interstitialAdOnclick(String adType){
		if (mAdManagerLogEventInterface != null) {
			mAdManagerLogEventInterface.interstitialAdOnclick(adType);
		}
	}
	
	/**
	 * The previous handler, including the default, is discarded.
	 */
	public static void setAdManagerLogEventInterface(AdManagerLogEventInterface in){
		mAdManagerLogEventInterface = in;
	}
	
	public interface AdManagerLogEventInterface
	{
		public void logEvent(String eventName);

		public void logEvent(String eventName, String key, String Val);

		public void logEvent(String eventName, Map<String, String> map);
		
		public void interstitialAdOnclick(String adType);
	}

	static class DefaultAdManagerLogEventInterface implements AdManagerLogEventInterface
	{
		private static final String TAG = "brinedorAdManager";

		@Override
		public void logEvent(String eventName)
		{
			Log.i(TAG, eventName);
		}

		@Override
		public void logEvent(String eventName, String key, String Val)
		{
			// For example, logEvent("open", "k", "v") writes "eventName:open--key:k-Val:v".
			Log.i(TAG, String.format("eventName:%s--key:%s-Val:%s",eventName,key,Val));
		}

		@Override
		public void logEvent(String eventName, Map<String, String> map)
		{
			// Only the event name is written, and the map's entries are not logged.
			Log.i(TAG,  "map  "+eventName);
		}

		@Override
		public void interstitialAdOnclick(String adType) {
			Log.i(TAG, String.format("interstitialAdOnclick--adType:%s",adType));
			
		}

	}

}
