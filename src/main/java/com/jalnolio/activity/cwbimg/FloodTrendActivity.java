/*
 * Shows flood-potential map images chosen from a spinner and lets the user share the image on
 * screen as a JPEG. Picking a spinner entry builds an image URL and starts LoadingDataAsyncTask;
 * its worker thread calls getImgData to fill loadedBmList. The task's UI-thread step hands that
 * list to the static ImageView_matrix, which draws the images. The activity, the task and
 * ImageView_matrix share the image view and display settings through ImageView_matrix's static
 * fields, so init must set the image view before any load or share. Sharing saves the view's
 * drawing cache under the public Pictures directory and offers it through a MediaStore URI.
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
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class FloodTrendActivity extends OneMenuOneSpinnerTemplate{
	private static final String TAG = FloodTrendActivity.class.getSimpleName();
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	private String tag = "";
	private String imgName ="";
	private String url = "";
	
	private String strFormat = "";
	private String replaceTag = "";
	private int frequency =0;
	/**
	 * Written by getImgData on the worker thread and read then cleared in onPostExecute on the UI
	 * thread; it stays null when the fetch throws.
	 */
	private List<Bitmap> loadedBmList = null;

	
	private MenuButton menubutton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.FloodTrendActivityName));
		setAbstractContentView(R.layout.image);
		
		init();
		
		initMenuButton();
		initRefreshButton();
		initSpinner();
	}
	
	/**
	 * Reads the "cwb" menu entries into four parallel arrays, one slot per cursor row, and
	 * installs them as the popup menu adapter.
	 */
	private void initMenuButton() {
		menubutton = new MenuButton(this,false);  
		Cursor cursor_menubutton = menubutton.getMenuButtonList_by_type("cwb");
		String temp_menubutton_name [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_icon [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_id [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_activity_class [] = new String [cursor_menubutton.getCount()];
		cursor_menubutton.moveToFirst();
		// Column 0 holds the name, 1 the icon, 2 the id and 3 the activity class, so all four
		// arrays share the same index for one entry.
		for (int i_menubutton=0;i_menubutton < cursor_menubutton.getCount() ;i_menubutton++){
			temp_menubutton_id[i_menubutton] = cursor_menubutton.getString(2);
			temp_menubutton_name [i_menubutton] = cursor_menubutton.getString(0);
			temp_menubutton_icon [i_menubutton] = cursor_menubutton.getString(1);
			temp_menubutton_activity_class[i_menubutton] = cursor_menubutton.getString(3);
	      	cursor_menubutton.moveToNext();
		}
		// The values are already copied into the arrays, so the cursor and its helper can be
		// closed before the adapter is built.
		cursor_menubutton.close();
		menubutton.close();
			
		setMenuButton(new MenuButtonCustomAdapter(this, 
												  temp_menubutton_name, 
												  temp_menubutton_icon ,
												  temp_menubutton_id,
												  temp_menubutton_activity_class,
												  getMenuTitle().getText().toString()),(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y_cwb));
	}
	
	
	/**
	 * Refresh reloads the currently selected URL; the share button is made visible because this
	 * screen supports sharing its image.
	 */
	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectData();
			}
		});
		
		getShareButton().setVisibility(View.VISIBLE);
		getShareButton().setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				sharepicture();
			}
		});
	}
	
	/**
	 * These labels fill both arrays passed to OneFieldCustomAdapter.
	 */
	private void initSpinner() {
		String[] spinnerName = new String[]{"6h150mm", "6h250mm", "6h350mm", "12h200mm", "12h300mm", "12h400mm", "24h200mm", "24h350mm",
				"24h500mm", "24h650mm"};
        
        OneFieldCustomAdapter spinnerAdapter = new OneFieldCustomAdapter(this, spinnerName, spinnerName);
        
        getOneSpinner().setAdapter(spinnerAdapter); 

		getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView parent, View v, int position, long id) {
    			// The URL suffix comes from the tag on the selected row's MainItemName view; with
    			// a tag of "6h250mm" the URL is the map base string followed by "6h250mm.jpg".
    			TextView tag = (TextView)parent.findViewById(R.id.MainItemName);
    			if(tag != null && tag.getTag() != null){
    				FloodTrendActivity.this.tag = tag.getTag().toString();
    				url = getResources().getString(R.string.PotentialInundationMapURL)+FloodTrendActivity.this.tag+".jpg";
    				Log.i(TAG,"url="+url);
    			}
    			// The load runs even when no tag was found, using whatever URL was set last, which
    			// starts as an empty string.
    			showSelectData();
        	}
        	public void onNothingSelected(AdapterView parent) {
            }
        });
	}	

	/**
	 * Must run before any load or share, because both read the image view stored here in
	 * ImageView_matrix.iv.
	 */
	public void init(){        	
    	SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",this.getResources().getString(R.string.TrackMapActivity));
		ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);
	
        sourceFullClassName = this.getResources().getString(R.string.StartActivity);
        Bundle b = this.getIntent().getExtras();
        if(b != null){
        	activityName=b.getString("activityName");
        }

        // The back button returns to the start activity with activityName set to "Start~".
        Hashtable<String,String> param = new Hashtable<String,String>() ;
		param.put("activityName","Start~");
        Bundle backbundle = BundleModal.CreateBundle(param);
		this.setBackActivity(sourceFullClassName,backbundle);
		
	}
    
    /**
     * Each call starts a new task; any exception while starting it is only logged.
     */
    private void showSelectData() {
		try{	
			LoadingDataAsyncTask loadingDataAsyncTask = new LoadingDataAsyncTask();
	 		loadingDataAsyncTask.execute(url);
		}catch(Exception e){	
			Log.v(TAG, e.toString());
		}
	}    
    
	@Override
	protected void onStart() {		 
		super.onStart();
	
	}
	

	
	/**
	 * Builds a time window ending one minute after now and asks CwbImage for the bitmaps in that
	 * window.
	 */
	private void getImgData(String url ){
        try{
        	// Sets the shared display mode to "Single", so the branch below always uses the Single
        	// lookbacks.
        	ImageView_matrix.isRun = false;
        	ImageView_matrix.type = "Single";
        	Calendar now=Calendar.getInstance();
			Calendar cal_s=(Calendar)now.clone();
			cal_s.add(Calendar.MINUTE, 1);
			
			if(ImageView_matrix.type.equals("Single")){
				// The lookback grows with frequency: with frequency 0 the window starts 30 minutes
				// ago, with 20 it starts 60 minutes ago, and with 45 it starts 2 hours ago.
				if(frequency<=10){
					now.add(Calendar.MINUTE, -30);
				}else if(frequency<=30){
					now.add(Calendar.MINUTE, -60);
				}else{
					now.add(Calendar.HOUR_OF_DAY, -2);
				}
		    }else if(ImageView_matrix.type.equals("Multi")){
				if(frequency<=10){				
					now.add(Calendar.MINUTE, -60);
				}else if(frequency<=30){
					now.add(Calendar.MINUTE, -180);
				}else{
					now.add(Calendar.HOUR_OF_DAY, -6);
				}
			}
			
			// Any failure is logged and leaves loadedBmList as it was.
			loadedBmList = CwbImage.getBitmapList(url, "", "", now, cal_s, 200);
   		}catch(Exception e){
   			Log.e(TAG, e.toString());
   		}	  
	}
    
    /**
     * Shows a cancellable loading dialog, fetches the images off the UI thread, then updates the
     * shared view on the UI thread.
     */
    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{   
 	    ProgressDialog sd = null;
 	    @Override protected void onPreExecute() {
 	        // The dialog is attached to the parent activity, so this screen is expected to run
 	        // inside a hosting parent.
 	        sd = ProgressDialog.show(FloodTrendActivity.this.getParent(),"",FloodTrendActivity.this.getResources().getString(R.string.dialog_loading), true,true);
 	    }
 	    @Override protected Integer doInBackground(String... params) {
 	    	getImgData(params[0]);
 	    	return null;
 	    }

 	    @Override protected void onPostExecute(Integer result) {
 	    	// Clearing the list stops a later run whose fetch failed from showing these bitmaps
 	    	// again; a null list leaves the current images in place.
 	    	if (loadedBmList != null) {
 	    		ImageView_matrix.replaceBitmaps(loadedBmList);
 	    		loadedBmList = null;
 	    	}
 	    	// showImgData is called on every completion, using the window manager given to
 	    	// ImageView_matrix here.
 	    	ImageView_matrix.wm = getWindowManager();
 	    	ImageView_matrix.showImgData();
 	    	sd.dismiss();
 	    }    
 	}
    
	/**
	 * Saves a copy of the image view's current drawing as "<yyyyMMdd_HHmmss>_rainfall.jpg" under
	 * Pictures/TainanWater, then offers it for sharing.
	 */
	private void sharepicture() {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/TainanWater";
		try{			
			ImageView_matrix.iv.buildDrawingCache();
			Bitmap bmp = ImageView_matrix.iv.getDrawingCache();  
			
			// Draws the cached view bitmap onto a new bitmap of the same size and config, so the
			// saved image does not depend on the drawing cache.
			Bitmap bitmap_save_temp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
	        Canvas canvas = new Canvas(bitmap_save_temp);
	        canvas.save();
	        canvas.drawBitmap(bmp, 0, 0, null);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String strDate = sdf.format(new Date());
			
			File file = null;
			String image = strDate+"_rainfall.jpg";
	        try{
	        	 /*檔案目錄*/
				File filePathDir = new File(path);
				if(!filePathDir.exists()){ 
		            filePathDir.mkdirs();
				}
		        
		        file = new File(path, image);
		        
		        // An existing file with the same second-resolution name is replaced.
		        if(file.exists()) file.delete();
		        file.createNewFile();
		        
			    FileOutputStream out = new FileOutputStream(file);		
		        // JPEG at quality 100.
		        bitmap_save_temp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		        
		        out.flush();
		        out.close();
	        }catch (FileNotFoundException e) {	
	        	Log.d("ImageCapture", "FileNotFoundException");	
	            Log.d("ImageCapture", e.getMessage());
	        } catch (IOException e) {	
	        	Log.d("ImageCapture", "IOException");
	            Log.d("ImageCapture", e.getMessage());	
	        }
	        // Write errors are only logged; the share dialog still runs and shows nothing unless
	        // the file exists.
	        openShareImageDialog(file);
		}catch (Exception e) {	
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Registers the saved JPEG in the MediaStore by its absolute path and sends the returned
	 * content URI through an ACTION_SEND chooser; if the file is missing it does nothing.
	 */
	public void openShareImageDialog(File path){
	    if (path.exists()) {    
            ContentValues content = new ContentValues(2);
            content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            content.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());         
            
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            
            startActivity(Intent.createChooser(intent, "Share Image"));
	    }
	}

}
