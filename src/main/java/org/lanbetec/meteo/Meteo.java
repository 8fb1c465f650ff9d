/*
 * Top-level Gson target: the JSON object's data key fills the nested Data tree.
 */
package org.lanbetec.meteo;

public class Meteo 
{
	protected Data data = new Data();
	
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      sb.append(this.data.toString());
      return sb.toString();
    }
}
