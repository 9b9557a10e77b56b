/*
 * Shows one underpass CCTV camera as ten still frames inside a parent activity. init reads the
 * camera id, key and title from the intent, builds the frame URL template and gives this screen's
 * ImageView to BitmapUtil_cctv. onStart then runs LoadingDataAsyncTask, which downloads the frames
 * off the UI thread and hands them to BitmapUtil_cctv. It also wires a checkbox that adds or
 * removes the camera from the saved hot spot list.
 */
package com.jalnolio.activity.cctv;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalnolio.R;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.BitmapUtil_cctv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class CCTVUnderpassShowImgActivity extends OneBackButtonTemplate {

	private static final String TAG = 
			CCTVUnderpassShowImgActivity.class.getSimpleName();

	private String sourceFullClassName = "";
	private String JsonUrl = "";		// JSON 網址
	private String id = "";
	private String key = "";
	private String activityName = "";
	private List<String> cctvImgList = new ArrayList<String>();
	/**
	 * Hot spot record for this camera, built in init from the intent values.
	 */
	private CCTVHotSpot ivCCTVHotSpot = null;
	/**
	 * Handoff from doInBackground to onPostExecute; reset to null after use.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.cctv);
			
		init();
		
		getRefreshButton().setVisibility(View.INVISIBLE);
	}
	
	public void init(){
		Log.i(TAG, "init()");
		
		// 判斷目前在哪個頁面
		SharedPreferencesModal.saveSharedPreferences(this, 
				"which_now_activity", getResources().getString(R.string.CCTVUnderpassShowImgActivity));
		
		try{
			BitmapUtil_cctv.iv = (ImageView) findViewById(R.id.cctvimg);
			
			sourceFullClassName = getResources().getString(R.string.CCTVUnderpassActivity);
			
			JsonUrl = getResources().getString(R.string.TainanWstCCTVJson); 
			int a = 10000;
			int b = 20000;
			Random r = new Random();
			int Low = a;
			int High = b + 1;
			// A value from 10000 to 20000 inclusive is appended as the query. Reading the bundle
			// afterwards is fine because key and id are only filled in later by getImgData.
			int value = r.nextInt(High - Low) + Low;
			JsonUrl = JsonUrl + "?" + String.valueOf(value);
			
			Bundle bundle = getIntent().getExtras();
			// Without extras, id, key and activityName stay empty strings.
			if (bundle != null) {
				id = bundle.getString("id");
				key = bundle.getString("key");
				activityName = bundle.getString("activityName");
			}

			ivCCTVHotSpot = new CCTVHotSpot(activityName, "地下道", id, "", key);
			
			setTitle(activityName);
			
			Hashtable<String, String> ht;
			ht = new Hashtable<String, String>();		
			ht.put("activityName", (getResources().getString(R.string.CCTVUnderpassActivityName)));
			
			// Both the back button and back navigation return to the underpass list, passing its
			// title under activityName.
			super.setListener(getBackBtn(), sourceFullClassName,
					BundleModal.CreateBundle(ht)
			);
			
			super.setBackActivity(sourceFullClassName, BundleModal.CreateBundle(ht), true);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the frames are downloaded again each time the screen returns.
		showSelectData();
		
	}
	
	private void showSelectData() {
		LoadingDataAsyncTask ldat = new LoadingDataAsyncTask();
		ldat.execute(	JsonUrl		);
	}
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading),
					true, true);
		}
		
		@Override
		protected Integer doInBackground(String... arg0) {

			getImgData();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Null if the download threw, in which case replaceBitmaps is skipped.
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			sd.dismiss();
			// [START]重繪主頁面
			BitmapUtil_cctv.showData(getWindowManager());
			final CheckBox cbxAddToHotSpot = (CheckBox) findViewById(R.id.ivAddToHotSpotCBX);
			cbxAddToHotSpot.setVisibility(View.VISIBLE);
			
			// The state is restored before the listener is attached, so restoring it does not
			// touch the saved list.
			if(CCTVHotSpot.isInHotSpotList(	CCTVUnderpassShowImgActivity.this ,ivCCTVHotSpot)){
				cbxAddToHotSpot.setChecked(true);
			}
			else{
				cbxAddToHotSpot.setChecked(false);
			}
			
			cbxAddToHotSpot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						CCTVHotSpot.addIntoCCTVList(CCTVUnderpassShowImgActivity.this, ivCCTVHotSpot);
					}
					else{
						CCTVHotSpot.removeFromCCTVList(CCTVUnderpassShowImgActivity.this, ivCCTVHotSpot);
					}
				}
			});
			// [END]重繪主頁面
		}
	}

	private void getImgData() {
		try {
			// isShow is false during the download and is restored in finally even if the download
			// throws.
			BitmapUtil_cctv.isShow = false;
			
			cctvImgList.clear();
			// Ten URLs are built with XX set to 01 through 10; the literal text key and id in the
			// template are replaced before XX.
			for (int i = 1; i < 11; i++) {
				String fi = "";
				if (i < 10) {
					fi = "0";
				}
				String urlAdd = JsonUrl.replace("key", key)
						.replace("id", id).replace("XX", fi + i);
				Log.i(TAG, urlAdd);
				cctvImgList.add(urlAdd);
			}
			loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);
			Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			BitmapUtil_cctv.isShow = true;
		}
	}
}
