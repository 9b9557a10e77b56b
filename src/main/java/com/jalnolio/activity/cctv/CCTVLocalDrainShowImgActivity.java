/*
 * Shows the image frames of one drainage camera chosen on the list screen and lets the user toggle
 * it as a favourite. init reads the id, key and title from the intent and builds a URL with a
 * random query value. onStart runs LoadingDataAsyncTask: its worker fills loadedBmList through
 * getImgData, and its UI-thread completion hands the bitmaps to BitmapUtil_cctv, shows them and
 * wires the favourites checkbox. BitmapUtil_cctv is used through static fields, so iv must be set
 * in init before showData runs.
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

public class CCTVLocalDrainShowImgActivity extends OneBackButtonTemplate {
	private static final String TAG = CCTVLocalDrainShowImgActivity.class.getSimpleName();
	
	private String sourceFullClassName = "", 
	               JsonUrl = "";
	private String id = "",
				   key = "",
				   activityName = "";
	/**
	 * Cleared and refilled with ten frame URLs on each load.
	 */
	private List<String> cctvImgList = new ArrayList<String>();
	
	private CCTVHotSpot ivCCTVHotSpot = null;		// 目前的CCTV熱點
	/**
	 * Written on the worker thread, then consumed and cleared in onPostExecute.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.cctv);
		init();
		this.getRefreshButton().setVisibility(View.INVISIBLE);
	}

	public void init() {
		Log.i(TAG, "init()");
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.CCTVLocalDrainShowImgActivity));//now activity position
		try{
			// The image view is stored in a static field of BitmapUtil_cctv, which showData draws
			// into.
			BitmapUtil_cctv.iv = (ImageView) findViewById(R.id.cctvimg);
			
			sourceFullClassName = this.getResources().getString(R.string.CCTVLocalDrainActivity);
			JsonUrl = this.getResources().getString(R.string.TainanWstCCTVJson);
			// nextInt(10001) gives 0 to 10000, so the value falls between 10000 and 20000. For
			// example, 4321 becomes 14321 and the URL ends in ?14321.
			int rdm = (new Random()).nextInt(10001) + 10000; 	// 隨機產生一個5位數的亂數，當作參數用
			JsonUrl = JsonUrl+"?"+String.valueOf(rdm);
			
			//get parameter
			Bundle extras = this.getIntent().getExtras();
			if (extras!=null) {
				id = extras.getString("id");
				key = extras.getString("key");
				activityName = extras.getString("activityName");
			}
			// The favourite entry is built once from the extras and reused for the membership
			// check and for every add or remove.
			ivCCTVHotSpot = new CCTVHotSpot(activityName, "區排", id, "", key);
			
			setTitle(activityName);
			//設定上一頁是誰
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("activityName", this.getResources().getString(R.string.CCTVLocalDrainActivityName));
			setListener(this.getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(data));
			// Both the back button and the back action lead to the list screen, with the list's
			// title as activityName.
			setBackActivity(sourceFullClassName, BundleModal.CreateBundle(data), true);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
  
	@Override
	protected void onStart() {
		super.onStart();
		// Loading from onStart refetches the frames each time the screen is shown.
		showSelectData();
	}
	
	//顯示選定資料
		private void showSelectData() {
			String[] path = new String[1];
			path[0] = JsonUrl;
			new LoadingDataAsyncTask().execute(path);
		}
		
		class LoadingDataAsyncTask extends AsyncTask<String , Integer, Integer> {
			ProgressDialog progressDialog = null;
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true,true);
			}
			
			@Override
			protected Integer doInBackground(String... params) {
				getImgData();
				return null;
			}
			
			@Override
			protected void onPostExecute(Integer result) {			
				// Null here means getImgData threw before assigning, so the previous bitmaps stay
				// in BitmapUtil_cctv. Clearing the field means each loaded list is handed over
				// only once.
				if (loadedBmList != null) {
					BitmapUtil_cctv.replaceBitmaps(loadedBmList);
					loadedBmList = null;
				}
				progressDialog.dismiss();
            	BitmapUtil_cctv.showData(getWindowManager());
            	CheckBox cb = (CheckBox)findViewById(R.id.ivAddToHotSpotCBX);
            	cb.setVisibility(View.VISIBLE);
            	// The checked state is set before the listener is attached, so restoring it does
            	// not add or remove the favourite.
            	if(CCTVHotSpot.isInHotSpotList(CCTVLocalDrainShowImgActivity.this, ivCCTVHotSpot)) {
            		cb.setChecked(true);
            	}else{
            		cb.setChecked(false);
            	}
            	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							CCTVHotSpot.addIntoCCTVList(CCTVLocalDrainShowImgActivity.this, ivCCTVHotSpot);
						} else {
							CCTVHotSpot.removeFromCCTVList(CCTVLocalDrainShowImgActivity.this, ivCCTVHotSpot);
						}
					}
				});
			}
		}
		
/**
 * 取得 CCTV所有的影像資料
 */		
private void getImgData(){
	try{				
		// isShow stays false while frames load and is set back to true in finally, even when
		// loading throws.
		BitmapUtil_cctv.isShow = false;
		cctvImgList.clear();
		for(int i=1; i<11; i++) {
			// Frame numbers are two digits: 1 becomes "01" and 10 stays "10".
			String ii = ((i<10) ? "0" : "") +i;
			// The placeholders key, id and XX in the URL are replaced in that order.
			String url = JsonUrl.replace("key", key).replace("id", id).replace("XX", ii);
			Log.i(TAG, url);
			cctvImgList.add(url);
		}

		loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);
		Log.i(TAG, "圖片共有幾張:"+loadedBmList.size());
	}catch (Exception e){
		Log.e(TAG, e.toString());
		
	}  finally {
		BitmapUtil_cctv.isShow = true;
	}
}

}
