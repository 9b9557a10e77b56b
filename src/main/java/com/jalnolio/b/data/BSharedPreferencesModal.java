/*
 * Stores and reads single string values in the private preferences file named "config"; reading an
 * absent key returns an empty string.
 */
package com.jalnolio.b.data;

import android.content.Context;
import android.content.SharedPreferences;

public class BSharedPreferencesModal {
    public static void saveSharedPreferences(Context context,String strKey,String strValue){
        SharedPreferences settings;
        settings = context.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(strKey, strValue);    	
        // commit writes before returning, and its boolean result is ignored.
        editor.commit();
    }
    
    public static String getSharedPreferences(Context context,String strKey){
    	SharedPreferences settings;
    	settings = context.getSharedPreferences("config", 0);      

        return settings.getString(strKey,"");
    }
    
    
}
