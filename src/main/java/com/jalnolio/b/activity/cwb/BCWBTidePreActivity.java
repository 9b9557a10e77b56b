/*
 * Shows a tide prediction image, picked from a four-entry left spinner, inside a parent
 * ActivityGroup. Selecting an entry or resuming the screen runs showSelectData. That method copies
 * the entry's url, format, tag and frequency from BCWBImage.getImgeInfo into fields and starts
 * LoadingImageAsyncTask. The task's background step, getImgData, fetches the latest bitmap in a
 * time window and leaves it in loadedBmList; onPostExecute then hands it to the static
 * ImageView_matrix viewer and shows it. BCWBTyphoonTraceActivity also sets ImageView_matrix's
 * static fields (iv, type, wm), so init must bind iv before any load.
 */
package com.jalnolio.b.activity.cwb;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.cwb.data.BCWBImage;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * 潮汐預測
 */
public class BCWBTidePreActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BCWBTidePreActivity";
	private String sourceFullClassName = "";
	
	/**
	 * Spinner tags in display order. showSelectData indexes this array by the selected position,
	 * so it must stay in step with the list passed to setLeftSpinnerData.
	 */
	String[] ivIds = null;
	
    private String imgName = "";
    private String url = "";
    private String strFormat = "";
    private String replaceTag = "";
    /**
     * Parsed from the image info in setUrlAndTag. getImgData uses it to size the look-back window
     * and also passes it to getLastBitmap.
     */
    private int frequency = 0;
    /**
     * Passes the fetched images from the background thread to onPostExecute. Null means nothing
     * new arrived, and onPostExecute sets it back to null after use.
     */
    private List<Bitmap> loadedBmList = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_cwb_image);
		
		//先隱藏Right Spinner
		getRightSpinner().setVisibility(View.GONE);	
		getGroundLayout().setVisibility(View.GONE);

		init();
		
		//紀錄
        if(this.getResources().getString(R.string.recordMode).equals("1")) {
    		BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick)+"?func=Meteo&subfunc=TideInfo"); 	
        }
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
        // Points the shared static viewer at this screen's image view, so later ImageView_matrix
        // calls draw here.
        ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);
		
		sourceFullClassName = this.getResources().getString(R.string.BCWBTidePreActivity);
        // Stores this screen's class name under "which_now_activity" in shared preferences.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        titleTV.setText(this.getResources().getString(R.string.BCWBTidePreActivityName));
        
        //Go Back
        getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToCWBMainActivity();
			}
        });
        
        initLeftSpinner();
	    float scale = this.getResources().getDisplayMetrics().density;
	    // Converts 162 dp to pixels, rounded to nearest: at density 2.0, 162*2+0.5 = 324.5, which
	    // the cast turns into 324.
	    getLeftSpinner().setMinimumWidth((int)(162 * scale + 0.5f));
        
	    //Share
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_SEND);    
				// Shares only the URL text held in BCWBImage.st_ImageURL, not the bitmap.
				intent.putExtra(Intent.EXTRA_TEXT, BCWBImage.st_ImageURL); 
				intent.setType("text/plain");               
				Intent it = Intent.createChooser(intent, null);   
				startActivity(it); 
			}
        });
        
	}
	
	/**
	 * Replaces this screen inside the parent ActivityGroup with the main weather activity. It
	 * recycles the viewer's bitmaps, empties the parent's empty_active_group, starts the main
	 * activity under the id "SubBActivity" and inserts its decor view stretched to fill. The
	 * parent must be an ActivityGroup; otherwise the cast throws and the catch only logs it.
	 */
	private void goBackToCWBMainActivity(){
		Intent intent;
		try {
			//清除畫面&記憶體
			ImageView_matrix.bitmap_recycle();
			//清除畫面
			LinearLayout empty_active_group = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
			empty_active_group.removeAllViews();
			//呼叫新的畫面
			intent = new Intent(this, Class.forName(
					this.getResources().getString(R.string.BCWBMainActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Hashtable<String, String> h = new Hashtable<String, String>();
            h.put("activityName", 
            		this.getResources().getString(R.string.BCWBMainActivity));
            // Sends the main activity's class name as the "activityName" extra, built with
            // BBundleModel.CreateBundle.
            intent.putExtras(BBundleModel.CreateBundle(h));	
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                    "SubBActivity", intent);
			View view = window.getDecorView();
        	empty_active_group.addView(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.FILL_PARENT;
            params.height = LinearLayout.LayoutParams.FILL_PARENT;
            view.setLayoutParams(params);
			// Runs after the swap, so the network error dialog appears on the parent over the main
			// screen.
			if (!checkInternetConnection()){
				BPromptMsg.showErrorMsg(getParent(),
						this.getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void initLeftSpinner(){
		ivIds =	new String[]{this.getResources().getString(R.string.TideTodayFullTag),
				                 this.getResources().getString(R.string.TideTodayNeapTag),
				                 this.getResources().getString(R.string.TideTomorrowFullTag),
				                 this.getResources().getString(R.string.TideTomorrowNeapTag)};
		setLeftSpinnerData(ivIds);
		// A selection change and onResume both call showSelectData, and each call starts a fresh
		// download.
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showSelectData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		showSelectData();
	}
	
	/**
	 * Looks up the selected tag, refreshes the fields, marks the viewer as single-image and starts
	 * the loader. Any exception, such as a non-numeric frequency from setUrlAndTag, is logged at
	 * verbose level and no load starts.
	 */
	private void showSelectData(){
		try {
			String id = ivIds[getLeftSpinner().getSelectedItemPosition()];
			setUrlAndTag(id);
			//每次呼叫showSelectDate時，會重取資料，故將此放入Thread中
			ImageView_matrix.type = "Single";
			new LoadingImageAsyncTask().execute();
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}
	
	/**
	 * Copies url, strFormat, replaceTag, frequency and imgName for the tag and sets the title.
	 * Integer.parseInt throws if frequency is absent or not a number; by then url, strFormat and
	 * replaceTag are already overwritten.
	 */
	private void setUrlAndTag(String id) {
		Hashtable<String, String> hImgeInfo = BCWBImage.getImgeInfo(this, id);
        url = hImgeInfo.get("url");
        Log.i(TAG, "setUrlAndTag url="+url);
        strFormat = hImgeInfo.get("strFormat");
        replaceTag = hImgeInfo.get("replaceTag");
        frequency = Integer.parseInt(hImgeInfo.get("frequency"));
		
		imgName = hImgeInfo.get("imgName");
		setTitle(imgName);
		
	}
	
	/**
	 * Runs on the background thread. It builds a window from a look-back point before now to one
	 * minute after now and asks getLastBitmap for one image in it. On any exception loadedBmList
	 * keeps its old value, normally null, so onPostExecute skips replaceBitmaps.
	 */
	private void getImgData(){
		try {
			Log.i(TAG, "getImgData url="+url);
			ImageView_matrix.isRun = false;
            //start date
            Calendar calendar_start_time = Calendar.getInstance();
            //end date
            Calendar calendar_end_time = (Calendar) calendar_start_time.clone();
            calendar_end_time.add(Calendar.MINUTE, 1);
            // showSelectData sets type to "Single" just before starting the task, so this branch
            // runs on that path.
            if(ImageView_matrix.type.equals("Single")) {
            	// Example: frequency 15 fails the first test and passes the second, so the start
            	// moves back 60 minutes and the window is 61 minutes long. Any value above 30 gets
            	// a two-hour look-back.
            	if(frequency <= 10){
            		calendar_start_time.add(Calendar.MINUTE,-30);
            	}else if(frequency <= 30){
            		calendar_start_time.add(Calendar.MINUTE,-60);
            	}else{
            		calendar_start_time.add(Calendar.HOUR_OF_DAY,-2);
            	}
                List<Bitmap> bmList = new ArrayList<Bitmap>();
                bmList.add(BCWBImage.getLastBitmap(url, strFormat, replaceTag, 
                		                                           calendar_start_time, calendar_end_time, frequency));
                // Assigned only after the fetch returns, so a failed fetch never publishes a
                // partial list.
                loadedBmList = bmList;
            }
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Load Image 的 Async Task
	 */
	class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Loading dialog created in onPreExecute on the parent activity and dismissed at the end
		 * of onPostExecute. The last true argument lets the user cancel it.
		 */
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "",
					BCWBTidePreActivity.this.getResources().getString(R.string.dialog_loading), true, true);
		}
		@Override
		protected Integer doInBackground(String... params) {
			getImgData();
			return null;
		}
		@Override
		protected void onPostExecute(Integer nuse) {
			// Runs on the UI thread after getImgData has finished, so reading and clearing
			// loadedBmList here does not overlap the background write.
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
            // Sets the viewer's window manager from this activity before it draws.
            ImageView_matrix.wm = BCWBTidePreActivity.this.getWindowManager();
			ImageView_matrix.showImgData();
			sd.dismiss();
		}
	}

}
