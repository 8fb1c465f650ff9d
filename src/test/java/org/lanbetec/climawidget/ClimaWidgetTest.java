package org.lanbetec.climawidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanbetec.meteo.FeedServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * With the Config below, every Geocoder the code creates during these tests answers from
 * DeviceGeocoder instead of Robolectric's stock shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClimaWidgetTest.DeviceGeocoder.class)
public class ClimaWidgetTest
{
	/**
	 * Robolectric's own Geocoder shadow answers per instance, and doUpdate makes its own instance:
	 * this one gives every instance the address a test sets.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder
	{
		/**
		 * Static, so it is shared by all instances and kept between tests; each test sets it
		 * through placeDevice before creating a widget, and it stays null if no test ever set it.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
		{
			// The coordinates and maxResults are ignored, so any position gives the same town.
			return addresses;
		}
	}

	/**
	 * As a class rule, the feed is started once before the first test and stopped after the last
	 * one.
	 */
	@ClassRule
	public static FeedServer feed = new FeedServer();

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	/** Sets the device's last known position and the town and country that the geocoder names. */
	private void placeDevice(double lat, double lng, String town, String country)
	{
		// Only the network provider gets a fix, which GeoPosicion reads first, so its GPS fallback
		// is never taken here.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.getDefault());
		address.setLocality(town);
		address.setCountryName(country);
		DeviceGeocoder.addresses = Collections.singletonList(address);
	}

	private static String text(View widget, int id)
	{
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void placedWidgetShowsTheWeatherAtTheDevicePosition()
	{
		placeDevice(40.42, -3.70, "Madrid", "Spain");
		// The assertions need no looper idling, so the update and its feed request have already
		// run when createWidget returns; getViewFor then inflates the views it set.
		View widget = widgets.getViewFor(widgets.createWidget(ClimaWidget.class, R.layout.main));

		assertEquals("Madrid", text(widget, R.id.textView1));
		// These values come from the feed's Madrid row, the same ones MeteorologyTest reads by
		// coordinates.
		assertEquals("24 ºC", text(widget, R.id.textView2));
		assertEquals("Sunny", text(widget, R.id.textView3));
		assertEquals("Humidity 35 %", text(widget, R.id.textView4));
		assertEquals("Wind: 11 km/h", text(widget, R.id.textView5));
		assertEquals("Max: 27 ºC", text(widget, R.id.textView6));
		assertEquals("Min: 14 ºC", text(widget, R.id.textView7));
		ImageView icon = widget.findViewById(R.id.imageView1);
		assertEquals(R.drawable.dia, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Shows that the update raises a toast besides drawing the views.
		assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placedWidgetUsesTheSavedUnits()
	{
		// The units are saved before the widget exists, so its very first update already reads
		// Fahrenheit and miles from the shared preferences.
		ClimaTest.chooseFahrenheitAndMiles();
		placeDevice(40.42, -3.70, "Madrid", "Spain");
		View widget = widgets.getViewFor(widgets.createWidget(ClimaWidget.class, R.layout.main));

		assertEquals("75 ºF", text(widget, R.id.textView2));
		assertEquals("Wind: 7 miles", text(widget, R.id.textView5));
	}

	@Test
	public void positionTheFeedDoesNotKnowFallsBackToTheGeocodedTown()
	{
		// The test's name says the feed knows no place at this position, so the town "Oslo" shown
		// below can only come from the geocoder's answer.
		placeDevice(0.5, 0.5, "Oslo", "Norway");
		View widget = widgets.getViewFor(widgets.createWidget(ClimaWidget.class, R.layout.main));

		assertEquals("Oslo", text(widget, R.id.textView1));
		assertEquals("-3 ºC", text(widget, R.id.textView2));
		assertEquals("Light snow", text(widget, R.id.textView3));
	}

	@Test
	public void refreshButtonRedrawsInTheUnitsChosenSince()
	{
		placeDevice(40.42, -3.70, "Madrid", "Spain");
		// The widget is drawn in Celsius and km/h here; the units chosen on the next line reach it
		// only through the refresh below.
		int id = widgets.createWidget(ClimaWidget.class, R.layout.main);
		ClimaTest.chooseFahrenheitAndMiles();

		widgets.getViewFor(id).findViewById(R.id.update).performClick();
		// Idling runs whatever the click posted to the main looper, so the redraw is done before
		// the views are read again.
		shadowOf(Looper.getMainLooper()).idle();

		// getViewFor is called again to get views inflated from the widget's latest RemoteViews,
		// not the ones from before the click.
		assertEquals("75 ºF", text(widgets.getViewFor(id), R.id.textView2));
		assertEquals("Wind: 7 miles", text(widgets.getViewFor(id), R.id.textView5));
	}
}
