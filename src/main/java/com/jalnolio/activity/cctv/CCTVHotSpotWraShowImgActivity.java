/*
 * Shows the still images of one camera from the MonitorCCTVJson feed and lets the user add it to
 * the saved hot-spot list or remove it. init puts the station id into the feed URL and keeps the
 * camera index from the intent extras. Each onStart, and each refresh click, runs
 * LoadingDataAsyncTask. On a background thread, getImgData reads the JSON, picks the camera, turns
 * its image list into URLs and fetches bitmaps into loadedBmList. onPostExecute then passes them
 * to BitmapUtil_cctv, draws them and syncs the checkbox.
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
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCTVHotSpotWraShowImgActivity extends OneBackButtonTemplate {	
	private static final String TAG = CCTVHotSpotWraShowImgActivity.class.getSimpleName();
	private String sourceFullClassName = "";
	private String JsonUrl = "";	
	private String id = "";
	private String activityName = "";
	/**
	 * Used as a zero-based index into the station's cameras array after Integer.parseInt.
	 */
	private String cameras_id = "";
	private List<String> cctvImgList = new ArrayList<String>();
	private ImageView[] imges = new ImageView[4];
	private CCTVHotSpot ivCCTVHotSpot = null;
	/**
	 * Filled on the background thread and consumed and cleared in onPostExecute.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setAbstractContentView(R.layout.cctv);
		init();
		this.initRefreshButton();
		getRefreshButton().setVisibility(View.INVISIBLE);
	}
	
	public void init(){
		Log.i(TAG, "init()");
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", "com.jalnolio.activity.cctv.CCTVHotSpotWraShowImgActivity");
		try{
			// BitmapUtil_cctv draws into this view through its static field.
			BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			imges[0] = (ImageView)findViewById(R.id.cctv1);
			imges[1] = (ImageView)findViewById(R.id.cctv2);
			imges[2] = (ImageView)findViewById(R.id.cctv3);
			imges[3] = (ImageView)findViewById(R.id.cctv4);			
			sourceFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";			
			 
			JsonUrl = getResources().getString(R.string.MonitorCCTVJson);
			// The resource stores ampersands as &amp;; they are converted before any placeholder
			// is filled.
			JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
			Bundle bundle = this.getIntent().getExtras();
			if(bundle!=null){
				id=bundle.getString("id");	
				activityName=bundle.getString("activityName");
				// Only with extras is the cctvid placeholder filled; without them it stays in the
				// URL and id stays empty.
				JsonUrl = JsonUrl.replace("cctvid", id);	
				cameras_id=bundle.getString("cameras_id");
			}

			// This entry has an empty key; id and cameras_id identify the camera.
			ivCCTVHotSpot = new CCTVHotSpot(activityName, "水利署", id, cameras_id, "");
			
			Log.i(TAG, JsonUrl);
			this.setTitle(activityName);
			
			Hashtable<String, String> bundleData = new Hashtable<String, String>();
			bundleData.put("activityName", getResources().getString(R.string.CCTVWraActivityName));
			
			this.setListener(this.getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(bundleData));
			super.setBackActivity(sourceFullClassName, BundleModal.CreateBundle(bundleData), true);			
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}	
	}
	
	/**
	 * A click reruns the same load, although onCreate hides the button right after this wiring.
	 */
	private void initRefreshButton(){		
		this.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectData();
			} 
		});
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		this.showSelectData();
	}
	
	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}

	
	
	
	//========================================================================================================
	/**-------------------------------------------內部類別----------------------------------------*/		
	private void getImgData(ProgressDialog dd){
		try{			
			// With an empty array nothing is loaded and loadedBmList stays null. A non-numeric
			// cameras_id throws NumberFormatException, which the catch below logs.
			JSONArray jsonarray = JSONModal.getJSONArrayByName(JsonUrl,	"cctvs");
			
			if (jsonarray.length() > 0) {
				cctvImgList.clear();// 相機圖片集合

				// Only the first station entry is read.
				JSONObject r = jsonarray.getJSONObject(0);

				JSONArray cameras = r.getJSONArray("cameras");
				// 第x台相機
				JSONObject imgsobj = cameras.getJSONObject(Integer.parseInt(cameras_id));						

				String[] tmpimges = imgsobj.getString("images").split(",");

				for (int j = 0; j < tmpimges.length; j++) {
					// Each entry is stored as "cameraId,url"; the loop below keeps the piece after
					// the first comma.
					String tmp = imgsobj.getString("id")
							+ ","
							+ tmpimges[j].replaceAll("\"", "")
							.replaceAll("\\\\", "").replaceAll("]", "")
							.replaceAll("\\[", "");
					Log.i(TAG, tmp);
					cctvImgList.add(tmp);
				}

				// isShow turns false only after parsing succeeds; the finally block sets it true
				// either way.
				BitmapUtil_cctv.isShow = false;
				
				List<String> tmpcctvImgList = new ArrayList<String>(); 
				for(int i=0; i < cctvImgList.size(); i++){
					tmpcctvImgList.add(cctvImgList.get(i).split(",")[1]);
				}
				
				// bitmap 物件處理--------------------------------------------				
				loadedBmList = BitmapModal.getMultiBitmapImage(tmpcctvImgList,dd,this.getParent());
				
				Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
			} 
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}finally{
			BitmapUtil_cctv.isShow = true;
		}
	}
	
	
	class LoadingDataAsyncTask extends AsyncTask<String,Integer,Integer>{
        ProgressDialog sd=null;
		protected void onPreExecute() {           
            sd = ProgressDialog.show(CCTVHotSpotWraShowImgActivity.this.getParent(),"",CCTVHotSpotWraShowImgActivity.this.getResources().getString(R.string.dialog_loading), true, true);
	    }
	
        @Override
        protected Integer doInBackground(String... urls) {	        	
        	getImgData(sd);	            	
			return null;
        }	

		@Override
		protected void onPostExecute(Integer result) {
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			sd.dismiss();	
			// Runs even when nothing was loaded, so the display uses whatever BitmapUtil_cctv
			// already holds.
			BitmapUtil_cctv.showData(getWindowManager());
			
			CheckBox cbx = (CheckBox)findViewById(R.id.ivAddToHotSpotCBX);
			cbx.setVisibility(View.VISIBLE);
			// The state is set before the listener is attached, so this setChecked changes nothing
			// in the list.
			if(CCTVHotSpot.isInHotSpotList(CCTVHotSpotWraShowImgActivity.this, ivCCTVHotSpot)){
				cbx.setChecked(true);
			}else{
				cbx.setChecked(false);
			}			
			
			cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						CCTVHotSpot.addIntoCCTVList(CCTVHotSpotWraShowImgActivity.this, ivCCTVHotSpot);
					}else{
						CCTVHotSpot.removeFromCCTVList(CCTVHotSpotWraShowImgActivity.this, ivCCTVHotSpot);
					}
				}				
			});
		}
	}
}
