/*
 * Shows a series of downloaded images in a shared image viewer and lets the user share a snapshot
 * of it. onCreate sets up back navigation, the menu popup and the refresh and share buttons, then
 * hides the spinner row and starts the first load. Each load reads the image settings from
 * CwbImage, and LoadingDataAsyncTask calls getImgData off the UI thread to fetch bitmaps for a
 * time window into loadedBmList. onPostExecute then hands the list to ImageView_matrix and
 * displays it. ImageView_matrix is static state shared with the rest of the app, and init must set
 * its view before a load or a share uses it.
 */
package com.jalnolio.activity.cwbimg;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.imges.CwbImage;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class TrackMapActivity extends OneMenuOneSpinnerTemplate{
		
	private static final String TAG = TrackMapActivity.class.getSimpleName();

	private MenuButton menubutton;
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	private String tag = "";
	private String imgName = "";
	private String url = "";
	private String strFormat="",replaceTag="";
	private int frequency = 0;
	/**
	 * Written on the background thread by getImgData and read and cleared in onPostExecute; if the
	 * fetch throws it stays null and the viewer keeps its current bitmaps.
	 */
	private List<Bitmap> loadedBmList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		this.setMenuTitle(this.getResources().getString(R.string.TrackMapActivityName));
		this.setAbstractContentView(R.layout.image);

		// init must run before initSpinner, because initSpinner starts the first load, which needs
		// ImageView_matrix.iv and the back target to be set.
		init();
		initMenuButton();
		initRefreshButton();
		initSpinner();
	}

	/************************************
	 * 按鈕屬性
	 ***************************************/

	private void initMenuButton() {			
		menubutton = new MenuButton(this, false);
		// Each row gives id, name, image url and activity name in columns 0 to 3; an empty result
		// yields zero-length arrays and an empty menu.
		Cursor _cur = menubutton.getMenuButtonList_by_type("cwb");
		String[] _idlist = new String[_cur.getCount()];
		String[] _namelist = new String[_cur.getCount()];
		String[] _imgurllist = new String[_cur.getCount()];
		String[] _activityname = new String[_cur.getCount()];			
		_cur.moveToFirst();
		for(int i=0;i<_cur.getCount();i++)
		{
			_idlist[i] = _cur.getString(0);
			_namelist[i] = _cur.getString(1);
			_imgurllist[i] = _cur.getString(2);
			_activityname[i] = _cur.getString(3);
			_cur.moveToNext();				
		}
		// The cursor and MenuButton are closed once the values are copied into the arrays, so the
		// adapter never touches the database.
		_cur.close();
		menubutton.close();
		// The popup offset comes from the pop_x and pop_y_cwb dimension resources.
		this.setMenuButton(new MenuButtonCustomAdapter(this, _idlist, _namelist, _imgurllist, _activityname,this.getMenuTitle().getText().toString()) ,(int) this.getResources().getDimension(R.dimen.pop_x),(int) this.getResources().getDimension(R.dimen.pop_y_cwb));
	}		

	/************************************
	 * 重整按鈕屬性
	 ***************************************/	
	private void initRefreshButton() {
		this.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh re-reads the image settings and starts a new LoadingDataAsyncTask, so a
				// settings change takes effect without restarting the screen.
				showSelectData();				
			}
		});			

		this.getShareButton().setVisibility(View.VISIBLE);
		this.getShareButton().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				sharepicture();				
			}   	  
		});
	}
	
	private void initSpinner() {
		// This screen has no category choice, so the spinner row is hidden and the first load
		// starts at once.
		getSpinnerRow().setVisibility(View.GONE);
		showSelectData();
	}

	
	/************************************
	 * 初始化元件
	 ***************************************/	
	public void init() {

		// Stores this screen's name under "which_now_activity" in shared preferences.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",this.getResources().getString(R.string.TrackMapActivity));

		ImageView v = (ImageView) findViewById(R.id.imgview);
		// The viewer's ImageView is kept in a static field; both onPostExecute and sharepicture go
		// through it.
		ImageView_matrix.iv = v;

		this.sourceFullClassName = this.getResources().getString(R.string.StartActivity);//來源

		// 取得Bundle物件
		Bundle bundle = this.getIntent().getExtras();
		// Extras are optional; without them activityName stays "".
		if (bundle != null) {			
			// 取出資料
			this.activityName = bundle.getString("activityName");
		}		

		// Back returns to the start activity with activityName set to "Start~".
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("activityName", "Start~");
		this.setBackActivity(this.sourceFullClassName, BundleModal
				.CreateBundle(params));		
	}


	private void setUrlAndTag() {
		this.tag = this.getResources().getString(R.string.TrackMapActivityName);
		// The screen's display name is the lookup key for its image settings in CwbImage.
		Hashtable<String, String> imgset = CwbImage.getImgeInfo(this, this.tag);					
		this.url=imgset.get("url");	
		this.strFormat=imgset.get("strFormat");	
		this.replaceTag=imgset.get("replaceTag");
		// parseInt throws on a missing or non-numeric frequency; showSelectData catches that, so
		// no load starts and the old image stays.
		this.frequency=Integer.parseInt(imgset.get("frequency"));
		this.imgName=imgset.get("imgName");
		this.setTitle(imgName);		
	}

	/************************************
	 * 顯示資料
	 ***************************************/
	private void showSelectData() {
		try{
			setUrlAndTag();
			// Any failure in the settings lookup or the task start is only logged at verbose
			// level.
			new LoadingDataAsyncTask().execute(this.url);			
		}catch(Exception e){
			Log.v(TAG, e.toString());
		}		
	}

	@Override
	protected void onStart() {
		super.onStart();

	} 


	/************************************
	 * 取得圖片資料
	 ***************************************/
	private void getImgData(String url) {
		try {
			ImageView_matrix.isRun = false;
			ImageView_matrix.type = "Single";//設定為單層模式

			Calendar nowCal = Calendar.getInstance();// 取得現在時間
			Calendar tomCal = (Calendar) nowCal.clone();// 取得現在時間
			// The window ends one minute after now, so an image stamped with the current minute
			// still falls inside it.
			tomCal.add(Calendar.MINUTE,+1);
			// 依更新頻率取得起始時間
			if(ImageView_matrix.type.equals("Single")){
				// The window start depends on frequency: 10 or less starts 30 minutes back, 11 to
				// 30 starts 60 minutes back, above 30 starts 2 hours back (e.g. frequency 15 gives
				// a window from 60 minutes ago to 1 minute ahead). The "Multi" branch uses wider
				// windows of 60 minutes, 180 minutes and 6 hours.
				if(this.frequency<=10){
					nowCal.add(Calendar.MINUTE,-30);
				}else if(this.frequency<=30){
					nowCal.add(Calendar.MINUTE,-60);
				}else{
					nowCal.add(Calendar.HOUR_OF_DAY,-2);
				}
			}else if(ImageView_matrix.type.equals("Multi")){
				if(this.frequency<=10){
					nowCal.add(Calendar.MINUTE,-60);
				}else if(this.frequency<=30){
					nowCal.add(Calendar.MINUTE,-180);
				}else{
					nowCal.add(Calendar.HOUR_OF_DAY,-6);
				}
			}

			// The url, name format, replace tag, time window and frequency go to
			// CwbImage.getBitmapList; its result waits in the field for onPostExecute.
			loadedBmList = CwbImage.getBitmapList(url,this.strFormat,this.replaceTag,nowCal,tomCal,this.frequency);
		}catch(Exception e){
			Log.e(TAG,e.toString());

		}        
	}



	private void sharepicture(){
		// Snapshots are saved in a subfolder of the public Pictures directory.
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/TainanWater";		 
		String Filename=null;
		try{	
			ImageView_matrix.iv.buildDrawingCache();
			Bitmap capturedDrawing = ImageView_matrix.iv.getDrawingCache();

			// The drawing cache is copied into a new bitmap of the same size and config, and that
			// copy is compressed.
			Bitmap bmpScreeen =  Bitmap.createBitmap(capturedDrawing.getWidth(), capturedDrawing.getHeight(), capturedDrawing.getConfig());
			Canvas canvas = new Canvas(bmpScreeen);
			canvas.save();
			canvas.drawBitmap(capturedDrawing, 0, 0, null);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();

			// The name is a timestamp to the second; a second share in the same second overwrites
			// the earlier file, because an existing file is deleted first.
			Filename = dateFormat.format(date) + "_rainfall.jpg";

			// 建置路徑
			File file = null;
			try {
				File dir = new File(path);
				if(!dir.exists())dir.mkdirs();
				file = new File(path , Filename);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				OutputStream fOut = new FileOutputStream(file);
				// JPEG at quality 100; the stream is flushed and closed only when no exception
				// occurs before those calls.
				bmpScreeen.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			}catch (FileNotFoundException e) {
				// FileNotFoundException
				Log.d("ImageCapture", "FileNotFoundException");
				Log.d("ImageCapture", e.getMessage());

			}catch (IOException e) {
				// IOException
				Log.d("ImageCapture", "IOException");
				Log.d("ImageCapture", e.getMessage());
			}
			// If writing failed, the file does not exist and openShareImageDialog shows nothing.
			openShareImageDialog(file);
		}catch (Exception e) {
			// Also catches failures of the capture itself, such as a null drawing cache.
			e.printStackTrace();
		}
	}


	//function to handle sharing of immage
	public void openShareImageDialog(File file) 
	{
		// The file is registered with MediaStore by its absolute path, and the returned content
		// Uri is what the receiving app gets in EXTRA_STREAM.
		if(file.exists()) {
			ContentValues content = new ContentValues(2);
			content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			content.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/jpeg");

			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			// The chooser lets the user pick the app that receives the JPEG.
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}
	}//end function openShareImageDialog



	/**
	 * Runs one load: a cancelable, indeterminate progress dialog is shown on the parent activity,
	 * getImgData runs in the background, and the viewer is refreshed on the UI thread.
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {

		// 進度對話盒物件

		ProgressDialog progressDialog = null;

		// onPreExecute方法用於在執行後台任務前做一些UI操作

		protected void onPreExecute() {
			// 建立進度對話盒物件

			progressDialog = ProgressDialog.show(TrackMapActivity.this
					.getParent(), "", TrackMapActivity.this.getResources()
					.getString(R.string.dialog_loading), true, true);
		}

		// doInBackground方法內部執行後台任務,不可在此方法內修改UI
		protected Integer doInBackground(String... params) {			
			TrackMapActivity.this.getImgData(params[0]);			
			// The Integer result is not used; onPostExecute reads loadedBmList instead.
			return null;
		}

		/**
		 * onPostExecute方法用於在執行完後台任務後更新UI,顯示結果
		 **/
		protected void onPostExecute(Integer result) {			
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				// Cleared after use, so a later failed fetch cannot hand the same list to the
				// viewer again.
				loadedBmList = null;
			}
			// The window manager is set before showImgData runs.
			ImageView_matrix.wm=getWindowManager();			
			ImageView_matrix.showImgData();
			progressDialog.dismiss();
		}


	}




}
