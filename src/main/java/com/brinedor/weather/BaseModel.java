/*
 * Common parent of the weather models; this static factory returns null and is hidden by each
 * subclass's own initWithJsonObject.
 */
package com.brinedor.weather;

import org.json.JSONObject;

public abstract class BaseModel {
	public static BaseModel initWithJsonObject(JSONObject jsonDic) {

		return null;
	}
}
