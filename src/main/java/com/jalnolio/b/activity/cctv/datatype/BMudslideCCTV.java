/*
 * Holds a static, in-memory list of cameras, each with a name, id, key and coordinates, plus
 * static slots for a current camera and a source class name shared with other code. Only the
 * hot-spot flag changes after construction. The static helpers average the list's coordinates,
 * logging each entry, and find an entry by name.
 */
package com.jalnolio.b.activity.cctv.datatype;

import android.util.Log;

import java.util.ArrayList;

public class BMudslideCCTV {
	public static String TAG = BMudslideCCTV.class.getSimpleName();
	public static ArrayList<BMudslideCCTV> st_MudslideCCTVList = new ArrayList<BMudslideCCTV>();
	public static BMudslideCCTV st_CurrentBMudslideCCTV;
	public static String st_sourceClassName;
	private String name, id, key;
	private double lon, lat;
	/**
	 * Starts false until setIsHotSpot is called.
	 */
	private boolean isHotSpot;

	public BMudslideCCTV(String name, String id, String key, double lon, double lat) {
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
	 * Returns {mean lon, mean lat} and logs each entry as it is added in. An empty list gives NaN
	 * for both, since 0.0 is divided by 0.
	 */
	public static double[] getSTMudslideCCTVListCenter() {
		double lonSum = 0.0, latSum = 0.0;
		for (BMudslideCCTV cctv : BMudslideCCTV.st_MudslideCCTVList) {
			lonSum += cctv.getLon();
			latSum += cctv.getLat();
			Log.i(TAG, cctv.getLon() + "," + cctv.getLat() + "," + cctv.getName());
		}
		return new double[] { lonSum / BMudslideCCTV.st_MudslideCCTVList.size(),
				latSum / BMudslideCCTV.st_MudslideCCTVList.size() };
	}

	/**
	 * Linear scan that returns the first exact name match, or null.
	 */
	public static BMudslideCCTV getBMudslideCCTVByName(String name) {
		for (BMudslideCCTV cctv : BMudslideCCTV.st_MudslideCCTVList) {
			if (cctv.getName().equals(name)) {
				return cctv;
			}
		}
		return null;
	}
}
