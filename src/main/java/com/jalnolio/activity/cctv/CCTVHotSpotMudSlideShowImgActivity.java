/*
 * Shows one camera from the saved hot-spot list and lets the user add it to that list or remove
 * it. Camera id "148" gets a slideshow of fetched still images; any other id gets a page in a
 * WebView. init reads id, key and activityName from the intent extras, picks the mode and builds
 * JsonUrl. Each onStart runs LoadingDataAsyncTask. Its background step fills loadedBmList through
 * getImgData, and onPostExecute then, on the main thread, hands the bitmaps to BitmapUtil_cctv or
 * loads the page, and wires the checkbox.
 */
package com.jalnolio.activity.cctv;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class CCTVHotSpotMudSlideShowImgActivity extends OneBackButtonTemplate {	
	private static final String TAG = CCTVHotSpotMudSlideShowImgActivity.class.getSimpleName();
	private WebView wv;
	private LinearLayout layoutwv;
	/**
	 * Target of both the back button and the back-activity setting.
	 */
	private String sourceFullClassName = "";
	/**
	 * Holds a URL template whose placeholders are filled in later: key, id and XX in getImgData,
	 * {ccdkey} and {stationid} in onPostExecute.
	 */
	private String JsonUrl = "";	
	private String id = "";
	private String key = "";
	private String activityName = "";
	private List<String> cctvImgList = new ArrayList<String>();
	private CCTVHotSpot ivCCTVHotSpot = null;
	/**
	 * Written on the background thread in getImgData, then read and cleared in onPostExecute.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setAbstractContentView(R.layout.swcbcctv);
		init();
		getRefreshButton().setVisibility(View.INVISIBLE);
	}
	
	public void init(){
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, id, key and activityName stay empty strings.
		if(bundle!=null){
			id=bundle.getString("id");
			key=bundle.getString("key");
			activityName=bundle.getString("activityName");
		}
		
		// The one object used for the membership check and for every add and remove.
		ivCCTVHotSpot = new CCTVHotSpot(activityName, "土石流", id, "", key);
		
		layoutwv = (LinearLayout) findViewById(R.id.layoutwv);
		
		Log.i(TAG, "init()");
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", "com.jalnolio.activity.cctv.CCTVHotSpotMudSlideShowImgActivity");
		try{
			// Image mode hides the web layout and gives the ImageView to BitmapUtil_cctv through
			// its static field, which showData later draws into.
			if(id.equals("148")){
				layoutwv.setVisibility(View.GONE);
				BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			}else{
				layoutwv.setVisibility(View.VISIBLE);
				wv = (WebView)findViewById(R.id.webView);
			}
			sourceFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
			
			if(id.equals("148")){	
				JsonUrl = getResources().getString(R.string.TainanWstCCTVJson);
				Random r = new Random();
				// nextInt(10001) yields 0..10000, so the suffix is 10000..20000. A draw of 4321
				// appends "?14321", so each init requests a different query string.
				int aa = r.nextInt( 10001 ) + 10000;//10000～20000
				JsonUrl = JsonUrl + "?" + aa;
			}else{
				JsonUrl = getResources().getString(R.string.TainanSWCBCCTVJson);		
				// The resource stores ampersands as the &amp; entity; they must be plain & before
				// the URL is used.
				JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
			}	
			this.setTitle(activityName);
			
			// Back navigation carries the list screen's activityName in its bundle.
			Hashtable<String, String> bundleData = new Hashtable<String, String>();
			bundleData.put("activityName", getResources().getString(R.string.CCTVMudSlideActivityName));
			
			this.setListener(this.getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(bundleData));
			super.setBackActivity(sourceFullClassName, BundleModal.CreateBundle(bundleData), true);		
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so images or the page are fetched again each
		// time.
		this.showSelectData();
	}
	
	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}

	//========================================================================================================
	/**-------------------------------------------內部類別----------------------------------------*/	
	
	private void getImgData(){
		// Only image mode loads anything here; otherwise loadedBmList stays null.
		if(id.equals("148")){
			try{
				// isShow is false while bitmaps are fetched, and the finally block sets it back to
				// true even when the fetch throws.
				BitmapUtil_cctv.isShow = false;
				cctvImgList.clear();// 相機圖片集合
				for (int i = 1; i < 11; i++) {
					String nn = (i < 10) ? "0" : "";
					// XX gets a two-digit index, so i=3 gives "03" and i=10 gives "10": ten URLs,
					// 01 to 10. String.replace swaps every literal occurrence, key first, then id.
					String tmp = JsonUrl.replace("key", key).replace("id", id).replace("XX", nn + i);				
					Log.i(TAG, tmp);
					cctvImgList.add(tmp);					
				}
				loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);				
				Log.i(TAG, "圖片共有幾張:"	+ loadedBmList.size());
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}finally{
				BitmapUtil_cctv.isShow = true;
			}	
		}
	}
	
	class LoadingDataAsyncTask extends AsyncTask<String,Integer,Integer>{
        ProgressDialog sd=null;
		protected void onPreExecute() {           
            // The dialog opens on the parent activity's window, is indeterminate and can be
            // cancelled.
            sd = ProgressDialog.show(CCTVHotSpotMudSlideShowImgActivity.this.getParent(),"",CCTVHotSpotMudSlideShowImgActivity.this.getResources().getString(R.string.dialog_loading), true, true);
	    }
	
        @Override
        protected Integer doInBackground(String... urls) {	        	
        	// The urls argument is ignored; getImgData reads the fields.
        	getImgData();	            	
			return null;
        }	

		@Override
		protected void onPostExecute(Integer result) {
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				// Cleared after hand-off, so a later run that loads nothing does not pass the same
				// bitmaps again.
				loadedBmList = null;
			}
			sd.dismiss();
			if(id.equals("148")){
				BitmapUtil_cctv.showData(getWindowManager());
				CheckBox cbx = (CheckBox)findViewById(R.id.ivAddToHotSpotCBX2);
				cbx.setVisibility(View.VISIBLE);
				// The state is set before the listener is attached, so this setChecked does not
				// add or remove anything.
				if(CCTVHotSpot.isInHotSpotList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot)){
					cbx.setChecked(true);
				}else{
					cbx.setChecked(false);
				}
				
				cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							CCTVHotSpot.addIntoCCTVList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot);
						}else{
							CCTVHotSpot.removeFromCCTVList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot);
						}
					}				
				});				
			}else{			
				try{
					// The field itself is overwritten, so after the first pass no placeholders
					// remain and later runs load the same URL.
					JsonUrl = JsonUrl.replace("{ccdkey}", key).replace("{stationid}", id);							
					Log.i(TAG, JsonUrl);
					// Turns on JavaScript and zoom, and fits the page to the screen width.
					wv.getSettings().setJavaScriptEnabled(true);  
					wv.getSettings().setBuiltInZoomControls(true);  		
					wv.getSettings().setLoadWithOverviewMode(true);  
					wv.getSettings().setUseWideViewPort(true);  			
					wv.loadUrl( JsonUrl );
					
					CheckBox cbx = (CheckBox)findViewById(R.id.ivAddToHotSpotCBX1);
					cbx.setVisibility(View.VISIBLE);
					if(CCTVHotSpot.isInHotSpotList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot)){
						cbx.setChecked(true);
					}else{
						cbx.setChecked(false);
					}
					
					cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								CCTVHotSpot.addIntoCCTVList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot);
							}else{
								CCTVHotSpot.removeFromCCTVList(CCTVHotSpotMudSlideShowImgActivity.this, ivCCTVHotSpot);
							}
						}				
					});
					
				}catch(Exception e){
					 Log.e(TAG, e.toString());
				}
			}	
		}
	}
}
