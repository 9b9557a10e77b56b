/*
 * Shows one image for whichever entry of the six-item left spinner is selected. Selecting an entry
 * or resuming the screen calls showSelectData. That method copies the entry's URL settings into
 * fields through setUrlAndTag, sets the shared viewer to single mode and starts
 * LoadingImageAsyncTask. The task runs getImgData off the UI thread and parks the result in
 * loadedBmList. onPostExecute then hands it to the static ImageView_matrix viewer, which init
 * pointed at this layout's image view. The back button recycles the viewer's bitmaps and swaps the
 * parent ActivityGroup's container over to the main screen.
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
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

//降雨預報
public class BCWBRainfallPreActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BCWBRainfallPreActivity";
	private String sourceFullClassName = ""; // 記錄目前的Activity

	/**
	 * Tags in the same order as the left spinner's labels, so the selected position indexes
	 * straight into this array.
	 */
	String[] ivPlayIds = null;
	private String imgName = ""; // 記錄圖檔名稱
	private String url = ""; // 記錄url位址
	private String strFormat = ""; // 記錄格式
	private String replaceTag = ""; // 記錄取代字眼
	private int frequency = 0; // 記錄頻率
	/**
	 * Hand-off from the background fetch to onPostExecute. It is reset to null after each use, so
	 * a fetch that throws before assigning it leaves it null and replaceBitmaps is skipped.
	 */
	private List<Bitmap> loadedBmList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定內容
		setAbstractContentView(R.layout.b_cwb_image);

		// Only the left spinner is used on this screen.
		getRightSpinner().setVisibility(View.GONE); // 不顯示右邊Spinner
		getGroundLayout().setVisibility(View.GONE); // 不顯示Ground
		init();

		// 記錄功能使用次數
		if (this.getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(this.getResources().getString(
					R.string.BAndroidClick)
					+ "?func=Meteo&subfunc=RainfallForecast");
		}
	}

	private void init() {
		// The viewer is static, so this view must be set before any load, because onPostExecute
		// draws through it.
		ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);

		// 紀錄目前的Activity
		this.sourceFullClassName = this.getResources().getString(
				R.string.BCWBRainfallPreActivity);
		// Records this screen's class name under "which_now_activity" in shared preferences.
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity", this.sourceFullClassName);

		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(this.getResources().getString(
				R.string.BCWBRainfallPreActivityName));

		getGoBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackToCWBMainActivity();
			}
		});

		initLeftSpinner();

		// Converts 245 dp to pixels with rounding; at density 2.0 this gives (int) 490.5 = 490.
		int dip = (int) (245 * getResources().getDisplayMetrics().density + 0.5f);
		getLeftSpinner().setMinimumWidth(dip);

		getUpperRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareSelect = new Intent();
				shareSelect.setAction(Intent.ACTION_SEND);
				// Shares whatever BCWBImage.st_ImageURL holds at click time as plain text, through
				// a chooser.
				shareSelect.putExtra(Intent.EXTRA_TEXT, BCWBImage.st_ImageURL);
				shareSelect.setType("text/plain");
				shareSelect = Intent.createChooser(shareSelect, null);
				startActivity(shareSelect);
			}

		});

	}

	// 回到BCWBMainActivity
	private void goBackToCWBMainActivity() {
		// The casts require this activity to be hosted by an ActivityGroup, and any exception here
		// is only logged. Bitmaps are recycled before the main screen's view replaces this one.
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
			// The main screen is started under the id "SubBActivity", and its decor view becomes
			// the emptied container's only child.
			View view = ((ActivityGroup) getParent())
					.getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			ll.addView(view);
			// 設定重新畫面時的高度與寬度
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// Both dimensions are set to FILL_PARENT so the swapped-in view fills the container.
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
	// 左邊Spinner
	private void initLeftSpinner() {
		// Must stay the same length and order as the label array below. A position outside it
		// throws in showSelectData, where the exception is only logged.
		ivPlayIds = new String[] {
				this.getResources().getString(R.string.RainHr12_1Tag),
				this.getResources().getString(R.string.RainHr12_2Tag),
				this.getResources().getString(R.string.RainHr6_1Tag),
				this.getResources().getString(R.string.RainHr6_2Tag),
				this.getResources().getString(R.string.RainHr6_3Tag),
				this.getResources().getString(R.string.RainHr6_4Tag), };
		setLeftSpinnerData(new String[] {
				this.getResources().getString(R.string.RainHr12_1Name),
				this.getResources().getString(R.string.RainHr12_2Name),
				this.getResources().getString(R.string.RainHr6_1Name),
				this.getResources().getString(R.string.RainHr6_2Name),
				this.getResources().getString(R.string.RainHr6_3Name),
				this.getResources().getString(R.string.RainHr6_4Name), });

		getLeftSpinner().setOnItemSelectedListener(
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
		// Reloads on every resume, so returning to the screen refetches the image.
		showSelectData();

	}

	private void showSelectData() {
		try {
			// 設定圖片的url & 格式 & 取代字串 & 圖片名稱
			setUrlAndTag(ivPlayIds[getLeftSpinner().getSelectedItemPosition()]);

			// This screen only asks for a single latest image, which is the only branch getImgData
			// handles.
			ImageView_matrix.type = "Single";

			// 執行緒去取得圖片資料
			new LoadingImageAsyncTask().execute();
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}

	// 依tag找出紀錄中的值並設為全域變數
	private void setUrlAndTag(String tag) {
		// A missing or non-numeric "frequency" makes parseInt throw. The exception reaches
		// showSelectData's catch, and no load starts.
		Hashtable<String, String> map = BCWBImage.getImgeInfo(this, tag);
		url = map.get("url");
		Log.i(TAG, "setUrlAndTag url=" + url);
		strFormat = map.get("strFormat");
		replaceTag = map.get("replaceTag");
		frequency = Integer.parseInt(map.get("frequency"));

		imgName = map.get("imgName");
		// Also sets the activity title to the image name.
		setTitle(imgName);
	}

	// 取得圖片資料
	private void getImgData() {

		try {
			Log.i(TAG, "getImgData url=" + url);
			ImageView_matrix.isRun = false;
			// 計算時間
			Calendar s_c = Calendar.getInstance(); // 開始時間
			// The window end is one minute past now; the start is moved back below.
			Calendar e_c = (Calendar) s_c.clone(); // 結束時間
			e_c.add(Calendar.MINUTE, 1); // 比實際值超前1分鐘
			// 如果頻率在10分鐘內則往回算30分鐘，如果在10~30分鐘之內則往回算1小時，其餘則往回算2小時
			if (ImageView_matrix.type.equals("Single")) {
				// Example: frequency 15 is above 10 but at most 30, so the start moves back 60
				// minutes. The search window then runs from now minus 60 minutes to now plus 1
				// minute.
				if (frequency <= 10)
					s_c.add(Calendar.MINUTE, -30);
				else if (frequency <= 30)
					s_c.add(Calendar.MINUTE, -60);
				else
					s_c.add(Calendar.HOUR_OF_DAY, -2);

				List<Bitmap> bmList = new ArrayList<Bitmap>();
				 bmList.add(BCWBImage.getLastBitmap(url,
				 strFormat ,replaceTag,s_c,e_c,frequency));
				// Published only once the list is built, so onPostExecute never sees a half-filled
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
			// Shown on the parent activity, which hosts this one; the dialog is indeterminate and
			// cancelable.
			sd = ProgressDialog.show(getParent(), "", getResources().getString(
					R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread; its result reaches the UI only through loadedBmList.
			getImgData();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			// The viewer is given the window manager before showImgData draws.
			ImageView_matrix.wm = getWindowManager();
			ImageView_matrix.showImgData();
			sd.dismiss(); // 取資料後,不再顯示ProgressDialog
		}

	}

}
