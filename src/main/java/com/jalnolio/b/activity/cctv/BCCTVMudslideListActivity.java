/*
 * Lists mudslide CCTV stations, fetched once as JSON into the static
 * BMudslideCCTV.st_MudslideCCTVList and reused on later visits while that list is non-empty. The
 * public methods magBtnClicked, nameOrNextClicked and hotspotClicked each take a list position.
 * They open the map screen focused on that station, open its image screen, or toggle it in the
 * persisted hotspot list. Screens are started inside the parent ActivityGroup, whose content
 * container is emptied and refilled with the new activity's decor view. The chosen station is
 * passed through the static st_CurrentBMudslideCCTV, the same object held in the list, so hotspot
 * changes made on the image screen appear here when onResume refreshes the adapter.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.adapter.BCCTVMudslideAdapter;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BMudslideCCTV;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCCTVMudslideListActivity extends BOneMenuTwoSpinnerTemplate{
	
	private static final String TAG = BCCTVMudslideListActivity.class.getSimpleName();
	
	/**
	 * Endpoint of the station list, read from resources in init; init must run before the fetch in
	 * onCreate uses it.
	 */
	private String JsonUrl = "";
	
	private String activityName = "";
	
	private String sourceFullClassName = "";      // 來源畫面
	
	private String targetFullClassName = "";      // 目標畫面
	
	private BCCTVMudslideAdapter ivBCCTVMudslideAdapter = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		// init only reads resources, preferences and intent extras, so it can run before the
		// content view is set.
		init();

		setAbstractContentView(R.layout.b_listview_board);
		
		getGoBackButton().setVisibility(View.GONE);
		
		getLeftSpinner().setVisibility(View.GONE);
    	
    	getRightSpinner().setVisibility(View.GONE);
    	
    	getSelectionLayout().setBackgroundColor(this.getResources().getColor(R.color.normalItemBackground));
		
		// The upper-right button opens the map without a selected station.
		getUpperRightButton().setBackground(this.getResources().getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_cctv_map_button);
		
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapButtonClick(-1);		
			}
		});

        setMenu("cctv", this.getResources().getString(R.string.BCCTVMudslideListActivityName));
        
        // The list is cached statically, so the network fetch happens only while it is empty. A
        // fetch that returns no stations is retried on the next visit.
        if ( BMudslideCCTV.st_MudslideCCTVList.size() == 0 ) {
        	new GettingMudslideImageInfoAsyncTask().execute(JsonUrl);
        } else {
        	createView();
        }
        
        // Click recording happens only when the recordMode resource equals "1".
        if ( this.getResources().getString(R.string.recordMode).equals("1") ) {
			BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=EarthRockFlowCCTV&screen=List");
		}
        
    }
	
	/**
	 * selectP is a position in st_MudslideCCTVList, or -1 for the whole map. For example,
	 * mapButtonClick(3) makes the fourth station current, while -1 sets the current station to
	 * null.
	 */
	private void mapButtonClick(int selectP){
		try {
			
			BCCTVMapActivity.st_CurrentType = "土石流";
	    	
			// Expects the parent to be an ActivityGroup whose window holds this container. The old
			// view is removed before the new activity's decor view is added.
			LinearLayout linearLayout = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			linearLayout.removeAllViews();	
			
			Intent intent = new Intent(BCCTVMudslideListActivity.this, Class.forName( this.getResources().getString(R.string.BCCTVMapActivity) ));    			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(selectP>-1){
				BMudslideCCTV.st_CurrentBMudslideCCTV = BMudslideCCTV.st_MudslideCCTVList.get(selectP);
			}else{
				BMudslideCCTV.st_CurrentBMudslideCCTV = null;
			}
			// With the same id and FLAG_ACTIVITY_CLEAR_TOP, the LocalActivityManager finishes the
			// activity running under that id and starts a new instance.
			Window subActivity = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			View localView = subActivity.getDecorView();
			linearLayout.addView(localView);
			// The embedded view is stretched to fill the container in both directions.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)localView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.FILL_PARENT;
			lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			localView.setLayoutParams(lp);
		
		}catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} 
		
	}
	
	public void init(){
		
		BSharedPreferencesModal.saveSharedPreferences(BCCTVMudslideListActivity.this, "which_now_activity", this.getResources().getString(R.string.BCCTVMudslideListActivity));
		
		targetFullClassName = this.getResources().getString(R.string.BCCTVMudslideShowImgActivity);

		JsonUrl = this.getResources().getString(R.string.BGetMudslideCCTVListJson);
		
		Bundle bundle = this.getIntent().getExtras();
		
		if ( bundle != null){
			activityName = bundle.getString("activityName");
		}
		
		Hashtable<String, String> tempSendBundle = new Hashtable<String, String>();
		tempSendBundle.put("activityName", this.getResources().getString(R.string.BCCTVMudslideListActivityName));
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Refreshes rows so that hotspot flags changed on the image screen, which edits the same
		// station object, are redrawn.
		if ( ivBCCTVMudslideAdapter != null ) {
			ivBCCTVMudslideAdapter.notifyDataSetChanged();
		}
	}
	
	public void getData(String url){
		
		try {
			
			Log.i(TAG, "url=" + url);
			
			// Expects the response to hold an array named mudslidecctv whose objects have id,
			// name, key, lon and lat.
			JSONArray ivTempJSONArray = JSONUtil.getJSONArrayByArrayName(url, "mudslidecctv");
			
			// The cache is cleared only after the array is obtained, so a request that throws
			// leaves the previous list intact. A malformed entry stops parsing and keeps the
			// stations read before it.
			BMudslideCCTV.st_MudslideCCTVList.clear();
			
			for (int i = 0; i < ivTempJSONArray.length(); i++) {
				
				JSONObject ivTempJSONObj = ivTempJSONArray.getJSONObject(i);
				
				String ivTempID     = ivTempJSONObj.getString("id");
				
				String ivTempName   = ivTempJSONObj.getString("name");
				
				String ivTempKey    = ivTempJSONObj.getString("key");
				
				double ivTempLon    = ivTempJSONObj.getDouble("lon");
				
				double ivTempLat    = ivTempJSONObj.getDouble("lat");

				BMudslideCCTV ivTempBMudslideCCTV = new BMudslideCCTV(ivTempName, ivTempID, ivTempKey, ivTempLon, ivTempLat);
				
				// 找出是否為精選觀測站
				ivTempBMudslideCCTV.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(BCCTVMudslideListActivity.this, "土石流", ivTempName)==true);
				
				BMudslideCCTV.st_MudslideCCTVList.add(ivTempBMudslideCCTV);
			}

		}catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} 
	}
	
	private void createView(){
		
		// With no stations, a toast is shown and no adapter is set, so ivBCCTVMudslideAdapter
		// stays null; onResume checks for that.
		if ( BMudslideCCTV.st_MudslideCCTVList.size() == 0 ) {
			Toast.makeText(BCCTVMudslideListActivity.this, this.getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
			return;
		}
		
		ListView ivListView = (ListView)findViewById(R.id.MainListView);
		
		// The adapter is given the static list itself, so changes to its items show after
		// notifyDataSetChanged.
		ivListView.setAdapter(ivBCCTVMudslideAdapter = new BCCTVMudslideAdapter(BCCTVMudslideListActivity.this, BMudslideCCTV.st_MudslideCCTVList) );
	}
	
	public void magBtnClicked(int selectP){
		mapButtonClick(selectP);
	}
	
	/**
	 * Opens the image screen for the station at selectP, storing the source class name so that
	 * screen can navigate back here.
	 */
	public void nameOrNextClicked(int selectP){
		try {
			LinearLayout linearLayout = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			linearLayout.removeAllViews();	
			
			Intent intent = new Intent(BCCTVMudslideListActivity.this, Class.forName(targetFullClassName));    			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Must be set before startActivity, because the image screen reads the current station
			// and source class during its onCreate.
			BMudslideCCTV.st_CurrentBMudslideCCTV = BMudslideCCTV.st_MudslideCCTVList.get(selectP);
			
			BMudslideCCTV.st_sourceClassName = this.getResources().getString(R.string.BCCTVMudslideListActivity);
			
			Window subActivity = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			View localView = subActivity.getDecorView();
			linearLayout.addView(localView);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)localView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.FILL_PARENT;
			lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			localView.setLayoutParams(lp);
		
		}catch ( Exception e ) {
			Log.e(TAG, e.toString());
		} 
	}
	
	public void hotspotClicked(int selectP){
		BMudslideCCTV ivBMudslideCCTV = BMudslideCCTV.st_MudslideCCTVList.get(selectP);
		
		BCCTVHotSpot ivBCCTVHotSpot = new BCCTVHotSpot(ivBMudslideCCTV.getName(), "土石流", ivBMudslideCCTV.getId(), ""   , ivBMudslideCCTV.getKey(), ivBMudslideCCTV.getLon(), ivBMudslideCCTV.getLat());
		// Toggles from the in-memory flag, which getData initialised from the stored hotspot list,
		// and persists the change with add or remove.
		if ( ivBMudslideCCTV.isHotSpot() ) {
			BCCTVHotSpot.removeFromCCTVList(BCCTVMudslideListActivity.this, ivBCCTVHotSpot);
			ivBMudslideCCTV.setIsHotSpot(false);
		} else {
			BCCTVHotSpot.addIntoCCTVList(BCCTVMudslideListActivity.this, ivBCCTVHotSpot);
			ivBMudslideCCTV.setIsHotSpot(true);
		}
		// Relies on the adapter existing, which holds once createView has shown a non-empty list.
		ivBCCTVMudslideAdapter.notifyDataSetChanged();
	}
	
	class GettingMudslideImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog sd  = null;
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// The network fetch and JSON parsing run off the UI thread; views are built only
			// afterwards, in onPostExecute.
			getData(params[0]);
			
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Integer result) { 
			createView();
			sd.dismiss();
		}
	
		@Override
	    protected void onPreExecute() {
			// The dialog uses the parent ActivityGroup as its context and is indeterminate and
			// cancelable.
			sd = ProgressDialog.show(BCCTVMudslideListActivity.this.getParent(), "", BCCTVMudslideListActivity.this.getResources().getString(R.string.dialog_loading), true, true);
		}
		
	}
}
