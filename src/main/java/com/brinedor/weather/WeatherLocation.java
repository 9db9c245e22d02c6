/*
 * Parses a location from a JSON object, but only latitude and longitude are read; the other eight
 * string fields are never set here and stay null.
 */
package com.brinedor.weather;

import com.brinedor.json.JsonUtil;

import org.json.JSONObject;

public class WeatherLocation extends BaseModel {
	public String full;
	public String city;
	public String state;
	public String state_name;
	public String country;
	public String country_iso3166;
	public String zip;
	public String latitude;
	public String longitude;
	public String elevation;
	
	public static WeatherLocation initWithJsonObject(JSONObject jsonObject){
		WeatherLocation weatherLocation = new WeatherLocation();
		if (jsonObject!=null) {
			// Errors are printed and swallowed, so a failure on longitude still returns the
			// latitude already read.
			try {
				weatherLocation.latitude = JsonUtil.getJSONValue(jsonObject, "latitude");
				weatherLocation.longitude = JsonUtil.getJSONValue(jsonObject, "longitude");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return weatherLocation;
		
	}
	
	
	
	
}
