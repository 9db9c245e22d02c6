/*
 * Builds a sunrise and sunset pair by handing each nested JSON object to AstronomyTime's parser; a
 * null input yields a model with both fields null.
 */
package com.brinedor.weather;

import com.brinedor.json.JsonUtil;

import org.json.JSONObject;

public class AstronomyModel extends BaseModel {
	public AstronomyTime sunrise;
	public AstronomyTime sunset;
	
	public static AstronomyModel initWithJsonObject(JSONObject jsonObject){
		
		AstronomyModel astModel = new AstronomyModel();
		if (jsonObject!=null) {
			// Any exception is printed and swallowed, so the caller still gets a model, possibly
			// with only sunrise set.
			try {
				JSONObject sunrise_dict = JsonUtil.getJSONObject(jsonObject, "sunrise");
				JSONObject sunset_dict = JsonUtil.getJSONObject(jsonObject, "sunset");
				
				astModel.sunrise = AstronomyTime.initWithJsonObject(sunrise_dict);
				astModel.sunset = AstronomyTime.initWithJsonObject(sunset_dict);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return astModel;		
	}
	

}
