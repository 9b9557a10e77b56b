/*
 * Plain data holder for a station's number, name, basin number, latitude and longitude.
 */
package com.jalnolio.activity.map;

public class WaterStationLocation {
	public String st_no;
	public String st_name;
	public String basin_no;
	public double lat;
	public double lon;
}
