/*
 * Turns one JSON weather response into a flat WeatherModel. The first entry of the "weather" array
 * supplies an icon key, which lazily built per-instance maps translate into an icon name and a
 * Chinese label; "main" supplies pressure, humidity and temperature, and "wind" supplies speed.
 * Fields whose keys are absent stay null or zero.
 */
package com.brinedor.weather;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.json.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherModel extends BaseModel {

	public WeatherLocation display_location;
	public String icon;
	public float pressure_mb;
	public float relative_humidity;
	public String wind_string;
	public String wind_dir;
	public float wind_degrees;
	public float wind_kph;
	public float wind_mph;
	public float wind_gust_kph;
	public float wind_gust_mph;
	public String weather;
	public String weatherCN;
	public float temp_c;
	public float temp_f;
	public String UV;
	public String precip_1hr_string;
	public String precip_today_string;
	public String precip_1hr_in;
	public String precip_today_in;
	public String precip_1hr_metric;
	public String precip_today_metric;
	public String feelslike_c;
	public String feelslike_f;
	public WeatherLocalTime localTime;
	
	/**
	 * Each map stays null until its getter first runs; the getter then fills it and keeps it for
	 * this instance only.
	 */
	protected Map<String,String> weaCNAndENDict = null;
	protected Map<String,String> weaCNAndENDictT = null;
	protected Map<String,String> weaIconDict = null;

	
	/**
	 * Returns a new model for any input, empty when jsonObject is null; only JSONException is
	 * caught, so other runtime exceptions reach the caller.
	 */
	public static WeatherModel  initWithJsonObject(JSONObject jsonObject){
		WeatherModel weatherModel = new WeatherModel();
		if (jsonObject!=null) {
			try {
				if (jsonObject.has("display_location")) {
					JSONObject display_location_dict = JsonUtil.getJSONObject(jsonObject, "display_location");
					weatherModel.display_location = 	WeatherLocation.initWithJsonObject(display_location_dict);
				}
				
				
				// localTime is always a fresh instance with no JSON read into it, so all its
				// fields are null.
				weatherModel.localTime = new WeatherLocalTime();
				
				if (jsonObject.has("weather")) {
					JSONArray weatherJsonArray = JsonUtil.getJSONArray(jsonObject, "weather");
					if (weatherJsonArray != null && weatherJsonArray.length()>0) {
						// Only the first array element is used; an absent or empty array skips the
						// icon, both labels and the whole "main" block below.
						JSONObject weaDict = weatherJsonArray.getJSONObject(0);
						String iconkey =JsonUtil.getJSONValue(weaDict, "icon");
						// A key missing from the map leaves icon null, whereas weatherCN falls
						// back to a default label.
						String iconvalue = weatherModel.getweaIconDict().get(iconkey);
						weatherModel.icon = iconvalue;
						weatherModel.weather = JsonUtil.getJSONValue(weaDict, "main");
						weatherModel.weatherCN = weatherModel.getCNWeather(iconkey);
										
						// Nested inside the weather check, so pressure, humidity and temperatures
						// stay 0 when "weather" is missing or empty, even if "main" is present.
						if (jsonObject.has("main")) {
							JSONObject mainDict = JsonUtil.getJSONObject(jsonObject, "main");
							weatherModel.pressure_mb = JsonUtil.getJSONFloat(mainDict, "pressure");
							weatherModel.relative_humidity = JsonUtil.getJSONFloat(mainDict, "humidity");
							// temperature arrives in Kelvin
							weatherModel.temp_c = JsonUtil.getJSONFloat(mainDict, "temp")-273.15f;
							// Fahrenheit derives from the already converted Celsius value: a raw
							// temp of 293.15 gives temp_c about 20.0 and temp_f 9*20/5+32, about
							// 68.0.
							weatherModel.temp_f = (9*weatherModel.temp_c/5 ) + 32;												
						}
					}
					
					
					
					
				}
				
				if (jsonObject.has("wind")) {
					JSONObject wind_dict = JsonUtil.getJSONObject(jsonObject, "wind");
					if (wind_dict != null) {
						// The speed value is stored as read in wind_kph; direction, degrees, mph
						// and gust fields are not set by this parser.
						weatherModel.wind_kph = JsonUtil.getJSONFloat(wind_dict, "speed");						
					}else{
						// A null wind object gives speed 0, the same value as when the key is
						// absent.
						weatherModel.wind_kph = 0;
					}
				}
	
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		
		}
		
		return weatherModel;
	}
	
	/**
	 * Builds on first call the labels used when TCommUtil.WTIsSimpleChinese() is true, one per 18
	 * icon keys; several keys share a label.
	 */
	public Map<String,String> getweaCNAndENDict(){
		if (weaCNAndENDict == null) {
			weaCNAndENDict = new HashMap<String,String>(50);
			weaCNAndENDict.put("01d", "晴");
			weaCNAndENDict.put("01n", "晴");
			weaCNAndENDict.put("02d","阴");
			weaCNAndENDict.put("02n", "阴");
			weaCNAndENDict.put("03d", "云");
			weaCNAndENDict.put("03n", "云");
			weaCNAndENDict.put("04d", "云");
			weaCNAndENDict.put("04n", "云");
			weaCNAndENDict.put("09d", "雨");
			weaCNAndENDict.put("09n", "雨");
			weaCNAndENDict.put("10d", "雨");
			weaCNAndENDict.put("10n", "雨");
			weaCNAndENDict.put("11d", "雷");
			weaCNAndENDict.put("11n", "雷");
			weaCNAndENDict.put("13d", "雪");
			weaCNAndENDict.put("13n", "雪");
			weaCNAndENDict.put("50d", "雾");
			weaCNAndENDict.put("50n","雾" );		
		}
		return weaCNAndENDict;		
	}
	
	/**
	 * Same 18 keys as getweaCNAndENDict with the labels used otherwise; the key sets must stay in
	 * step so getCNWeather finds a match in either mode.
	 */
	public Map<String,String> getweaCNAndENDictT(){
		if (weaCNAndENDictT == null) {
			weaCNAndENDictT = new HashMap<String,String>(50);
			weaCNAndENDictT.put("01d", "晴");
			weaCNAndENDictT.put("01n", "晴");
			weaCNAndENDictT.put("02d","陰");
			weaCNAndENDictT.put("02n", "陰");
			weaCNAndENDictT.put("03d", "雲");
			weaCNAndENDictT.put("03n", "雲");
			weaCNAndENDictT.put("04d", "雲");
			weaCNAndENDictT.put("04n", "雲");
			weaCNAndENDictT.put("09d", "雨");
			weaCNAndENDictT.put("09n", "雨");
			weaCNAndENDictT.put("10d", "雨");
			weaCNAndENDictT.put("10n", "雨");
			weaCNAndENDictT.put("11d", "雷");
			weaCNAndENDictT.put("11n", "雷");
			weaCNAndENDictT.put("13d", "雪");
			weaCNAndENDictT.put("13n", "雪");
			weaCNAndENDictT.put("50d", "霧");
			weaCNAndENDictT.put("50n","霧" );		
		}
		return weaCNAndENDictT;		
	}
	
	/**
	 * Maps each of the 18 icon keys to an icon name; pairs such as 09d and 09n share "rain", while
	 * others give the n key an nt_ prefix.
	 */
	public Map<String,String> getweaIconDict(){
		if (weaIconDict == null) {
			weaIconDict = new HashMap<String,String>(50);
			weaIconDict.put("01d", "clear");
			weaIconDict.put("01n", "nt_clear");
			weaIconDict.put("02d","partlysunny");
			weaIconDict.put("02n", "nt_partlysunny");
			weaIconDict.put("03d", "cloudy");
			weaIconDict.put("03n", "nt_cloudy");
			weaIconDict.put("04d", "mostlycloudy");
			weaIconDict.put("04n", "nt_mostlycloudy");
			weaIconDict.put("09d", "rain");
			weaIconDict.put("09n", "rain");
			weaIconDict.put("10d", "rain");
			weaIconDict.put("10n", "rain");
			weaIconDict.put("11d", "tstorms");
			weaIconDict.put("11n", "nt_tstorms");
			weaIconDict.put("13d", "snow");
			weaIconDict.put("13n", "snow");
			weaIconDict.put("50d", "fog");
			weaIconDict.put("50n","nt_fog" );		
		}
		return weaIconDict;		
	}

	/**
	 * Picks the label map by TCommUtil.WTIsSimpleChinese() and looks the key up; a null or unknown
	 * key such as "99d" returns the same label as 01d.
	 */
	public String getCNWeather(String iconKey){
		String weaCNdetail = null;
		if(TCommUtil.WTIsSimpleChinese()){
			weaCNdetail = getweaCNAndENDict().get(iconKey);
		}else{
			weaCNdetail = getweaCNAndENDictT().get(iconKey);
		}
		if (weaCNdetail == null) {
			weaCNdetail = "晴";
		}
		return weaCNdetail;
		
	}
	
	
}
