/*
 * Static helpers that convert sizes between pixels and density-independent units using the
 * activity's display metrics, read the device's UTC offset as text, build random 10-character
 * codes, and format the current time.
 */
package com.jalnolio.activity.live.dictionary;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Utils {

	public static int convertPxToDp(Activity act, int px){
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// densityDpi / 160 is the scale factor: at 480 dpi, 300 px gives 300 / 3.0 = 100 dp. The
		// int cast truncates toward zero.
		return (int)(px / (dm.densityDpi / 160f));
	}
	
	public static int convertDpToPx(Activity act, int dp){
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		return (int)(dp * (dm.densityDpi / 160f));
	}
	
	public static int convertDpToDimension(Activity act, int dp){
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// Uses the float density rather than densityDpi: 10 dp at density 2.75 gives 27.5,
		// truncated to 27.
		return (int)(dp * dm.density);
	}
	
	public static int convertDimensionToDp(Activity act, int dimension){
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		return (int)(dimension / dm.density);
	}
	
	public static int convertPxToDimension(Activity act, int px){
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// Goes through dp first, so both truncations apply: at density 3.0, 301 px becomes 100 dp
		// and then 300.
		px = convertPxToDp(act, px);
		px *= dm.density;
		
		return px;
	}
	
	
	public static String timeZone(){
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		// The formatter uses the default time zone, not the calendar's GMT zone, so "Z" yields the
		// device's offset, such as +0800.
		String outputText = new SimpleDateFormat("Z").format(utc.getTime());
		// Splits sign and hours from minutes: +0800 becomes +08:00.
		String timeZone = outputText.substring(0, 3)+":"+outputText.substring(3, 5);
		return timeZone;
	}
	
	public static String timeZoneHour(){
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		String outputText = new SimpleDateFormat("Z").format(utc.getTime());
		// Keeps only the sign and hours, so a half-hour offset such as +0530 becomes +05.
		String timeZone = outputText.substring(0, 3);
		return timeZone;
	}

	
	// random 10-character alphanumeric string
	static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * One generator is shared by all calls; each of the 10 characters is drawn uniformly from the
	 * 36 symbols in AB.
	 */
	static Random rnd = new Random();
	
	public static String generateRandomString(){
		 
		StringBuilder sb = new StringBuilder( 10 );
		for( int i = 0; i < 10; i++ )
			sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
		
		return sb.toString();
	}
	
	
	public static String getCurrentDate(String dateFormat){

		Date currentTime = Calendar.getInstance().getTime();
		// The pattern is used as given; an invalid pattern makes SimpleDateFormat throw
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String currDate = sdf.format(currentTime);
		
		return currDate;
		
	}
	
	public static String getCurrentDate(){
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currDate = sdf.format(currentTime);
		
		return currDate;
	}
	
	public static String getCurrentDateTime(){
		Date currentTime = Calendar.getInstance().getTime();
		// HH gives a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currDate = sdf.format(currentTime);
		
		return currDate;
	}
	
}
