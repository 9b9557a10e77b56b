/*
 * Holds one water-level station record, keeping readings and thresholds as text, and orders
 * records for display. Higher warning grades come first. Within a grade, stations with a numeric
 * reading come first, highest first, and those showing "--" come last. Two public static fields
 * hold one shared record and a basin number.
 */
package com.jalnolio.b.activity.warn.datatype;

public class BWraWaterLevel implements Comparable<BWraWaterLevel> {
	private String stNo;
	private String stName;
	private String warnInfo;
	/**
	 * The three thresholds and topLine are stored as given, unparsed, and take no part in
	 * ordering.
	 */
	private String warnLevel1;
	private String warnLevel2;
	private String warnLevel3;
	private String topLine;
	private String warnContent;
	private String waterName;
	private String info;
	private String date;
	private String change;
	private String basinName;
	private String basinNo;
	private double lon;
	private double lat;
	private String distName;
	
	/**
	 * Shared static slots, null until assigned by callers.
	 */
	public static BWraWaterLevel st_currentWraWaterLevel;
	public static String st_currentBasinNo;
	
	/**
	 * Every field is assigned as passed; nothing is derived or checked.
	 */
	public BWraWaterLevel(String stNo, String stName, String warnInfo, String warnLevel1, String warnLevel2, String warnLevel3, String topLine, String warnContent, String waterName,
			String info, String date, String change, String basinName, String basinNo, double lon, double lat, String distName) {
		this.stNo = stNo;
		this.stName = stName;
		this.warnInfo = warnInfo;
		this.warnLevel1 = warnLevel1;
		this.warnLevel2 = warnLevel2;
		this.warnLevel3 = warnLevel3;
		this.topLine = topLine;
		this.warnContent = warnContent;
		this.waterName = waterName;
		this.info = info;
		this.date = date;
		this.change = change;
		this.basinName = basinName;
		this.basinNo = basinNo;
		this.lon = lon;
		this.lat = lat;
		this.distName = distName;
	}
	
	public String getStNo() { return stNo; }
	public String getStName() { return stName; }
	public String getWarnInfo() { return warnInfo; }
	public String getWarnLevel1() { return warnLevel1; }
	public String getWarnLevel2() { return warnLevel2; }
	public String getWarnLevel3() { return warnLevel3; }
	public String getTopLine() { return topLine; }
	public String getWarnContent() { return warnContent; }
	public String getWaterName() { return waterName; }
	public String getInfo() { return info; }
	public String getDate() { return date; }
	public String getChange() { return change; }
	public String getBasinName() { return basinName; }
	public String getBasinNo() { return basinNo; }
	public double getLon() { return lon; }
	public double getLat() { return lat; }
	public String getDistName() { return distName; }
	
	public void setStNo(String stNo) { this.stNo = stNo; }
	public void setStName(String stName) { this.stName = stName; }
	public void setWarnInfo(String warnInfo) { this.warnInfo = warnInfo; }
	public void setWarnLevel1(String warnLevel1) { this.warnLevel1 = warnLevel1; }
	public void setWarnLevel2(String warnLevel2) { this.warnLevel2 = warnLevel2; }
	public void setWarnLevel3(String warnLevel3) { this.warnLevel3 = warnLevel3; }
	public void setTopLine(String topLine) { this.topLine = topLine; }
	public void setWarnContent(String warnContent) { this.warnContent = warnContent; }
	public void setWaterName(String waterName) { this.waterName = waterName; }
	public void setInfo(String info) { this.info = info; }
	public void setDate(String date) { this.date = date; }
	public void setChange(String change) { this.change = change; }
	public void setBasinName(String basinName) { this.basinName = basinName; }
	public void setBasinNo(String basinNo) { this.basinNo = basinNo; }
	public void setLon(double lon) { this.lon = lon; }
	public void setLat(double lat) { this.lat = lat; }
	public void setDistName(String distName) { this.distName = distName; }

	/**
	 * Precondition: warnInfo and info must be non-null, and info must be either "--" or text that
	 * Double.parseDouble accepts; otherwise sorting throws.
	 */
	@Override
	public int compareTo(BWraWaterLevel another) {
		if (infoWeight() > another.infoWeight()) return -1;
		if (infoWeight() < another.infoWeight()) return 1;
		
		// With equal weights, "--" sorts after any number: "--" against "2.5" returns 1, and two
		// "--" entries fall back to stNo.
		if (info.equals("--")) return another.info.equals("--") ? stNo.compareTo(another.stNo) : 1;
		if (another.info.equals("--")) return -1;
		// When both readings are numeric, the larger one comes first, e.g. "3.1" before "2.5";
		// equal readings are ordered by stNo as text.
		if (Double.parseDouble(info) > Double.parseDouble(another.info)) return -1;
		if (Double.parseDouble(info) < Double.parseDouble(another.info)) return 1;
		return stNo.compareTo(another.stNo);
	}
	
	/**
	 * Four known warning strings get weights 4 down to 1 in the listed order; anything else weighs
	 * 0 and sorts last.
	 */
	private int infoWeight() {
		if (warnInfo.equals("一級警戒")) return 4;
		if (warnInfo.equals("二級警戒")) return 3;
		if (warnInfo.equals("三級警戒")) return 2;
		if (warnInfo.equals("未達警戒")) return 1;
		return 0;
	}
}
