/*
 * Requests a one-day forecast as JSON over HTTP, maps it with Gson onto the Meteo tree, and turns
 * the first current condition and the first day into display strings. The query is either an
 * address string or a latitude,longitude pair. Callers pick the temperature and wind units with
 * setUnit and setWindPos before calling loadWeather, because the choice is read while formatting.
 * The getters then return the strings. Before any load every string is "-", and a failed load
 * writes placeholders in the chosen units.
 */
package org.lanbetec.meteo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Meteorology 
{
	/**
	 * Each string keeps its last value when a load returns early on a Gson parse error.
	 */
	private String weatherCondition = "-";
	private String weatherTemp = "-";
	private String weatherHumidity = "-";
	private String weatherWind = "-";
	private String weatherTempMax = "-";
	private String weatherTempMin = "-";
	
	/**
	 * 0 picks Celsius and any other value Fahrenheit; windPos likewise picks km/h at 0 and miles
	 * otherwise.
	 */
	private int unitPos = 0;
	private int windPos = 0;
	private StringBuilder web;
	
	/* Constructor */
	
    public Meteorology() 
    {
    	 
    }
	 
    /**
     * Builds the request address with the given value as the q parameter, asking for JSON and one
     * forecast day.
     */
    public Meteorology( String ip) 
    {
		web = new StringBuilder("http://www.worldweatheronline.com/feed/weather.ashx?q=");
		web.append(ip);
		web.append("&format=json&num_of_days=1&key=YOUR_API_KEY");
	}
	
	/**
	 * Same request, but q is lat and lng joined by a comma, with no encoding.
	 */
	public Meteorology(String lat, String lng) 
	{
		web = new StringBuilder("http://www.worldweatheronline.com/feed/weather.ashx?q=");
		web.append(lat+","+lng);
		web.append("&format=json&num_of_days=1&key=YOUR_API_KEY");
	}
	 
    /**
     * Returns 1 when all display strings were filled from the response, and 0 otherwise.
     */
    public int loadWeather()
    {
    	int ret = 0;
    	
        try
        {
	        HttpURLConnection http = conectar(web.toString());
	        
	        InputStream urlInputStream = null;
	        // A failed stream open is only logged. The null stream then becomes "", that text
	        // fails JSON parsing, and the empty default Meteo makes the first get(0) throw, which
	        // lands in the outer catch.
	        try 
	        {
	        	urlInputStream = http.getInputStream();
			} 
	        catch (IOException e) 
			{
	        	Log.d("SL:STREAM", "" + e.getMessage());
	        	
	        	Log.d("SL:CONTsize", "" + http.getContentLength());
	        
		        try 
		        {
		        	Log.d("SL:FICHERO", "" + http.getResponseMessage());
				} 
		        catch (IOException e1) { }
			}
				
			String jsontext = null;
			
			try 
			{
				jsontext = convertStreamToString(urlInputStream);
			} 
			catch (IOException e) 
			{
				Log.d("SL:toSTRING", e.getMessage());
			}
			Gson gson = new Gson();
			Meteo meteo = new Meteo();
			JSONObject jsondata = new JSONObject();
			
			try 
			{
				jsondata = new JSONObject(jsontext);
			} 
			catch (JSONException e) 
			{
				Log.d("SL:JSONe", e.getMessage());
				e.printStackTrace();
			}
			
			// Skips Gson when parsing produced no keys, which leaves the default empty Meteo in
			// place.
			if (jsondata.length()>0) 
			{
				try 
				{
					meteo = gson.fromJson(jsondata.toString(), Meteo.class);
				} 
				catch (JsonParseException e) 
				{
					Log.d("SL:PARSE", jsondata.toString());
					e.printStackTrace();
					// Both early returns give 0 without updating the display strings.
					return ret;
				} 
				catch (Exception e) 
				{
					Log.d("SL:JEX", e.getMessage());
					e.printStackTrace();
					return ret;
				}
			}
			http.disconnect();
			
			// Only the first current condition and its first description are used; a missing entry
			// throws IndexOutOfBoundsException, which the outer catch handles.
			setWeatherCondition(meteo.data.current_condition.get(0).weatherDesc.get(0).value);
			
			if (unitPos==0) 
			{
				setWeatherTemp(meteo.data.current_condition.get(0).temp_C+" ºC");
				// The float maximum is truncated, so 21.7 becomes "Max: 21 ºC".
				setWeatherTempMax("Max: "+(int)meteo.data.weather.get(0).tempMaxC+" ºC");
				setWeatherTempMin("Min: "+(int)meteo.data.weather.get(0).tempMinC+" ºC");
			}
			else
			{
				setWeatherTemp(meteo.data.current_condition.get(0).temp_F+" ºF");
				setWeatherTempMax("Max: "+(int)meteo.data.weather.get(0).tempMaxF+" ºF");
				setWeatherTempMin("Min: "+(int)meteo.data.weather.get(0).tempMinF+" ºF");
			}
				
			setWeatherHumidity("Humidity "+meteo.data.current_condition.get(0).humidity+" %");
			if (getWindPos()==0)
				setWeatherWind("Wind: "+meteo.data.current_condition.get(0).windspeedKmph+" km/h");
			else
				setWeatherWind("Wind: "+meteo.data.current_condition.get(0).windspeedMiles+" miles");
			
	        Log.d("CLIMA", "OK");
	        
        	ret=1;
        }
        catch (Exception e) 
        {
        	setWeatherCondition("Weather not available");
			
			if (unitPos==0)
			{
				setWeatherTemp("- ºC");
				setWeatherTempMax("Max: - ºC");
				setWeatherTempMin("Min: - ºC");
			}
			else
			{
			    setWeatherTemp("- ºF");
			    setWeatherTempMax("Max: - ºF");
			    setWeatherTempMin("Min: - ºF");
			}
			
			setWeatherHumidity("Humidity: - %");
			
			if (getWindPos()==0)
				setWeatherWind("Wind: - km/h");
			else
				setWeatherWind("Wind: - miles");
        	
			Log.d("CLIMA", e.getMessage());
			e.printStackTrace();
        }
        return ret;
	} 
    
    
    public void setWeatherCondition(String weatherCondition_) 
    {
		this.weatherCondition = weatherCondition_;
	}

	public String getWeatherCondition() 
	{
		return this.weatherCondition;
	}
	
	
	public void setWeatherTemp(String weatherTemp_) 
    {
		this.weatherTemp = weatherTemp_;
	}

	public String getWeatherTemp() 
	{
		return this.weatherTemp;
	}
	
	public void setUnit(int pos)
	{
		unitPos = pos;
	}
	
	
    /**
     * Reads the stream as UTF-8 line by line and ends every line with "\n", so "a\r\nb" becomes
     * "a\nb\n". A null stream gives "", and the stream is closed even when reading fails.
     */
    public static String convertStreamToString(InputStream is) throws IOException 
    {
    	if (is != null) 
    	{
    		StringBuilder sb = new StringBuilder();
    		String line;

    		try 
    		{
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    			while ((line = reader.readLine()) != null) 
    			{
    				sb.append(line).append("\n");
    			}
    		} 
    		finally 
    		{
    			is.close();
    		}
    		return sb.toString();
    	} 
    	else 
    	{
    		return "";
    	}
    }
    
    
    /**
     * Opens an HTTPS or plain HTTP connection according to the URL scheme, without sending the
     * request; open failures are only logged, and the connection stays null.
     */
    private HttpURLConnection conectar(String surl)
    {
    	URL url = null;
    	
		try 
		{
			url = new URL(surl);
		} 
		catch (MalformedURLException e) 
		{
			Log.d("CLIMA:URL", e.getMessage());	
		}
		
		HttpURLConnection http = null;
		
		if (url.getProtocol().toLowerCase().equals("https")) 
		{
			HttpsURLConnection https = null;
			
			try 
			{
				https = (HttpsURLConnection) url.openConnection();
			} 
			catch (IOException e) 
			{
				Log.d("CLIMA:OPENCONs", e.getMessage());		
			}
			
			http = https;
			
			Log.d("CLIMA:CON", https.toString());
		} 
		else 
		{
			try 
			{
				http = (HttpURLConnection) url.openConnection();
			} 
			catch (IOException e) 
			{
				Log.d("CLIMA:OPENCONn", e.getMessage());		
			}
		}
		// Default authenticator answering any credential request with placeholder values
		Authenticator.setDefault(new MyAuthenticator());
		
		return http;
    }
    
    
    /**
     * Logs the requesting prompt, host and address to standard output, prefixed with 1, 2 and 3,
     * then answers with fixed credentials.
     */
    public static class MyAuthenticator extends Authenticator 
	{
		protected PasswordAuthentication getPasswordAuthentication()
		{
			String promptString = getRequestingPrompt();
			System.out.println("1"+promptString);
			String hostname = getRequestingHost();
			System.out.println("2"+hostname);
			InetAddress ipaddr = getRequestingSite();
			System.out.println("3"+ipaddr);
			
			String username="none";
			String password="none";

			return new PasswordAuthentication(username, password.toCharArray());
		}
	}


	public void setWeatherHumidity(String weatherHumidity_) {
		this.weatherHumidity = weatherHumidity_;
	}


	public String getWeatherHumidity() {
		return weatherHumidity;
	}


	public void setWeatherWind(String weatherWind_) {
		this.weatherWind = weatherWind_;
	}


	public String getWeatherWind() {
		return weatherWind;
	}
	
	
	public void setWindPos(int pos) {
		this.windPos = pos;
	}


	public int getWindPos() {
		return windPos;
	}


	public void setWeatherTempMin(String weatherTempMin) {
		this.weatherTempMin = weatherTempMin;
	}


	public String getWeatherTempMin() {
		return weatherTempMin;
	}


	public void setWeatherTempMax(String weatherTempMax) {
		this.weatherTempMax = weatherTempMax;
	}


	public String getWeatherTempMax() {
		return weatherTempMax;
	}
}
