/*
 * Shows weather images either as one still frame or as a one-second animation over a recent time
 * window. init reads the "tag" and "type" extras, and setUrlAndTag turns a tag into url,
 * strFormat, replaceTag, frequency and title through CwbImage.getImgeInfo. The three lower buttons
 * switch among related tags, and the two centre buttons switch between "Single" and "Multi". Each
 * switch, and every onStart, runs LoadingDataAsyncTask. That task fills bmList through getImgData
 * off the UI thread, then calls showImgData, which shows one bitmap or starts the self-reposting
 * showImg loop.
 */
package com.jalnolio.activity.cwbimg;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.imges.CwbImage;
import com.jalnolio.templat.OneTitleContainSixBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class ShowImgActivity extends OneTitleContainSixBtn {
	private String TAG = ShowImgActivity.class.getSimpleName();
	private ImageView iv;
	private Button ivSaveBtn;
	/**
	 * type holds "Single" or "Multi" and picks both the time window in getImgData and the display
	 * mode in showImgData; url, strFormat, replaceTag and frequency are refilled together by
	 * setUrlAndTag.
	 */
	private String sourceFullClassName = "",tag = "",imgName = "",url = "",strFormat = "",replaceTag = "",type = "";
	private int frequency = 0;
	/**
	 * Cleared by getImgData and set again by showImgData, so a pending showImg step does nothing
	 * while new bitmaps load.
	 */
	private boolean isRun = true;
    private int  bmCount = 0;
    /**
     * Replaced as a whole by each load on the worker thread and read on the UI thread by
     * showImgData and showImg.
     */
    private List<Bitmap> bmList = new ArrayList<Bitmap>();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.image);
		init();
	}

	/**
	 * Any exception here is logged and skips the rest of the setup, including the click listeners
	 * below.
	 */
	private void init(){
		try{
			iv = (ImageView) findViewById(R.id.imgview);
			sourceFullClassName = getResources().getString(R.string.CwbMainActivity);
	    	Bundle bunde = getIntent().getExtras();
			if (bunde != null) {
				tag = bunde.getString("tag");
				type = bunde.getString("type");
				// Fills url and the other fields first, so the first load in onStart uses this
				// tag.
				setUrlAndTag(tag);
				
				// Each group gives the lower buttons the tags that changImg passes to
				// setUrlAndTag, and highlights the left one with the _s background because the
				// group is entered on the left button's tag.
				if(tag.equals(getResources().getString(R.string.TaiwanInfraredCloudTag))){
					/***
					 *   臺灣紅外線雲圖tag 
					 ***/
					getLeftBtn().setTag(getResources().getString(R.string.TaiwanInfraredCloudTag));
					getCenterBtn().setTag(getResources().getString(R.string.EastAsiaInfraredCloudTag));
					getRightBtn().setTag(getResources().getString(R.string.GlobeInfraredCloudTag));
					setLeftBtnTitle(getResources().getString(R.string.TaiwanBtnName));
					setCenterBtnTitle(getResources().getString(R.string.EastAsiaBtnName));
					setRightBtnTitle(getResources().getString(R.string.GlobeBtnName));
					getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
					getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
					getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
				}else if(tag.equals(getResources().getString(R.string.TaiwanRadarEchoesTag))){
					/***
					 *   臺灣雷達合成回波圖tag 
					 ***/
					getLeftBtn().setTag(getResources().getString(R.string.TaiwanRadarEchoesTag));
					getCenterBtn().setTag(getResources().getString(R.string.NorthernTaiwanRadarEchoesTag));
					getRightBtn().setTag(getResources().getString(R.string.SouthTaiwanRadarEchoesTag));
					setLeftBtnTitle(getResources().getString(R.string.TaiwanBtnName));
					setCenterBtnTitle(getResources().getString(R.string.NorthernTaiwanBtnName));
					setRightBtnTitle(getResources().getString(R.string.SouthTaiwanBtnName));
					getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
					getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
					getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
				}else if(tag.equals(getResources().getString(R.string.RainDay1Tag))){
					/***
					 *   臺灣雨量tag 
					 ***/
					getLeftBtn().setTag(getResources().getString(R.string.RainDay1Tag));
					getCenterBtn().setTag(getResources().getString(R.string.RainDay2Tag));
					getRightBtn().setTag(getResources().getString(R.string.RainDay3Tag));
					setLeftBtnTitle(getResources().getString(R.string.Day1BtnName));
					setCenterBtnTitle(getResources().getString(R.string.Day2BtnName));
					setRightBtnTitle(getResources().getString(R.string.Day3BtnName));
					getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
					getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
					getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
				}
			}
			setTitle(imgName);
			setBackBtnTitle(getResources().getString(R.string.btn_return));
			setCenterLeftBtnTitle(getResources().getString(R.string.SingleBtn));
			setCenterRightBtnTitle(getResources().getString(R.string.MultiBtn));
			
			/*******Title 綁定click帶值 ********/
			Hashtable<String, String> bundleHt =new Hashtable<String, String>();
			bundleHt.put("activityName", getResources().getString(R.string.CwbMainActivityName));
			// The back button and setBackActivity get the same bundle naming the target activity.
			setListener(getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(bundleHt));
			
			getCenterLeftBtn().setOnClickListener(changplay);
			getCenterRightBtn().setOnClickListener(changplay);
			
			getLeftBtn().setOnClickListener(changImg);
			getRightBtn().setOnClickListener(changImg);
			getCenterBtn().setOnClickListener(changImg);
			
			// These strings are compared in getImgData and showImgData, so all three places must
			// agree.
			getCenterLeftBtn().setTag("Single");
			getCenterRightBtn().setTag("Multi");
			
			setBackActivity(sourceFullClassName, BundleModal.CreateBundle(bundleHt));
		}catch(Exception e){
			Log.e("iisi",e.toString());
		}
	}
	
	private View.OnClickListener changplay = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Copies the pressed button's tag into type and reloads, because the window length in
			// getImgData depends on the mode.
			TextView type = (TextView) v;
			ShowImgActivity.this.type = type.getTag().toString();
			new LoadingDataAsyncTask().execute(url);
		}
		
	};
	private View.OnClickListener changImg = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			TextView tag = (TextView) v;
			// Switches to the pressed button's tag, which also moves the highlight and title, then
			// reloads from the new url.
			setUrlAndTag(tag.getTag().toString());
			
			new LoadingDataAsyncTask().execute(url);
		}
		
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loads on every start, so returning to this screen fetches fresh images for the current
		// tag and mode.
		new LoadingDataAsyncTask().execute(url);
	}
	
	@Override
	protected void onStop() {
		if (iv != null) {
			// Stops the animation loop once the activity is no longer visible.
			iv.removeCallbacks(showImg);
		}
		super.onStop();
	}
    /**
     * Runs getImgData off the UI thread behind a progress dialog, then shows the result; the
     * Integer result is always null.
     */
    class LoadingDataAsyncTask extends AsyncTask<String,Integer,Integer>{
		ProgressDialog sd = null;
		@Override
		protected Integer doInBackground(String... params) {
			getImgData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			sd.dismiss();
			showImgData();
		}  
		@Override
		protected void onPreExecute() {
			// The dialog is attached to the hosting parent activity, is indeterminate and can be
			// cancelled.
			sd = ProgressDialog.show(ShowImgActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true); 
		}
    }
	
	/**
	 * One animation step advances the frame and wraps to 0 at the end, so with four bitmaps the
	 * indices run 0, 1, 2, 3, 0. showImgData then shows the frame and posts this step again. While
	 * isRun is false the step neither shows nor reposts, which ends the loop.
	 */
	private Runnable showImg = new Runnable(){

		@Override
		public void run() {
			if(isRun){
	            bmCount++;
	            if(bmCount>=bmList.size()){
	            	bmCount = 0;
	            }
				showImgData();
			}
		}
		
	};
	
	private void showImgData(){
		try{
			isRun = true;
			DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            // FIT_XY stretches the image to at least the screen height without keeping its aspect
            // ratio.
            iv.setMinimumHeight(metrics.heightPixels);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);  
			
			 if(type.equals("Single")){
				 getCenterLeftBtn().setBackgroundResource(R.drawable.list_btn_center_s);
				 getCenterRightBtn().setBackgroundResource(R.drawable.list_btn_center);
				 
				 if (bmList.size() > 0) {
					// Single mode shows only the last bitmap in the list and posts no loop.
					iv.setImageBitmap(bmList.get(bmList.size() - 1));
				 }
			 }else if(type.equals("Multi")){
				 getCenterLeftBtn().setBackgroundResource(R.drawable.list_btn_center);
				 getCenterRightBtn().setBackgroundResource(R.drawable.list_btn_center_s);
				 
				 // On an empty list this get throws, the catch logs it and no loop is posted.
				 iv.setImageBitmap(bmList.get(bmCount));
				 // Removing first keeps only one pending step, so calls from both onPostExecute
				 // and showImg cannot stack two loops.
				 iv.removeCallbacks(showImg);
				 iv.postDelayed(showImg, 1000);
			 } 
		}catch(Exception e){
			Log.e("iisi", e.toString());
		}
	}
	
	/**
	 * The window ends one minute from now and starts further back for Multi than for Single, and
	 * for larger frequency values. For example, Multi with frequency 20 starts 180 minutes back,
	 * giving a 181-minute window.
	 */
	private void getImgData(String url){
		try{
			isRun = false;
			Calendar cStart = Calendar.getInstance();
	    	Calendar cEnd = (Calendar) cStart.clone();
	    	cEnd.add(Calendar.MINUTE, 1);
	    	 
				// With any other type, cStart stays at now and the window is one minute long.
				if(type.equals("Single")) {
					if (frequency <= 10) {
		    			cStart.add(Calendar.MINUTE, -30);
					} else if (frequency <= 30) {
		    			cStart.add(Calendar.MINUTE, -60);
		    		} else {
		    			cStart.add(Calendar.HOUR_OF_DAY, -2);
		    		} 
				} else if(type.equals("Multi")) {
					if (frequency <= 10) {
		    			cStart.add(Calendar.MINUTE, -60);
					} else if (frequency <= 30) {
		    			cStart.add(Calendar.MINUTE, -180);
		    		} else {
		    			cStart.add(Calendar.HOUR_OF_DAY, -6);
		    		} 
				}
				// If this throws, bmList and bmCount keep their previous values.
				bmList = CwbImage.getBitmapList(url, strFormat, replaceTag, cStart, cEnd, frequency);
				bmCount = 0;
			
		}catch(Exception e){
			Log.e("iisi", e.toString());
		}
	}
	
	/**
	 * Moves the _s highlight to the lower button holding this tag; tags outside the nine listed
	 * leave the backgrounds unchanged.
	 */
	private void setUrlAndTag(String getTag){
		Hashtable<String, String> code = CwbImage.getImgeInfo(this, getTag);
		url = code.get("url");
		strFormat = code.get("strFormat");
		replaceTag = code.get("replaceTag");
		// The frequency entry must be an integer string, or parseInt throws.
		frequency = Integer.parseInt(code.get("frequency")); 
		imgName = code.get("imgName");
		setTitle(imgName);
		
		if(getTag.equals(getResources().getString(R.string.GlobeInfraredCloudTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right_s);
		}else if(getTag.equals(getResources().getString(R.string.TaiwanInfraredCloudTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.EastAsiaInfraredCloudTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center_s);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.TaiwanRadarEchoesTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.NorthernTaiwanRadarEchoesTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center_s);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.SouthTaiwanRadarEchoesTag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right_s);
		}else if(getTag.equals(getResources().getString(R.string.RainDay1Tag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left_s);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.RainDay2Tag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center_s);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right);
		}else if(getTag.equals(getResources().getString(R.string.RainDay3Tag))){
			getLeftBtn().setBackgroundResource(R.drawable.list_btn_left);
			getCenterBtn().setBackgroundResource(R.drawable.list_btn_center);
			getRightBtn().setBackgroundResource(R.drawable.list_btn_right_s);
		}
	}
 
	/**
	 * Registers the file in the MediaStore as a JPEG and offers the returned content URI to apps
	 * handling ACTION_SEND; a missing file does nothing.
	 */
	public void openShareImageDialog(File file) {
		if (file.exists()) {
			 ContentValues values = new ContentValues(2);
			    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
			                                                         values);
			    
			    Intent share = new Intent(Intent.ACTION_SEND);
			    share.setType("image/jpeg");
			    share.putExtra(Intent.EXTRA_STREAM, uri);
			    startActivity(Intent.createChooser(share, "Share Image"));
		}
	}
}
