/*
 * Shows a flood-potential map picked from a spinner of rainfall scenarios, and lets the user share
 * the map's URL. onCreate sets up the layout, hides the unused controls and wires the left
 * spinner. Each selection builds the image URL and starts LoadingImageAsyncTask. That task
 * downloads the image in the background into loadedBmList and isPic, then passes it to the static
 * ImageView_matrix viewer on the UI thread. An alert appears when no image came back. The
 * upper-right button sends the current image URL as plain text.
 */
package com.jalnolio.b.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.ImageView_matrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BFloodTrendActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BFloodTrendActivity.class.getSimpleName();
	private String activityName = "";
	private String sourceFullClassName = "";
	/**
	 * Each entry is joined directly to the base map URL plus ".jpg", and spinner positions index
	 * into this array, so its order must match the spinner data built from it.
	 */
	private String[] types = new String[] { "6h150mm", "6h250mm", "6h350mm",
			"12h200mm", "12h300mm", "12h400mm", "24h200mm", "24h350mm",
			"24h500mm", "24h650mm" };
	private String type = "";
	/**
	 * Set on each spinner selection; the share button sends whatever value it holds at click time,
	 * which is null before any selection.
	 */
	private String ivCurrentImgURL;
	/**
	 * Carries the downloaded bitmaps from the background thread to the UI thread: getImgData
	 * writes it, and onPostExecute hands it to the viewer and resets it to null.
	 */
	private List<Bitmap> loadedBmList = null;
	/**
	 * Written in the background by getImgData and read in onPostExecute to decide whether the "no
	 * map" alert is shown.
	 */
	boolean isPic = false;
	AlertDialog alertDialog;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_image);

		// 背景色
		getContentLayout().setBackgroundColor(
				getResources().getColor(R.color.black));
		init();
		getGoBackButton().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);

		/* 設define 轉成 pixel 以方便一致顯示 */
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 140 dp to pixels with rounding; at density 2.0 this gives 140*2+0.5 = 280.5,
		// truncated to 280.
		int pixels = (int) (140 * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(pixels);

		setMenu("more", getResources().getString(R.string.BFloodTrendActivityName));

		initLeftSpinner();
		// 記錄點擊次數
		if (getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(
					R.string.BAndroidClick)
					+ "?func=More&subfunc=Flooding");
		}
	}

	public void init() {
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources().getString(R.string.BFloodTrendActivity));
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) { // bundle 可能為 null
			activityName = bundle.getString("activityName");
		}
		Hashtable<String, String> laststep = new Hashtable<String, String>();
		laststep.put("activityName",
				getResources().getString(R.string.BFloodTrendActivityName));

		// ImageView_matrix keeps its view in a static field, so it must be bound to this layout's
		// image view before any load reaches showImgData.
		ImageView_matrix.iv = (ImageView)findViewById(R.id.imgview);
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
		     	   if (getResources().getString(R.string.recordMode).equals("1")) {
						BNetUtil.addClickRecord(getResources().getString(
								R.string.BAndroidClick)+"?func=More&subfunc=Flooding&screen=Share");
					} 
		     	   
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// Shares the map's URL text rather than the bitmap, so the chooser works even
					// before the image has loaded.
					sendIntent.putExtra(Intent.EXTRA_TEXT, ivCurrentImgURL);
					sendIntent.setType("text/plain");
					Intent createChooser = Intent.createChooser(sendIntent,null);
					startActivity(createChooser);	

				
			}
		});

		
	
	
	}

	// ///////////////////初始化 Spinner/////////////////////////////////////////
	private void initLeftSpinner() {

		try {
			setLeftSpinnerData(types);
			getLeftSpinner().setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView parent, View view,
								int position, long id) {
							type = types[position];
							Log.i(TAG, "選到" + type);
							// For example, position 3 gives the base URL followed by
							// "12h200mm.jpg".
							ivCurrentImgURL =getResources().getString(R.string.PotentialInundationMapURL)+type+".jpg" ;
							// Each selection starts its own task, which reads ivCurrentImgURL as
							// set here.
							new LoadingImageAsyncTask().execute();
						}

						public void onNothingSelected(AdapterView parent) {
						}
					});
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
		

	}
	
	private void getImgData() {
		try {
			try {
				// Puts the shared viewer into single-image mode before the download replaces its
				// bitmaps.
				ImageView_matrix.isRun=false;
				ImageView_matrix.type="Single"; 
				List<Bitmap> ivBitmapAL= new ArrayList<Bitmap>();
				// Cleared first so that a null bitmap or a thrown exception leaves it false, which
				// makes onPostExecute show the alert.
				isPic=false;
				try {
					Bitmap bitmap=BitmapModal.getSingleBitmapImage(ivCurrentImgURL);
					if(bitmap!=null){	
						ivBitmapAL.add(bitmap);
						isPic=true;
					}
				 
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			
				// Assigned even when the list is empty, so after a failed download the viewer is
				// given an empty list.
				loadedBmList=ivBitmapAL;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
		
			// Attached to the parent activity, which hosts this screen; the last two arguments
			// make it indeterminate and cancelable.
			sd = ProgressDialog.show(BFloodTrendActivity.this.getParent(), "", 
					getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
		
			getImgData();
			// The result is unused; the outcome reaches onPostExecute through loadedBmList and
			// isPic.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			ImageView_matrix.wm=getWindowManager(); 				   
			ImageView_matrix.showImgData();
				sd.dismiss();
				if(!isPic){
					alertDialog=new AlertDialog.Builder(getParent()).create();
					alertDialog.setMessage("您所選的類別沒有潛勢圖，請洽服務人員!");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
							getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {}
					});
					alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			            @Override
			            public void onShow(DialogInterface dialog) {
			                // The button exists only once the dialog is shown, so its layout is
			                // stretched to full width here rather than when the dialog is built.
			                Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();  
			                layoutParams.weight = 1;  
			                layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;  
			                btnPositive.setLayoutParams(layoutParams);

			            }
			        });
					alertDialog.show();
				}
				
		}
	}


}
