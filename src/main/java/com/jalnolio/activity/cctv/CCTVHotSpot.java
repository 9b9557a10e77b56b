/*
 * Keeps the user's saved camera spots as one list in a static field and mirrors it to a private
 * app file using Java serialization. getCCTVList reads the file at most once per process and then
 * returns that same list instance. The add and remove methods change that instance and then
 * rewrite the whole file. Entries are matched on name and type only, so two spots with equal name
 * and type count as one whatever their ids.
 */
package com.jalnolio.activity.cctv;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CCTVHotSpot implements Serializable {

	private static final String TAG = CCTVHotSpot.class.getSimpleName();
	private static final String FILENAME = "CCTVHotSpot";

	/**
	 * Null until the first getCCTVList call. After that it is never null again, because a failed
	 * read leaves an empty list in its place.
	 */
	private static ArrayList<CCTVHotSpot> cctvList;

	public static final String TYPE_UNDERPASS = "地下道";
	public static final String TYPE_LOCALDRAIN = "區排";
	public static final String TYPE_WRA = "水利署";
	public static final String TYPE_MUDSLIDE = "土石流";

	public String name;
	public String type;
	public String id;
	public String cameras_id;
	public String key;

	public CCTVHotSpot(String name, String type, String id, String cameras_id,
			String key) {
		this.name = name;
		this.type = type;
		this.id = id;
		this.cameras_id = cameras_id;
		this.key = key;
	}

	@Override
	public String toString() {
		return "name:" + name + ",type=" + type;
	}

	public static ArrayList<CCTVHotSpot> getCCTVList(Context context) {
		if (cctvList == null) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = context.openFileInput(FILENAME);
				ois = new ObjectInputStream(fis);
				cctvList = (ArrayList<CCTVHotSpot>) ois.readObject();
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			} finally {
				try {

					if (ois != null)
						ois.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					Log.i(TAG, e.toString());
				}
			}
		}
		if (cctvList == null) {
			cctvList = new ArrayList<CCTVHotSpot>();
		}
		Log.i(TAG, "stCCTVList.size()=" + cctvList.size());
		return cctvList;
	}

	public static void addIntoCCTVList(Context context, CCTVHotSpot ivCCTV) {

		// Going through getCCTVList here also makes sure cctvList is loaded and non-null before
		// the add below uses the field directly.
		for (CCTVHotSpot getCCTV : getCCTVList(context)) {
			if (ivCCTV.name.equals(getCCTV.name)
					&& ivCCTV.type.equals(getCCTV.type)) {
				return;
			}
		}
		cctvList.add(ivCCTV);
		saveCCTVList(context);
		Log.i(TAG, "add CCTVHotSpot:" + ivCCTV);
	}

	public static void removeFromCCTVList(Context context,
			CCTVHotSpot ivCCTVHotSpot) {
		CCTVHotSpot mCCTV = null;
		// If several entries match, the loop keeps the last match, and only that entry is removed.
		for (CCTVHotSpot getCCTV : getCCTVList(context)) {
			if (ivCCTVHotSpot.name.equals(getCCTV.name)
					&& ivCCTVHotSpot.type.equals(getCCTV.type)) {
				mCCTV = getCCTV;
			}
		}
		if (mCCTV != null) {
			cctvList.remove(mCCTV);
			saveCCTVList(context);
			Log.i(TAG, "remove CCTVHotSpot:" + mCCTV);
		}
	}

	private static void saveCCTVList(Context context) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			// MODE_PRIVATE replaces the earlier file contents, so the full list is written each
			// time. A failed write is only logged, and the in-memory change stays.
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(cctvList);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		} finally {
			try {

				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Log.i(TAG, e.toString());
			}

		}
	}

	public static boolean isInHotSpotList(Context context,
			CCTVHotSpot ivCCTVHotSpot) {

		for (CCTVHotSpot getCCTV : getCCTVList(context)) {
			if (ivCCTVHotSpot.name.equals(getCCTV.name)
					&& ivCCTVHotSpot.type.equals(getCCTV.type)) {
				return true;
			}
		}
		return false;
	}
}
