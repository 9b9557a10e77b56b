/*
 * Shows radar echo images in the shared ImageView_matrix viewer and lets the user share the
 * current frame. A selection in either spinner, or a press of Refresh, calls showSelectData. That
 * method looks up the image parameters for the current tag and starts LoadingDataAsyncTask, which
 * fetches a list of bitmaps off the UI thread through getImgData and hands them to
 * ImageView_matrix on the UI thread. Much of the state is static in ImageView_matrix (the image
 * view, the Single/Multi type, the window manager), so init must run before any load so that iv
 * points at this layout's view.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.imges.CwbImage;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTwoSpinnerTemplate;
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

public class RadarActivity extends OneMenuTwoSpinnerTemplate {
	private static final String TAG = "RadarActivity";
	private String activityName = "";// 現在的activity
	private String sourceFullClassName = ""; // 上一頁要用的fullclassname(包含package)
	private String targetFullClassName = "";

	private String tag = "";

	private MenuButton menubutton;
	// 目前選取圖片的參數
	private String imgName = "";
	/**
	 * url, strFormat, replaceTag and frequency are filled together by setUrlAndTag and read on the
	 * background thread by getImgData, so they have to be set before each load starts.
	 */
	private String url = "";
	private String strFormat = "";
	private String replaceTag = "";
	private int frequency = 0;
	/**
	 * getImgData writes this on the background thread, and onPostExecute reads and clears it on
	 * the UI thread; if the fetch throws it stays null, so a failed load leaves the previous
	 * bitmaps in the viewer.
	 */
	private List<Bitmap> loadedBmList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setMenuTitle(getResources().getString(R.string.RadarActivityName));
			setAbstractContentView(R.layout.image);

			init();
			initMenuButton();
			initRefreshButton();
			initSpinner();

		} catch (Exception e) {
			throw e;
		}
	}

	/* 初始化選單按鈕 */
	private void initMenuButton() {
		try {
			menubutton = new MenuButton(this, false);
			// The loop reads columns by position: 0 is the activity name, 1 the full class name, 2
			// the shortcut class name and 3 the category.
			Cursor cu = menubutton.getMenuButtonList_by_type("cwb");
			
			String[] activityname = new String[cu.getCount()];
			String[] activity_fullclassname = new String[cu.getCount()];
			String[] activity_shortcutclassname = new String[cu.getCount()];
			String[] category = new String[cu.getCount()];
			
			// With an empty cursor the arrays have length zero and the loop body never runs, so
			// the adapter gets an empty menu.
			cu.moveToFirst();
			for (int i = 0; i < cu.getCount(); i++) {
				activityname[i] = cu.getString(0);
				activity_fullclassname[i] = cu.getString(1);
				activity_shortcutclassname[i] = cu.getString(2);
				category[i] = cu.getString(3);
				cu.moveToNext();
			}
			// The cursor and the MenuButton helper are both closed before the adapter is built;
			// the adapter receives only the copied arrays.
			cu.close();
			menubutton.close();

			setMenuButton(
					new MenuButtonCustomAdapter(this, activityname,
							activity_fullclassname,
							activity_shortcutclassname,category,
							getMenuTitle().getText().toString()),
					(int) getResources().getDimension(R.dimen.pop_x),
					(int) getResources().getDimension(R.dimen.pop_y_cwb));

		} catch (Exception e) {
			throw e;
		}
	}

	/* 初始化Refresh按鈕 */
	private void initRefreshButton() {
		// Refresh reloads with the tag last chosen in the left spinner and the type last chosen in
		// the right one.
		getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSelectData();
			}
		});
		
		getShareButton().setVisibility(View.VISIBLE);
		getShareButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharepicture();

			}
		});
	}

	private void initSpinner() {
		try {

			String[] ary = new String[1];
			ary[0] = this.getResources().getString(R.string.TaiwanRadarEchoesName);
			String[] ary_tag = new String[1];
			ary_tag[0] = this.getResources().getString(R.string.TaiwanRadarEchoesTag);
			OneFieldCustomAdapter adpater = new OneFieldCustomAdapter(this, ary,ary_tag);

			getLeftSpinner().setAdapter(adpater);

			getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// The chosen entry's tag, not its display text, decides which image set
					// setUrlAndTag looks up; if the item view or its tag is missing, the previous
					// tag is kept and the reload still happens.
					TextView textview = (TextView) arg0.findViewById(R.id.MainItemName);

					if (textview != null && textview.getTag() != null) {
						tag = textview.getTag().toString();
					}
					showSelectData();

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});

			// These are display labels for single image and carousel; the matching tags Single and
			// Multi are stored in ImageView_matrix.type and compared in getImgData to size the
			// time window.
			String[] ary1 = { "單張", "輪播" };
			String[] ary_tag1 = { "Single", "Multi" };
			OneFieldCustomAdapter adpater1 = new OneFieldCustomAdapter(this, ary1,ary_tag1);

			getRightSpinner().setAdapter(adpater1);

			getRightSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView textview = (TextView) arg0
							.findViewById(R.id.MainItemName);

					if (textview != null && textview.getTag() != null) {
						ImageView_matrix.type = textview.getTag().toString();
					}
					

					showSelectData();

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});

		} catch (Exception e) {
			Log.v(TAG, e.toString());

		}
	}

	public void init() {
		try {
			
			// Records this screen under the key which_now_activity in shared preferences.
			SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.RadarActivity));
			
			// The static view reference is replaced on every init, so the viewer draws into
			// whichever activity initialised it last.
			ImageView_matrix.iv = (ImageView) this.findViewById(R.id.imgview);
			sourceFullClassName = this.getResources().getString(R.string.StartActivity);
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				activityName = bundle.getString("activityName");
			}

			// 設定上一頁
			Hashtable<String, String> hastable = new Hashtable<String, String>();
			// The back target is the start activity, opened with an activityName extra of Start~.
			hastable.put("activityName", "Start~");
			setBackActivity(sourceFullClassName,
					BundleModal.CreateBundle(hastable));

		} catch (Exception e) {
			throw e;
		}
	}

	
	/**
	 * Loads the url, format, replace tag, frequency and title for a tag in one step.
	 * Integer.parseInt throws NumberFormatException when frequency is missing or not a number;
	 * showSelectData catches it, and then no loading task starts.
	 */
	private void setUrlAndTag(String tag) {
		Hashtable<String, String> hash = CwbImage.getImgeInfo(this, tag);
		url = hash.get("url");
		strFormat = hash.get("strFormat");
		replaceTag = hash.get("replaceTag");
		frequency = Integer.parseInt(hash.get("frequency"));
		imgName = hash.get("imgName");
		setTitle(imgName);
	}

	private void showSelectData() {

		try {
			
			setUrlAndTag(tag);
			new LoadingDataAsyncTask().execute(new String[] { url });

		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void getImgData(String url) {

		try {
			ImageView_matrix.isRun = false;
			// 設定網路圖片開始結束時間
			Calendar startTime = Calendar.getInstance();
			// The end is a clone, so moving it does not move the start; it sits one minute after
			// now.
			Calendar endTime = (Calendar) startTime.clone();
			endTime.add(Calendar.MINUTE, 1);
			// Frequency sets how far back the window starts. At 14:00, Single with frequency 10
			// gives 13:30 to 14:01, and Multi with frequency 20 gives 11:00 to 14:01. Multi with
			// frequency 60 starts six hours back. Any other type leaves a one-minute window from
			// now.
			if (ImageView_matrix.type.equals("Single") ) {
				if (frequency <= 10)
					startTime.add(Calendar.MINUTE, -30);
				else if (frequency <= 30)
					startTime.add(Calendar.MINUTE, -60);
				else
					startTime.add(Calendar.HOUR_OF_DAY, -2);
			} else if(ImageView_matrix.type.equals("Multi")){
				if (frequency <= 10)
					startTime.add(Calendar.MINUTE, -60);
				else if (frequency <= 30)
					startTime.add(Calendar.MINUTE, -180);
				else
					startTime.add(Calendar.HOUR_OF_DAY, -6);
			}
			// The window and frequency go to CwbImage.getBitmapList along with the URL pattern
			// fields; because this runs in doInBackground, the result is only stored here and
			// shown later in onPostExecute.
			loadedBmList = CwbImage.getBitmapList(url, strFormat,
					replaceTag, startTime, endTime, frequency);
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}
	}
	
	private void sharepicture() {
		final String full_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TainanWater";
		
		try{
			
			// The view's drawing cache holds the frame as shown on screen; it is copied onto a new
			// bitmap of the same size and config before being written out.
			ImageView_matrix.iv.buildDrawingCache();
	        Bitmap bmap = ImageView_matrix.iv.getDrawingCache();
	
	        Bitmap bitmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
	
	        Canvas canvas = new Canvas(bitmap);
	
	        canvas.save();
	        canvas.drawBitmap(bmap, 0, 0, null);
	
	        // The name has one-second resolution, so two shares in the same second target the same
	        // file, and the delete below makes the later one overwrite it.
	        final String image_file_name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_rainfall.jpg";
	        OutputStream fout = null;
	        File saved_image = null;
	        try {
	        	
	        	File directory = new File(full_path);
	    	    if (!directory.exists()) {
	    	        directory.mkdirs();
	    	    }
	    	    
	            saved_image = new File(full_path, image_file_name);
	
	            if (saved_image.exists()) {
	                saved_image.delete();
	            }
	
	            saved_image.createNewFile();
	            fout = new FileOutputStream(saved_image);
	
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
	
	            fout.flush();
	            fout.close();
	
	        } catch (FileNotFoundException e) {
	            Log.d("ImageCapture", "FileNotFoundException");
	            Log.d("ImageCapture",e.getMessage());
	        } catch (IOException e) {
	            Log.d("ImageCapture", "IOException");
	            Log.d("ImageCapture",e.getMessage());
	        }
	        // This is called even when writing failed; a file that was never created fails the
	        // exists check in openShareImageDialog, and nothing is shared.
	        openShareImageDialog(saved_image);
	
		}catch (Exception e){
			e.printStackTrace();
		}
    }

	public void openShareImageDialog(File file){
        if (file.exists()) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Inserting the file path into MediaStore yields a content URI that the receiving app
            // can read, instead of a raw file path.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent,"Share Image"));
        }
    }
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on getParent(), the activity this one is embedded in; it is
			// indeterminate and can be cancelled.
			progressDialog = ProgressDialog.show(RadarActivity.this.getParent(),
					"", getResources().getString(R.string.dialog_loading), true,
					true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			getImgData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Bitmaps are replaced only when the background fetch produced a list, and the field
			// is cleared so the next load starts from null.
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			// The window manager is set on each load before showImgData draws the images.
			ImageView_matrix.wm = getWindowManager();
			ImageView_matrix.showImgData();
			progressDialog.dismiss();
		}

	}

}
