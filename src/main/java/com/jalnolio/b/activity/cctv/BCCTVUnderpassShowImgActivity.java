/*
 * Shows the image frames of the camera stored in BUnderpassCCTV.st_CurrentBUnderpassCCTV, which
 * the list screen sets before opening this one. init reads that camera and the static source class
 * to set the title, the back target and a hotspot toggle. Each onResume starts a task that builds
 * ten image URLs from a template and downloads them off the UI thread. It then swaps the bitmaps
 * into the static BitmapUtil_cctv fields and calls showData, which draws into the image view that
 * init registered there.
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
import com.jalnolio.b.activity.cctv.datatype.BUnderpassCCTV;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.BitmapUtil_cctv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BCCTVUnderpassShowImgActivity extends BOneMenuGoBackTemplate {

	private static final String TAG = BCCTVUnderpassShowImgActivity.class.getSimpleName();
	/**
	 * Copied in init from the static source class set by the list screen; it is the back target.
	 */
	private String sourceFullClassName = "";
	private List<String> cctvImgList = new ArrayList<String>();
    private BCCTVHotSpot ivBCCTVHotSpot = null;
	/**
	 * Hands bitmaps from the background thread to the UI thread: doInBackground writes it, and
	 * onPostExecute consumes it and clears it.
	 */
	private List<Bitmap> loadedBmList = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_cctv_showimg);
		// init must follow setAbstractContentView so findViewById can find cctvimg.
		init();
        getContentLayout().setBackgroundColor(getResources().getColor(R.color.black));
        setMenu("cctv", getResources().getString(R.string.BCCTVUnderpassListActivityName));
    }

	/**
	 * 初始化變數
	 */
	public void init() {
        // 紀錄哪個 Activity 正在執行。
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BCCTVUnderpassShowImgActivity));
		try {
			// Registers the view the static helper draws into when showData runs.
			BitmapUtil_cctv.iv = (ImageView)findViewById(R.id.cctvimg);
			sourceFullClassName = BUnderpassCCTV.st_sourceClassName;
			// If no camera was set, the first getter throws; the catch below logs it and the rest
			// of the setup is skipped.
			BUnderpassCCTV ivBUnderpassCCTV = BUnderpassCCTV.st_CurrentBUnderpassCCTV;
            ivBCCTVHotSpot = new BCCTVHotSpot(ivBUnderpassCCTV.getName(), "地下道", ivBUnderpassCCTV.getId(), "", ivBUnderpassCCTV.getKey(), ivBUnderpassCCTV.getLon(), ivBUnderpassCCTV.getLat());
            getUpperRightButton().setText(R.string.b_btn_hotspot);
            // The first icon reflects the stored hotspot list, not the camera's in-memory flag.
            if (BCCTVHotSpot.isInHotSpotList(this, ivBCCTVHotSpot)) {
                getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
            } else {
                getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
            }
            setTitleText(ivBUnderpassCCTV.getName());
            Hashtable<String, String> ht = new Hashtable<String, String>();
            ht.put("activityName", getResources().getString(R.string.BCCTVUnderpassListActivityName));
			// The back button and the back activity both return to the source screen with the same
			// activityName bundle.
			setListener(getGoBackButton(), sourceFullClassName, BBundleModel.CreateBundle(ht));
			setBackActivity(sourceFullClassName, BBundleModel.CreateBundle(ht), true);
            getUpperRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click checks the stored list, then copies the result to the current
                    // camera's flag. The list screen's onResume redraws from that flag.
                    if(BCCTVHotSpot.isInHotSpotList(BCCTVUnderpassShowImgActivity.this,ivBCCTVHotSpot)) {
                        BCCTVHotSpot.removeFromCCTVList(BCCTVUnderpassShowImgActivity.this, ivBCCTVHotSpot);
                        getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_unselected_icon));
                        BUnderpassCCTV.st_CurrentBUnderpassCCTV.setIsHotSpot(false);
                    } else {
                        BCCTVHotSpot.addIntoCCTVList(BCCTVUnderpassShowImgActivity.this, ivBCCTVHotSpot);
                        getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.hotspot_selected_icon));
                        BUnderpassCCTV.st_CurrentBUnderpassCCTV.setIsHotSpot(true);
                    }
                }
            });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

    /**
	 * 當頁面顯示的時候，我們觸發重新整理圖片功能。
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the images every time the screen becomes visible, including the first showing
		// after onCreate.
		showSelectData();
	}

	/**
	 * 顯示頁面
	 */
	private void showSelectData() {
		new LoadingUnderpassImageAsyncTask().execute();
	}

	/**
	 * 在 UI 執行緒之外，準備圖片資料與顯示訊息
	 */
	class LoadingUnderpassImageAsyncTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog progressDialog = null;

		@Override
		protected Integer doInBackground(String... params) {
			getImgData(progressDialog);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null value means the download threw, so the previous bitmaps stay. Otherwise the
			// old ones are recycled before the new ones replace them.
			if (loadedBmList != null) {
				BitmapUtil_cctv.bitmap_recycle();
				BitmapUtil_cctv.bmList = loadedBmList;
				// Cleared so that a later run cannot hand over the same list twice.
				loadedBmList = null;
			}
			progressDialog.dismiss();
			// show selected data and images
			BitmapUtil_cctv.showData(getWindowManager());
		}

		@Override
		protected void onPreExecute() {
			// The dialog goes on the parent because this screen is embedded in an ActivityGroup.
			progressDialog = ProgressDialog.show(
					BCCTVUnderpassShowImgActivity.this.getParent(), "",
					BCCTVUnderpassShowImgActivity.this.getResources().getString(R.string.dialog_loading), true,
					true);
		}
	}

	/**
	 * 到真正的網址去將圖片取得到。
	 * @param progressDialog
	 */
	private void getImgData(ProgressDialog progressDialog) {
		try {
			cctvImgList.clear();
			String BTainanCCTVImageURLTemplate = getResources().getString(R.string.BTainanCCTVImageURLTemplate);
			// i runs from 1 to 10, giving ten URLs; s_i is zero-padded to two digits, e.g. 1
			// becomes "01" and 10 stays "10".
			for (int i = 1; i < 11; i++) {
				String s_i = (i < 10 ? "0" + i : "" + i);
				// Placeholders are replaced in order: key, then id, then XX. String.replace
				// changes every occurrence of each.
				String imgUrl = BTainanCCTVImageURLTemplate.replace("key", BUnderpassCCTV.st_CurrentBUnderpassCCTV.getKey()).replace("id", BUnderpassCCTV.st_CurrentBUnderpassCCTV.getId()).replace("XX", s_i);
				Log.i(TAG, imgUrl);
				cctvImgList.add(imgUrl);
			}

			// Blocks on the network for all ten images, which is why it runs inside
			// doInBackground.
			loadedBmList = BitmapModal.getMultiBitmapImage(cctvImgList);
			Log.i(TAG, "圖片共有幾張:" + loadedBmList.size());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally{
			// Runs even when the download fails, so isShow is true by the time onPostExecute calls
			// showData.
			BitmapUtil_cctv.isShow = true;
		}
	}
}
