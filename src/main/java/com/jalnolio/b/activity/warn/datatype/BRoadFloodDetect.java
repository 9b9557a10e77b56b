/*
 * Holds one road flood sensor reading and derives an alert status from it once, in the
 * constructor. Sorting puts the highest water reading first, then orders by district name and then
 * by station id.
 */
package com.jalnolio.b.activity.warn.datatype;

public class BRoadFloodDetect implements Comparable<BRoadFloodDetect> {
	private String stationID;
	private String stationName;
	private String infoTime;
	private String districtName;
	private double warningLevel;
	private double waterInner;
	private double lon;
	private double lat;
	
	private String status;
	/**
	 * Shared static district name, starting at a fixed default value.
	 */
	public static String st_currentDistrictName = "臺南市全區";
	
	/**
	 * Static slot holding one shared record; it is null until assigned.
	 */
	public static BRoadFloodDetect st_currentRoadFloodDetect;
	
	public BRoadFloodDetect(String stationID, String stationName, String infoTime, String districtName, double warningLevel, double waterInner, double lon, double lat) {
		this.stationID = stationID;
		this.stationName = stationName;
		this.infoTime = infoTime;
		this.districtName = districtName;
		this.warningLevel = warningLevel;
		this.waterInner = waterInner;
		this.lon = lon;
		this.lat = lat;
		
		// A reading equal to the warning level counts as alert: waterInner 0.3 with warningLevel
		// 0.3 gives the first status. The setters do not recompute status, so changing either
		// value later leaves it stale unless setStatus is also called.
		if (waterInner >= warningLevel) {
			status = "警戒中";
		} else {
			status = "未警戒";
		}
	}
	
	public String getStationID() { return stationID; }
	public String getStationName() { return stationName; }
	public String getInfoTime() { return infoTime; }
	public String getDistrictName() { return districtName; }
	public double getWarningLevel() { return warningLevel; }
	public double getWaterInner() { return waterInner; }
	public double getLon() { return lon; }
	public double getLat() { return lat; }
	public String getStatus() { return status; }
	
	public void setStationID(String stationID) { this.stationID = stationID; }
	public void setStationName(String stationName) { this.stationName = stationName; }
	public void setInfoTime(String infoTime) { this.infoTime = infoTime; }
	public void setDistrictName(String districtName) { this.districtName = districtName; }
	public void setWarningLevel(double warningLevel) { this.warningLevel = warningLevel; }
	public void setWaterInner(double waterInner) { this.waterInner = waterInner; }
	public void setLon(double lon) { this.lon = lon; }
	public void setLat(double lat) { this.lat = lat; }
	public void setStatus(String status) { this.status = status; }

	/**
	 * A higher waterInner sorts first. Ties fall back to district name, then station id, both
	 * compared as text, so both must be non-null.
	 */
	@Override
	public int compareTo(BRoadFloodDetect another) {
		if (getWaterInner() > another.getWaterInner()) return -1;
		if (getWaterInner() < another.getWaterInner()) return 1;
		
		if (getDistrictName().compareTo(another.getDistrictName()) != 0) return getDistrictName().compareTo(another.getDistrictName());
		return getStationID().compareTo(another.getStationID());
	}
}
