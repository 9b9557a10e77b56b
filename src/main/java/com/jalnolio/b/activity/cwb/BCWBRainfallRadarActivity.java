/*
 * Shows radar images in single or slideshow mode, chosen with the right spinner; the left spinner
 * is hidden. Selecting a mode or resuming calls showSelectData, which writes the mode into the
 * static ImageView_matrix.type and starts LoadingImageAsyncTask. In the background, getImgData
 * fetches a JSON array of image URLs from the address in a string resource. It downloads only the
 * last URL in single mode and every URL in order in slideshow mode. onPostExecute passes the
 * bitmaps to the shared viewer, and back navigation swaps the main screen in within the parent
 * ActivityGroup.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.cwb.data.BCWBImage;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

//雷達回波整合圖
public class BCWBRainfallRadarActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BCWBRainfallRadarActivity";
	private String sourceFullClassName = ""; // 記錄目前的Activity
	/**
	 * Filled by the background fetch, then consumed and reset by onPostExecute. It stays null when
	 * the fetch throws before assigning it.
	 */
	private List<Bitmap> loadedBmList = null;

	/**
	 * Mode keys in the same order as the right spinner's labels; the selected key is copied into
	 * ImageView_matrix.type.
	 */
	String[] ivPlayIds = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定內容
		setAbstractContentView(R.layout.b_cwb_image);

		getGroundLayout().setVisibility(View.GONE); // 不顯示Ground
		// There is no area choice here, so only the mode spinner is shown.
		getLeftSpinner().setVisibility(View.GONE); // 不顯示Left Spinner
		init();

		// 記錄功能使用次數
		if (this.getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(this.getResources().getString(
					R.string.BAndroidClick)
					+ "?func=Meteo&subfunc=RainRadar");
		}
	}

	private void init() {
		// Static viewer target, set before any load because onPostExecute draws through it.
		ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);

		// 紀錄目前的Activity
		this.sourceFullClassName = this.getResources().getString(
				R.string.BCWBRainfallRadarActivity);
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity", this.sourceFullClassName);

		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(this.getResources().getString(
				R.string.BCWBRainfallRadarActivityName));

		getGoBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackToCWBMainActivity();
			}
		});

		initRightSpinner();

		// 80 dp in pixels, rounded; at density 1.5 this is (int) 120.5 = 120.
		int dip = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
		getRightSpinner().setMinimumWidth(dip);

		getUpperRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareSelect = new Intent();
				shareSelect.setAction(Intent.ACTION_SEND);
				shareSelect.putExtra(Intent.EXTRA_TEXT, BCWBImage.st_ImageURL);
				shareSelect.setType("text/plain");
				shareSelect = Intent.createChooser(shareSelect, null);
				startActivity(shareSelect);
			}

		});

	}

	// 回到BCWBMainActivity
	private void goBackToCWBMainActivity() {
		// Recycles bitmaps first, then starts the main screen with CLEAR_TOP under "SubBActivity"
		// in the parent ActivityGroup. Its view goes into the emptied container, and exceptions
		// are only logged.
		try {
			//圖片資源回收
			ImageView_matrix.bitmap_recycle();
			
			LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent())
					.getWindow().findViewById(R.id.empty_active_group);

			ll.removeAllViews();
			Intent intent = new Intent(this, Class.forName(getResources()
					.getString(R.string.BCWBMainActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String, String> map = new Hashtable<String, String>();
			map.put("activityName",
					getResources().getString(R.string.BCWBMainActivity));
			intent.putExtras(BBundleModel.CreateBundle(map));
			View view = ((ActivityGroup) getParent())
					.getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			ll.addView(view);
			// 設定重新畫面時的高度與寬度
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// Make the swapped-in view fill the container in both directions.
			mLayoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
			mLayoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
			view.setLayoutParams(mLayoutParams);
			//網路錯誤
			if(!checkInternetConnection()){
				BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	// 右邊Spinner(單張or輪播)
	private void initRightSpinner() {
		// Keys that getImgData compares against; the labels on the next line must keep this order.
		ivPlayIds = new String[] { "Single", "Multi" };
		setRightSpinnerData(new String[] { "單張", "輪播" });

		getRightSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView arg0, View arg1,
							int arg2, long arg3) {
						showSelectData();
					}

					@Override
					public void onNothingSelected(AdapterView arg0) {
					}
				});
	}

	@Override
	public void onResume() {

		super.onResume();
		// Each resume refetches both the JSON array and the images.
		showSelectData();

	}

	private void showSelectData() {
		try {
			// 播放模式(單張or輪播)
			ImageView_matrix.type = ivPlayIds[getRightSpinner()
					.getSelectedItemPosition()];

			// 執行緒去取得圖片資料
			new LoadingImageAsyncTask().execute();
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}

	// 取得圖片資料
	private void getImgData() {

		// An error anywhere in the fetch is logged and leaves loadedBmList unassigned.
		try {
			// 取得JSONArray
			JSONArray jsonArray = JSONUtil.getJSONArray(this.getResources()
					.getString(R.string.BGetRainRadarURLJson));
			
			// Cleared before any download starts, in both modes.
			ImageView_matrix.isRun = false;
			
			if (ImageView_matrix.type.equals("Single")) {
				List<Bitmap> bmList = new ArrayList<Bitmap>();
				Log.i(TAG, "getImgData url=" + jsonArray.getString(jsonArray.length()-1));
				// Single mode takes the last array entry. An empty array gives index -1, which
				// throws and is caught below.
				bmList.add(BCWBImage
						.getSingleBitmapImage(jsonArray.getString(jsonArray.length()-1)));
				loadedBmList = bmList;
			} else if (ImageView_matrix.type.equals("Multi")) {
				List<Bitmap> bmList = new ArrayList<Bitmap>();
				// Downloads in array order, one request per entry; an empty array yields an empty
				// list.
				for (int i = 0; i < jsonArray.length(); i++) {
					Log.i(TAG, "getImgData url=" + jsonArray.getString(i));
					bmList.add(BCWBImage
							.getSingleBitmapImage(jsonArray.getString(i)));
				}
				// Assigned only after the loop, so a failure partway through discards the partial
				// list.
				loadedBmList = bmList;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// 讀取圖片資料
	class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() { // 開始讀取資料時, 啟用ProgressDialog
			// Shown on the parent activity; the dialog is indeterminate and cancelable.
			sd = ProgressDialog.show(getParent(), "", getResources().getString(
					R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a background thread; results pass to the UI only through loadedBmList.
			getImgData();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// When the fetch produced nothing, replaceBitmaps is not called and showImgData still
			// runs.
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			// Set before showImgData, which is handed the window manager here.
			ImageView_matrix.wm = getWindowManager();
			ImageView_matrix.showImgData();
			sd.dismiss(); // 取資料後,不再顯示ProgressDialog
		}

	}

}
