/*
 * A shared static slideshow that shows the bitmaps of bmList in iv one after another, one per
 * second. Callers set iv and the list, set isShow to true and call showData. showData draws the
 * current frame and posts a runnable that advances the index and calls showData again.
 * bitmap_recycle frees the frames and stops the loop.
 */
package com.jalnolio.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtil_cctv {

	private static final String TAG = BitmapUtil_cctv.class.getSimpleName();
	
    public static List<Bitmap> bmList = new ArrayList<Bitmap>();
    public static ImageView iv = null;
    public static int bmCount = 0;
    public static boolean isShow = false;
    public static float debug_key = 0;
    public static WindowManager windowManager = null;
    
   
    
    //runnable
  	private static Runnable showCCTV = new Runnable() {  
      @Override    
      public void run() {
          //執行動作   
    	  bmCount++;
      	  // Wraps the index, e.g. with three frames it runs 1, 2, 0, 1; with an empty list it
      	  // returns to 0.
      	  if(bmCount >= bmList.size()) {
      		  bmCount = 0;
      	  }
      	  showData(windowManager);
      }    
    };
    
   public static void showData(WindowManager w) {
	   windowManager = w;
       // Once isShow is false, the chain ends at the next tick because nothing is reposted.
       if(isShow == true) {

           try {
               Log.i(TAG, "執行緒:bmList.size()=" + bmList.size());

              DisplayMetrics dm = new DisplayMetrics();
              if (w != null)
                  w.getDefaultDisplay().getMetrics(dm);

              // Sets a minimum of 70% of the screen height, e.g. 1920 px gives 1344. With no
              // window manager the metrics stay zero, and so does the minimum.
              iv.setMinimumHeight(dm.heightPixels*70/100);
              //設定顯示圖像至螢幕大小
              iv.setScaleType(ImageView.ScaleType.FIT_XY);


              //從第一張一張一張顯示
              if(bmList.size() > 0) {
                  // A null or recycled frame is skipped for this tick, but the next tick is still
                  // scheduled.
                  if(bmList.get(bmCount) != null && !bmList.get(bmCount).isRecycled())
                      iv.setImageBitmap(bmList.get(bmCount));
              }

              //工作佇列把自己加到MessageQueue加入延時
              iv.postDelayed(showCCTV, 1000);

          } catch (Exception e) {
              Log.e(TAG, "bmCount="+bmCount+"|"+ "debug_key="+debug_key+"|"+e.toString());
          }
       }
    }

    public static  void bitmap_recycle() {
		if (bmList.size() > 0) {
			Log.i(TAG, "進行bitmap recycle , bmList.size()=" + bmList.size());
			//釋放資源
			for (int i = 0; i < bmList.size(); i++) {
				if (bmList.get(i) != null)
					bmList.get(i).recycle();
			}

			bmList.clear();
		}
		
		if(iv != null) {
			Log.i(TAG, "進行clean runnable");
			iv.removeCallbacks(showCCTV);
		}
	}

	/** Recycles the bitmaps shown so far and shows these in their place, from the first. */
	public static void replaceBitmaps(List<Bitmap> list) {
		bitmap_recycle();
		// The list is taken by reference, so later changes by the caller show up in the slideshow.
		bmList = list;
		bmCount = 0;
	}
}
