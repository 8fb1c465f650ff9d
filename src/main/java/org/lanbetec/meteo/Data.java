/*
 * Root of the parsed payload: Gson fills the three lists from JSON arrays with the same names.
 * Meteorology reads only index 0 of weather and current_condition, so an empty list there makes
 * its load fail.
 */
package org.lanbetec.meteo;

import java.util.ArrayList;
import java.util.List;

public class Data
{
	protected List<Weather> weather = new ArrayList<Weather>();
	protected List<CurrentCondition> current_condition = new ArrayList<CurrentCondition>();
	protected List<Request> request = new ArrayList<Request>();
	
    /**
     * Concatenates every entry's text in list order, with no separators.
     */
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      
      for (Weather it : this.weather) 
      {
        sb.append(it.toString());
      }
      for (CurrentCondition it : this.current_condition) 
      {
        sb.append(it.toString());
      }
      for (Request it : this.request) 
      {
        sb.append(it.toString());
      }
      return sb.toString();
    }
}
