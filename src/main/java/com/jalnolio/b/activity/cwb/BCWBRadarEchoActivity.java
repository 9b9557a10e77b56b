/*
 * Shows the Taiwan radar echo image inside a parent ActivityGroup, either as one latest frame or
 * as a sequence of frames played through the static ImageView_matrix state. onResume and every
 * spinner change call showSelectData. It loads the image settings for the fixed Taiwan tag, stores
 * the play mode in ImageView_matrix.type and starts LoadingImageAsyncTask. The task fetches
 * bitmaps through getImgData into loadedBmList on a background thread, then hands them to
 * ImageView_matrix on the UI thread. The back button recycles the bitmaps and swaps the parent
 * group's content to the CWB main activity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class BCWBRadarEchoActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BCWBRadarEchoActivity";
	
	private String sourceFullClassName = "";
	
	/**
	 * Play-mode keys kept parallel to the right spinner labels, so position 0 ("單張") selects
	 * "Single" and position 1 selects "Multi".
	 */
	String [] ivPlayIds = null;
	
	private String imgName = "";
	private String url = "";
    private String strFormat = "";
    private String replaceTag = "";
    private int frequency = 0;//取image的頻率
    /**
     * Carries the fetched bitmaps from doInBackground to onPostExecute; it is cleared once handed
     * over.
     */
    private List<Bitmap> loadedBmList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbstractContentView(R.layout.b_cwb_image);
		
		// The radar view has one fixed area, so the ground layout and the left spinner are hidden
		// and only the play-mode spinner is used.
		getGroundLayout().setVisibility(View.GONE);
		getLeftSpinner().setVisibility(View.GONE);
		
		init();
		
		//加入點擊紀錄
		if(getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Meteo&subfunc=RadarEcho");
		}
	}

	private void init(){
		// ImageView_matrix draws into this view through a static field, so it must be set before
		// any load task reaches showImgData.
		ImageView_matrix.iv = (ImageView)findViewById(R.id.imgview);
		
		sourceFullClassName = BCWBRadarEchoActivity.this.getResources().getString(R.string.BCWBRadarEchoActivity);
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);//記錄目前的Activity
			
		((TextView)findViewById(R.id.titleTV)).setText(this.getResources().getString(R.string.BCWBRadarEchoActivityName));
		
		this.getGoBackButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goBackToCWBMainActivity();		
			}
		});
		
		initRightSpinner();
		
		// Converts 80 dp to pixels, rounding to nearest; at density 2.0 this is 80*2+0.5 = 160.5,
		// cast to 160.
		int pwidth = (int) (80 * this.getResources().getDisplayMetrics().density + 0.5f);
		getRightSpinner().setMinimumWidth(pwidth);
		
		this.getUpperRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(android.content.Intent.ACTION_SEND);
				// Shares the image address held in BCWBImage.st_ImageURL as plain text through the
				// system chooser.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, BCWBImage.st_ImageURL);
				sharingIntent.setType("text/plain");
				
				Intent chooser = Intent.createChooser(sharingIntent, null);
				startActivity(chooser);
			}
		});
	}
	//返回B版CWB開頭的Activity
	private void goBackToCWBMainActivity(){
		try {
			// Recycles this screen's bitmaps before the main activity takes over the container.
			ImageView_matrix.bitmap_recycle();
			
			LinearLayout mPlaceView;// 放置內容的layout
			ActivityGroup mActivityGroupParent;// 上層的activitygroup
			
			// Requires that this activity is hosted by an ActivityGroup; otherwise the cast throws
			// and the catch only logs, leaving the screen as it was.
			mActivityGroupParent = (ActivityGroup) getParent();
			mPlaceView = (LinearLayout) mActivityGroupParent.getWindow().findViewById(R.id.empty_active_group);
			mPlaceView.removeAllViews();
			
			Intent intent = null;
			Window window = null;
			
			// The target class name comes from a string resource, so Class.forName throws if it
			// does not name a loadable class.
			intent = new Intent(this,Class.forName(getResources().getString(R.string.BCWBMainActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Hashtable<String, String> mPassData = new Hashtable<String, String>();
			mPassData.put("activityName", getResources().getString(R.string.BCWBMainActivity));
			intent.putExtras(BBundleModel.CreateBundle(mPassData));// 傳遞資料
			window = mActivityGroupParent.getLocalActivityManager().startActivity("SubBActivity", intent);

			View view = window.getDecorView();
			mPlaceView.addView(view);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = LinearLayout.LayoutParams.MATCH_PARENT; // 使用match_parent才能把上下layout占滿，否則會有畫面為白色的情況
			params.width = LinearLayout.LayoutParams.MATCH_PARENT; // 使用match_parent才能把上下layout占滿，否則會有畫面為白色的情況
			view.setLayoutParams(params);
			
			if (!this.checkInternetConnection()) {
				BPromptMsg.showErrorMsg(this.getParent(),this.getResources().getString(R.string.toast_network_error),true,true,false);
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void initRightSpinner() {
		ivPlayIds = new String[]{"Single","Multi"};
		
		String [] spinner = new String[]{"單張","輪播"};
		setRightSpinnerData(spinner);
		
		getRightSpinner().setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2,
					long arg3) {			
				showSelectData();
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		showSelectData();
	}
	
	private void showSelectData(){
		try {
			setUrlAndTag(getResources().getString(R.string.TaiwanRadarEchoesTag));//顯示台灣範圍
			// The spinner position indexes ivPlayIds directly, so both arrays must keep the same
			// order and length.
			ImageView_matrix.type = ivPlayIds[getRightSpinner().getSelectedItemPosition()];
			new LoadingImageAsyncTask().execute();
		} catch (Exception e) {
			// A failure here, such as a non-numeric frequency from setUrlAndTag, is only logged,
			// and no load task starts.
			Log.v(TAG, e.toString());
		}
	}

	private void setUrlAndTag(String tag) {
		// Fills url, strFormat, replaceTag, frequency and imgName from the settings BCWBImage
		// returns for the tag; Integer.parseInt throws on a missing or non-numeric frequency.
		Hashtable<String, String> imgeInfo = BCWBImage.getImgeInfo(this, tag);
		url = imgeInfo.get("url");
		Log.i(TAG, "setUrlAndTag url="+url);
		strFormat =  imgeInfo.get("strFormat");
		replaceTag = imgeInfo.get("replaceTag");
		frequency =  Integer.parseInt(imgeInfo.get("frequency"));
		
		imgName = imgeInfo.get("imgName");
		setTitle(imgName);
	}
	
	private void getImgData() {
		try {
			Log.i(TAG, "getImgData url="+url);
			
			//進來這個function時先把撥的動作停下來
			ImageView_matrix.isRun = false;
			
			//設定日期
			Calendar cal1 = Calendar.getInstance();//現在時間
			// cal2 ends the time window one minute after now, and cal1, moved back below, starts
			// it.
			Calendar cal2 = (Calendar) cal1.clone();
			cal2.add(Calendar.MINUTE, 1);//Add one more minute
			
			// Single mode window: with frequency 10 at 12:00 it runs 11:20 to 12:01, with 30 it
			// runs 11:00 to 12:01, and above 30 it starts two hours back.
			if(ImageView_matrix.type.equals("Single") ) {//單張
				
				if(frequency <=10) { //10分一次
					cal1.add(Calendar.MINUTE, -40);
				} else if(frequency <=30) { //30分一次
					cal1.add(Calendar.MINUTE, -60);
				} else { //1小時一次
					cal1.add(Calendar.HOUR_OF_DAY, -2);
				}
				
				List<Bitmap> bmList = new ArrayList<Bitmap>();
				bmList.add(BCWBImage.getLastBitmap(url, strFormat, replaceTag, cal1, cal2, frequency));
				loadedBmList = bmList;
			} else if(ImageView_matrix.type.equals("Multi")) {//輪播
				if(frequency <=10) { //10分一次
					cal1.add(Calendar.MINUTE, -60);
				} else if(frequency <=30) { //30分一次
					cal1.add(Calendar.MINUTE, -180);
				} else { //1小時一次
					cal1.add(Calendar.HOUR_OF_DAY, -6);
				}
				
				loadedBmList = BCWBImage.getBitmapList(url, strFormat, replaceTag, cal1, cal2, frequency);
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
    /**
     * Each run shows a cancelable progress dialog on the parent activity while it fetches;
     * cancelling the dialog does not stop the task.
     */
    class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		
		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			getImgData();
			
			return null;
		}
		
		@Override
	    protected void onPostExecute(Integer result) {
			// Only a new list replaces the bitmaps; clearing the field keeps a later run that
			// fetched nothing from applying the same list again.
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			ImageView_matrix.wm = getWindowManager();
			ImageView_matrix.showImgData();//這邊有用到wm
			
			sd.dismiss();
	    }
	}
}
