/*
 * Gson fills type and query from request entries; toString joins both with no separator.
 */
package org.lanbetec.meteo;

public class Request 
{
	protected String type = "";
    protected String query = "";
	
    public String toString() 
    {
      StringBuilder sb = new StringBuilder();
      sb.append(this.type);
      sb.append(this.query);
      return sb.toString();
    }
}
