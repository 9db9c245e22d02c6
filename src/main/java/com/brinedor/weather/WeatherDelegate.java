/*
 * Callback pair reporting whether a current-condition request with a location failed or finished.
 */
package com.brinedor.weather;

public interface WeatherDelegate {

	public void requestCurrentConditionWithLocationFailed();
	public void requestCurrentConditionWithLocationFinished();
	
	
}
