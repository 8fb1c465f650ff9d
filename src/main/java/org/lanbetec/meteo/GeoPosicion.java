/*
 * Reads the device position once, in the constructor: the network provider's last fix is tried
 * first, and GPS is asked only when that gives null. No listener is registered, so lat and lng
 * never change after construction.
 */
package org.lanbetec.meteo;

import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the network provider or else from GPS. lat and lng stay
 * null when neither knows one.
 */
public class GeoPosicion
{
	public Double lat;
	public Double lng;

	public GeoPosicion(LocationManager locationManager)
	{
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
		{
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null)
		{
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
	}
}
