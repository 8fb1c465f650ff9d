/*
 * One forecast day from the weather array, which Gson fills by matching field names. Meteorology
 * reads only the temperature extremes of the first day.
 */
package org.lanbetec.meteo;

import java.util.ArrayList;
import java.util.List;

public class Weather 
{
	protected String date = "";
    /**
     * These are floats, so Meteorology casts them to int, which truncates 21.7 to 21.
     */
    protected float precipMM;
    protected float tempMaxC;
    protected float tempMaxF;
    protected float tempMinC;
    protected float tempMinF;
    protected float weatherCode;
    
    protected List<WeatherDesc> weatherDesc = new ArrayList<WeatherDesc>();
	
    /**
     * Joins all values in field order with no separators, then appends the descriptions.
     */
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      sb.append(this.date);
      sb.append(this.precipMM);
      sb.append(this.tempMaxC);
      sb.append(this.tempMaxF);
      sb.append(this.tempMinC);
      sb.append(this.tempMinF);
      sb.append(this.weatherCode);       
      for (WeatherDesc item : this.weatherDesc) 
      {
        sb.append(item.toString());
      }
      return sb.toString();
    }
}
