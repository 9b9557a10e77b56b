/*
 * Holds a static, in-memory list of cameras, each with a name, id, key and coordinates, plus
 * static slots for a current camera and a source class name that other code sets and reads. Only
 * the hot-spot flag can change after construction. The static helpers average the list's
 * coordinates and find an entry by name.
 */
package com.jalnolio.b.activity.cctv.datatype;

import java.util.ArrayList;

public class BLocalDrainCCTV {
	public static ArrayList<BLocalDrainCCTV> st_LocalDrainCCTVList = new ArrayList<BLocalDrainCCTV>();
	public static BLocalDrainCCTV st_CurrentBLocalDrainCCTV;
	public static String st_sourceClassName;
	private String name, id, key;
	private double lon, lat;
	/**
	 * Starts false and changes only through setIsHotSpot; nothing here links it to the saved
	 * hot-spot list.
	 */
	private boolean isHotSpot;

	public BLocalDrainCCTV(String name, String id, String key, double lon, double lat) {
		this.name = name;
		this.id = id;
		this.key = key;
		this.lon = lon;
		this.lat = lat;
	}

	public String getName() {
		return this.name;
	}

	public String getId() {
		return this.id;
	}

	public String getKey() {
		return this.key;
	}

	public double getLon() {
		return this.lon;
	}

	public double getLat() {
		return this.lat;
	}

	public void setIsHotSpot(boolean isHotSpot) {
		this.isHotSpot = isHotSpot;
	}

	public boolean isHotSpot() {
		return this.isHotSpot;
	}

	/**
	 * Returns {mean lon, mean lat}. With an empty list both sums are 0.0 and the size is 0, so
	 * both values are NaN.
	 */
	public static double[] getSTLocalDrainCCTVListCenter() {
		double lonSum = 0.0, latSum = 0.0;
		for (BLocalDrainCCTV cctv : BLocalDrainCCTV.st_LocalDrainCCTVList) {
			lonSum += cctv.getLon();
			latSum += cctv.getLat();
		}
		return new double[] { lonSum / BLocalDrainCCTV.st_LocalDrainCCTVList.size(),
				latSum / BLocalDrainCCTV.st_LocalDrainCCTVList.size() };
	}

	/**
	 * Returns the first entry whose name equals the argument exactly, or null when none matches.
	 */
	public static BLocalDrainCCTV getBLocalDrainCCTVByName(String name) {
		for (BLocalDrainCCTV cctv : BLocalDrainCCTV.st_LocalDrainCCTVList) {
			if (cctv.getName().equals(name)) {
				return cctv;
			}
		}
		return null;
	}
}
