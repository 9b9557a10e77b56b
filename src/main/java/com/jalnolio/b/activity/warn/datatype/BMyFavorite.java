/*
 * Keeps a fixed catalogue of item names with a tab number for each, and the user's favourites as a
 * set stored in a private app file. getTab reads the arrays that getAllMyFavorite fills, so
 * getAllMyFavorite must run first. addMyFavorite, removeMyFavorite and isInMyFavorite use the
 * static set that getMyFavoriteSet loads, so getMyFavoriteSet must run before them.
 */
package com.jalnolio.b.activity.warn.datatype;

import android.content.Context;
import android.util.Log;

import com.jalnolio.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

public class BMyFavorite {
	private final static String TAG = BMyFavorite.class.getSimpleName();
	/**
	 * The class name doubles as the file name, so renaming the class changes which file is read
	 * and written.
	 */
	private final static String FILENAME = BMyFavorite.class.getSimpleName();
	
	private static String[] st_allMyFavorite;
	private static int[] st_allMyFavoriteTab;
	public static HashSet<String> st_favoriteSet;
	
	public static String[] getAllMyFavorite(Context context) {
		if (st_allMyFavorite == null) {
			// Built once and then cached, so names are read from resources on the first call only;
			// two entries are literals instead of resources.
			st_allMyFavorite = new String[] {
					context.getString(R.string.BObsRainfallListActivityName),
					"河川水位資訊",
					context.getString(R.string.BObsReservoirListActivityName),
					context.getString(R.string.BObsLocalDrainWaterLevelListActivityName),
					context.getString(R.string.BObsRoadFloodDetectListActivityName),
					context.getString(R.string.BCWBRainfallAccActivityName),
					context.getString(R.string.BCWBRainfallPreActivityName),
					context.getString(R.string.BCWBSatelliteActivityName),
					context.getString(R.string.BCWBRadarEchoActivityName),
					"降雨雷達圖",
					context.getString(R.string.BCWBTyphoonTraceActivityName),
					context.getString(R.string.BCWBTideHisLineActivityName),
					context.getString(R.string.BCWBTidePreActivityName),
					context.getString(R.string.BCCTVHotSpotListActivityName),
					context.getString(R.string.BCCTVWraListActivityName),
					context.getString(R.string.BCCTVLocalDrainListActivityName),
					context.getString(R.string.BCCTVUnderpassListActivityName),
					context.getString(R.string.BCCTVMudslideListActivityName),
					context.getString(R.string.BShowShelterActivityName),
					context.getString(R.string.BFloodTrendActivityName)
				};
			
			// Parallel to the names: entry i is the tab of name i, so both arrays must keep 20
			// entries in the same order, e.g. index 5 gives tab 2.
			st_allMyFavoriteTab = new int[] {
					1,
					1,
					1,
					1,
					1,
					2,
					2,
					2,
					2,
					2,
					2,
					2,
					2,
					3,
					3,
					3,
					3,
					3,
					4,
					4
			};
		}
		
		return st_allMyFavorite;
	}
	
	/**
	 * Exact-match linear search over the cached names; -1 means the name is not in the catalogue.
	 */
	public static int getTab(String favorite) {
		for (int i = 0; i < st_allMyFavorite.length; i++) {
			if (st_allMyFavorite[i].equals(favorite)) {
				return st_allMyFavoriteTab[i];
			}
		}
		
		return -1;
	}
	
	@SuppressWarnings("unchecked")
	public static HashSet<String> getMyFavoriteSet(Context context) {
		if (st_favoriteSet == null) {
			FileInputStream fileIn = null;
			ObjectInputStream objectIn = null;
			
			try {
				fileIn = context.openFileInput(FILENAME);
				objectIn = new ObjectInputStream(fileIn);
				
				// Any failure here, such as no file yet or stored data that is not a HashSet, is
				// only logged and leaves the set null.
				st_favoriteSet = (HashSet<String>) objectIn.readObject();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				try {
					if (objectIn != null) objectIn.close();
					if (fileIn != null) fileIn.close();
				} catch (IOException e) {
					Log.i(TAG, e.toString());
				}
			}
		}
		
		// Falls back to an empty set, so the returned set is never null.
		if (st_favoriteSet == null) {
			st_favoriteSet = new HashSet<String>();
		}
		
		Log.i(TAG, "st_favoriteSet.size()=" + st_favoriteSet.size());
		
		return st_favoriteSet;
	}
	
	public static void addMyFavorite(Context context, String favorite) {
		// Saves only on a real change; adding a name that is already present does nothing.
		if (!st_favoriteSet.contains(favorite)) {
			st_favoriteSet.add(favorite);
			saveMyFavorite(context);
			
			Log.i(TAG, "add MyFavorite:" + favorite);
		}
	}
	
	public static void removeMyFavorite(Context context, String favorite) {
		if (st_favoriteSet.contains(favorite)) {
			st_favoriteSet.remove(favorite);
			saveMyFavorite(context);
			
			Log.i(TAG, "remove MyFavorite:" + favorite);
		}
	}
	
	private static void saveMyFavorite(Context context) {
		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		
		try {
			// MODE_PRIVATE replaces the file, so the full set is rewritten each time; a failed
			// write is only logged, and the in-memory change stays.
			fileOut = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			
			objectOut.writeObject(st_favoriteSet);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		} finally {
			try {
				if (objectOut != null) objectOut.close();
				if (fileOut != null) fileOut.close();
			} catch (IOException e) {
				Log.i(TAG, e.toString());
			}
		}
	}
	
	public static boolean isInMyFavorite(Context context, String favorite) {
		return st_favoriteSet.contains(favorite);
	}
}
