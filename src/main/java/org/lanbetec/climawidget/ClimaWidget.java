/*
 * Fills every instance of the home-screen widget with weather for the device's position.
 * onEnabled, onUpdate and a forced-update broadcast each reload the unit choices into fields, set
 * appWidgetManager and appWidgetIds, then call doUpdate. doUpdate reverse-geocodes the position to
 * a town, loads weather by coordinates or, if that returns 0, by town and country, then pushes the
 * text, an image from selectImage and a tap-to-refresh intent to each widget id. The steps share
 * state through instance fields, so context and appWidgetIds must be set before doUpdate runs.
 */
package org.lanbetec.climawidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lanbetec.meteo.GeoPosicion;
import org.lanbetec.meteo.Meteorology;

public class ClimaWidget extends AppWidgetProvider
{
	private AppWidgetManager appWidgetManager;
	private Context context;
	private RemoteViews views;
	private int[] appWidgetIds;
	private Meteorology wht;
	private GeoPosicion geo;

	private int tempUnit = 0;
	private int windUnit = 0;
	private String PREFERENCES = "org.lanbetec.climawidget";
	public static String ACTION_WIDGET_FORCE_UPDATE = "org.lanbetec.climawidget.ACTION_WIDGET_FORCE_UPDATE";

	private String town = "";

	@Override

	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		this.context = context;
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
		tempUnit = settings.getInt("temp",0);
		windUnit = settings.getInt("wind",0);

		doUpdate(loadElements(context));
	}

	/**
	 * Stores every widget id of this provider in the field doUpdate iterates and returns their
	 * count as its loop bound.
	 */
	private int loadElements(Context context)
	{
		appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, ClimaWidget.class);
		appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		return appWidgetIds.length;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// Only the action set on the refresh button's PendingIntent triggers this refresh; other
		// actions are handled by the base class, which dispatches them to onUpdate and the other
		// callbacks.
		if (intent.getAction().equals(ACTION_WIDGET_FORCE_UPDATE))
		{
			this.context = context;
			SharedPreferences settings = context.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
			tempUnit = settings.getInt("temp",0);
			windUnit = settings.getInt("wind",0);

			doUpdate(loadElements(context));
		}
	}

	@Override 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		this.context = context;
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
		tempUnit = settings.getInt("temp",0);
		windUnit = settings.getInt("wind",0);
		this.appWidgetIds = appWidgetIds;
		this.appWidgetManager = appWidgetManager;
		doUpdate(appWidgetIds.length);
	}

	/**
	 * N must not exceed appWidgetIds.length, since the loop indexes that array directly.
	 */
	private void doUpdate(int N)
	{
		// Get current position
		geo = new GeoPosicion((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		Double lat = geo.lat,
		lng = geo.lng;

		// Geocoding, get a town by the coords
		String country = "";
		Geocoder coder = new Geocoder(context, Locale.getDefault());
		List<Address> address = new ArrayList<Address>();
		try
		{
			address = coder.getFromLocation(lat, lng, 1);
			// If the lookup returns no address, get(0) throws into the catch, so town becomes "Not
			// available" while country stays empty.
			town = address.get(0).getLocality();
			country = address.get(0).getCountryName();
		} catch (Exception e) 
		{
			e.printStackTrace();
			town = "Not available";
		}

		// Load weather by coords
		wht = new Meteorology(String.valueOf(lat),String.valueOf(lng));
		wht.setUnit(tempUnit);
		wht.setWindPos(windUnit);
		// A result of 0 counts as failure; the retry's result is not checked, so the views show
		// whatever the second Meteorology holds.
		if (wht.loadWeather() == 0)
		{

			// Load weather by town and country when loading by coords fails
			wht = new Meteorology(town,country);
			wht.setUnit(tempUnit);
			wht.setWindPos(windUnit);
			wht.loadWeather();

		} 

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++)
		{
			int appWidgetId = appWidgetIds[i];

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			views = new RemoteViews(context.getPackageName(),R.layout.main);

			Intent update = new Intent(context, ClimaWidget.class);
			update.setAction(ACTION_WIDGET_FORCE_UPDATE);
			// Every instance gets the same action, so tapping any one refreshes all of them
			// through loadElements.
			PendingIntent pendingUpdate = PendingIntent.getBroadcast( context, 0, update, 0);
			views.setOnClickPendingIntent(R.id.update, pendingUpdate);
			// The toast is shown once per widget instance, so two widgets show it twice.
			Toast.makeText(context, "Refreshing...", Toast.LENGTH_SHORT).show();

			views.setTextViewText(R.id.textView1, town);
			views.setTextViewText(R.id.textView2, wht.getWeatherTemp());
			views.setTextViewText(R.id.textView3, wht.getWeatherCondition());
			views.setTextViewText(R.id.textView4, wht.getWeatherHumidity());
			views.setTextViewText(R.id.textView5, wht.getWeatherWind());
			views.setTextViewText(R.id.textView6, wht.getWeatherTempMax());
			views.setTextViewText(R.id.textView7, wht.getWeatherTempMin());

			// Set the weather condition image
			views.setImageViewResource(
					R.id.imageView1, selectImage(wht.getWeatherCondition()));

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	// Image selection by the hash code of the weather condition text
	private int selectImage(String str)
	{
		// str must not be null, since calling hashCode on it would throw.
		Log.d("CLIMA:HASH",str+" = " + str.hashCode());

		// Only hashes are compared, so a different text with an equal hash maps to the same image;
		// any hash not listed falls through to no_disponible.
		switch(str.hashCode())
		{
		case -764642675:
		{
			return R.drawable.lluvia_clara;
		}

		case -764600196:
		{
			return R.drawable.nieve;
		}

		case 770692164:
		{
			return R.drawable.nuboso;
		}

		case 80247031:		// sunny
		{
			return R.drawable.dia;
		}

		case 383445052:
		{
			return R.drawable.lluvia_2;
		}

		case 804614277:
		{
			return R.drawable.nieve_oscura;
		}

		case 1726695021:
		{
			return R.drawable.nieve_ligera;
		}

		case 65193517:
		{	return R.drawable.nuebes_dia;
		}
		}


		return R.drawable.no_disponible;
	}
}
