/*
 * A shared static image viewer for one ImageView. set_iv_mtx sizes it to the screen and installs a
 * touch handler: one finger drags, two fingers pinch-zoom around their midpoint, and a press held
 * at least five seconds reports its length and start time to fromgpsinfo. showImgData reinstalls
 * that handler and then, by type, either shows the last usable bitmap once ("Single") or cycles
 * through bmList once per second ("Multi") via the showImg runnable. Callers set iv, wm, type and
 * the list before showing; bitmap_recycle frees the bitmaps and stops the cycle.
 */
package com.jalnolio.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnolio.activity.cwbimg.MyCustomObject;
import com.jalnolio.activity.cwbimg.RainFallMainActivity;

import java.util.ArrayList;
import java.util.List;

//放大縮小 matrix
public class ImageView_matrix
{

    private static final String TAG = ImageView_matrix.class.getSimpleName();
    
    public static int bmCount = 0;
    /**
     * The runnable advances only while this is true, and showImgData sets it back to true on each
     * call, so clearing it ends the cycle at the next tick.
     */
    public static boolean isRun = true;
    public static ImageView iv = null;
    public static WindowManager wm = null;
    /**
     * Holds "Single" or "Multi"; any other value shows nothing and schedules nothing.
     */
    public static String type = "";
    private static MyCustomObject fromgpsinfo = null;
    
    public static List<Bitmap> bmList = new ArrayList<Bitmap>();
    
      
    static final int NONE = 0;   
    static final int DRAG = 1;   
    static final int ZOOM = 2;   
    /**
     * The working matrix applied after every touch. savedMatrix is its snapshot at the start of a
     * drag or pinch, and each move recomputes from that snapshot so offsets do not pile up.
     */
    static Matrix matrix = new Matrix();   
    static Matrix savedMatrix = new Matrix();   
    static int mode = NONE;   
    // 儲存出發點  
    static PointF start = new PointF();  
    static PointF mid = new PointF();   
    /**
     * The finger spacing when the pinch began; the zoom factor is the current spacing divided by
     * this.
     */
    static float oldDist = 1f;
    
    
    public static void set_iv_mtx(WindowManager winma) {
    	

    	// Refreshed from the activity's static field on each call; when it is null, long presses
    	// are not reported.
    	fromgpsinfo = RainFallMainActivity.fromgpsinfo;
    	
        logImageViewMatrixInfos(iv.getImageMatrix());
        
      //取得螢幕資料
        DisplayMetrics dm = new DisplayMetrics();
        winma.getDefaultDisplay().getMetrics(dm);
        iv.setMinimumHeight(dm.heightPixels);
        //設定顯示圖像至螢幕大小
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        
        iv.setOnTouchListener(new View.OnTouchListener() { 
			// The press start time in milliseconds, kept in the listener for the up event.
			long then  = 0;
			@Override         
            public boolean onTouch(View v, MotionEvent event) {   
				
                ImageView view = (ImageView) v;                
                // The MATRIX scale type is needed for setImageMatrix to take effect.
                view.setScaleType(ImageView.ScaleType.MATRIX);   
                  
                // 處理觸摸方式  
                // java 編程中一個細節問題就是switch中icase後面只能是整型或者能轉化為整型的 
                // 其實進行位與計算後是整型
                switch (event.getAction() & MotionEvent.ACTION_MASK) {   
                // 用戶按下動作   
                case MotionEvent.ACTION_DOWN:   
                    matrix.set(view.getImageMatrix());   
                    savedMatrix.set(matrix);   
                    start.set(event.getX(), event.getY());   
                    mode = DRAG;   
                    then = System.currentTimeMillis();
                    break;    
                // 用戶手指離開螢幕的動作   
                case MotionEvent.ACTION_UP:   
                    // E.g. a press held 6200 ms gives 6.2 seconds, which is at least 5 and so is
                    // reported.
                    final double seconds = (System.currentTimeMillis() - then) / 1000.0;
                    
                    if(seconds >= 5 && fromgpsinfo != null) {
                    	fromgpsinfo.loadDataAsync(Double.toString(seconds),Long.toString(then));
                    }
                    // 繼續往下設為 NONE
                    
                case MotionEvent.ACTION_POINTER_UP:   
                    mode = NONE;   
                    Log.d(TAG, "mode=NONE");   
                    break;   
                // 多點觸摸放下動作   
                case MotionEvent.ACTION_POINTER_DOWN:   
                    oldDist = spacing(event);   
                    Log.d(TAG, "oldDist=" + oldDist);   
                    // Fingers closer than 5 px are ignored, since a tiny base distance would make
                    // the scale factor jump.
                    if (oldDist > 5f) {   
                        savedMatrix.set(matrix);   
                        midPoint(mid, event);   
                        mode = ZOOM;   
                        Log.d(TAG, "mode=ZOOM");   
                    }   
                    break;   
                // 手指移動動作   
                case MotionEvent.ACTION_MOVE:   
                      
                    if (mode == DRAG) {   
                        matrix.set(savedMatrix);   
                        // The offset from the down point, e.g. down at (100,100) and now at
                        // (130,90) moves the image by (30,-10).
                        float mx = event.getX() - start.x;   
                        float my = event.getY() - start.y;   
                        // 在沒有移動之前的位置上進行移動   
                        matrix.postTranslate(mx, my);   
                           
                    } else if (mode == ZOOM) {   
                        float newDist = spacing(event);   
                        Log.d(TAG, "newDist=" + newDist);   
                        if (newDist > 5f) {   
                            matrix.set(savedMatrix);   
                            // E.g. fingers 100 px apart at the start and 150 px apart now scale by
                            // 1.5 about the midpoint.
                            float scale = (newDist / oldDist);   
                            matrix.postScale(scale, scale, mid.x, mid.y);   
                        }   
                    }   
                    break;   
                }   
                  
                // 設置ImageView的Matrix   
                view.setImageMatrix(matrix);   
                logImageViewMatrixInfos(matrix);
                // Returning true consumes the event, so the view keeps receiving the later move
                // and up events.
                return true;   
            }   
        });   
    }
    
    
    /**
     * Logs the translation, the view size times the scale entries, and all nine matrix values; it
     * reads iv, so iv must be set.
     */
    private static void logImageViewMatrixInfos(Matrix matrix) {
    	float[] values = new float[9];
        matrix.getValues(values);
        float xPos = values[Matrix.MTRANS_X];// 得到x軸的位移 
        float yPos = values[Matrix.MTRANS_Y];
        float width =  values[Matrix.MSCALE_X] * iv.getWidth();
        float height = values[Matrix.MSCALE_Y] * iv.getHeight();
        float scale = values[Matrix.MPERSP_2];
        Log.i(TAG, "Image Details: \nxPos: " + xPos + " yPos: " + yPos + "\nwidth: " + width + " height: " + height + " scale : " + scale);
        Log.i(TAG, "Image Details: \nvalues[0]: " + values[0] + " values[1]: " + values[1] + " values[2]: " + values[2] + " \nvalues[3]: " + values[3] + "  values[4]: " + values[4] + " values[5]: " + values[5] + " \nvalues[6]: " + values[6] + " values[7]: " + values[7] + " values[8]: " + values[8]);
        Log.i(TAG, "目前大小:w:"+iv.getWidth()+",h:"+iv.getHeight());
	}
    
