/*
 * Shows satellite cloud images for one of two regions, picked in the left spinner, as a single
 * image or a rotation, picked in the right spinner, through the shared ImageView_matrix viewer.
 * onCreate sets the layout, then init binds the viewer's static ImageView and the back target
 * before the menu, buttons and spinners are built. A selection in either spinner, or a refresh
 * click, resolves the left spinner's tag through CwbImage.getImgeInfo and starts
 * LoadingDataAsyncTask, which fetches bitmaps on a worker thread and hands them to the viewer on
 * the UI thread. The right spinner writes ImageView_matrix.type directly, and getImgData reads it
 * to size the fetch window. The share button saves the drawn image as a JPEG and opens a send
 * chooser.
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

public class SatelliteActivity extends OneMenuTwoSpinnerTemplate {
	private static final String TAG = SatelliteActivity.class.getSimpleName();
	private String activityName = "", sourceFullClassName = "",	targetFullClassName = "";
	private MenuButton menubutton;
	/**
	 * tag comes only from the left spinner; the right spinner's choice is kept in the static
	 * ImageView_matrix.type instead.
	 */
	private String tag = "", imgName = "", url = "";
	private String strFormat = "", replaceTag = "";
	/**
	 * Parsed from the image info; together with the display type it sets how far back the fetch
	 * window starts.
	 */
	private int frequency = 0;
	/**
	 * getImgData fills this on the worker thread, and onPostExecute consumes and clears it on the
	 * UI thread.
	 */
	private List<Bitmap> loadedBmList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.SatelliteActivityName));
		// The layout must exist before init looks up R.id.imgview.
		setAbstractContentView(R.layout.image);
		init();
		initMenuButton();
		initRefreshButton();
		// Both spinners get adapters here, so the initial selection of each can start a load.
		initSpinner();
	}

	private void initMenuButton() {
		menubutton = new MenuButton(this, false);
		// Each row gives name, page, activity and type in columns 0 to 3; an empty cursor gives
		// empty arrays and skips the loop.
		Cursor c_pageButton = menubutton.getMenuButtonList_by_type("cwb");
		String[] buttonName = new String[c_pageButton.getCount()];
		String[] buttonPage = new String[c_pageButton.getCount()];
		String[] buttonActivity = new String[c_pageButton.getCount()];
		String[] buttonType = new String[c_pageButton.getCount()];
		c_pageButton.moveToFirst();
		for (int i = 0; i < c_pageButton.getCount(); i++) {
			buttonName[i] = c_pageButton.getString(0);
			buttonPage[i] = c_pageButton.getString(1);
			buttonActivity[i] = c_pageButton.getString(2);
			buttonType[i] = c_pageButton.getString(3);
			c_pageButton.moveToNext();
		}
		// Closed only after every row is copied into the arrays.
		c_pageButton.close();
		menubutton.close();
		MenuButtonCustomAdapter menuButtonCustomAdapter = new MenuButtonCustomAdapter(this, buttonName, buttonPage, buttonActivity, buttonType, getMenuTitle()
				.getText().toString());
		setMenuButton(menuButtonCustomAdapter, 
				(int)getResources().getDimension(R.dimen.pop_x),
				(int)getResources().getDimension(R.dimen.pop_y_cwb));
	}

	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reloads the current region and mode.
				showSelectData();
			}
		});
		getShareButton().setVisibility(View.VISIBLE);
		getShareButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sharepicture();
			}
		});
	}

	private void initSpinner() {
		try {
			/*
			 * spinner左
			 */
			String[] showData = { getResources().getString(R.string.TaiwanInfraredCloudName),
					getResources().getString(R.string.EastAsiaInfraredCloudName) };
			// Parallel to showData: item i carries dataTag[i] as its tag.
			String[] dataTag = { getResources().getString(R.string.TaiwanInfraredCloudTag),
					getResources().getString(R.string.EastAsiaInfraredCloudTag) };
			OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this, showData, dataTag);
			getLeftSpinner().setAdapter(adapter);

			getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
					// If the item has no tag, the previous tag stays and the reload below fetches
					// it again.
					TextView tv = (TextView) arg0.findViewById(R.id.MainItemName);
					if (tv != null && tv.getTag() != null)
						tag = tv.getTag().toString();
					showSelectData();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			/*
			 * spinner右
			 */
			String[] showData2 = { "單張", "輪播" };
			// These tags pair with the two display labels; the selected tag becomes
			// ImageView_matrix.type for getImgData.
			String[] dataTag2 = { "Single", "Multi" };
			OneFieldCustomAdapter adapter2 = new OneFieldCustomAdapter(this, showData2, dataTag2);
			getRightSpinner().setAdapter(adapter2);
			getRightSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
					TextView tv = (TextView) arg0.findViewById(R.id.MainItemName);
					if (tv != null && tv.getTag() != null)
						ImageView_matrix.type = tv.getTag().toString();
					// Reloads so the new mode takes effect; the left spinner's tag does not
					// change.
					showSelectData();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		} catch (Exception ex) {
			Log.v(TAG, ex.toString());
		}
	}

	public void init() {
		/*
		 * 暫存轉換activity資訊
		 */
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",getResources().getString(R.string.SatelliteActivity));
		/*
		 * 抓取ImgView
		 */
		ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);

		/*
		 * Loading the back Activity Data
		 */
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			activityName = extras.getString("activityName");
		}
		Hashtable<String, String> extraMessage = new Hashtable<String, String>();
		extraMessage.put("activityName", "Start~");
		Bundle bundle = BundleModal.CreateBundle(extraMessage);
		// The back target is the start activity, with activityName set to "Start~".
		setBackActivity(sourceFullClassName, bundle);
	}

	private void setUrlAndTag(String tag) {
		Hashtable<String, String> imgeInfo = CwbImage.getImgeInfo(this,tag);
		url = imgeInfo.get("url");
		strFormat = imgeInfo.get("strFormat");
		replaceTag = imgeInfo.get("replaceTag");
		// A missing or non-numeric frequency throws here; showSelectData catches it, so no task is
		// started.
		frequency = Integer.parseInt(imgeInfo.get("frequency"));
		imgName = imgeInfo.get("imgName");
		setTitle(imgName);
	}

	private void showSelectData() {
		try {
			// Every call launches a fresh task, even if an earlier one has not finished.
			setUrlAndTag(tag);
			(new LoadingDataAsyncTask()).execute(url);
		} catch (Exception ex) {
			Log.v(TAG, ex.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progresdialog = null;

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate, cancelable dialog on the parent activity's window until
			// onPostExecute dismisses it.
			progresdialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			getImgData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null list means the fetch failed; the viewer is redrawn with the bitmaps it
			// already holds.
			if (loadedBmList != null) {
				ImageView_matrix.replaceBitmaps(loadedBmList);
				loadedBmList = null;
			}
			ImageView_matrix.wm = getWindowManager();
			ImageView_matrix.showImgData();
			progresdialog.dismiss();
		}
	}

	private void getImgData(String url) {
		try {
			/*
			 * line Thread run
			 */
			ImageView_matrix.isRun = false;
			/*
			 * 抓取目前時間並將未來設定為加總檔案完一分鐘
			 */
			Calendar sCalendar = Calendar.getInstance();
			// The end is one minute after now; if type is neither Single nor Multi, the start
			// stays at now, which gives a one-minute window.
			Calendar eCalendar = ((Calendar) sCalendar.clone());
			eCalendar.add(Calendar.MINUTE, 1);
			/*
			 * 推算起始時間
			 */
			if (ImageView_matrix.type.equals("Single")) {
				if (frequency <= 10) {
					sCalendar.add(Calendar.MINUTE, -30);
				} else if (frequency <= 30) {
					sCalendar.add(Calendar.MINUTE, -90);
				} else {
					sCalendar.add(Calendar.HOUR_OF_DAY, -2);
				}
			} else if (ImageView_matrix.type.equals("Multi")) {
				if (frequency <= 10) {
					sCalendar.add(Calendar.MINUTE, -60);
				} else if (frequency <= 30) {
					// Example: Multi with frequency 30 starts 210 minutes back, so the window
					// spans 211 minutes; Single with the same frequency starts 90 minutes back.
					sCalendar.add(Calendar.MINUTE, -210);
				} else {
					sCalendar.add(Calendar.HOUR_OF_DAY, -6);
				}
			}
			// The frames between the two times come from url, strFormat, replaceTag and frequency;
			// any exception is logged and the list is left unchanged.
			loadedBmList = CwbImage.getBitmapList(url, strFormat, replaceTag, sCalendar, eCalendar, frequency);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void sharepicture() {
		String DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TainanWater";
		try {
			// Snapshots the viewer's current drawing and copies it into a new bitmap of the same
			// size and config before writing it out.
			ImageView_matrix.iv.buildDrawingCache();
			Bitmap bitmap = ImageView_matrix.iv.getDrawingCache();
			Bitmap icon = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(icon);

			canvas.save();
			canvas.drawBitmap(bitmap, 0, 0, null);

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();
			// Named by the current time to the second; a file that already has that name is
			// deleted and written again.
			String picturename = dateFormatter.format(date) + "_rainfall.jpg";
			File file = null;
			try {
				File PicDir = new File(DIR);
				if (!PicDir.exists()) {
					PicDir.mkdirs();
				}
				file = new File(DIR, picturename);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				OutputStream stream = new FileOutputStream(file);
				icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
				stream.close();
			} catch (FileNotFoundException e) {
				Log.d("ImageCapture", "FileNotFoundException");
				Log.d("ImageCapture", e.getMessage());
			} catch (IOException e) {
				Log.d("ImageCapture", "IOException");
				Log.d("ImageCapture", e.getMessage());
			}
			// Runs even after a write error; the existence check in openShareImageDialog decides
			// whether anything is shared.
			openShareImageDialog(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the JPEG path into MediaStore to get a content Uri, then sends that Uri through an
	 * ACTION_SEND chooser; a file that does not exist is ignored.
	 */
	public void openShareImageDialog(File file) {
		if (file.exists()) {
			ContentValues content = new ContentValues(2);
			content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			content.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			Uri uri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, "Share Image"));
		}
	}
}
