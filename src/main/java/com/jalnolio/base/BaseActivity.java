/*
 * Declares three hooks an activity implements: setup, loading data for an id, and display.
 */
package com.jalnolio.base;

public interface BaseActivity{
	
	public void init(); 
	public void getData(String id); 
	public void showData(); 
	
}
