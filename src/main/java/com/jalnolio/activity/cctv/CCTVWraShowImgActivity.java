/*
 * Downloads and shows the images of one camera, and lets the user add or remove it from the saved
 * hot-spot list. init reads id, activityName and cameras_id from the extras, builds the JSON URL
 * and creates the CCTVHotSpot that represents this camera. onStart runs a LoadingDataAsyncTask
 * whose background step fetches the "cctvs" array, picks the camera by position, turns its
 * "images" text into URLs and downloads the bitmaps into loadedBmList. The UI step hands those
 * bitmaps to the static BitmapUtil_cctv helper, shows them and wires the hot-spot checkbox.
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCTVWraShowImgActivity extends OneBackButtonTemplate {
	/**
	 * 常數
	 */
	private static final String TAG = CCTVWraShowImgActivity.class.getSimpleName();

	/**
	 * 切換頁面
	 */
	private String sourceFullClassName = "";

	/**
	 * 取得外部Json 變數
	 */
	private String JsonUrl = "";

	/**
	 * 本地端變數
	 */
	private String id = "";
	private String activityName = "";
	private String cameras_id = "";

	/**
	 * 存放取得的幾組url陣列
	 */
	private List<String> cctvImgList = new ArrayList<String>();

	/**
	 * 存放4個ImageView List
	 */
	private ImageView[] imges = new ImageView[4];

	/**
	 * Built once in init and used both to test membership and to add or remove this camera.
	 */
	private CCTVHotSpot ivCCTVHotSpot = null;
	/**
	 * Set in the background and consumed in onPostExecute. It is reset to null so a later failed
	 * load does not reapply old bitmaps.
	 */
	private List<Bitmap> loadedBmList = null;

	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.cctv);
		init();
		initRefreshButton();
		// The refresh listener is installed but the button is hidden, so loading happens only from
		// onStart.
		getRefreshButton().setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化
	 */
	public void init() {

		// 儲存Activity Name
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",
				getResources().getString(R.string.CCTVWraShowImgActivity));

		try {
			// Static helper state, so the helper draws into this screen's main image view.
			BitmapUtil_cctv.iv = (ImageView) findViewById(R.id.cctvimg);
			imges[0] = (ImageView) findViewById(R.id.cctv1);
			imges[1] = (ImageView) findViewById(R.id.cctv2);
			imges[2] = (ImageView) findViewById(R.id.cctv3);
			imges[3] = (ImageView) findViewById(R.id.cctv4);

			sourceFullClassName = getResources().getString(R.string.CCTVWraActivity);
			JsonUrl = getResources().getString(R.string.MonitorCCTVJson);
			// Turns "&amp;" entities in the resource text into plain "&".
			JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
			
			// nextInt(10001) gives 0..10000, so time is 10000..20000. Example: 13527 yields
			// "?time=13527", which gives the URL a varying query.
			int time = new Random().nextInt(10001)+10000;
			JsonUrl = JsonUrl+"?time="+String.valueOf(time);
			
			// Get Activity Name - Start
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				id = extras.getString("id");
				activityName = extras.getString("activityName");
				// Every "cctvid" placeholder takes the passed id. Without extras the placeholder
				// stays and id is "".
				JsonUrl = JsonUrl.replace("cctvid", id);
				cameras_id = extras.getString("cameras_id");
			}
			
			ivCCTVHotSpot = new CCTVHotSpot(activityName, "水利署", id, cameras_id, "");

			Log.i(TAG, "JsonUrl=" + JsonUrl);

			setTitle(activityName);// 標題

			Hashtable<String, String> defaultBundle = new Hashtable<String, String>();
			defaultBundle.put("activityName", getResources().getString(R.string.CCTVWraActivityName));
			// Both the back button and the back key return to the list screen, passing the list
			// title as activityName.
			super.setListener(super.getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(defaultBundle));
			super.setBackActivity(sourceFullClassName, BundleModal.CreateBundle(defaultBundle), true);
			// Get Activity Name - End
		} catch (Exception e) {
			// A failure here leaves the remaining fields at their defaults.
			Log.e(TAG, e.toString());
		}
	}

	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新顯示畫面
				showSelectData();
			}
		});
	}

	/**
	 * onStart
	 */
	protected void onStart() {
		super.onStart();

		showSelectData();
	}

	/**
	 * 顯示資料
	 */
	private void showSelectData() {
		LoadingDataAsyncTask task = new LoadingDataAsyncTask();
		task.execute(JsonUrl);
	}

	/**
	 * AsyncTask
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected Integer doInBackground(String... url) {
			getImgData(sd);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Bitmaps are replaced only when the download produced a list.
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			sd.dismiss();
			BitmapUtil_cctv.showData(getWindowManager());
			CheckBox ivAddToHotSpotCBX = (CheckBox) findViewById(R.id.ivAddToHotSpotCBX);
			ivAddToHotSpotCBX.setVisibility(View.VISIBLE);
			// In this call the state is set before the listener is attached.
			if(CCTVHotSpot.isInHotSpotList(CCTVWraShowImgActivity.this, ivCCTVHotSpot)){
				ivAddToHotSpotCBX.setChecked(true);
			}else{
				ivAddToHotSpotCBX.setChecked(false);
			}
			ivAddToHotSpotCBX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if(isChecked){
						CCTVHotSpot.addIntoCCTVList(CCTVWraShowImgActivity.this, ivCCTVHotSpot);
					}else{
						CCTVHotSpot.removeFromCCTVList(CCTVWraShowImgActivity.this, ivCCTVHotSpot);
					}
				}
			});
		}

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
	}

	/**
	 * 取得圖片連結
	 * @param sd
	 */
	private void getImgData(ProgressDialog sd) {
		try {
			JSONArray result = JSONModal.getJSONArrayByName(JsonUrl, "cctvs");// 取得的資料物件

			Log.i(TAG, "result=" + result);

			if (result.length() > 0) {
				cctvImgList.clear();
				// cameras_id is used as a position in "cameras" of the first "cctvs" entry, not
				// matched by id. "2" picks the third camera, and a non-numeric value throws and is
				// logged below.
				JSONObject o = result.getJSONObject(0).getJSONArray("cameras").getJSONObject(Integer.parseInt(cameras_id));

				String t = o.getString("images");
				String[] ts = t.split(",");
				for (int i = 0; i < ts.length; i++) {
					String url = o.getString("id") + "," + ts[i].replaceAll("fmg.wra.gov.tw", "210.69.128.84").replaceAll("\"", "")
							.replaceAll("\\\\", "").replaceAll("]", "").replaceAll("\\[", "");
					Log.i(TAG, url);
					cctvImgList.add(url);
				}

				// isShow is false while downloading and is restored to true in finally, whatever
				// the outcome.
				BitmapUtil_cctv.isShow = false;

				List<String> tempBMList = new ArrayList<String>();
				for (int i = 0; i < cctvImgList.size(); i++) {
					String ut = cctvImgList.get(i).split(",")[1];
					Log.i(TAG, "Add imgURL:" + ut);
					tempBMList.add(ut);
				}

				loadedBmList = BitmapModal.getMultiBitmapImage(tempBMList, sd, getParent());
				Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			BitmapUtil_cctv.isShow = true;
		}
	}
}
