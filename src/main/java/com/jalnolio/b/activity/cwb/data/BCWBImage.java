/*
 * Builds image URLs for time-stamped weather pictures by putting a formatted time into a URL
 * template, then downloads them through the single-bitmap loader. getImgeInfo maps a tag string
 * from resources to a template, a date pattern, a placeholder, a step in minutes and a display
 * name. A caller passes those to getLastBitmap, which walks backward from an end time until one
 * picture loads, or to getBitmapList, which walks forward and keeps every picture that loads. The
 * step value picks the helper, and 200 means a fixed URL fetched once. The timed helpers move the
 * Calendar objects they are given, so callers see their begin or end time changed afterwards.
 */
package com.jalnolio.b.activity.cwb.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalnolio.R;
import com.jalnolio.data.BitmapModal;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Every member is static, so no instance state is involved; the class only adds URL building on
 * top of BitmapModal's loading.
 */
public class BCWBImage extends BitmapModal {
	
	private static final String TAG = "BCWBImage";
	/**
	 * Holds the last URL whose download returned a bitmap; it starts empty, is written only inside
	 * the synchronized loader below, and a failed download leaves the previous value in place.
	 */
	public static String st_ImageURL = "";
	
	/**
	 * Hides the superclass method of the same name, so every unqualified call in this class lands
	 * here; being static synchronized, it locks on the class, so downloads from several threads
	 * run one at a time and the URL write happens under that lock.
	 */
	public static synchronized Bitmap getSingleBitmapImage(String bitmapURL) {
		Bitmap bm = BitmapModal.getSingleBitmapImage(bitmapURL);
		if (bm != null)
			st_ImageURL = bitmapURL;
		return bm;
	}
	
	/**
	 * 取出最新的圖檔
	 * @param strUrl
	 * @param	formatString
	 * @param	replaceString
	 * @param	beginTime
	 * @param	endTime
	 * @param	fremuency	時間間隔以分鐘為單位
	 * @return
	 */
	public static Bitmap getLastBitmap(String strUrl, String formatString, String replaceString, Calendar beginTime, Calendar endTime, int fremuency) {
		// Chooses a backward search by step size. Only 6, 10, 30, 60 and 200 are handled; any
		// other value, including the 20 and 100 that getBitmapList accepts, returns null with no
		// download. For timed steps endTime is moved backward in place, and beginTime is a lower
		// bound that is itself never tried.
		switch (fremuency) {
		case 6:
			return get6MinFrequencyLastImg(strUrl, formatString, replaceString, beginTime, endTime);
		case 10:
			return get10MinFrequencyLastImg(strUrl, formatString, replaceString, beginTime, endTime);
		case 30:
			return get30MinFrequencyLastImg(strUrl, formatString, replaceString, beginTime, endTime);
		case 60:
			return get60MinFrequencyLastImg(strUrl, formatString, replaceString, beginTime, endTime);
		case 200:
			// Step 200 ignores the pattern, placeholder and times and loads strUrl exactly as
			// given.
			return getSingleBitmapImage(strUrl);
		default:
			return null;
		}
	}

