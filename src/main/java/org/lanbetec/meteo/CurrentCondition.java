/*
 * Gson fills one current-conditions entry by matching field names to JSON keys; Meteorology reads
 * its temperatures, humidity, wind speeds and first description.
 */
package org.lanbetec.meteo;

import java.util.ArrayList;
import java.util.List;

public class CurrentCondition
{
	
	protected int humidity = 0;
    protected int temp_C = 0;
    protected int temp_F = 0;
    protected int windspeedKmph = 0;
    protected int windspeedMiles = 0;
    
    protected List<WeatherDesc> weatherDesc = new ArrayList<WeatherDesc>();
	
    /**
     * Joins values with no separators, so humidity 80, 21 and 70 give "802170"; the wind speeds
     * are left out.
     */
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      
      sb.append(humidity);
      sb.append(temp_C);
      sb.append(temp_F);
      for (WeatherDesc it : this.weatherDesc) 
      {
        sb.append(it.toString());
      }
      return sb.toString();
    }
}
