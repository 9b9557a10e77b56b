/*
 * Copies every key/value pair of a string Hashtable into a new Bundle as string extras.
 */
package com.jalnolio.data;

import android.os.Bundle;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class BundleModal 
{
	private final static String TAG = BundleModal.class.getSimpleName();
	
    /** 產生一個bundle物件 回傳出去 */
	public static Bundle CreateBundle(Hashtable<String, String> MyHashtable)
	{
		Bundle bundle = new Bundle(); 
		// This call is outside the try, so a null table throws to the caller; an empty table
		// yields an empty Bundle.
		Enumeration<String> enumeration = MyHashtable.keys(); 
	
		try 
		{
			while (enumeration.hasMoreElements()) 
			{ 
				String key = (String) enumeration.nextElement(); 
				String value = (String) MyHashtable.get(key); 
				bundle.putString(key, value);
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
		
		return bundle;
	}
}