	/**
	 * 取最不遠的有效10分鐘的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @return
	 */
	private static Bitmap get10MinFrequencyLastImg(String strUrl,
			String formatString, String replaceString, Calendar beginTime,
			Calendar endTime) {
		
		// replaceAll below treats replaceString as a regular expression and the formatted time as
		// a replacement text, in which a dollar sign or backslash would be read specially.
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Bitmap bitmap = null;
		
		Log.i(TAG, "begin="+beginTime+",end="+endTime);
		
		try {
			
			// Runs only while endTime is strictly later than beginTime, so an end equal to or
			// before the begin returns null at once.
			while (endTime.after(beginTime)) {
				
				// Rounds the minute down to a multiple of 10, so 10:37 requests 10:30. The Date
				// constructor takes years since 1900, which is what getYear returns, so the year
				// survives the round trip.
				String imgurl = strUrl.replaceAll(replaceString, 
						dateFormat.format(new Date(endTime.getTime().getYear(), 
											endTime.getTime().getMonth(), 
											endTime.getTime().getDate(), 
											endTime.getTime().getHours(),
											endTime.getTime().getMinutes()-endTime.getTime().getMinutes()%10)));
				
				// Goes through this class's synchronized loader, which also records imgurl in
				// st_ImageURL when the load succeeds.
				bitmap = getSingleBitmapImage(imgurl);
				
				if(bitmap!=null)
				{
					Log.i(TAG, "Get Imgurl="+imgurl);
					return bitmap;
				}
				else
					Log.i(TAG, "Not Get Imgurl="+imgurl);
				
				// Steps the caller's Calendar back one slot: from 10:37 the next try is 10:27,
				// which rounds to 10:20. The whole loop sits in one try, so an exception ends the
				// search and the method returns null.
				endTime.add(Calendar.MINUTE, -10);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * 取最不遠的有效30分鐘的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @return
	 */
	private static Bitmap get30MinFrequencyLastImg(String strUrl,
			String formatString, String replaceString, Calendar beginTime,
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Bitmap bitmap = null;
		
		try {
			
			while (endTime.after(beginTime)) {
				
				// Snaps to the half hour below: minutes 0 to 29 use :00 and 30 to 59 use :30, so
				// 14:45 requests 14:30 and, after stepping back to 14:15, requests 14:00. One
				// branch always runs, so bitmap is set every round.
				if(endTime.getTime().getMinutes()>=0 && 
						endTime.getTime().getMinutes()<30) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(endTime.getTime().getYear(), 
												endTime.getTime().getMonth(), 
												endTime.getTime().getDate(), 
												endTime.getTime().getHours(),
												0)));
					
					bitmap = getSingleBitmapImage(imgurl);
					
				} else if(endTime.getTime().getMinutes()>=30 &&
						endTime.getTime().getMinutes()<60) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(endTime.getTime().getYear(), 
												endTime.getTime().getMonth(), 
												endTime.getTime().getDate(), 
												endTime.getTime().getHours(),
												30)));
					
					bitmap = getSingleBitmapImage(imgurl);
				}
				
				// Stops at the first image that loads, otherwise moves back half an hour; an
				// exception anywhere in the loop ends the search with null.
				if(bitmap!=null)
					return bitmap;
				else
					endTime.add(Calendar.MINUTE, -30);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * 取最不遠的有效6分鐘的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @return
	 */
	private static Bitmap get6MinFrequencyLastImg(String strUrl, String formatString, String replaceString, Calendar beginTime, Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		
		while (endTime.after(beginTime)) {
			
			// Unlike the 10, 30 and 60 minute searches, the try sits inside the loop, so an
			// exception on one time is logged and the search still moves on to the earlier slot.
			try {
				
				// Integer division floors the minute to a multiple of 6: minute 17 gives 12, and
				// 59 gives 54.
				int minute = endTime.getTime().getMinutes()/6*6;
				
				String imgurl = strUrl.replaceAll(replaceString, 
						dateFormat.format(new Date(endTime.getTime().getYear(), 
											endTime.getTime().getMonth(), 
											endTime.getTime().getDate(), 
											endTime.getTime().getHours(),
											minute)));
				
				Bitmap bitmap = getSingleBitmapImage(imgurl);
				
				if(bitmap!=null)
				{
					Log.i(TAG, "Get Imgurl="+imgurl);
					return bitmap;
				}
				else
					Log.i(TAG, "Not Get Imgurl="+imgurl);
				
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}
			
			// Moves back 6 minutes; from 10:17 the tries are 10:12, then 10:06 from 10:11, then
			// 10:00 from 10:05, until endTime is no longer after beginTime.
			endTime.add(Calendar.MINUTE, -6);
		}
		
		return null;
	}
	
