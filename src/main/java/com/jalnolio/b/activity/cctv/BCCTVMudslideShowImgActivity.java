/*
 * Shows the mudslide CCTV station held in BMudslideCCTV.st_CurrentBMudslideCCTV and lets the user
 * toggle it in the persisted hotspot list. The display path is chosen by the station's numeric id.
 * Stations with id 148 or higher follow the local drain flow: on each resume a background task
 * downloads ten snapshots and hands them to the static BitmapUtil_cctv, which draws into the
 * registered ImageView. Lower ids make the WebView visible and load a page whose URL is built from
 * a template. init sets up views and buttons and must run after the content view is set; the back
 * target comes from st_sourceClassName, set by the list screen.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BMudslideCCTV;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.BitmapUtil_cctv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BCCTVMudslideShowImgActivity extends BOneMenuGoBackTemplate {
	
	private static final String TAG = BCCTVMudslideShowImgActivity.class.getSimpleName();
	
	private String sourceFullClassName = "";
	
	private List<String> cctvImgList = new ArrayList<String>();
	
	private BCCTVHotSpot ivBCCTVHotSpot = null;
	
	/**
	 * WebView used for stations below id 148; init hides it for the others.
	 */
	private WebView ivWV = null; 
	
	private List<Bitmap> loadedBmList = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		setAbstractContentView(R.layout.b_cctv_mudslide_showimg);
		
		init();

		getContentLayout().setBackgroundColor(this.getResources().getColor(R.color.black));
    	
        setMenu("cctv", this.getResources().getString(R.string.BCCTVMudslideListActivityName));
        
    }
	
	public void init(){
		
		BSharedPreferencesModal.saveSharedPreferences(BCCTVMudslideShowImgActivity.this, "which_now_activity", this.getResources().getString(R.string.BCCTVMudslideShowImgActivity));
		
		try{		
			
			BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			
			sourceFullClassName = BMudslideCCTV.st_sourceClassName;
			
			final BMudslideCCTV ivBCCTVMudslideData = BMudslideCCTV.st_CurrentBMudslideCCTV;
			
			ivWV = (WebView) this.findViewById(R.id.webView);
			
			// ID值小於148的觀測站使用webview來呈現影像
			if ( Integer.parseInt(ivBCCTVMudslideData.getId()) >= 148 ) {
				ivWV.setVisibility(View.GONE);
				BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			} else {
				ivWV.setVisibility(View.VISIBLE);
			}
			
			// The hotspot entry uses the station's name, id, key and coordinates under the fixed
			// category literal, matching the entry built by the list screen's hotspotClicked.
			ivBCCTVHotSpot = new BCCTVHotSpot(ivBCCTVMudslideData.getName(), 
					                          "土石流", 
					                          ivBCCTVMudslideData.getId(), 
					                          "",   
					                          ivBCCTVMudslideData.getKey(), 
					                          ivBCCTVMudslideData.getLon(), 
					                          ivBCCTVMudslideData.getLat());		
			
			this.getUpperRightButton().setText(R.string.b_btn_hotspot);
			if ( BCCTVHotSpot.isInHotSpotList(BCCTVMudslideShowImgActivity.this, ivBCCTVHotSpot) ){
				this.getUpperRightButton().setBackground(this.getResources().getDrawable(R.drawable.hotspot_selected_icon));
			} else {
				this.getUpperRightButton().setBackground(this.getResources().getDrawable(R.drawable.hotspot_unselected_icon));
			}
			
			setTitleText(ivBCCTVMudslideData.getName());
			
			Hashtable<String, String> tempSendBundle = new Hashtable<String, String>();
			tempSendBundle.put("activityName", this.getResources().getString(R.string.BCCTVMudslideListActivityName));
			setListener(getGoBackButton(), sourceFullClassName, BBundleModel.CreateBundle(tempSendBundle));
			setBackActivity(sourceFullClassName, BBundleModel.CreateBundle(tempSendBundle), true);
			
			getUpperRightButton().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Membership is read from storage on every click. The shared current station's
					// flag is updated too, so the list screen shows the change when it resumes.
					if ( BCCTVHotSpot.isInHotSpotList(BCCTVMudslideShowImgActivity.this, ivBCCTVHotSpot) ){
						BCCTVHotSpot.removeFromCCTVList(BCCTVMudslideShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
						BMudslideCCTV.st_CurrentBMudslideCCTV.setIsHotSpot(false);
					} else {
						BCCTVHotSpot.addIntoCCTVList(BCCTVMudslideShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
						BMudslideCCTV.st_CurrentBMudslideCCTV.setIsHotSpot(true);
					}
				}
			});
		} catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} 

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Content is reloaded on every resume.
		showSelectData();
	}
	
	private void showSelectData(){
		
		// Uses the same threshold as init, so the path that loads matches the view made visible.
		if ( Integer.parseInt(BMudslideCCTV.st_CurrentBMudslideCCTV.getId()) >= 148 ) {
			new LoadingMudslideImageAsyncTask().execute();
		} else {
			// The {ccdkey} and {stationid} placeholders in the template are replaced with the
			// station's key and id.
			String ivJsonUrl = this.getResources().getString(R.string.BTainanSWCBCCTVJson)
                    										     .replace("{ccdkey}", BMudslideCCTV.st_CurrentBMudslideCCTV.getKey())
                    										     .replace("{stationid}", BMudslideCCTV.st_CurrentBMudslideCCTV.getId());
			Log.i(TAG, ivJsonUrl);
			// JavaScript and zoom controls are enabled, and the page is scaled to fit the view
			// width before loading.
			ivWV.getSettings().setJavaScriptEnabled(true);
			ivWV.getSettings().setBuiltInZoomControls(true);
			ivWV.getSettings().setLoadWithOverviewMode(true);
			ivWV.getSettings().setUseWideViewPort(true);
			ivWV.loadUrl(ivJsonUrl);
		}
		
	}
	
	private void getImgData(ProgressDialog sd) {
		try {
			cctvImgList.clear();
			String ivTempTemplate = this.getResources().getString(R.string.BTainanCCTVImageURLTemplate);
			// Builds ten URLs numbered 01 through 10; i = 10 needs no padding and gives "10".
			for ( int i = 1 ; i < 11 ; i++ ) {
				String XX = (i < 10 ) ? "0" + i + "" : i + "" ;
				String ivTempURL = ivTempTemplate.replace("key", BMudslideCCTV.st_CurrentBMudslideCCTV.getKey())
				                                 .replace("id", BMudslideCCTV.st_CurrentBMudslideCCTV.getId())
				                                 .replace("XX", XX);
				Log.i(TAG, ivTempURL);
				cctvImgList.add(ivTempURL);
			}
			loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);
			Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
		} catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} finally {
			// Set even when the download throws.
			BitmapUtil_cctv.isShow = true;
		}
	}
	
	class LoadingMudslideImageAsyncTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog sd  = null;
		
		@Override
		protected Integer doInBackground(String... params) {
			getImgData(sd);
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Old bitmaps are recycled only when new ones arrived. On failure the previous list is
			// kept and showData redraws it.
			if (loadedBmList != null) {
				BitmapUtil_cctv.bitmap_recycle();
				BitmapUtil_cctv.bmList = loadedBmList;
				loadedBmList = null;
			}
			sd.dismiss();
			BitmapUtil_cctv.showData(getWindowManager());
		}
	
		@Override
	    protected void onPreExecute() {
			// Shown on the parent activity because this screen is embedded in an ActivityGroup
			// container.
			sd = ProgressDialog.show(BCCTVMudslideShowImgActivity.this.getParent(), "", BCCTVMudslideShowImgActivity.this.getResources().getString(R.string.dialog_loading), true, true);
		}
		
	}
	
}
