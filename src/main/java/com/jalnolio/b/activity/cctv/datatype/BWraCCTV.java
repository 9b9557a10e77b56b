/*
 * Holds a static, in-memory list of cameras that carry a district, a name, a string id and an
 * integer camera id along with coordinates. It also has static slots for a current camera and a
 * source class name shared with other code. The static helpers average the list's coordinates and
 * find an entry by name.
 */
package com.jalnolio.b.activity.cctv.datatype;

import java.util.ArrayList;

public class BWraCCTV {
	public static ArrayList<BWraCCTV> st_WraCCTVList = new ArrayList<BWraCCTV>();
	public static BWraCCTV st_CurrentBWraCCTV;
	public static String st_sourceClassName;
	private String district, name, id;
	private double lon, lat;
	private int cameraId;
	/**
	 * Starts false until setIsHotSpot is called.
	 */
	private boolean isHotSpot;

	public BWraCCTV(String district, String name, String id, int cameraId, double lon, double lat) {
		this.district = district;
		this.name = name;
		this.id = id;
		this.cameraId = cameraId;
		this.lon = lon;
		this.lat = lat;
	}

	public String getDistrict() {
		return this.district;
	}

	public String getName() {
		return this.name;
	}

	public String getId() {
		return this.id;
	}

	public int getCameraId() {
		return this.cameraId;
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
	 * Returns {mean lon, mean lat}. With an empty list, 0.0 divided by a size of 0 makes both
	 * values NaN.
	 */
	public static double[] getSTWraCCTVListCenter() {
		double lonSum = 0.0, latSum = 0.0;
		for (BWraCCTV cctv : BWraCCTV.st_WraCCTVList) {
			lonSum += cctv.getLon();
			latSum += cctv.getLat();
		}
		return new double[] { lonSum / BWraCCTV.st_WraCCTVList.size(), latSum / BWraCCTV.st_WraCCTVList.size() };
	}

	/**
	 * Linear scan that returns the first exact name match, or null.
	 */
	public static BWraCCTV getBWraCCTVByName(String name) {
		for (BWraCCTV cctv : BWraCCTV.st_WraCCTVList) {
			if (cctv.getName().equals(name)) {
				return cctv;
			}
		}
		return null;
	}
}
