/*
 * Wraps one description text; Meteorology shows the value of the first current-condition entry.
 */
package org.lanbetec.meteo;

public class WeatherDesc 
{
	protected String value = "";
	
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      sb.append(this.value);
      return sb.toString();
    }
}
