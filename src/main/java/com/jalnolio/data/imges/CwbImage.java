/*
 * Fetches a series of time-stamped images and describes where each image type comes from.
 * getImgeInfo turns an image tag into a Hashtable of URL, date pattern, placeholder text,
 * frequency and display name, all as strings. getBitmapList picks a fetcher by frequency. Each
 * fetcher walks beginCal forward while it is before endCal, snaps the current time to that
 * frequency's slot, puts the formatted slot into the URL in place of the placeholder, and keeps
 * every non-null result of the inherited getSingleBitmapImage. beginCal is advanced in place, so
 * the caller's Calendar ends at or after endCal.
 */
package com.jalnolio.data.imges;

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
 * Holds static helpers only; each fetcher calls getSingleBitmapImage, inherited from BitmapModal,
 * once per time slot.
 */
public class CwbImage extends BitmapModal {
    /**
     * Frequency 200 ignores the date arguments and fetches url as is. Frequencies 6, 10, 20, 30
     * and 60 step by that many minutes, and 100 steps by 30 minutes with its own stamp layout. Any
     * other value matches no case, so the empty list created above is returned. Example: frequency
     * 30 with beginCal 10:45 and endCal 12:00 fetches the 10:30, 11:00 and 11:30 slots.
     */
    public static List<Bitmap> getBitmapList(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal,int frequency){
        List<Bitmap>imgList=new ArrayList<Bitmap>();
        switch (frequency)
        {
            case 200:
                imgList = getSingleImg(url);
                break;
            case 6:
                imgList = get6MinFrequencyImg(url, formateStr, replaceTag, beginCal, endCal);
                break;
            case 10:
                imgList = getTenMinFrequencyImg(url, formateStr, replaceTag, beginCal, endCal);
                break;
            case 20://20分鐘20 mins
                imgList = getTwentyMinFrequencyImg(url, formateStr, replaceTag, beginCal, endCal);
                break;
            case 30:
                imgList = getThirtyMinFrequencyImg(url, formateStr, replaceTag, beginCal, endCal);
                break;
            case 60:
                imgList = getOneHourFrequencyImg(url, formateStr, replaceTag, beginCal, endCal);
                break;
            case 100:
                imgList = getCwbDay1Img(url, formateStr, replaceTag, beginCal, endCal);//未來一天降雨趨勢
                break;
        }
        return imgList;
    }

