/*
 * String substitution, text-view helpers that return the view for chaining, and date formatting.
 */
package com.jalnolio.util;

import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataUtil
{
	public static String ConvertString(String OldStr, String OldValue, String NewValue) {
		return OldStr.replace(OldValue, NewValue);
	}
	
	
	/**
	 * Applies each key's replacement in turn, in the table's enumeration order, so one output can
	 * be rewritten by a later key, e.g. {a→b, b→c} on "a" gives "b" or "c". An exception stops the
	 * loop and returns what was replaced so far.
	 */
	public static String ConvertString(String OldStr, Hashtable<String, String> input) {
		String returnStr = OldStr;
		Enumeration<String> e = input.keys();
		String data = "";
		try {
			while( e.hasMoreElements() ){
				data = e.nextElement();
				returnStr = returnStr.replace(data, input.get(data));
			}
		} catch (Exception e2) {
			Log.e("appdev", e2.toString());
		}
		
		return returnStr;
	}
	
	public static TextView setTextViewFontColor(TextView tx, String str, int color) {
		
		tx.setText(str);
		tx.setTextColor(color);
		
		return tx;
	}
	
	public static TextView setHtmlTextView(TextView tx, String str) {
		tx.setText(str);

		return tx;
	}
	
	//取日期字串
	public static String ConvertDataStr(String date_format , Calendar mDateAndTime){
		// Rebuilds a Date from the calendar's time fields, so the calendar's instant is formatted
		// to the second with milliseconds dropped.
		return  new SimpleDateFormat( date_format ).format(
							new Date( mDateAndTime.getTime().getYear(), 
									mDateAndTime.getTime().getMonth(), 
									mDateAndTime.getTime().getDate(),
									mDateAndTime.getTime().getHours(),
									mDateAndTime.getTime().getMinutes(),
									mDateAndTime.getTime().getSeconds()
									 )); 
	}
}