	/**
	 * 取60分鐘的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @return
	 */
	private static Bitmap get60MinFrequencyLastImg(String strUrl, 
			String formatString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		
		try {
			while (endTime.after(beginTime)) {
				
				// Drops the minute and takes the hour from the Calendar's HOUR_OF_DAY field, so
				// 14:45 requests 14:00.
				String imgurl = strUrl.replaceAll(replaceString, 
										dateFormat.format(new Date(endTime.getTime().getYear(), 
																	endTime.getTime().getMonth(), 
																	endTime.getTime().getDate(), 
																	endTime.get(Calendar.HOUR_OF_DAY),
																	0)));
				
				Bitmap bitmap = getSingleBitmapImage(imgurl);
				
				if(bitmap!=null)
					return bitmap;

				// Goes back a whole hour each round; the first image that loads is returned, and
				// an exception ends the loop with null.
				endTime.add(Calendar.HOUR_OF_DAY, -1);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * 取圖檔的bibmap list
	 * @param strUrl			圖檔的URL位置
	 * @param formtString		時間格式, ex yyyy-MM-dd_HHmm
	 * @param replaceString		要取代的字串, ex datetime
	 * @param beginTime			圖檔開始日期
	 * @param endTime			圖檔結束日期
	 * @param fremuency			時間間隔以分鐘為單位
	 * @return
	 */
	public static List<Bitmap> getBitmapList(String strUrl, 
			String formtString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime, 
			int fremuency) {
		
		// Returned unchanged when the step matches no case, so callers get an empty list rather
		// than null for an unknown step.
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		// Each timed case hands the caller's Calendar objects to a helper that moves beginTime
		// forward toward endTime; the endTime slot itself is never requested.
		switch (fremuency) {
		case 6:	//每六分鐘
			bitmapList = get6MinFrequencyImg(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 10:	//每10分鐘鐘
			bitmapList = getTenMinFrequencyImg(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 20: // 20分鐘更新
			bitmapList = getTwentyMinFrequencyImg(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 30: // 30分鐘更新
			bitmapList = getThirtyMinFrequencyImg(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 60: // 每小時
			bitmapList = getOneHourFrequencyImg(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 100: // 中央氣象局每30min的圖
			bitmapList = getCwbDay1Img(strUrl, formtString, replaceString, beginTime, endTime);
			break;
		case 200: // 單一圖
			bitmapList = getSingleImg(strUrl);
			break;
		}
		
		return bitmapList;
	}
	
	/**
	 * 取六分鐘一張的圖片
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	private static List<Bitmap> get6MinFrequencyImg(String strUrl, 
			String formatString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		List<String> imgUrlList = new ArrayList<String>();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		// Walks forward while beginTime is strictly before endTime; with begin 10:00 and end 10:30
		// the tries are 10:00, 10:06, 10:12, 10:18 and 10:24.
		while (beginTime.before(endTime)) {
			
			// The try is per slot, so a failure on one time is logged and the loop still advances.
			try {
				
				// Same floor to a multiple of 6 as the backward search, applied to the moving
				// begin time.
				int minute = beginTime.getTime().getMinutes()/6*6;
				
				String imgurl = strUrl.replaceAll(replaceString, 
						dateFormat.format(new Date(beginTime.getTime().getYear(), 
											beginTime.getTime().getMonth(), 
											beginTime.getTime().getDate(), 
											beginTime.getTime().getHours(),
											minute)));
				
				Bitmap bitmap = getSingleBitmapImage(imgurl);
				
				// Only downloads that return a bitmap are kept, so the list can be shorter than
				// the number of slots, holds no nulls and does not mark gaps.
				if(bitmap!=null)
				{
					imgUrlList.add(imgurl);
					bitmapList.add(bitmap);
					Log.i(TAG, "Get Imgurl="+imgurl);
				}
				else
					Log.i(TAG, "Not Get Imgurl="+imgurl);
				
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}
			
			beginTime.add(Calendar.MINUTE, 6);
		}
		
		Log.i(TAG, "Image list size="+bitmapList.size());
		
		return bitmapList;
	}
	
	/**
	 * 取10min mode圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	private static List<Bitmap> getTenMinFrequencyImg(String strUrl,String formatString,String replaceString, Calendar beginTime, Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		Log.i(TAG, "begin="+beginTime+",end="+endTime);
		
		try {
			
			// One try wraps the whole loop: an exception stops the walk and the images gathered so
			// far are returned.
			while (beginTime.before(endTime)) {
				
				// Rounds the minute down to a multiple of 10 as in the backward search; a begin of
				// 10:04 requests 10:00, then 10:10 from 10:14.
				String imgurl = strUrl.replaceAll(replaceString, 
						dateFormat.format(new Date(beginTime.getTime().getYear(), 
											beginTime.getTime().getMonth(), 
											beginTime.getTime().getDate(), 
											beginTime.getTime().getHours(),
											beginTime.getTime().getMinutes()-beginTime.getTime().getMinutes()%10)));
				
				Bitmap bitmap = getSingleBitmapImage(imgurl);
				
				if(bitmap!=null)
				{
					bitmapList.add(bitmap);
					Log.i(TAG, "Get Imgurl="+imgurl);
				}
				else
					Log.i(TAG, "Not Get Imgurl="+imgurl);
				
				beginTime.add(Calendar.MINUTE, 10);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		Log.i(TAG, "10 mins Image list size=" + bitmapList.size());
		
		return bitmapList;
	}
	
	/**
	 * 取20分鐘的圖檔
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @return
	 */
	private static List<Bitmap> getTwentyMinFrequencyImg(String strUrl,
			String formatString, String replaceString, Calendar beginTime,
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		Bitmap bitmap = null;
		
		try {
			
			while (beginTime.before(endTime)) {
				
				// Maps minutes 0 to 29 to :20 and 30 to 59 to :50 of the same hour, and the loop
				// steps 20 minutes each round.
				if(beginTime.getTime().getMinutes()>=0 && 
						beginTime.getTime().getMinutes()<30) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(beginTime.getTime().getYear(), 
												beginTime.getTime().getMonth(), 
												beginTime.getTime().getDate(), 
												beginTime.getTime().getHours(),
												20)));
					
					bitmap = getSingleBitmapImage(imgurl);
					
				} else if(beginTime.getTime().getMinutes()>=30 &&
						beginTime.getTime().getMinutes()<60) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(beginTime.getTime().getYear(), 
												beginTime.getTime().getMonth(), 
												beginTime.getTime().getDate(), 
												beginTime.getTime().getHours(),
												50)));
					
					bitmap = getSingleBitmapImage(imgurl);
				}
				
				// The minute is always 0 to 59, so one branch always sets bitmap and a value from
				// an earlier round is never added again.
				if(bitmap!=null)
					bitmapList.add(bitmap);
				beginTime.add(Calendar.MINUTE, 20);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return bitmapList;
	}
	
	/**
	 * 取30分鐘的圖片
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	private static List<Bitmap> getThirtyMinFrequencyImg(String strUrl, 
			String formatString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		Bitmap bitmap = null;
		
		try {
			
			while (beginTime.before(endTime)) {
				
				// Same half-hour mapping as the 30-minute backward search: 0 to 29 gives :00 and
				// 30 to 59 gives :30, stepping forward 30 minutes.
				if(beginTime.getTime().getMinutes()>=0 && 
						beginTime.getTime().getMinutes()<30) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(beginTime.getTime().getYear(), 
												beginTime.getTime().getMonth(), 
												beginTime.getTime().getDate(), 
												beginTime.getTime().getHours(),
												0)));
					
					bitmap = getSingleBitmapImage(imgurl);
					
				} else if(beginTime.getTime().getMinutes()>=30 &&
						beginTime.getTime().getMinutes()<60) {
					
					String imgurl = strUrl.replaceAll(replaceString, 
							dateFormat.format(new Date(beginTime.getTime().getYear(), 
												beginTime.getTime().getMonth(), 
												beginTime.getTime().getDate(), 
												beginTime.getTime().getHours(),
												30)));
					
					bitmap = getSingleBitmapImage(imgurl);
				}
				
				if(bitmap!=null)
					bitmapList.add(bitmap);
				beginTime.add(Calendar.MINUTE, 30);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return bitmapList;
	}
	
	/**
	 * 取一小些的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	private static List<Bitmap> getOneHourFrequencyImg(String strUrl, 
			String formatString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime) {
		
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		Date date = new Date();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();

		try {
			while (beginTime.before(endTime)) {
				
				// The hour comes from HOUR_OF_DAY and minutes are dropped, so a begin of 09:20
				// requests 09:00, then 10:00, one per hour.
				String imgurl = strUrl.replaceAll(replaceString, 
						dateFormat.format(new Date(beginTime.getTime().getYear(), 
													beginTime.getTime().getMonth(), 
													beginTime.getTime().getDate(), 
													beginTime.get(Calendar.HOUR_OF_DAY),
													0)));
				
				Bitmap bitmap = getSingleBitmapImage(imgurl);
				
				if(bitmap!=null)
					bitmapList.add(bitmap);

				// Advances a full hour; an exception stops the loop and keeps what was gathered.
				beginTime.add(Calendar.HOUR_OF_DAY, 1);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}

		return bitmapList;
	}
	
	/**
	 * 從中央氣象局取30min mode的圖
	 * @param strUrl
	 * @param formatString
	 * @param replaceString
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	private static List<Bitmap> getCwbDay1Img(String strUrl, 
			String formatString, 
			String replaceString, 
			Calendar beginTime, 
			Calendar endTime) {
		
		Date date = new Date();
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		// Pads day and hour to two digits, so 5 becomes 05.
		NumberFormat formatter = new DecimalFormat("00");
		Bitmap bitmap = null;
		
		try {
			
			while (beginTime.before(endTime)) {
				
				// No date pattern is used here and formatString is never read: the placeholder
				// becomes a short key of month, two-digit day, two-digit hour and one half-hour
				// digit, 0 for minutes 0 to 29 and 3 for 30 to 59.
				if(beginTime.getTime().getMinutes()>=0 && 
						beginTime.getTime().getMinutes()<30) {
					
					Date tmpDate = new Date(beginTime.getTime().getYear(), 
											beginTime.getTime().getMonth(), 
											beginTime.getTime().getDate(), 
											beginTime.get(Calendar.HOUR_OF_DAY),
											0);
					
					String tmpMonth = "";
					
					// 月份10以上以十六進位表示
					if(tmpDate.getMonth()+1>=10) {
						tmpMonth += Integer.toHexString(tmpDate.getMonth()+1);
					} else {
						tmpMonth += String.valueOf(tmpDate.getMonth()+1);
					}
					
					String imgurl = strUrl.replaceAll(replaceString, 
														tmpMonth+
														formatter.format(tmpDate.getDate())+
														formatter.format(tmpDate.getHours())+
														"0");
					
					bitmap = getSingleBitmapImage(imgurl);
					
				} else if(beginTime.getTime().getMinutes()>=30 &&
						beginTime.getTime().getMinutes()<60) {
					
					// Minutes are set to 30 here, but only month, day and hour reach the key; the
					// trailing 3 carries the half hour.
					Date tmpDate = new Date(beginTime.getTime().getYear(), 
											beginTime.getTime().getMonth(), 
											beginTime.getTime().getDate(), 
											beginTime.getTime().getHours(),
											30);
					String tmpMonth="";
					
					if(tmpDate.getMonth()+1>=10) {
						tmpMonth += Integer.toHexString(tmpDate.getMonth()+1);
					} else {
						tmpMonth += String.valueOf(tmpDate.getMonth()+1);
					}
					
					String imgurl = strUrl.replaceAll(replaceString, 
														tmpMonth+
														formatter.format(tmpDate.getDate())+
														formatter.format(tmpDate.getHours())+
														"3");
					
					bitmap = getSingleBitmapImage(imgurl);
				}
				
				if(bitmap!=null)
					bitmapList.add(bitmap);
				// Steps forward half an hour, so each hour can give one key ending in 0 and one
				// ending in 3; one try around the loop means an exception ends it with the images
				// so far.
				beginTime.add(Calendar.MINUTE, 30);
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return bitmapList;
	}
	
	/**
	 * 取單一張圖
	 * @param strUrl
	 * @return
	 */
	private static List<Bitmap> getSingleImg(String strUrl) {
		
		// Holds zero or one bitmap for a fixed URL; an exception while loading is logged and
		// leaves the list empty.
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		try {
			
			Bitmap bitmap = getSingleBitmapImage(strUrl);
			
			if(bitmap!=null)
				bitmapList.add(bitmap);
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return bitmapList;
	}
	
	
	
	/**
	 * 取圖檔資訊
	 * @param context
	 * @param imgTag
	 * @return
	 */
	public static Hashtable<String, String> getImgeInfo(Context context, String imgTag) {
		
		// Stays empty when imgTag matches none of the tags, so callers get a map with no keys
		// instead of null. Each match fills the same five keys, url, strFormat, replaceTag,
		// frequency and imgName, with frequency holding one of the step values getBitmapList
		// switches on.
		Hashtable<String, String> imgMap = new Hashtable<String, String>();
		
		/**雲圖及雷達回波圖**/
		if(imgTag.equals(context.getResources().getString(R.string.TaiwanInfraredCloudTag))) {	//臺灣紅外線雲圖
			
			imgMap.put("url", context.getResources().getString(R.string.TaiwanInfraredCloudURL));
			// The pattern yields slash-separated year, unpadded month and unpadded day, then a
			// dash-separated padded date, an underscore and a four-digit hour and minute; datetime
			// is the text in the URL template that this stamp replaces.
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			// A step of 30 routes to the half-hour search and list.
			imgMap.put("frequency", "30");
			imgMap.put("imgName",context.getResources().getString(R.string.TaiwanInfraredCloudName));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.EastAsiaInfraredCloudTag))) {	//東亞雲圖
			
			imgMap.put("url", context.getResources().getString(R.string.EastAsiaInfraredCloudURL));
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			imgMap.put("frequency", "30");
			imgMap.put("imgName",context.getResources().getString(R.string.EastAsiaInfraredCloudName));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TaiwanRadarEchoesTag))) {	//臺灣雷達回波圖
			
			imgMap.put("url", context.getResources().getString(R.string.TaiwanRadarEchoesURL));
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			// A step of 6 routes to the 6-minute floor and stepping.
			imgMap.put("frequency", "6");
			imgMap.put("imgName",context.getResources().getString(R.string.TaiwanRadarEchoesName));
			
		}
		
		/**雨勢**/
		else if(imgTag.equals(context.getResources().getString(R.string.RainDay1Tag))) {	//近一日雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainDay1URL));
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			imgMap.put("frequency", "10");
			imgMap.put("imgName",context.getResources().getString(R.string.RainDay1Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainDay2Tag))) {	//二日雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainDay2URL));
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			// A step of 60 requests one image per whole hour.
			imgMap.put("frequency", "60");
			imgMap.put("imgName",context.getResources().getString(R.string.RainDay2Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainDay3Tag))) {	//三日雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainDay3URL));
			imgMap.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
			imgMap.put("replaceTag", "datetime");
			imgMap.put("frequency", "60");
			imgMap.put("imgName",context.getResources().getString(R.string.RainDay3Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr12_1Tag))) {	//12小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr12_1URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			// Step 200 marks a fixed URL; the 200 branches never read strFormat or replaceTag, so
			// these two entries are not used.
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr12_1Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr12_2Tag))) {	//12小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr12_2URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr12_2Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr6_1Tag))) {	//6小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr6_1URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr6_1Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr6_2Tag))) {	//6小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr6_2URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr6_2Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr6_3Tag))) {	//6小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr6_3URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr6_3Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.RainHr6_4Tag))) {	//6小時雨勢
			
			imgMap.put("url", context.getResources().getString(R.string.RainHr6_4URL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.RainHr6_4Name));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TyphoonTrace))) {	//颱風路徑
			
			imgMap.put("url", context.getResources().getString(R.string.TyphoonTraceURL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			// imgName here is the tag's own string rather than a separate name resource, and the
			// four tide entries below do the same.
			imgMap.put("imgName",context.getResources().getString(R.string.TyphoonTrace));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TideTodayFullTag))) {	//今日大潮
			
			imgMap.put("url", context.getResources().getString(R.string.TideTodayFullURL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.TideTodayFullTag));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TideTodayNeapTag))) {	//今日小潮
			
			imgMap.put("url", context.getResources().getString(R.string.TideTodayNeapURL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.TideTodayNeapTag));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TideTomorrowFullTag))) {	//明日大潮
			
			imgMap.put("url", context.getResources().getString(R.string.TideTomorrowFullURL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.TideTomorrowFullTag));
			
		} else if(imgTag.equals(context.getResources().getString(R.string.TideTomorrowNeapTag))) {	//明日小潮
			
			imgMap.put("url", context.getResources().getString(R.string.TideTomorrowNeapURL));
			imgMap.put("strFormat", "");
			imgMap.put("replaceTag", "");
			imgMap.put("frequency", "200");
			imgMap.put("imgName",context.getResources().getString(R.string.TideTomorrowNeapTag));
			
		}
		
		return imgMap;
	}
	
}
