/*
 * Copies every key and value of a string Hashtable into a new Bundle as string extras, logging any
 * exception and returning whatever was copied so far.
 */
package com.jalnolio.b.data;

import android.os.Bundle;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class BBundleModel {
    private static final String TAG = BBundleModel.class.getSimpleName();
    
    public static Bundle CreateBundle(Hashtable<String, String> mapHash){
        Bundle bundleMap = new Bundle();
        // Called outside the try, so a null map throws to the caller instead of being logged.
        Enumeration<String> enumMapKey = mapHash.keys();
        try{
            while (enumMapKey.hasMoreElements()){
                String strKey = (String)enumMapKey.nextElement();
                bundleMap.putString(strKey, mapHash.get(strKey));
            }
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
        return bundleMap;
    }
}
