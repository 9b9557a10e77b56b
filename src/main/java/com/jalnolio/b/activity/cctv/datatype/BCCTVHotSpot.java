/*
 * Keeps a saved list of camera hot-spot entries, stored by Java serialization in a private app
 * file and cached in a static list after the first read. getCCTVList loads the list lazily, and
 * every other static method goes through it, so the cache is filled before it is used. Entries
 * count as the same when both name and type match. Add and remove rewrite the whole file after
 * each change, and getSTCCTVListCenter averages the saved coordinates.
 */
package com.jalnolio.b.activity.cctv.datatype;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class BCCTVHotSpot implements Serializable {
	private static final String TAG = BCCTVHotSpot.class.getSimpleName();
	private static final String FILENAME = "BCCTVHotSpot";
	public static final String TYPE_HOTSPOT = "熱點影像", TYPE_LOCALDRAIN = "區排", TYPE_UNDERPASS = "地下道",
			TYPE_MUDSLIDE = "土石流", TYPE_WRA = "水利署";
	public static BCCTVHotSpot st_CurrentHotSpot;
	// Persisted in the app's private file storage.
	private static ArrayList<BCCTVHotSpot> stCCTVList;

	/**
	 * name plus type is the identity used by every membership check here; key, id and cameras_id
	 * are never compared.
	 */
	public String name, type, key;
	public String id, cameras_id;
	public double lon, lat;

	public BCCTVHotSpot(String name, String type, String id, String cameras_id, String key, double lon,
			double lat) {
		this.name = name;
		this.type = type;
		this.id = id;
		this.cameras_id = cameras_id;
		this.key = key;
		this.lon = lon;
		this.lat = lat;
	}

	public String toString() {
		return "name:" + name + ",type=" + type;
	}

	/**
	 * Reads the file only while the cache is null. Any failure, such as a missing file or
	 * unreadable contents, is logged and leaves the cache null, and the check below then swaps in
	 * an empty list, so the result is never null. The live cached list is returned, so changes
	 * made to it directly are not written to the file.
	 */
	public static ArrayList<BCCTVHotSpot> getCCTVList(Context context) {
		if (BCCTVHotSpot.stCCTVList == null) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = context.openFileInput(FILENAME);
				ois = new ObjectInputStream(fis);
				// The cast assumes the file holds the ArrayList that saveCCTVList writes.
				BCCTVHotSpot.stCCTVList = (ArrayList<BCCTVHotSpot>) ois.readObject();

			} catch (Exception ex) {
				Log.i(TAG, ex.toString());
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					Log.i(TAG, ex.toString());
				}
			}
		}
		// Covers both a first run with no file and a failed read.
		if (BCCTVHotSpot.stCCTVList == null) {
			BCCTVHotSpot.stCCTVList = new ArrayList<BCCTVHotSpot>();
		}
		Log.i(TAG, "stCCTVList.size()=" + BCCTVHotSpot.stCCTVList.size());
		return BCCTVHotSpot.stCCTVList;
	}

	/**
	 * A duplicate with the same name and type returns early, without saving and without logging.
	 */
	public static void addIntoCCTVList(Context context, BCCTVHotSpot newCCTVHotSpot) {
		for (BCCTVHotSpot oldCCTVHotSpot : BCCTVHotSpot.getCCTVList(context)) {
			if (newCCTVHotSpot.name.equals(oldCCTVHotSpot.name)
					&& newCCTVHotSpot.type.equals(oldCCTVHotSpot.type)) {
				return;
			}
		}
		// stCCTVList is non-null here because the loop header has already called getCCTVList.
		BCCTVHotSpot.stCCTVList.add(newCCTVHotSpot);
		saveCCTVList(context);
		Log.i(TAG, "add CCTVHotSpot:" + newCCTVHotSpot);
	}

	/**
	 * The argument only needs a matching name and type, not the same instance. The stored match is
	 * what gets removed, because ArrayList.remove compares with equals and equals is not
	 * overridden here. If several entries match, the last one is removed.
	 */
	public static void removeFromCCTVList(Context context, BCCTVHotSpot removedCCTVHotSpot) {
		BCCTVHotSpot toBeRemoved = null;
		for (BCCTVHotSpot oldCCTVHotSpot : BCCTVHotSpot.getCCTVList(context)) {
			if (removedCCTVHotSpot.name.equals(oldCCTVHotSpot.name)
					&& removedCCTVHotSpot.type.equals(oldCCTVHotSpot.type)) {
				toBeRemoved = oldCCTVHotSpot;
			}
		}
		if (toBeRemoved != null) {
			BCCTVHotSpot.stCCTVList.remove(toBeRemoved);
			saveCCTVList(context);
			Log.i(TAG, "remove CCTVHotSpot:" + toBeRemoved);
		}
	}

	/**
	 * Overwrites the file with the whole current list. A failed write is only logged, and the
	 * in-memory change stays.
	 */
	private static void saveCCTVList(Context context) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(BCCTVHotSpot.stCCTVList);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				Log.i(TAG, ex.toString());
			}
		}
	}

	/**
	 * Compares by name and type, loading the list first if needed.
	 */
	public static boolean isInHotSpotList(Context context, BCCTVHotSpot cctvHotSpot) {
		for (BCCTVHotSpot oldCCTVHotSpot : BCCTVHotSpot.getCCTVList(context)) {
			if (cctvHotSpot.name.equals(oldCCTVHotSpot.name)
					&& cctvHotSpot.type.equals(oldCCTVHotSpot.type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check as the other overload, but takes the type and name separately.
	 */
	public static boolean isInHotSpotList(Context context, String type, String name) {
		for (BCCTVHotSpot oldCCTVHotSpot : BCCTVHotSpot.getCCTVList(context)) {
			if (name.equals(oldCCTVHotSpot.name) && type.equals(oldCCTVHotSpot.type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns {lon, lat}. An empty list gives the fixed pair below. Otherwise each value is a
	 * plain mean, e.g. entries at (120, 23) and (122, 25) give {121, 24}.
	 */
	public static double[] getSTCCTVListCenter(Context context) {
		if (BCCTVHotSpot.getCCTVList(context).size() == 0) {
			return new double[] { 120.35239, 23.16663 };
		}
		double lonSum = 0.0, latSum = 0.0;
		for (BCCTVHotSpot cctvHotSpot : BCCTVHotSpot.getCCTVList(context)) {
			lonSum += cctvHotSpot.lon;
			latSum += cctvHotSpot.lat;
			Log.i(TAG, cctvHotSpot.lon + "," + cctvHotSpot.lat + "," + cctvHotSpot.name);
		}
		return new double[] { lonSum / BCCTVHotSpot.stCCTVList.size(),
				latSum / BCCTVHotSpot.stCCTVList.size() };
	}
}
