/*
 * Stand-in for the weather feed at http://www.worldweatheronline.com/feed/weather.ashx, which can't be
 * had here. It answers GET /feed/weather.ashx?q=... from the places in places.tsv, in the JSON shape
 * that org.lanbetec.meteo reads, and ignores the API key. Start it from the project folder with
 *   java stubs/feed/WeatherFeed.java 18080
 * and point the app's JVM at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=18080.
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WeatherFeed
{
	/** A place asked for by coordinates is found only within this distance. */
	private static final double NEAR_KM = 50;

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/feed/places.tsv"));
	}

	public static HttpServer start(int port, Path placesFile) throws IOException
	{
		List<String[]> places = new ArrayList<String[]>();
		for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8))
		{
			if (!line.isEmpty() && !line.startsWith("#"))
			{
				places.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feed/weather.ashx", exchange ->
		{
			byte[] body = answer(places, parameter(exchange.getRequestURI().getRawQuery(), "q"))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String parameter(String rawQuery, String name)
	{
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&"))
		{
			if (pair.startsWith(name + "="))
			{
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** q is "lat,lng", "town" or "town,country". */
	private static String answer(List<String[]> places, String q)
	{
		String[] parts = q.split(",");
		String[] found = null;
		if (q.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*"))
		{
			double nearest = NEAR_KM;
			for (String[] place : places)
			{
				double km = distanceKm(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
						Double.parseDouble(place[2]), Double.parseDouble(place[3]));
				if (km <= nearest)
				{
					nearest = km;
					found = place;
				}
			}
		}
		else
		{
			for (String[] place : places)
			{
				if (place[0].equalsIgnoreCase(parts[0].trim())
						&& (parts.length < 2 || place[1].equalsIgnoreCase(parts[1].trim())))
				{
					found = place;
				}
			}
		}
		if (found == null)
		{
			return "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";
		}
		int tempC = Integer.parseInt(found[5]), windKmph = Integer.parseInt(found[7]);
		int maxC = Integer.parseInt(found[8]), minC = Integer.parseInt(found[9]);
		String desc = "[{\"value\":\"" + found[4] + "\"}]";
		// precipMM is always 0 here, whereas the real feed reports the forecast precipitation for
		// the day.
		return "{\"data\":{\"current_condition\":[{\"humidity\":" + found[6]
				+ ",\"temp_C\":" + tempC + ",\"temp_F\":" + fahrenheit(tempC)
				+ ",\"weatherDesc\":" + desc
				+ ",\"windspeedKmph\":" + windKmph + ",\"windspeedMiles\":" + Math.round(windKmph / 1.609344) + "}],"
				+ "\"request\":[{\"query\":\"" + found[0] + ", " + found[1] + "\",\"type\":\"City\"}],"
				+ "\"weather\":[{\"date\":\"" + LocalDate.now() + "\",\"precipMM\":0"
				+ ",\"tempMaxC\":" + maxC + ",\"tempMaxF\":" + fahrenheit(maxC)
				+ ",\"tempMinC\":" + minC + ",\"tempMinF\":" + fahrenheit(minC)
				+ ",\"weatherDesc\":" + desc + "}]}}";
	}

	private static long fahrenheit(int celsius)
	{
		return Math.round(celsius * 9 / 5.0 + 32);
	}

	/** Great-circle distance on a sphere of the Earth's mean radius. */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
