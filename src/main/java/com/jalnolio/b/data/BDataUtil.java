/*
 * Small static helpers for string substitution, for setting TextView text and color, and for
 * formatting a Calendar with a SimpleDateFormat pattern.
 */
package com.jalnolio.b.data;

import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class BDataUtil {
  /**
   * 取代字串
   * 
   * @param intputStr
   * @param ori
   * @param replaceStr
   */
  public static String ConvertString(String intputStr, String ori, String replaceStr) {
    return intputStr.replace(ori, replaceStr);
  }

  /**
   * 依據對照表取代字串
   * 
   * @param intputStr
   * @param mapReplaceStr
   */
  public static String ConvertString(String intputStr, Hashtable<String, String> mapReplaceStr) {
    String strTitle = intputStr;

    // Keys are applied in Hashtable enumeration order, each against the already replaced text, so
    // results can chain: with "ab" and pairs a→b and b→c, applying a first gives "cc" while b
    // first gives "bc".
    Enumeration<String> enumReplace = mapReplaceStr.keys();
    try {
      while (enumReplace.hasMoreElements()) {
        String strKey = (String) enumReplace.nextElement();
        strTitle = strTitle.replace(strKey, mapReplaceStr.get(strKey));
      }
    } catch (Exception e) {
      Log.e("iisi", e.toString());
    }
    return strTitle;
  }

  /**
   * 設定顯示時的TextView內容
   * 
   * @param tv
   * @param setText
   * @param color
   */
  public static TextView setTextViewFontColor(TextView tv, String setText, int color) {
    tv.setText(setText);
    tv.setTextColor(color);

    return tv;
  }

  /**
   * 設定TextView內容
   * 
   * @param tv
   * @param setText
   */
  public static TextView setHtmlTextView(TextView tv,String setText){
        // Sets the string as given; no HTML is parsed here.
        tv.setText(setText);    	
        return tv;
  }

  /**
   * 依據format轉換為相對應的格式字串
   * 
   * @param format
   * @param cal
   */
  public static String ConvertDataStr(String format, Calendar cal){
      // Pattern letters follow SimpleDateFormat with the default locale; an invalid pattern throws
      // IllegalArgumentException.
      SimpleDateFormat sdf=new SimpleDateFormat(format);
      // The Date is rebuilt from the calendar's year (offset by 1900 on both sides), month, day,
      // hour, minute and second, so milliseconds are dropped and the fields are read in the
      // default time zone.
      return sdf.format(new Date(cal.getTime().getYear(), cal.getTime().getMonth(), cal.getTime().getDate(), 
                                                                               cal.getTime().getHours(), cal.getTime().getMinutes(), cal.getTime().getSeconds()));   
  }
}
