package org.lanbetec.meteo;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeteorologyTest
{
	@ClassRule
	public static FeedServer feed = new FeedServer();

	@Test
	public void loadsByCoordinatesInCelsiusAndByQueryInFahrenheit()
	{
		// These coordinates are not the widget test's 40.42, -3.70, yet both give the same Madrid
		// row, since a coordinate query takes the nearest place within 50 km.
		Meteorology madrid = new Meteorology("40.4168", "-3.7038");
		assertEquals(1, madrid.loadWeather());
		assertEquals("Sunny", madrid.getWeatherCondition());
		assertEquals("24 ºC", madrid.getWeatherTemp());
		assertEquals("Max: 27 ºC", madrid.getWeatherTempMax());
		assertEquals("Min: 14 ºC", madrid.getWeatherTempMin());
		assertEquals("Humidity 35 %", madrid.getWeatherHumidity());
		assertEquals("Wind: 11 km/h", madrid.getWeatherWind());

		Meteorology dublin = new Meteorology("Dublin,Ireland");
		// 1 selects Fahrenheit and miles, so the values below come from the feed's temp_F and
		// windspeedMiles fields; Madrid above keeps the default Celsius and km/h.
		dublin.setUnit(1);
		dublin.setWindPos(1);
		assertEquals(1, dublin.loadWeather());
		assertEquals("Light rain", dublin.getWeatherCondition());
		assertEquals("52 ºF", dublin.getWeatherTemp());
		assertEquals("Max: 54 ºF", dublin.getWeatherTempMax());
		assertEquals("Min: 45 ºF", dublin.getWeatherTempMin());
		assertEquals("Wind: 15 miles", dublin.getWeatherWind());
	}

	@Test
	public void placeTheFeedCannotFindIsNotAvailable()
	{
		Meteorology nowhere = new Meteorology("Atlantis");
		// For an unknown place the feed answers with its error JSON; loadWeather then returns 0
		// and every getter falls back to a "-" placeholder in the default units.
		assertEquals(0, nowhere.loadWeather());
		assertEquals("Weather not available", nowhere.getWeatherCondition());
		assertEquals("- ºC", nowhere.getWeatherTemp());
		assertEquals("Max: - ºC", nowhere.getWeatherTempMax());
		assertEquals("Min: - ºC", nowhere.getWeatherTempMin());
		assertEquals("Humidity: - %", nowhere.getWeatherHumidity());
		assertEquals("Wind: - km/h", nowhere.getWeatherWind());
	}
}
