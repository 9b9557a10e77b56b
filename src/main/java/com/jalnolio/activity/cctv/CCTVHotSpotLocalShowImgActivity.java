/*
 * Detail screen for a local drain or underpass spot. It builds ten image URLs from a resource
 * template plus the spot's key and id, downloads them off the UI thread, and passes the bitmaps to
 * the static BitmapUtil_cctv helper for display. Each onStart begins a new load. When loading
 * ends, a checkbox shows whether the spot is saved, and toggling it adds or removes the spot
 * through CCTVHotSpot. BitmapUtil_cctv's static image view and isShow flag are shared state that
 * this screen sets before and around each load.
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

public class CCTVHotSpotLocalShowImgActivity extends OneBackButtonTemplate {
	private final static String TAG = CCTVHotSpotLocalShowImgActivity.class
			.getSimpleName();
	private String sourceFullClassName = "";
	private String JsonUrl = "";
	private String id = "";
	private String key = "";
	private String activityName = "";
	private String type = "";
	private List<String> cctvImgList = new ArrayList<String>();
	private CCTVHotSpot ivCCTVHotSpot = null;
	private List<Bitmap> loadedBmList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init, because init looks up R.id.cctvimg in it.
		setAbstractContentView(R.layout.cctv);

		init();

		initRefreshButton();
		// INVISIBLE keeps the button's space in the layout. Its click handler, which reloads the
		// images, stays attached.
		getRefreshButton().setVisibility(View.INVISIBLE);

	}

	public void init() {
		Log.i(TAG, "init()");

		SharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				"com.jalnolio.activity.cctv.CCTVHotSpotLocalShowImgActivity");

		try {

			// 設定全域ImageView
			BitmapUtil_cctv.iv = (ImageView) findViewById(R.id.cctvimg);

			sourceFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";

			JsonUrl = getResources().getString(R.string.TainanWstCCTVJson);

			Random r = new Random();
			// nextInt(10001) returns 0 to 10000, so the suffix falls between 10000 and 20000. For
			// example, 5234 becomes "?15234".
			int strRandom = r.nextInt(10001) + 10000;

			JsonUrl += "?" + String.valueOf(strRandom);

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				id = bundle.getString("id");
				key = bundle.getString("key");
				activityName = bundle.getString("activityName");
				type = bundle.getString("type");
			}
			// Matching uses only name and type, so the empty cameras_id does not affect the
			// checkbox state. An entry added from this screen is stored with it empty.
			ivCCTVHotSpot = new CCTVHotSpot(activityName, type, id, "", key);
			setTitle(activityName);

			// 返回上一頁時帶入的Bundle
			Hashtable<String, String> table = new Hashtable<String, String>();
			// The back button and the back action both lead to the list screen and carry this
			// resource string as activityName.
			table.put("activityName", this.getResources().getString(
					R.string.CCTVLocalDrainActivityName));

			setListener(getBackBtn(), sourceFullClassName,
					BundleModal.CreateBundle(table));
			setBackActivity(sourceFullClassName,
					BundleModal.CreateBundle(table), true);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectData();

			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		showSelectData();
	}

	private void showSelectData() {

		LoadingDataAsyncTask task = new LoadingDataAsyncTask();
		task.execute(JsonUrl);
	}

	// 取得全部圖片
	private void getImgData() {
		try {

			// Runs on the AsyncTask worker thread. isShow is cleared while downloading and set
			// again in finally, even if a download throws.
			BitmapUtil_cctv.isShow = false;
			// 清空
			cctvImgList.clear();
			for (int i = 1; i < 11; i++) {
				String index = "";
				// For i from 1 to 10 this gives "01" to "10". Each URL replaces every "key", "id"
				// and "XX" in the whole JsonUrl, so with i = 3 each "XX" becomes "03".
				if (i < 10)
					index = "0" + i;
				else
					index = "" + i;
				String strUrl = JsonUrl.replace("key", key).replace("id", id)
						.replace("XX", index);
				Log.i(TAG, strUrl);

				cctvImgList.add(strUrl);
			}

			// 用來記錄讀取進來的Bitmap
			loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);

			Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			BitmapUtil_cctv.isShow = true;
		}
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// Shown on the parent's context because this activity is embedded in an ActivityGroup.
			// The final true lets the user cancel the dialog, which does not stop the task.
			progressDialog = ProgressDialog.show(
					CCTVHotSpotLocalShowImgActivity.this.getParent(), "",
					CCTVHotSpotLocalShowImgActivity.this.getResources()
							.getString(R.string.dialog_loading), true, true);

		}

		@Override
		protected Integer doInBackground(String... params) {

			// The URL passed to execute is not read here. getImgData uses the JsonUrl, key and id
			// fields directly, and onPostExecute ignores the returned value.
			getImgData();
			return null;
		}

		@Override
		protected void onPostExecute(Integer iLoadingDataStatus) {
			// Stays null after a failed load, so the old bitmaps remain. Clearing it after the
			// handoff keeps a later run from passing these bitmaps again.
			if (loadedBmList != null) {
				BitmapUtil_cctv.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			progressDialog.dismiss();
			BitmapUtil_cctv.showData(getWindowManager());

			CheckBox cbx = (CheckBox) findViewById(R.id.ivAddToHotSpotCBX);
			cbx.setVisibility(View.VISIBLE);
			// The checked state is set before this run attaches its listener, so restoring it on
			// the first load does not add or remove anything.
			if (CCTVHotSpot.isInHotSpotList(
					CCTVHotSpotLocalShowImgActivity.this, ivCCTVHotSpot)) {
				cbx.setChecked(true);
			} else {
				cbx.setChecked(false);
			}

			cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						CCTVHotSpot.addIntoCCTVList(
								CCTVHotSpotLocalShowImgActivity.this,
								ivCCTVHotSpot);
					} else {
						CCTVHotSpot.removeFromCCTVList(
								CCTVHotSpotLocalShowImgActivity.this,
								ivCCTVHotSpot);
					}
				}
			});
		}
	}
}
