/*
 * Shows recent snapshots of the local drain CCTV station held in
 * BLocalDrainCCTV.st_CurrentBLocalDrainCCTV, and lets the user add it to or remove it from the
 * saved hotspot list. onCreate sets the layout before init, because init looks up views and
 * configures the template's buttons. Each onResume starts a background task that builds ten image
 * URLs and downloads them through BitmapModal. Back on the UI thread, the task swaps them into the
 * static fields of BitmapUtil_cctv, which draws into the ImageView registered in init. The station
 * and the class to return to are read from static fields set by the screen that opened this one.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BLocalDrainCCTV;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.BitmapUtil_cctv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BCCTVLocalDrainShowImgActivity extends BOneMenuGoBackTemplate {
	
	private static final String TAG = BCCTVLocalDrainShowImgActivity.class.getSimpleName();
	
	/**
	 * Class name of the screen to return to. It is copied from BLocalDrainCCTV.st_sourceClassName
	 * in init and used for both the go-back button and the back action.
	 */
	private String sourceFullClassName = "";
	
	private List<String> cctvImgList = new ArrayList<String>();
	
	private BCCTVHotSpot ivBCCTVHotSpot = null;
	
	/**
	 * Bitmaps downloaded by the background task. onPostExecute hands them to BitmapUtil_cctv and
	 * resets this field to null, so a later run starts empty; it stays null when the download
	 * throws.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		setAbstractContentView(R.layout.b_cctv_showimg);
		
		init();

		getContentLayout().setBackgroundColor(this.getResources().getColor(R.color.black));
    	
        setMenu("cctv", this.getResources().getString(R.string.BCCTVLocalDrainListActivityName));
        
    }
	
	public void init(){
		
		BSharedPreferencesModal.saveSharedPreferences(BCCTVLocalDrainShowImgActivity.this, "which_now_activity", this.getResources().getString(R.string.BCCTVLocalDrainShowImgActivity));
		
		try{		
			
			// Registers this screen's ImageView as the shared static target that
			// BitmapUtil_cctv.showData draws into.
			BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			
			sourceFullClassName = BLocalDrainCCTV.st_sourceClassName;
			
			final BLocalDrainCCTV ivBCCTVLocalDrainData = BLocalDrainCCTV.st_CurrentBLocalDrainCCTV;
			
			// The hotspot entry identifies this station by its name, id, key and coordinates under
			// the fixed category literal; the same object is used to check membership, add and
			// remove.
			ivBCCTVHotSpot = new BCCTVHotSpot(ivBCCTVLocalDrainData.getName(), 
					                          "區排", 
					                          ivBCCTVLocalDrainData.getId(), 
					                          "",   
					                          ivBCCTVLocalDrainData.getKey(), 
					                          ivBCCTVLocalDrainData.getLon(), 
					                          ivBCCTVLocalDrainData.getLat());		
			
			this.getUpperRightButton().setText(R.string.b_btn_hotspot);
			// The initial icon reflects whether the station is already in the persisted hotspot
			// list.
			if ( BCCTVHotSpot.isInHotSpotList(BCCTVLocalDrainShowImgActivity.this, ivBCCTVHotSpot) ){
				this.getUpperRightButton().setBackground(this.getResources().getDrawable(R.drawable.hotspot_selected_icon));
			} else {
				this.getUpperRightButton().setBackground(this.getResources().getDrawable(R.drawable.hotspot_unselected_icon));
			}
			
			setTitleText(ivBCCTVLocalDrainData.getName());
			
			Hashtable<String, String> tempSendBundle = new Hashtable<String, String>();
			tempSendBundle.put("activityName", this.getResources().getString(R.string.BCCTVLocalDrainListActivityName));
			setListener(getGoBackButton(), sourceFullClassName, BBundleModel.CreateBundle(tempSendBundle));
			// Both the go-back button and the back action point at the source class, with a bundle
			// carrying the list activity's name.
			setBackActivity(sourceFullClassName, BBundleModel.CreateBundle(tempSendBundle), true);
			
			getUpperRightButton().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Membership is re-read from the stored list on every click rather than
					// cached. The shared current station's flag is updated as well, so any screen
					// holding the same object sees the change.
					if ( BCCTVHotSpot.isInHotSpotList(BCCTVLocalDrainShowImgActivity.this, ivBCCTVHotSpot) ){
						BCCTVHotSpot.removeFromCCTVList(BCCTVLocalDrainShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
						BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.setIsHotSpot(false);
					} else {
						BCCTVHotSpot.addIntoCCTVList(BCCTVLocalDrainShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
						BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.setIsHotSpot(true);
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
		// Images are reloaded on every resume, not only on first creation.
		showSelectData();
	}
	
	private void showSelectData(){
		
		new LoadingLocalDrainImageAsyncTask().execute();
		
	}
	
	private void getImgData(ProgressDialog sd) {
		try {
			cctvImgList.clear();
			String ivTempTemplate = this.getResources().getString(R.string.BTainanCCTVImageURLTemplate);
			// Builds ten URLs with a two-digit sequence: i = 1 gives "01", i = 9 gives "09" and i
			// = 10 gives "10". The template's key, id and XX placeholders are replaced in that
			// order.
			for ( int i = 1 ; i < 11 ; i++ ) {
				String XX = (i < 10 ) ? "0" + i + "" : i + "" ;
				String ivTempURL = ivTempTemplate.replace("key", BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getKey())
				                                 .replace("id", BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getId())
				                                 .replace("XX", XX);
				Log.i(TAG, ivTempURL);
				cctvImgList.add(ivTempURL);
			}
			loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);
			Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
		} catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} finally {
			// isShow is set whether or not the download succeeded.
			BitmapUtil_cctv.isShow = true;
		}
	}
	
	class LoadingLocalDrainImageAsyncTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog sd  = null;
		
		@Override
		protected Integer doInBackground(String... params) {
			getImgData(sd);
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Only a successful download recycles the previously shown bitmaps and replaces them;
			// otherwise the old list is kept. showData is called either way.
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
			// The dialog is created on the parent activity because this screen runs inside an
			// ActivityGroup. The last two arguments make it indeterminate and cancelable.
			sd = ProgressDialog.show(BCCTVLocalDrainShowImgActivity.this.getParent(), "", BCCTVLocalDrainShowImgActivity.this.getResources().getString(R.string.dialog_loading), true, true);
		}
		
	}
	
}
