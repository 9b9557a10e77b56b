/*
 * Saves and reads string values by key in the app's "config" SharedPreferences file, opened with
 * mode 0 (private); a key never saved reads back as an empty string.
 */
package com.jalnolio.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesModal {
	public static void saveSharedPreferences(Context context, String key, String data) {
		SharedPreferences settings = context.getSharedPreferences("config",0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key,data);
		// commit writes synchronously before this method returns.
		editor.commit();
	}
	
	public static String getSharedPreferences(Context context,String key)
	{
		String value="";
		SharedPreferences settings = context.getSharedPreferences("config",0);
		return settings.getString(key,value);
	}
}
