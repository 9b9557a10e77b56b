/*
 * Displays a single drought warning image downloaded from BWarnDistrictActivity.st_droughtImgURL.
 * It uses the static ImageView_matrix state to show it. On each resume a task downloads the bitmap
 * in the background, then on the main thread puts it as the only entry in ImageView_matrix.bmList
 * and shows it. The upper-right button shares the image URL as plain text, and the back button
 * swaps the parent ActivityGroup's content to the district warning screen.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.activity.cwb.data.BCWBImage;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;

public class BWarnDroughtActivity extends BOneMenuGoBackTemplate {
	public static String TAG = "BWarnDroughtActivity";					
	private String  sourceFullClassName = "";
	/**
	 * Written on the background thread and read in onPostExecute; it stays null, or keeps an
	 * earlier image, if a download fails.
	 */
	private Bitmap droughtBitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_warn_drought_image);
		
		getGroundLayout().setVisibility(View.GONE);	    		
		setTitleText(getResources().getString(R.string.BWarnDroughtActivityName));
		// Context.getDrawable(int) requires API level 21 or later.
		getUpperRightButton().setBackground(getDrawable(R.drawable.share));
		getUpperRightButton().setText(R.string.b_btn_share);
		init();
		if( getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Alert&subfunc=DroughtWarn");
		}			
	}
	
	private void init() {
		// ImageView_matrix.showImgData draws into this static view, so it must be set before any
		// image load finishes.
		ImageView_matrix.iv = (ImageView)findViewById(R.id.imgview);  
		sourceFullClassName = getResources().getString(R.string.BWarnDroughtActivity);
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		getGoBackButton().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				goBackToMainActivity();			
			}
		});
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Only the URL text is shared, not the bitmap itself.
				sendIntent.putExtra(Intent.EXTRA_TEXT, BWarnDistrictActivity.st_droughtImgURL);
				sendIntent.setType("text/plain");
				Intent chooser = Intent.createChooser(sendIntent, null); 
				startActivity(chooser);				
			}
		});		
	}
	
	/**
	 * This follows the same hosting pattern as the other warning screens: it requires an
	 * ActivityGroup parent, replaces the container's content with the district activity filling
	 * the parent, and only logs errors.
	 */
	private void goBackToMainActivity() {
		try {
			ImageView_matrix.bitmap_recycle();
			ActivityGroup myActivity = (ActivityGroup)(this.getParent());
			Window w = myActivity.getWindow();
			LinearLayout emptyLayout = (LinearLayout)w.findViewById(R.id.empty_active_group);
			emptyLayout.removeAllViews();  
			
			Intent myIntent = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String, String> aHashtable = new Hashtable<String, String>();
			aHashtable.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));				
			Bundle aBundle = BBundleModel.CreateBundle(aHashtable);
			myIntent.putExtras(aBundle);
			Window subActivity = myActivity.getLocalActivityManager()
					.startActivity("SubBActivity", myIntent);
			View  aView = subActivity.getDecorView(); 
			emptyLayout.addView(aView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)aView.getLayoutParams(); 
			layoutParams.width  = LinearLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT; 
			aView.setLayoutParams(layoutParams);
			
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(this.getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}				
	}	
	
	@Override
	public void onResume() {
		super.onResume();	
		showSelectData();
	}		
	
	private void showSelectData() {
		try {					
			// The display mode is set before the task starts, so it is ready when onPostExecute
			// calls showImgData.
			ImageView_matrix.type = "Single";  
			new LoadingImageAsyncTask().execute();			
		} catch (Exception e) { 	
			Log.v(TAG, e.toString());
		}
	}	
	
	class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		 ProgressDialog sd = null;
		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(BWarnDroughtActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			getImgData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {		
			// The order matters: old bitmaps are recycled and the list is cleared, then the one
			// new bitmap is added at index 0, and only then is it shown.
			ImageView_matrix.bitmap_recycle();
			ImageView_matrix.bmList.clear(); 	  
			ImageView_matrix.bmList.add(droughtBitmap);
			ImageView_matrix.bmCount = 0; 		      
			ImageView_matrix.wm = getWindowManager();  
			ImageView_matrix.showImgData();			
			// The dialog is closed only after display, so it stays up while the image is drawn.
			sd.dismiss();
		}
	}	
	
	private void getImgData() {   		
		try {
			Log.i(TAG, "getImgData url="+BWarnDistrictActivity.st_droughtImgURL);
			ImageView_matrix.isRun = false;
			Calendar now	= (Calendar)Calendar.getInstance().clone();		
			now.add(Calendar.MINUTE, 1);

			droughtBitmap = getSingleBitmapImage(BWarnDistrictActivity.st_droughtImgURL);
		} catch (Exception e) { 		
			Log.e(TAG, e.toString());
		}
	}	
	
	/**
	 * Static synchronized makes all callers share the class lock, so downloads run one at a time.
	 * A malformed URL is an IOException and returns null, as does data that BitmapFactory cannot
	 * decode.
	 */
	public static synchronized Bitmap getSingleBitmapImage(String st_ImageURL) { 
		Log.i(TAG, "getSingleBitmapImage url="+st_ImageURL);
		Bitmap bm = null;
        try {        	
	    	URL iconUrl = new URL(st_ImageURL);  
	    	HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();  
	    	conn.setRequestMethod("GET");					                    
            InputStream is = conn.getInputStream();  
            BufferedInputStream bis = new BufferedInputStream(is);                        
               	
            bm = BitmapFactory.decodeStream(bis);            
        	bis.close();
        	is.close();        	            
        } catch (IOException e) {
        	Log.e(TAG, "讀取Bitmap錯誤, getSingleBitmapImage error:"+e.toString());
        }
        // BCWBImage.st_ImageURL is updated only when a bitmap was actually decoded.
        if (bm != null) {        		        	
        	BCWBImage.st_ImageURL = st_ImageURL;
        }
        return bm;
	}		     
}
