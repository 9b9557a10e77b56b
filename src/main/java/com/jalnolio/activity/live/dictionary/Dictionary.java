/*
 * Wraps a HashMap from string keys to any objects; saving under an existing key replaces the
 * earlier value.
 */
package com.jalnolio.activity.live.dictionary;

import java.util.HashMap;

public class Dictionary {
    
	HashMap<String, Object> myMap = new HashMap<String, Object>();
	
	public void saveObj(String key, Object obj){
		myMap.put(key, obj);
	}
	
	public Object getObj(String key){
		return myMap.get(key);
	}
	
}
