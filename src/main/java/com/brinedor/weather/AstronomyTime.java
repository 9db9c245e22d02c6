/*
 * Holds an hour and a minute as strings, read from the "hour" and "minute" keys of a JSON object;
 * a null object leaves both null.
 */
package com.brinedor.weather;

import com.brinedor.json.JsonUtil;

import org.json.JSONObject;

public class AstronomyTime  extends BaseModel {
	public String hour;
	public String minute;

	public static AstronomyTime initWithJsonObject(JSONObject jsonObject ){
		AstronomyTime sunTime = new AstronomyTime();
		if (jsonObject!=null) {
			// Failures are printed, not thrown, so the returned object may have only hour filled.
			try {
				sunTime.hour = JsonUtil.getJSONValue(jsonObject, "hour");
				sunTime.minute = JsonUtil.getJSONValue(jsonObject, "minute");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return sunTime;
	}
	
}
