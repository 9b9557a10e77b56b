/*
 * Shows eight text buttons that each load another activity into the parent ActivityGroup's
 * container. The four warning buttons open the web activity, passing the view's tag as "uri" and
 * its text as "imgName". The other four open the image activity with the tag and type "Single".
 * init also puts this screen's ImageView into the static ImageView_matrix.iv, and sharepicture
 * reads it from there to save a JPEG and offer it through a share chooser.
 */
package com.jalnolio.activity.cwbimg;

import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.templat.OnlyTitle;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ImageView_matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CwbMainActivity extends OnlyTitle implements BaseActivity {
	/**
	 * Read from the intent extras and used as the title; it stays "" when no extras are passed.
	 */
	private String activityName = "";

	// 圖層來源
	private String sourceFullClassName = "";
	// 圖層目的
	private String targetFullClassName = "";
	
	/**
	 * This and the other target name are read from string resources and turned into classes with
	 * Class.forName only when a button is clicked.
	 */
	private String targetWebFullClassName = "";

	private TextView WarnWaterBtn;
	private TextView WarnRainBtn;
	private TextView WarnResBtn;
	private TextView WarnDryBtn;
	private TextView InfraredCloudBtn;
	private TextView RadarEchoesBtn;
	private TextView RainImgBtn;
	private TextView RainForcastBtn;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.cwb_list);
		init();
		setView();
		setListener();
	}

	@Override
	public void init() {
		// Stored in a static field, which sharepicture later reads.
		ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);
		sourceFullClassName = getResources().getString(R.string.CwbMainActivity);
		targetFullClassName = getResources().getString(R.string.ShowImgActivity);
		targetWebFullClassName = getResources().getString(R.string.ShowWebActivity);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("activityName");
		}
		setTitle(activityName);

		// for backActivity
		Hashtable<String, String> sourceSmallHashTable = new Hashtable<String, String>();
		// The back target is this same activity, with an empty activityName.
		sourceSmallHashTable.put("activityName", "");
		Bundle bundle2 = BundleModal.CreateBundle(sourceSmallHashTable);
		setBackActivity(sourceFullClassName, bundle2);
	}

	/**
	 * Empty implementations required by BaseActivity.
	 */
	@Override
	public void getData(String objects) {
		
	}
	
	@Override
	public void showData() {
		
	}
	
	private void setView() {
		WarnWaterBtn = (TextView) findViewById(R.id.WarnWaterBtn);
		WarnRainBtn = (TextView) findViewById(R.id.WarnRainBtn);
		WarnResBtn = (TextView) findViewById(R.id.WarnResBtn);
		WarnDryBtn = (TextView) findViewById(R.id.WarnDryBtn);
		InfraredCloudBtn = (TextView) findViewById(R.id.InfraredCloudBtn);
		RadarEchoesBtn = (TextView) findViewById(R.id.RadarEchoesBtn);
		RainImgBtn = (TextView) findViewById(R.id.RainImgBtn);
		RainForcastBtn = (TextView) findViewById(R.id.RainForcastBtn);
	}
	
	/**
	 * The water, rain, reservoir and drought warnings go to webListener; the cloud, radar, rain
	 * image and rain forecast buttons go to btnListener.
	 */
	private void setListener() {
		WarnWaterBtn.setOnClickListener(webListener);
		WarnRainBtn.setOnClickListener(webListener);
		WarnResBtn.setOnClickListener(webListener);
		WarnDryBtn.setOnClickListener(webListener);
		InfraredCloudBtn.setOnClickListener(btnListener);
		RadarEchoesBtn.setOnClickListener(btnListener);
		RainImgBtn.setOnClickListener(btnListener);
		RainForcastBtn.setOnClickListener(btnListener);
	}

	/**
	 * Each button must carry a tag; any exception, including a missing tag or target class, is
	 * caught and logged, so the click does nothing.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				TextView btn = (TextView) view;
				String btnTag = "" + btn.getTag().toString(); // 型別要改為String.

				// 進行實例化
				// Activity到ActivityGroup的界面之傳遞

				LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
				// The container is emptied first so it holds only the newly started view.
				ll.removeAllViews();
				Intent intent = new Intent(view.getContext(), Class.forName(targetFullClassName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("tag", btnTag);
				bundle.putString("type", "Single");
				intent.putExtras(bundle);
				// Both listeners start their target under the same id "SubBActivity".
				Window window_MainActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
				View view_MainActivity = window_MainActivity.getDecorView();
				ll.addView(view_MainActivity);
				// After addView the decor view carries the container's layout params, which are
				// set to MATCH_PARENT so it fills the container.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_MainActivity.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				view_MainActivity.setLayoutParams(params);
			} catch (Exception e) {
				Log.e("iisi", e.toString());
			}
		}
	};
	
	private View.OnClickListener webListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				TextView btn = (TextView) view;
				String btnTag = "" + btn.getTag().toString(); // 型別要改為String.
				String btnMsg = "" + btn.getText().toString(); // 型別要改為String.

				// 進行實例化
				// Activity到ActivityGroup的界面之傳遞

				LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
				ll.removeAllViews();
				Intent intent = new Intent(view.getContext(), Class.forName(targetWebFullClassName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				// The tag is passed through DataUtil.ConvertString with "&amp;" and "&" before it
				// is handed over as "uri".
				bundle.putString("uri", DataUtil.ConvertString(btnTag,"&amp;","&"));
				bundle.putString("imgName", btnMsg);
				intent.putExtras(bundle);
				Window window_MainActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
				View view_MainActivity = window_MainActivity.getDecorView();
				ll.addView(view_MainActivity);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_MainActivity.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				view_MainActivity.setLayoutParams(params);
			} catch (Exception e) {
				Log.e("iisi", e.toString());
			}
		}
	};
	
	/**
	 * Copies the drawing cache of the shared ImageView into a new bitmap and writes it as a JPEG
	 * at quality 100 to Pictures/TainanWater, named yyyyMMdd_HHmmss plus "_rainfall.jpg", then
	 * offers it for sharing.
	 */
	private void sharepicture() {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/TainanWater";

		try {
			ImageView_matrix.iv.buildDrawingCache();
			Bitmap bm = ImageView_matrix.iv.getDrawingCache();
			// The copy has the cache's width, height and config, and the cache is drawn onto it at
			// the origin.
			Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
			Canvas canvas1 = new Canvas(bitmap);
			canvas1.save();
			canvas1.drawBitmap(bm, 0, 0, null);
			// 取得現在時間當做檔名
			SimpleDateFormat sfdTime = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String smaketime = sfdTime.format(new Date());
			String sFilename2 = smaketime + "_rainfall.jpg";

			File drawing2 = null;
			OutputStream fos2 = null;
			try {
				File dirFile = new File(path);
				if (!dirFile.exists()) {
					// Creates the folder and any missing parents on first use.
					dirFile.mkdirs();
				}

				drawing2 = new File(path, sFilename2);
				// A file of the same name is deleted so the new image starts from an empty file.
				if (drawing2.exists())
					drawing2.delete();
				drawing2.createNewFile();
				fos2 = new FileOutputStream(drawing2);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
				fos2.flush();
				fos2.close();
			} catch (FileNotFoundException e) {
				Log.d("ImageCapture", "FileNotFoundException");
				Log.d("ImageCapture", e.getMessage());
			} catch (IOException e) {
				Log.d("ImageCapture", "IOException");
				Log.d("ImageCapture", e.getMessage());
			}
			// Still called after a write error; openShareImageDialog only acts when the file
			// exists.
			openShareImageDialog(drawing2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void openShareImageDialog(File drawing) {
		// The file is registered in MediaStore with its JPEG type and path, and the returned
		// content URI is sent through an ACTION_SEND chooser.
		if (drawing.exists()) {
            ContentValues content = new ContentValues(2);
            content.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            content.put(android.provider.MediaStore.Images.Media.DATA, drawing.getAbsolutePath());
            Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));
        }
	}
}
