/*
 * Holds a static, in-memory list of cameras, each with a name, id, key and coordinates, plus
 * static slots for a current camera and a source class name that other code sets and reads. Only
 * the hot-spot flag changes after construction. The static helpers average the list's coordinates,
 * logging each entry, and look up an entry by name.
 */
package com.jalnolio.b.activity.cctv.datatype;

import android.util.Log;

import java.util.ArrayList;

public class BUnderpassCCTV {
	public static String TAG = BUnderpassCCTV.class.getSimpleName();
	public static ArrayList<BUnderpassCCTV> st_UnderpassCCTVList = new ArrayList<BUnderpassCCTV>();
	public static BUnderpassCCTV st_CurrentBUnderpassCCTV;
	public static String st_sourceClassName;
	private String name, id, key;
	private double lon, lat;
	/**
	 * Starts false until setIsHotSpot is called.
	 */
	private boolean isHotSpot;

	public BUnderpassCCTV(String name, String id, String key, double lon, double lat) {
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
	 * Returns {mean lon, mean lat}; e.g. entries at (121, 24) and (121, 26) give {121, 25}. An
	 * empty list makes both values NaN.
	 */
	public static double[] getSTUnderpassCCTVListCenter() {
		double lonSum = 0.0, latSum = 0.0;
		for (BUnderpassCCTV cctv : BUnderpassCCTV.st_UnderpassCCTVList) {
			lonSum += cctv.getLon();
			latSum += cctv.getLat();
			Log.i(TAG, cctv.getLon() + "," + cctv.getLat() + "," + cctv.getName());
		}
		return new double[] { lonSum / BUnderpassCCTV.st_UnderpassCCTVList.size(),
				latSum / BUnderpassCCTV.st_UnderpassCCTVList.size() };
	}

	/**
	 * Returns the first entry whose name matches exactly, or null when none does.
	 */
	public static BUnderpassCCTV getBUnderpassCCTVByName(String name) {
		for (BUnderpassCCTV cctv : BUnderpassCCTV.st_UnderpassCCTVList) {
			if (cctv.getName().equals(name)) {
				return cctv;
			}
		}
		return null;
	}
}
