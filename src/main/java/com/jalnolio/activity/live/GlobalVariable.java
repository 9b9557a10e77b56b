/*
 * Application subclass that gives process-wide access to itself and holds shared caches keyed by
 * string. onCreate stores the instance, so getInstance returns null until the Application has been
 * created. The three Hashtables cache JSON query results, bitmaps and RelativeLayouts between
 * screens. A put replaces any earlier value for the same key, and a null key or value throws
 * NullPointerException. generateViewId hands out view ids from one atomic counter.
 */
package com.jalnolio.activity.live;

import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GlobalVariable extends MultiDexApplication {
	/**
	 * Shared counter for generateViewId; it starts at 1000 and every generated id is at least
	 * 1000.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1000);
	
	/**
	 * Set in onCreate; null before that.
	 */
	private static GlobalVariable instance;
	private Hashtable<String,JSONObject> queryResult = new Hashtable<String,JSONObject>();
	private Hashtable<String,Bitmap> queryBitmapResult = new Hashtable<String,Bitmap>();
	private Hashtable<String,RelativeLayout> queryRelativeLayoutResult = new Hashtable<String,RelativeLayout>();
	public static final int NUM_OF_TAB_OPTION = 4;
	public static final String COLOR_FOOTMENU_BACKGROUND = "#E4E4E4";
	public static final String COLOR_FOOTMENU_ENABLE = "#C6C5C5";
	public static final String COLOR_DATE_BACKGROUND = "#E4E4E4";
	public static final String COLOR_VALUE_NORMAL = "#088A08";
	public static final String COLOR_VALUE_ABNORMAL = "#B40404";
	
	public static GlobalVariable getInstance(){
		return instance;
	}
	
	@Override  
	public void onCreate () {  
		super.onCreate();
		GlobalVariable.instance = this;
	}
	
	public void addQueryResult(String key, JSONObject jsonObject){
		this.queryResult.put(key, jsonObject);
	}
	
	public JSONObject getQueryResult(String key){
		return this.queryResult.get(key);
	}
	
	public void removeQueryResult(String key){
		this.queryResult.remove(key);
	}
	
	/**
	* Generate a value suitable for use in {setId}.
	* This value will not collide with ID values generated at build time by aapt for R.id.
	*
	* @return a generated ID value
	*/
	public int generateViewId() {
		// Compare-and-set loop: it reads the counter, computes the next value and retries if
		// another thread changed the counter in between, so concurrent callers never get the same
		// id. Example: when the counter holds 0x00FFFFFF, that value is returned and the counter
		// resets to 1000.
		for (;;) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1000; // Roll over to 1000 instead of 1
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
	
	public void addQueryBitmapResult(String key, Bitmap bitmap){
		this.queryBitmapResult.put(key, bitmap);
	}
	
	public Bitmap getQueryBitmapResult(String key){
		return this.queryBitmapResult.get(key);
	}
	
	public void removeBitmapQueryResult(String key){
		this.queryBitmapResult.remove(key);
	}
	
	public void addRelativeLayout(String key, RelativeLayout view){
		this.queryRelativeLayoutResult.put(key, view);
	}
	
	/**
	 * Returns null when no layout is stored under the key.
	 */
	public RelativeLayout getRelativeLayout(String key){
		return this.queryRelativeLayoutResult.get(key);
	}
}