    /**
     * Unlike the other fetchers, the try sits inside the loop and the step sits outside it. An
     * exception for one slot is logged and the walk goes on with the next slot instead of ending.
     */
    private static List<Bitmap>get6MinFrequencyImg(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)
    {
        final String TAG = CwbImage.class.getSimpleName();

        // The formatter is built once per call from the caller's pattern. An invalid pattern makes
        // SimpleDateFormat throw IllegalArgumentException here, outside any try, so it reaches
        // getBitmapList's caller. The same holds in the 10-, 20-, 30- and 60-minute fetchers.
        DateFormat df = new SimpleDateFormat(formateStr);
        Date d = new Date();
        List<String> UrlList=new ArrayList<String>();
        List<Bitmap>imgs=new ArrayList<Bitmap>();

        // The test is strictly before, so a slot at exactly endCal is not fetched, and equal begin
        // and end times give an empty list.
        while (beginCal.before(endCal)){
            try {
                String urlD = url;//每次的URL都重新賦值，否則當日期超出某月時，無法正常替換日期
                int min = 0;

                min = beginCal.getTime().getMinutes();
                // Integer division floors to the slot: 47 / 6 = 7, and 7 * 6 = 42. beginCal keeps
                // its unrounded minutes and moves by 6, so each later step floors to the next slot
                // too: 10:47, 10:53 and 10:59 give 10:42, 10:48 and 10:54.
                min = (min/6*6);//6分鐘圖片，所以把分鐘變為6的倍數

                // getYear and getMonth return the year minus 1900 and a zero-based month, which is
                // what this deprecated constructor expects. The round trip keeps the date and hour
                // and drops seconds, and both sides use the default time zone.
                Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), min);
                // replaceTag is read as a regular expression and every match is replaced. A $ or
                // backslash in the formatted date would be treated specially in the replacement.
                urlD = urlD.replaceAll(replaceTag,df.format(dateChk));

                Bitmap b= getSingleBitmapImage(urlD);
                // A null bitmap is only logged and its slot is skipped, so the list can be shorter
                // than the number of steps.
                if(b!=null)
                {
                    UrlList.add(urlD);
                    imgs.add(b);
                    Log.i(TAG, "Get Imgurl=" + urlD);
                }else{
                    Log.i(TAG, "Not Get Imgurl=" + urlD);
                }
            }
            catch(Exception e)
            {
                Log.e( TAG, e.toString() );
            }
            // Advancing outside the try keeps the loop moving even when a slot throws, so it never
            // retries the same failing slot forever.
            beginCal.add(Calendar.MINUTE, 6);
        }
        Log.i(TAG, "Image list size=" + imgs.size() );
        return imgs;
    }

    /**
     * One try wraps the whole loop here. The first exception stops the walk and returns the images
     * gathered so far. The 20-, 30- and 60-minute fetchers and the frequency 100 fetcher work the
     * same way.
     */
    private static List<Bitmap> getTenMinFrequencyImg(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)
    {

        final String TAG = CwbImage.class.getSimpleName();

        DateFormat df = new SimpleDateFormat(formateStr);
        Date d = new Date();
        List<Bitmap>imgs=new ArrayList<Bitmap>();
        Log.i(TAG, "begin=" + beginCal+",end="+endCal);
        try
        {
            while (beginCal.before(endCal))
            {
                String urlD = url;//每次的URL都重新賦值，否則當日期超出某月時，無法正常替換日期

                int min = 0;
                min = beginCal.getTime().getMinutes();

                // Subtracting the remainder floors to a ten-minute mark: 37 - 37 % 10 = 30.
                // Stepping by 10 from an unrounded start keeps the same offset, so 10:37 and 10:47
                // map to 10:30 and 10:40.
                min = min - min % 10;//10分鐘圖片，所以把分鐘變為10的倍數

                d = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), min);
                urlD = urlD.replaceAll(replaceTag,df.format(d));

                Bitmap b= getSingleBitmapImage(urlD);
                if(b!=null)
                {
                    imgs.add(b);
                    Log.i(TAG, "Get Imgurl=" + urlD);
                }else{
                    Log.i(TAG,"Not Get Imgurl="+urlD);
                }
                beginCal.add(Calendar.MINUTE, 10);
            }
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        Log.i(TAG, "10 mins Image list size=" + imgs.size() );
        return imgs;
    }

    /**
     * Slots are fixed at :20 for the first half of the hour and :50 for the second; they are not
     * floored to multiples of 20.
     */
    private static List<Bitmap> getTwentyMinFrequencyImg(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)//20分鐘
    {
        final String TAG = CwbImage.class.getSimpleName();

        DateFormat df = new SimpleDateFormat(formateStr);
        Date d = new Date();
        List<Bitmap> imgs=new ArrayList<Bitmap>();
        // b is declared outside the loop and reassigned by whichever branch matches. getMinutes is
        // always 0 to 59, so one branch always runs.
        Bitmap b=null;
        try
        {
            while (beginCal.before(endCal))
            {
                int min = beginCal.getTime().getMinutes();
                // Example: 10:05 and 10:25 both map to 10:20, and 10:45 maps to 10:50.
                if (min >= 0 && min < 30)//取該小時的20分，或50分
                {
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), 20);
                    b=getSingleBitmapImage(url.replaceAll(replaceTag,df.format(dateChk)));
                }
                else if (min >= 30 && min < 60)
                {
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), 50);
                    b=getSingleBitmapImage(url.replaceAll(replaceTag,df.format(dateChk)));
                }
                if(b!=null) imgs.add(b);
                beginCal.add(Calendar.MINUTE, 20);
            }
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return imgs;
    }
    /**
     * Each half hour maps to its start, :00 or :30. With a 30-minute step from any start,
     * consecutive steps land in consecutive half hours.
     */
    private static List<Bitmap> getThirtyMinFrequencyImg(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)//30分鐘
    {
        final String TAG = CwbImage.class.getSimpleName();

        DateFormat df = new SimpleDateFormat(formateStr);
        Date d = new Date();
        List<Bitmap>imgs=new ArrayList<Bitmap>();
        Bitmap b=null;
        try
        {
            while (beginCal.before(endCal))
            {
                int min = beginCal.getTime().getMinutes();
                // Example: 10:12 maps to 10:00, and the next step, 10:42, maps to 10:30.
                if (min >= 0 && min < 30)//取該小時的00分，或30分
                {
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), 0);
                    b=getSingleBitmapImage(url.replaceAll(replaceTag,df.format(dateChk)));
                }
                else if (min >= 30 && min < 60)
                {
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), 30);
                    b=getSingleBitmapImage(url.replaceAll(replaceTag,df.format(dateChk)));
                }
                // A null result adds nothing, and b holds that null until the next fetch reassigns
                // it.
                if(b!=null) imgs.add(b);
                beginCal.add(Calendar.MINUTE, 30);
            }
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return imgs;
    }

    /**
     * The hour comes from Calendar.HOUR_OF_DAY (0 to 23) and the minutes are fixed at 0, so 14:37
     * maps to 14:00. The walk steps one hour at a time.
     */
    private static List<Bitmap> getOneHourFrequencyImg(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)
    {
        final String TAG = CwbImage.class.getSimpleName();
        DateFormat df = new SimpleDateFormat(formateStr);
        Date d = new Date();
        List<Bitmap>imgs=new ArrayList<Bitmap>();
        try
        {
            while (beginCal.before(endCal))
            {
                Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.get(Calendar.HOUR_OF_DAY), 0);
                Bitmap b=getSingleBitmapImage(url.replaceAll(replaceTag,df.format(dateChk)));
                if(b!=null) imgs.add(b);
                // Adding to HOUR_OF_DAY rolls over into the next day, month or year through normal
                // Calendar arithmetic.
                beginCal.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return imgs;
    }

    /**
     * Ignores formateStr and builds its own stamp: one month character, a two-digit day, a
     * two-digit hour and a half-hour digit, 0 for :00 and 3 for :30. No entry in getImgeInfo sets
     * frequency 100.
     */
    private static List<Bitmap>getCwbDay1Img(String url,String formateStr,String replaceTag,Calendar beginCal,Calendar endCal)
    {//未來一天降雨趨勢
        final String TAG = CwbImage.class.getSimpleName();
        Date d = new Date();
        List<Bitmap>imgs=new ArrayList<Bitmap>();
        NumberFormat nf = new DecimalFormat("00");//用來表示兩位數字，ex:02日，04時
        Bitmap b=null;
        try
        {
            while (beginCal.before(endCal))
            {
                int min = beginCal.getTime().getMinutes();
                if (min >= 0 && min < 30)//取該小時的00分，或30分
                {
                    // Worked stamp: month index 10 plus 1 is 11, which toHexString writes as b.
                    // With day 5 and hour 14, the :00 half gives b05140. For months 1 to 9 the
                    // month is appended as a decimal number, so month 3, day 5, hour 14 gives
                    // 305140.
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.get(Calendar.HOUR_OF_DAY), 0);
                    //月份1~9直接取1碼，10~12以1碼16進位表示(a~c)
                    b=getSingleBitmapImage(url.replaceAll(replaceTag, dateChk.getMonth() + 1 >= 10 ? Integer.toHexString(dateChk.getMonth() + 1) + nf.format(dateChk.getDate()) + nf.format(dateChk.getHours()) + "0" : (dateChk.getMonth() + 1) + nf.format(dateChk.getDate()) + nf.format(dateChk.getHours()) + "0"));
                }
                else if (min >= 30 && min < 60)
                {
                    // The :30 half differs only in the trailing 3, so month 11, day 5, 14:40 gives
                    // b05143. The hour here comes from getHours while the :00 branch uses
                    // HOUR_OF_DAY; both yield 0 to 23.
                    Date dateChk = new Date(beginCal.getTime().getYear(), beginCal.getTime().getMonth(), beginCal.getTime().getDate(), beginCal.getTime().getHours(), 30);
                    //月份1~9直接取1碼，10~12以1碼16進位表示(a~c)
                    b=getSingleBitmapImage(url.replaceAll(replaceTag, dateChk.getMonth() + 1 >= 10 ? Integer.toHexString(dateChk.getMonth() + 1) + nf.format(dateChk.getDate()) + nf.format(dateChk.getHours()) + "3" : (dateChk.getMonth() + 1) + nf.format(dateChk.getDate()) + nf.format(dateChk.getHours()) + "3"));
                }
                if(b!=null) imgs.add(b);
                // Starting from an unrounded time, 30-minute steps alternate between the 0 and 3
                // stamps. For example, 10:12 gives 0 and 10:42 gives 3.
                beginCal.add(Calendar.MINUTE, 30);
            }
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return imgs;
    }

    /**
     * Fetches url unchanged. The list holds one bitmap, or none if the fetch returns null or
     * throws.
     */
    private static List<Bitmap>getSingleImg(String url)//單張單位圖片
    {
        final String TAG= CwbImage.class.getSimpleName();
        List<Bitmap>imgs=new ArrayList<Bitmap>();
        try
        {
            Bitmap b=getSingleBitmapImage(url);
            if(b!=null) imgs.add(b);
        }
        catch(Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return imgs;
    }
    /**
     * Compares imgName with each tag string resource in turn and fills the table from the first
     * match. Every branch sets the same five keys. An unmatched name returns an empty table, so
     * table.get yields null for any key. A null imgName throws NullPointerException at the first
     * equals.
     */
    public static Hashtable<String,String> getImgeInfo(Context context, String imgName)
    {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if(imgName.equals(context.getResources().getString(R.string.GlobeInfraredCloudTag)))//全球紅外線雲圖
        {
            table.put("url", context.getResources().getString(R.string.GlobeInfraredCloudURL));
            table.put("strFormat", "yyyy-MM-dd-HH-mm");
            table.put("replaceTag", "datetime");
            // Frequency is stored as text; read as the number 30, it selects the fetcher that
            // snaps to :00 and :30.
            table.put("frequency", "30");
            table.put("imgName", context.getResources().getString(R.string.GlobeInfraredCloudName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.TaiwanInfraredCloudTag)))//臺灣紅外線雲圖
        {
            table.put("url", context.getResources().getString(R.string.TaiwanInfraredCloudURL));
            // The year appears twice in this pattern. The first part, yyyy/M/d/, has an unpadded
            // month and day. It is followed by the zero-padded yyyy-MM-dd_HHmm stamp.
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            table.put("frequency", "30");
            table.put("imgName", context.getResources().getString(R.string.TaiwanInfraredCloudName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.EastAsiaInfraredCloudTag)))//東亞紅外線雲圖
        {
            table.put("url", context.getResources().getString(R.string.EastAsiaInfraredCloudURL));
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            table.put("frequency", "30");
            table.put("imgName", context.getResources().getString(R.string.EastAsiaInfraredCloudName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.TaiwanRadarEchoesTag)))//臺灣雷達回波
        {
            table.put("url", context.getResources().getString(R.string.TaiwanRadarEchoesURL));
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            // Frequency 6 pairs the radar entries with the fetcher that floors minutes to
            // multiples of 6.
            table.put("frequency", "6");
            table.put("imgName", context.getResources().getString(R.string.TaiwanRadarEchoesName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.NorthernTaiwanRadarEchoesTag)))//北臺灣雷達回波
        {
            table.put("url", context.getResources().getString(R.string.NorthernTaiwanRadarEchoesURL));
            // Uses only the padded yyyy-MM-dd_HHmm stamp, without the slashed prefix used by the
            // island-wide radar entry.
            table.put("strFormat", "yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            table.put("frequency", "6");
            table.put("imgName", context.getResources().getString(R.string.NorthernTaiwanRadarEchoesName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.SouthTaiwanRadarEchoesTag)))//南臺灣雷達回波
        {
            table.put("url", context.getResources().getString(R.string.SouthTaiwanRadarEchoesURL));
            table.put("strFormat", "yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            table.put("frequency", "6");
            table.put("imgName", context.getResources().getString(R.string.SouthTaiwanRadarEchoesName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainDay1Tag)))//未來一天降雨趨勢
        {
            table.put("url", context.getResources().getString(R.string.RainDay1URL));
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            // Frequency 10 sends this entry to the ten-minute fetcher, not to the 100 case with
            // its own stamp layout.
            table.put("frequency", "10");
            table.put("imgName", context.getResources().getString(R.string.RainDay1Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainDay2Tag)))//未來二天降雨趨勢
        {
            table.put("url", context.getResources().getString(R.string.RainDay2URL));
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            // Frequency 60 fetches one image per whole hour.
            table.put("frequency", "60");
            table.put("imgName", context.getResources().getString(R.string.RainDay2Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainDay3Tag)))//未來三天降雨趨勢
        {
            table.put("url", context.getResources().getString(R.string.RainDay3URL));
            table.put("strFormat", "yyyy/M/d/yyyy-MM-dd_HHmm");
            table.put("replaceTag", "datetime");
            table.put("frequency", "60");
            table.put("imgName", context.getResources().getString(R.string.RainDay3Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr12_1Tag)))//未來12小時累積雨量預報(1~5天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr12_1URL));
            // Frequency 200 fetches the URL unchanged, so the empty pattern and placeholder are
            // never used. The same holds for every later entry with frequency 200.
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr12_1Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr12_2Tag)))//未來12小時累積雨量預報(6~10天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr12_2URL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr12_2Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr6_1Tag)))//未來6小時累積雨量預報(1~3天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr6_1URL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr6_1Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr6_2Tag)))//未來6小時累積雨量預報(4~6天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr6_2URL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr6_2Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr6_3Tag)))//未來6小時累積雨量預報(7~9天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr6_3URL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr6_3Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.RainHr6_4Tag)))//未來6小時累積雨量預報(10天)
        {
            table.put("url", context.getResources().getString(R.string.RainHr6_4URL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.RainHr6_4Name));
        }
        else if(imgName.equals(context.getResources().getString(R.string.NoRainAlertActivityName)))//24小時無降雨機率
        {
            // This entry and the next match on an activity-name string rather than a Tag resource,
            // and they reuse that same string as imgName.
            table.put("url", context.getResources().getString(R.string.NoRainAlertURL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.NoRainAlertActivityName));
        }
        else if(imgName.equals(context.getResources().getString(R.string.TrackMapActivityName)))//颱風路徑
        {
            table.put("url", context.getResources().getString(R.string.TrackMapURL));
            table.put("strFormat", "");
            table.put("replaceTag", "");
            table.put("frequency", "200");
            table.put("imgName", context.getResources().getString(R.string.TrackMapActivityName));
        }
        return table;
    }
}
