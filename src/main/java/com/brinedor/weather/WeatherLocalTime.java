/*
 * Copies five time and time-zone strings from same-named keys of a JSON object into public fields;
 * a null object gives an instance whose fields are all null.
 */
package com.brinedor.weather;

import com.brinedor.json.JsonUtil;

import org.json.JSONObject;

public class WeatherLocalTime  extends BaseModel{

	public String observation_time_rfc822 ;
	public String local_time_rfc822 ;
	public String local_tz_short ;
	public String local_tz_long ;
	public String local_tz_offset;
	
	public static WeatherLocalTime initWithJsonObject(JSONObject jsonObject ){
		WeatherLocalTime locationTime = new WeatherLocalTime();
		if (jsonObject!=null) {
			// An exception stops the copying partway, is printed, and the partly filled instance
			// is still returned; WeatherModel builds this class with its constructor rather than
			// through this parser.
			try {
				locationTime.observation_time_rfc822 = JsonUtil.getJSONValue(jsonObject, "observation_time_rfc822");
				locationTime.local_time_rfc822 = JsonUtil.getJSONValue(jsonObject, "local_time_rfc822");
				locationTime.local_tz_short = JsonUtil.getJSONValue(jsonObject, "local_tz_short");
				locationTime.local_tz_long = JsonUtil.getJSONValue(jsonObject, "local_tz_long");
				locationTime.local_tz_offset = JsonUtil.getJSONValue(jsonObject, "local_tz_offset");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return locationTime;
	}
	
	
}
