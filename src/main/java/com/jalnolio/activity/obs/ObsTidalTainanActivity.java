/*
 * Shows one tidal image, chosen from a spinner, in a zoomable image view. The spinner is built
 * from the string-array resource Tidal. Selecting an item copies the item's tag into tidal_link
 * and starts LoadingDataAsyncTask; refresh starts it too. The task downloads and decodes the image
 * into loadedBitmap in the background. On the UI thread, it then resets the static state of
 * ImageView_matrix, appends the bitmap and asks it to draw. onCreate also fills the popup menu
 * from the "obs" menu rows and sets the back target.
 */
package com.jalnolio.activity.obs;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ObsRstExpandListAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.datatype.ObsRst_expand_list_data_type;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class ObsTidalTainanActivity extends OneMenuOneSpinnerTemplate{
	private static final String TAG="ObsTidalTainanActivity";
	private String activityName = "";//該Activity名稱
	private String sourceFullClassName = "";//StartActivity路徑
	
	private MenuButton menubutton;
	
	/**
	 * URL of the image for the selected item. It stays empty until a selection supplies a tag.
	 */
	private String tidal_link = "";		
	/**
	 * Written by getImgData on the background thread and handed to ImageView_matrix in
	 * onPostExecute.
	 */
	private Bitmap loadedBitmap = null;
	
	
	////EXPAND LIST------------------------------------------------------------
	ArrayList<ObsRst_expand_list_data_type> group = null;
	ExpandableListView expandable_listView = null;
	ObsRstExpandListAdapter obsrst_expandlist_adapter = null;
	
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image layout is set before init, because init looks up imgview.
		setAbstractContentView(R.layout.image);
		setMenuTitle(this.getResources().getString(R.string.ObsTidalTainanActivityName));
	    /* 初始化 */
	    init();
	    initMenuButton();
	    // The spinner is created before the refresh button. Its selection listener is what starts
	    // the first download.
	    initSpinner();
	    initRefreshButton();
	    
	}
    public void init()
    {
    	SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.ObsTidalTainanActivity));
    	// ImageView_matrix keeps the view in a static field, so this screen stores its imgview
    	// there instead of in its own fields.
    	ImageView_matrix.iv = (ImageView)findViewById(R.id.imgview);
		sourceFullClassName = getResources().getString(R.string.StartActivity);

		
		Hashtable<String, String> sourceClassName = new Hashtable<String, String>();
	    sourceClassName.put("activityName","Start~");
		setBackActivity(sourceFullClassName,BundleModal.CreateBundle(sourceClassName));
	}
    private void initMenuButton(){		
		/** 建立與開啟db */    	     
    	menubutton = new MenuButton(this,false);

        /** Cursor 執行query後回傳的 結果集 */    	
    	Cursor cur = menubutton.getMenuButtonList_by_type("obs");
    
    	String code[] = new String[cur.getCount()];
    	String headType[] = new String[cur.getCount()];
    	String nameString[] = new String[cur.getCount()];
    	String actName[] = new String[cur.getCount()];
	   
    	cur.moveToFirst();
    	    	   
    	for(int i=0;i<cur.getCount();i++) {
    		code[i] = cur.getString(0);
    		headType[i] = cur.getString(1);
    		nameString[i] = cur.getString(2); 
    		actName[i] = cur.getString(3);
    		
    		cur.moveToNext();
    	} 
    
    	cur.close();
    	menubutton.close();
    	
    	MenuButtonCustomAdapter menub = new MenuButtonCustomAdapter(this, 
                                                                    code, 
                                                                    headType,
                                                                    nameString,
                                                                    actName,
                                                                    getMenuTitle().getText().toString());	    	   	    		    	
        setMenuButton(menub,(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
    }
    private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectData();
			}
		});
    }
    private void initSpinner(){
		try {        	
        	// Each entry is split at commas and only the first two parts are used; for example
        	// "x,y" gives array1 "x" and array2 "y". An entry without a comma throws, and the
        	// catch below leaves the spinner without an adapter.
        	String[] tidal_array = getResources().getStringArray(R.array.Tidal);

        	String array1[] = new String[tidal_array.length];
            String array2[] = new String[tidal_array.length];

            // i advances in step with x, so both always index the same slot.
            int i=0;    	
            for(int x=0;x<tidal_array.length;x++) {
               array1[i] = tidal_array[x].split(",")[0];
               array2[i] = tidal_array[x].split(",")[1];
               i++;
            }

            OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this, array2, array1);
	        getOneSpinner().setAdapter(adapter);
	        
	        getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {                		
				@Override
				public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
					
					// The link is taken from the tag of the selected item's MainItemName view. If
					// the view or its tag is missing, the previous link is kept and that image is
					// fetched again.
					TextView tv = (TextView) parent.findViewById(R.id.MainItemName);
					
					if(tv != null && tv.getTag() != null) {
						tidal_link = tv.getTag().toString();  
						
					}	
					showSelectData();						
				}
		
				@Override
				public void onNothingSelected(AdapterView parent) {
				}
			});
        	
        	
    	} catch(Exception e) {
    		Log.v(TAG,  e.toString());
    	}
	
    }
    private void showSelectData() {
		 try{	   	  
		   	 // execute gets no arguments because the task reads tidal_link directly.
		   	 new LoadingDataAsyncTask().execute();
		 }catch(Exception e) {
		   	  Log.v(TAG,  e.toString());
		 }	  
	}   
		// 非同步多執行緒-----------------------------------------------------
	 class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		 ProgressDialog sd = null;
		 
		// 要先做的事
		@Override
		protected void onPreExecute() {
			// The dialog is attached to the hosting parent activity, and it is indeterminate and
			// cancelable.
			sd = ProgressDialog.show(ObsTidalTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		// 要做的事情
		@Override
		protected Integer doInBackground(String... params) {
			
			getImgData();
			return null;
		}

		// 要回傳的事
		@Override
		protected void onPostExecute(Integer result) {
			// Resets the viewer for a single image. It recycles the old bitmaps, appends the new
			// one (null if the download failed) and points at index 0. It then sets wm before
			// showImgData draws.
			ImageView_matrix.isRun = false;
			ImageView_matrix.type = "Single";
			ImageView_matrix.bitmap_recycle();
			ImageView_matrix.bmList.add(loadedBitmap);
			ImageView_matrix.bmCount = 0;
			ImageView_matrix.wm = ObsTidalTainanActivity.this.getWindowManager();//最先初始化
			ImageView_matrix.showImgData();
			sd.dismiss();//顯示結束
		}
	}
	/**
	 * Does the reset, download and append in one call on the calling thread. Unlike the task, it
	 * does not set wm or call showImgData.
	 */
	private void getImgDataOld()
    {	
    	
  	    try{
	  	  ImageView_matrix.isRun = false;
	  	  ImageView_matrix.type = "Single";
	  	  ImageView_matrix.bitmap_recycle();  	  
	  	  URL url = null;
	  	  Bitmap bt = null;	  	 
	  	  
	  	  try {
				
				url = new URL(tidal_link);
		
				URLConnection conn = url.openConnection();
				conn.connect();
				
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				
				bt=BitmapFactory.decodeStream(bis);
				
				bis.close();
				is.close();
					
			} catch (IOException e) {
				Log.e(TAG,e.toString());
			}	       
	       	      	       
	       ImageView_matrix.bmList.add(bt);
	  	   ImageView_matrix.bmCount = 0;
    }
    catch(Exception e)
    {
    	Log.e(TAG,e.toString());
    }    
}
    private void getImgData(){
    	
    	  try{
  	  	  URL url = null;
  	  	  Bitmap bt = null;
  	  	  
		  	 try{
		  		// An empty or malformed link throws MalformedURLException, which is an
		  		// IOException, so bt stays null.
		  		url = new URL(tidal_link);		
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null when the bytes do not form a decodable image.
				bt=BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
		  	 }
		  	 catch(IOException e){
		  			Log.e(TAG,e.toString());  			
		  	 }  	      	       
  	      	       
  	  	  // An IOException reaches this line with bt null. Any other exception skips it, so
  	  	  // loadedBitmap keeps the previous image.
  	  	  loadedBitmap = bt;
    	}
    	catch(Exception e){
    		Log.e(TAG,e.toString());   		
    	}    
}

}