    // 計算兩指間的距離   
    private static float spacing(MotionEvent event) {   
        // Reads pointers 0 and 1, so it needs two fingers down; e.g. (0,0) and (30,40) are 50
        // apart.
        float x = event.getX(0) - event.getX(1);   
        float y = event.getY(0) - event.getY(1);   
        return (float) Math.sqrt(x * x + y * y);   
    }   
    
    private static void midPoint(PointF point, MotionEvent event) {   
        float x = event.getX(0) + event.getX(1);   
        float y = event.getY(0) + event.getY(1);   
        point.set(x / 2, y / 2);   
    }   
    
    //runnable
    private static Runnable showImg = new Runnable() { 
  	  @Override    
  	  public void run() {   
  		  //執行動作   
  		  if(isRun == true) {
  	    	  bmCount++;
  	      	  if(bmCount >= bmList.size()) {
  	      		  bmCount = 0;
  	      	  }
  	      	  showImgData();
  		  }
  	  }    
    };
    
    
    public static void showImgData() {
    	// Any exception, such as iv or wm not being set, is logged, and nothing further is
    	// scheduled.
    	try {
    		Log.i(TAG, "執行緒:bmList.size()="+bmList.size());
    		
    		set_iv_mtx(wm);
    		isRun = true;
            
            if(type.equals("Single")) {
            	//由最後一張往前找可顯示的圖
            	if(bmList.size() > 0) {
            		// Scans back from the last frame, e.g. [A, B, null] shows B. With no usable
            		// frame nothing is shown, and this mode never reposts.
            		int index = bmList.size() - 1;
            		while(index >= 0 && (bmList.get(index) == null || bmList.get(index).isRecycled())) {
            			index--;
            		}
            		if(index != -1) {
            			iv.setImageBitmap(bmList.get(index));
            		}
            	}
            } else if(type.equals("Multi")) {
	            int tries = 0;
	            // Skips unusable frames for at most one lap, e.g. [A, null, C] at index 1 moves to
	            // C. If every frame is unusable, nothing is shown but the next tick is still
	            // posted.
	            while(tries < bmList.size() && (bmList.get(bmCount) == null || bmList.get(bmCount).isRecycled())) {
	            	tries++;
	            	bmCount++;
	            	if(bmCount >= bmList.size()) {
			      		  bmCount = 0;
			      	}
	            }
	            if(tries < bmList.size()) {
	            	iv.setImageBitmap(bmList.get(bmCount));
	            }
	            
	            iv.postDelayed(showImg , 1000);
            }
            
    	} catch(Exception e) {
    		//例外
    		Log.e(TAG, ""+e.toString());
    	}
    }
    
    
    
    public static void bitmap_recycle() {
		if(bmList.size() > 0) {
			Log.i(TAG, "進行bitmap recycle , bmList.size()="+bmList.size());
			//釋放資源
    		for(int i = 0;i < bmList.size(); i++)
    		{
    			if (bmList.get(i) != null) bmList.get(i).recycle();
    		}
    		
    		bmList.clear();
		}
		//clean
		if(iv != null) {
			Log.i(TAG, "進行clean runnable");
			iv.removeCallbacks(showImg);
		}
		// Only a hint to run garbage collection after the bitmaps are freed.
		System.gc();
    }
    
    /** Recycles the bitmaps shown so far and shows these in their place, from the first. */
    public static void replaceBitmaps(List<Bitmap> list) {
    	bitmap_recycle();
    	// The list is taken by reference, so later changes by the caller show up in the cycle.
    	bmList = list;
    	bmCount = 0;
    }
}
