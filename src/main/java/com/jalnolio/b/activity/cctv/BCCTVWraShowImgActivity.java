/*
 * Shows the image series of the camera held in BWraCCTV.st_CurrentBWraCCTV. init builds a
 * per-camera JSON URL with a random time parameter, sets the title and hotspot button, and points
 * the back navigation at BWraCCTV.st_sourceClassName. Every onResume starts
 * LoadingWraImageAsyncTask, which downloads the camera's image list and bitmaps in the background
 * and then passes them to the static BitmapUtil_cctv helper on the UI thread. BitmapUtil_cctv's
 * static iv and isShow fields are shared state this screen writes during setup and loading.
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
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.b.data.BDataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCCTVWraShowImgActivity extends BOneMenuGoBackTemplate {
	private static final String TAG = BCCTVWraShowImgActivity.class.getSimpleName();
	private String sourceFullClassName = "";
	private String JsonUrl = "";	// CCTVImage
	private List<String> cctvImgList = new ArrayList<String>();
	private BCCTVHotSpot ivBCCTVHotSpot = null;
	/**
	 * Written in the background and read then nulled in onPostExecute; null means nothing new
	 * loaded, so the bitmaps already handed over stay.
	 */
	private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_cctv_showimg);
		// Called after setAbstractContentView so the cctvimg view can be found.
		init();
		getContentLayout().setBackgroundColor(getResources().getColor(R.color.black));
		setMenu("cctv", getResources().getString(R.string.BCCTVWraListActivityName));
	}
	
	public void init() {
		// save activity to SharedPreferences
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BCCTVWraShowImgActivity));
		
		try {
			// imageView
			BitmapUtil_cctv.iv = (ImageView) findViewById(R.id.cctvimg);
			// sourceActivity
			sourceFullClassName = BWraCCTV.st_sourceClassName;
			// CCTVImage
			JsonUrl = getResources().getString(R.string.BWraCCTVImageJson);
			// The resource holds the escaped ampersand, which is turned into a plain one before
			// the URL is used.
			JsonUrl = BDataUtil.ConvertString(JsonUrl, "&amp;", "&");
			// 避免Cache
			Random rd = new Random();
			// nextInt(10001) returns 0 to 10000, so time is 10000 to 20000; a draw of 523 appends
			// "&time=10523".
			int time = rd.nextInt(10001) + 10000;
			JsonUrl += "&time=" + String.valueOf(time);
			BWraCCTV thisBWraCCTV = BWraCCTV.st_CurrentBWraCCTV;
			// Every "cctvid" placeholder becomes the camera id; with no current camera this throws
			// and the rest of init is skipped.
			JsonUrl = JsonUrl.replace("cctvid", thisBWraCCTV.getId());
			
			// check whether it is a hotspot
			ivBCCTVHotSpot = new BCCTVHotSpot(thisBWraCCTV.getName(), "水利署", thisBWraCCTV.getId(), thisBWraCCTV.getCameraId() + "", "",
					thisBWraCCTV.getLon(), thisBWraCCTV.getLat());
			getUpperRightButton().setText(R.string.b_btn_hotspot);
			boolean bool = BCCTVHotSpot.isInHotSpotList(this, ivBCCTVHotSpot);
			if (bool) {
				getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
			} else {
				getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
			}
			// 標題
			setTitleText(thisBWraCCTV.getName());
			
			Hashtable<String, String> bundleData = new Hashtable<String, String>();
			bundleData.put("activityName", getResources().getString(R.string.BCCTVWraListActivityName));
			// goBack Button
			setListener(getGoBackButton(), sourceFullClassName, BBundleModel.CreateBundle(bundleData));
			// Both the visible back button and the back handling target the source screen with the
			// same activityName bundle.
			setBackActivity(sourceFullClassName, BBundleModel.CreateBundle(bundleData), true);
			
			// Membership is checked again on each click rather than reusing bool, and the shared
			// camera's flag is updated so the list screen reflects it.
			getUpperRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BCCTVHotSpot.isInHotSpotList(BCCTVWraShowImgActivity.this, ivBCCTVHotSpot)) {
						BCCTVHotSpot.removeFromCCTVList(BCCTVWraShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
						BWraCCTV.st_CurrentBWraCCTV.setIsHotSpot(false);
					} else {
						BCCTVHotSpot.addIntoCCTVList(BCCTVWraShowImgActivity.this, ivBCCTVHotSpot);
						getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
						BWraCCTV.st_CurrentBWraCCTV.setIsHotSpot(true);
					}
				}
			});
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen fetches fresh images.
		showSelectData();
	}
	
	private void showSelectData() {
		new LoadingWraImageAsyncTask().execute(JsonUrl);
	}
	
	/**
	 * Takes the first "cctvs" element, then the "cameras" entry at index cameraId. A value such as
	 * ["a.jpg","b.jpg"] splits on commas, and the stripped quotes, backslashes and brackets leave
	 * a.jpg and b.jpg.
	 */
	private void getImgData(ProgressDialog sd) {
		JSONArray result = null;
		
		try {
			String arrayName = "cctvs";
			//讀取json
			result = JSONUtil.getJSONArrayByArrayName(JsonUrl, arrayName);
			Log.i(TAG, "result=" + result);

			if (result.length() > 0) {
				cctvImgList.clear();
				
				JSONObject obs = result.getJSONObject(0);
				JSONArray arr = obs.getJSONArray("cameras");
				obs = arr.getJSONObject(BWraCCTV.st_CurrentBWraCCTV.getCameraId());
				// 取影象序號
				String ids = obs.getString("images");	//image1, image2, ...
				String[] idstr = ids.split(",");
				for (int i = 0; i < idstr.length; i++) {
					String cctvImg = obs.getString("id") + ","
							+ idstr[i].replaceAll("\"", "").replaceAll("\\\\", "").replaceAll("]", "").replaceAll("\\[", "");
					Log.i(TAG, cctvImg);
					// Stored as "id,url", so the loop below takes the part after the first comma.
					cctvImgList.add(cctvImg);	//cctvID,bitmapURL
				}

				// isShow stays false while bitmaps download; the finally block sets it back to
				// true even when loading fails.
				BitmapUtil_cctv.isShow = false;
				
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < cctvImgList.size(); i++) {
					String timeURL = cctvImgList.get(i).split(",")[1];	//bitmapURL
					Log.i(TAG, "Add imgURL:" + timeURL);
					list.add(timeURL);
				}
				// sd is the dialog onPreExecute created before this background step ran.
				loadedBmList = BitmapModal.getMultiBitmapImage(list, sd, getParent());
				Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			BitmapUtil_cctv.isShow = true;
		}
	}
	
//-----------------------------------
	class LoadingWraImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		protected Integer doInBackground(String... urls) {
			getImgData(sd);
			
			return null;
		}

		protected void onPostExecute(Integer result) {
			// Null after a failed or empty fetch; showData still runs, with the bitmaps already
			// held.
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			// 停止RingProgressDialog
			sd.dismiss();
			// 顯示圖片
			BitmapUtil_cctv.showData(getWindowManager());
		}

		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
	}
}
