/*
 * Reads typed values from org.json objects and arrays without letting exceptions escape, and
 * writes logcat lines tagged with the caller's class and line. Most getters return a fallback on a
 * null object, an empty key or an absent key. They turn any thrown error into the same fallback:
 * "" for strings, an empty array or list, null for objects and 0 for numbers. A caller therefore
 * cannot tell a missing key from an unreadable value.
 */
package com.brinedor.json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	final static boolean PRINT_LOG = true;
	final static String LOG  = "JSON_LOG";
	
	/**
	 * A null key makes key.equals throw, which the catch turns into "". getString coerces
	 * non-strings, so a number 5 comes back as "5".
	 */
	public static String getJSONValue(JSONObject json, String key) {
		String l_result = "";
		try {
			if (json == null || key.equals("")) return l_result;
			if(json.has(key))
				l_result = json.getString(key);
		} catch (Exception error) {
			l_result = "";
		}
		return l_result;
	}
	
	public static JSONArray getJSONArray(JSONObject json, String key) {
		JSONArray l_result = new JSONArray();
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = json.getJSONArray(key);
		} catch (Exception error) {
			l_result = new JSONArray();
		}
		return l_result;
	}
	
	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject l_result = null;
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = json.getJSONObject(key);
		} catch (Exception error) {
			l_result = null;
		}
		return l_result;
	}
	
	/**
	 * Has no empty-key check and catches only JSONException. The value is read as text, so JSON
	 * true and the string "Yes" both give true, while text outside the eight listed words, such as
	 * "maybe", gives false.
	 */
	public static boolean getJSONBoolean(JSONObject json, String key){
		boolean rtnBool = false;
		
		if (json != null) {  
			
			if(json.has(key)){
				try {
					String temp = json.getString(key);
					
					if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("on") || temp.equalsIgnoreCase("1")  ) {
						rtnBool = true;
					}
					if (temp.equalsIgnoreCase("false") || temp.equalsIgnoreCase("no") || temp.equalsIgnoreCase("off") || temp.equalsIgnoreCase("0") ) {
						rtnBool = false;
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return rtnBool;
	}
	
	public static Long getJSONLong(JSONObject json, String key) {
		long l_result = 0;
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = json.getLong(key);
		} catch (Exception error) {
			l_result = 0;
		}
		return l_result;
	}

	public static int getJSONInteger(JSONObject json, String key) {
		int l_result = 0;
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = json.getInt(key);
		} catch (Exception error) {
			l_result = 0;
		}
		return l_result;
	}

	/**
	 * The value is read as a double and narrowed, so digits beyond float precision are lost.
	 */
	public static float getJSONFloat(JSONObject json, String key) {
		float l_result = 0;
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = (float) json.getDouble(key);
		} catch (Exception error) {
			l_result = 0;
		}
		return l_result;
	}

	/**
	 * A null key throws NullPointerException from key.equals instead of JSONException.
	 */
	public static void checkEmptyJson(JSONObject json, String key) throws JSONException {
		if ((json == null)||(key.equals("")))
			throw new JSONException("Empty JSON or key");
	}

	/**
	 * Returns null when the array is null, the index is out of range or the item is not an object.
	 */
	public static JSONObject getJsonArrayItem(JSONArray jsonArray, int index) {
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static double getJSONDouble(JSONObject json, String key) {
		double l_result = 0;
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key))
				l_result = json.getDouble(key);
		} catch (Exception error) {
			l_result = 0;
		}
		return l_result;
	}
	
	public static ArrayList<String> getStringArray(JSONObject json, String key) {
		ArrayList<String> l_result = new ArrayList<String>();
		
		try {
			if ((json == null) || (key.equals(""))) return l_result;
			if(json.has(key)) {
				JSONArray array = json.getJSONArray(key);
				// If any element fails, the catch replaces the partly filled list with an empty
				// one, so callers get all elements or none.
				for (int i = 0; i < array.length(); i++) l_result.add(array.getString(i));
			}
		} catch (Exception error) {
			l_result = new ArrayList<String>();
		}
		
		return l_result;
	}
	
	public static void logMessage(String pTag, int pLevel, String pMessage) {
		if(PRINT_LOG) {
			String l_tag = pTag == null ? LOG : pTag;
			String l_message = pMessage == null ? "" : pMessage;
			String l_class = Thread.currentThread().getStackTrace()[3].getClassName();
			l_class = l_class.substring(l_class.lastIndexOf(".")+1);
			int l_line = Thread.currentThread().getStackTrace()[3].getLineNumber();
			l_message = "(" + l_class + ":" + l_line + ") : " + l_message; 
			Log.println(pLevel, l_tag, l_message);
		}
		
	}
	
	
	
	
}
