/*
 * Checks WeatherModel's parsing of a JSON weather observation and its lookup from icon code to
 * Chinese weather name, running under Robolectric. Each test may change the JVM default Locale,
 * because the Chinese name depends on it. The saved default is put back after each test so later
 * tests see the usual locale.
 */
package com.brinedor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {
    /**
     * Captured when the test instance is built, before any test body changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void parsesObservationWithLocationWindAndChineseName() throws Exception {
        // Set before parsing, since weatherCN is filled at parse time and must come out in
        // Simplified script here.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        WeatherModel m = WeatherModel.initWithJsonObject(new JSONObject(
                "{\"coord\":{\"lon\":121.47,\"lat\":31.23},"
                + "\"display_location\":{\"full\":\"Shanghai, China\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
                + "\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10n\"}],"
                + "\"main\":{\"temp\":300,\"pressure\":1012,\"humidity\":81},"
                + "\"wind\":{\"speed\":4.6,\"deg\":220},\"name\":\"Shanghai\",\"cod\":200}"));
        assertEquals("31.23", m.display_location.latitude);
        assertEquals("121.47", m.display_location.longitude);
        // wind.speed of 4.6 comes through unchanged in wind_kph.
        assertEquals(4.6f, m.wind_kph, 1e-4f);
        // The icon code "10n" becomes the name "rain", while weather keeps the JSON "main" value
        // as it stands.
        assertEquals("rain", m.icon);
        assertEquals("Rain", m.weather);
        assertEquals("雨", m.weatherCN);
        // The temp of 300 is read as kelvin: 300 − 273.15 = 26.85 °C, and 26.85 × 9/5 + 32 = 80.33
        // °F.
        assertEquals(26.85f, m.temp_c, 0.01f);
        assertEquals(80.33f, m.temp_f, 0.01f);
        assertEquals(1012f, m.pressure_mb, 0f);
        assertEquals(81f, m.relative_humidity, 0f);
    }

    @Test
    public void coordAloneGivesNoLocation() throws Exception {
        WeatherModel m = WeatherModel.initWithJsonObject(new JSONObject("{\"coord\":{\"lon\":1,\"lat\":2}}"));
        // Only display_location supplies a location, so coord alone leaves it null, and a missing
        // wind object leaves wind_kph at 0.
        assertNull(m.display_location);
        assertEquals(0f, m.wind_kph, 0f);
    }

    @Test
    public void chineseNamesFollowTheScript() {
        WeatherModel m = new WeatherModel();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("阴", m.getCNWeather("02d"));
        assertEquals("雾", m.getCNWeather("50n"));
        // An icon code outside the listed ones still gets a name rather than null.
        assertEquals("晴", m.getCNWeather("99x"));
        // Singapore Chinese, and a zh-Hans tag with the Hong Kong region, both count as Simplified
        // script.
        Locale.setDefault(new Locale("zh", "SG"));
        assertEquals("云", m.getCNWeather("04d"));
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-HK"));
        assertEquals("云", m.getCNWeather("03n"));
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("陰", m.getCNWeather("02d"));
        assertEquals("霧", m.getCNWeather("50n"));
        // A non-Chinese locale such as US English gets the Traditional characters.
        Locale.setDefault(Locale.US);
        assertEquals("雲", m.getCNWeather("04n"));
    }
}
