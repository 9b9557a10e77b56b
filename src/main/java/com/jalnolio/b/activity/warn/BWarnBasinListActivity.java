/*
 * Shows the warnings for one basin as a single expandable list split into four sections: flood,
 * river water level, local drainage and reservoir release. The left spinner offers only basins
 * that have an entry in BWarnDistrictActivity's alert-number table. Choosing one stores its number
 * in BBasin.st_currentBasinNo and starts LoadingBasinWarnAsyncTask, which fetches one JSON
 * document, refills the four instance lists and resets BFlood.st_distFloodHT; showData then
 * flattens them into ivDataAL behind a new adapter. Expanding a flood district group fetches that
 * district's station details on demand through LoadingFloodAsyncTask. Going back, or opening a
 * map, replaces the parent ActivityGroup's container with another activity's window, and data is
 * handed over through static fields.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BBasinAlertNumberAdapter;
import com.jalnolio.b.activity.warn.adapter.BWarnBasinELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BFlood;
import com.jalnolio.b.activity.warn.datatype.BFloodSummary;
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnBasinListActivity extends BOneMenuTwoSpinnerTemplate {

	private static final String TAG = BWarnBasinListActivity.class.getSimpleName();
	/**
	 * These four lists are cleared and refilled by each basin load, and mapButtonClick passes
	 * these same list objects to the map activities.
	 */
	private ArrayList<BFloodSummary> ivFloodSummaryList = new ArrayList<BFloodSummary>();
	private ArrayList<BWraWaterLevel> ivWraWaterLevelList = new ArrayList<BWraWaterLevel>();
	private ArrayList<BLocalDrainWaterLevel> ivLDWaterLevelList = new ArrayList<BLocalDrainWaterLevel>();
	private ArrayList<BReservoirInfo> ivReservoirList = new ArrayList<BReservoirInfo>();
	/**
	 * Untyped because it mixes section-heading and placeholder strings with data objects; the
	 * adapter tells them apart per entry.
	 */
	private ArrayList ivDataAL = new ArrayList();
	private BWarnBasinELVAdapter ivAdapter ;
    private ExpandableListView 		ivELV 					;
    private BBasinAlertNumberAdapter ivSpinnerAdapter;
    /**
     * District number of the most recently expanded flood group; LoadingFloodAsyncTask reads it
     * both to build its URL and to choose which cached list to fill. It stays null until the first
     * expansion.
     */
    private String ivExpandDistNo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setAbstractContentView(R.layout.b_expandable_listview_board_with_title);
		ivELV = ((ExpandableListView) findViewById(R.id.ExpandableListView));
		ivELV.setGroupIndicator(null);
		ivELV.setChildIndicator(null);
		//titleTV
		((TextView) findViewById(R.id.titleTV)).setText("流域警戒");
		// Only the left basin spinner and the back button are used on this screen; the other
		// template controls are hidden.
		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);
		getUpperRightButton().setVisibility(View.GONE);
		getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToMainActivity();
			}			
		});
		// onCreate never calls getData itself; the first load starts when the spinner reports a
		// selection to the listener set up here.
		initLeftSpinner();
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnBasinListActivity));
		// Click recording happens only when the recordMode resource is exactly "1".
		if(getResources().getString(R.string.recordMode).equals("1")) BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Alert&subfunc=RiverBasin");
	}
	

	
	/**
	 * Swaps this screen out for the district warning screen inside the parent ActivityGroup. Any
	 * failure along the way, such as a class name that does not resolve, is caught and only
	 * logged.
	 */
	private void goBackToMainActivity(){		
		try {
			LinearLayout ll = (LinearLayout) ((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			ll.removeAllViews();
			// The target class is resolved by reflection from a string resource, so a wrong name
			// fails here with ClassNotFoundException.
			Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));	
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			Hashtable<String,String> ht = new Hashtable<String,String>();
			ht.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
			Bundle b = BBundleModel.CreateBundle(ht);		        
			intent.putExtras(b);		        
			// Uses the same "SubBActivity" id as mapButtonClick, so every screen swap goes through
			// a single slot of the parent's LocalActivityManager.
			Window w = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			View v = w.getDecorView();			
			ll.addView(v);
			// The params are read after addView, which turns the decor view's params into
			// LinearLayout params for this container; reading them earlier would make the cast
			// fail.
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			lp.width=android.widget.LinearLayout.LayoutParams.FILL_PARENT;
			lp.height=android.widget.LinearLayout.LayoutParams.FILL_PARENT;
			v.setLayoutParams(lp);
			// The network warning appears only after the swap and is shown on the parent, because
			// this activity is embedded in it.
			if(!this.checkInternetConnection()){
				BPromptMsg.showErrorMsg(this.getParent(), this.getResources().getString(R.string.toast_network_error),true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}	
	}
	
	
	public void initLeftSpinner(){		
		
		// Converts 140 dp to pixels, rounding half up: at density 1.5, 140 × 1.5 + 0.5 = 210.5,
		// which truncates to 210 px.
		int widthPx = (int) (140 * this.getResources().getDisplayMetrics().density + 0.5f);
		getLeftSpinner().setMinimumWidth(widthPx);
		ArrayList<String> list = new ArrayList<String>();
		// Keeps the order of ST_LOCAL_DRAIN_BASIN_NAMES but drops any basin whose number is not a
		// key in st_basinAlertNumberHT.
		for (int i = 0; i < BBasin.ST_LOCAL_DRAIN_BASIN_NAMES.length; i++) {
			if(BWarnDistrictActivity.st_basinAlertNumberHT.keySet().contains(BBasin.getBasinNoByName(BBasin.ST_LOCAL_DRAIN_BASIN_NAMES[i]))){
				list.add(BBasin.ST_LOCAL_DRAIN_BASIN_NAMES[i]);
			}
		}		
		ivSpinnerAdapter = new BBasinAlertNumberAdapter(this, list);	
		getLeftSpinner().setAdapter(ivSpinnerAdapter);
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.setBackground(getDrawable(R.drawable.b_spinner_selector2));
				((TextView)view.findViewById(R.id.alertTV)).setVisibility(View.GONE);
				// Records the chosen basin number in the static that LoadingBasinWarnAsyncTask
				// substitutes into its URL, so it must be set before getData runs.
				BBasin.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner().getSelectedItem().toString());
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
			
		});
		// Restores the basin chosen on an earlier visit; if no listed item matches it,
		// setSelection is not called and the spinner keeps its default position.
		if(BBasin.st_currentBasinNo !=null){
			for (int i = 0; i < ivSpinnerAdapter.getCount(); i++) {
				if(BBasin.st_currentBasinNo.equals(BBasin.getBasinNoByName(ivSpinnerAdapter.getItem(i).toString()))){
					getLeftSpinner().setSelection(i);
					break;
				}
			}
		}else{
			// First visit: pick the first item and record its basin number. This step needs at
			// least one item in the list.
			getLeftSpinner().setSelection(0);
			BBasin.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner().getSelectedItem().toString());
		}
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnBasinListActivity));
	}
	
	/**
	 * Runs on the UI thread from onPostExecute. It rebuilds ivDataAL from scratch in a fixed
	 * section order, and within each section the items follow their own natural ordering.
	 */
	public void showData(){
		Log.i(TAG, "showData()");
		// Example: two flood summaries, no river readings, one drainage reading and no reservoirs
		// give 9 entries: heading, 2 summaries, heading, placeholder, heading, 1 reading, heading,
		// placeholder.
		ivDataAL.clear();
		ivDataAL.add("淹水警戒");
		Collections.sort(ivFloodSummaryList);
		for (int i = 0; i < ivFloodSummaryList.size(); i++) {
			ivDataAL.add(ivFloodSummaryList.get(i));
		}
        ivDataAL.add("河川水位警戒");
        // Only the river and reservoir sections get a placeholder when they are empty; the flood
        // and drainage headings can stand with nothing under them.
        if(ivWraWaterLevelList.size()==0) ivDataAL.add("　無資料!");
        else{
        	Collections.sort(ivWraWaterLevelList);
            for (int i = 0; i < ivWraWaterLevelList.size(); i++) {
            	ivDataAL.add(ivWraWaterLevelList.get(i));
            }
        }
        ivDataAL.add("區域排水警戒");
        Collections.sort(ivLDWaterLevelList);
        for (int i = 0; i < ivLDWaterLevelList.size(); i++) {
        	ivDataAL.add(ivLDWaterLevelList.get(i));
        }
        ivDataAL.add("水庫洩洪警戒");
        if(ivReservoirList.size()==0) ivDataAL.add("　無資料!");
        else{
        	Collections.sort(ivReservoirList);
            for (int i = 0; i < ivReservoirList.size(); i++) {
            	ivDataAL.add(ivReservoirList.get(i));
            }
        }
        // A new adapter and a new expand listener are created on every load rather than refreshing
        // the old adapter.
        ivAdapter = new BWarnBasinELVAdapter(this, ivDataAL);
       	ivELV.setAdapter(ivAdapter);
       	ivELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				// Only flood district groups load children; expanding any other kind of group does
				// nothing here.
				if (!(ivAdapter.getGroup(groupPosition) instanceof BFloodSummary)) return;
				BFloodSummary fs = (BFloodSummary) ivAdapter.getGroup(groupPosition);
				ivExpandDistNo = fs.getDistrictNo();
				// The basin load seeds an empty list for each district, so the first expansion
				// triggers a fetch and later ones reuse the cached rows. A fetch that returns no
				// records leaves the list empty, and the next expansion tries again.
				if(BFlood.st_distFloodHT.get(ivExpandDistNo).size()==0){
					LoadingFloodAsyncTask loadingFloodAsyncTask = new LoadingFloodAsyncTask();
	 				loadingFloodAsyncTask.execute();
				}
				
			}       			
       	});
	}
	
	
	private void getData(){
		LoadingBasinWarnAsyncTask loadingBasinWarnAsyncTask = new LoadingBasinWarnAsyncTask();
		loadingBasinWarnAsyncTask.execute();
	}

	/**
	 * The tag's type picks the map activity. The matching static list and current item are set
	 * before that activity starts so it can read them. The list object itself is assigned, not a
	 * copy, so a later basin load that clears and refills it also changes what the map screen
	 * holds.
	 */
	public void mapButtonClick(View v){		
		try {
			Object obj = v.getTag();
			String activityName = "";
			if(obj instanceof BWraWaterLevel){
				activityName = this.getString(R.string.BWarnBasinWraMapActivity);
				BWarnBasinWraMapActivity.stWaterLevelList = ivWraWaterLevelList;
				BWraWaterLevel.st_currentWraWaterLevel = (BWraWaterLevel)obj;
			}
			if(obj instanceof BLocalDrainWaterLevel){
				activityName = this.getString(R.string.BWarnBasinLocalDrainMapActivity);
				BWarnBasinLocalDrainMapActivity.st_showWaterLevelList = ivLDWaterLevelList;
				BLocalDrainWaterLevel.st_currentLDWaterLevel = (BLocalDrainWaterLevel)obj;
			}
			if(obj instanceof BReservoirInfo){
				activityName = this.getString(R.string.BWarnBasinReservoirMapActivity);
				BWarnBasinReservoirMapActivity.st_showResInfoList = ivReservoirList;
				BReservoirInfo.st_currentReservoirInfo = (BReservoirInfo)obj;
			}
			// Same container swap as goBackToMainActivity, but with no extras and no network
			// check.
			LinearLayout ll = (LinearLayout) ((ActivityGroup)this.getParent()).getWindow().findViewById(R.id.empty_active_group);
			ll.removeAllViews();
			Intent intent = new Intent(this, Class.forName(activityName));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = ((ActivityGroup)this.getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			View v1 = w.getDecorView();			
			ll.addView(v1);
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v1.getLayoutParams();
			lp.width=android.widget.LinearLayout.LayoutParams.FILL_PARENT;
			lp.height=android.widget.LinearLayout.LayoutParams.FILL_PARENT;
			v1.setLayoutParams(lp);			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event is reported as unhandled without calling super, so this activity's
		// default key handling never runs.
		return false;
	}

	/**
	 * Loads all four warning categories for BBasin.st_currentBasinNo in one request, then hands
	 * off to showData on the UI thread.
	 */
	protected class LoadingBasinWarnAsyncTask extends AsyncTask<String,Integer,Integer> {
		ProgressDialog sd = null;		
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the parent ActivityGroup's context. It is cancelable, but
			// dismissing it does not stop the task.
			sd = ProgressDialog.show(BWarnBasinListActivity.this.getParent(), "",
					getResources().getString(R.string.dialog_loading), true, true);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String theURL = getResources().getString(R.string.BGetBasinWarnInfoJson);
				// Substitutes the current basin number into the {basin_no} placeholder of the URL
				// template, then appends the testMode resource value as a query parameter.
				theURL = theURL.replace("{basin_no}", BBasin.st_currentBasinNo);
				theURL += "&testMode="+getResources().getString(R.string.testMode);
				Log.i(TAG, "theURL="+theURL);
				JSONObject jobj = JSONUtil.getJSONObject(theURL);
				Log.i(TAG, jobj.toString());
				JSONArray floodWarnsJArray = jobj.getJSONArray("floodWarns");				
				ivFloodSummaryList.clear();
				// Resets the per-district flood cache. Each district in the response gets an empty
				// list, which the expand listener treats as "not yet fetched".
				BFlood.st_distFloodHT.clear();
				for (int i = 0; i < floodWarnsJArray.length(); i++) {
					JSONObject floodObj = floodWarnsJArray.getJSONObject(i);
					BFloodSummary summary = new BFloodSummary(
												floodObj.getString("districtNo"),
												floodObj.getString("districtName"),
												floodObj.getString("warnInfo"),
												Integer.parseInt(floodObj.getString("warn1")),
												Integer.parseInt(floodObj.getString("warn2")),
												0,
												0);
					ivFloodSummaryList.add(summary);
					BFlood.st_distFloodHT.put(summary.getDistrictNo(), new ArrayList<BFlood>());
				}
				// Each list is cleared just before its array is read, so a missing array leaves
				// its list empty instead of stale.
				ivWraWaterLevelList.clear();
				JSONArray wraWarnsJArray = jobj.getJSONArray("wraWarns");
				for (int i = 0; i < wraWarnsJArray.length(); i++) {
					JSONObject wraObj = wraWarnsJArray.getJSONObject(i);
					BWraWaterLevel bwl = new BWraWaterLevel(
												wraObj.getString("st_no"),
												wraObj.getString("name_c"),
												wraObj.getString("warninfo"),
												wraObj.getString("warn_level1"),
												wraObj.getString("warn_level2"),
												wraObj.getString("warn_level3"),
												wraObj.getString("top_line"),
												wraObj.getString("warncontent"),
												wraObj.getString("water_name"),
												wraObj.getString("info"),
												wraObj.getString("date").substring(0, wraObj.getString("date").length()-3),
												wraObj.getString("change"),
												wraObj.getString("basin_name"),
												wraObj.getString("basin_no"),
												wraObj.getDouble("lon"),
												wraObj.getDouble("lat"),
												wraObj.getString("dist_name"));
					ivWraWaterLevelList.add(bwl);
				}
				ivLDWaterLevelList.clear();
				JSONArray ldWarnsJArray = jobj.getJSONArray("ldWarns");				
				for (int i = 0; i < ldWarnsJArray.length(); i++) {
					JSONObject floodObj = ldWarnsJArray.getJSONObject(i);
					BLocalDrainWaterLevel ld = new BLocalDrainWaterLevel(
							 							floodObj.getString("basin_no"),
														floodObj.getString("st_no"),
														floodObj.getString("st_name"),
														floodObj.getString("river"),
														floodObj.getString("district"),
														floodObj.getString("info"),
														floodObj.getString("alert_level"),
														floodObj.getString("warn_info"),
														floodObj.getString("date"),
														floodObj.getString("change"),
														floodObj.getDouble("lon"),
														floodObj.getDouble("lat")
												);
					ivLDWaterLevelList.add(ld);
				}
				ivReservoirList.clear();
				JSONArray resWarnsJArray = jobj.getJSONArray("resWarns");				
				for (int i = 0; i < resWarnsJArray.length(); i++) {
					JSONObject resObj = resWarnsJArray.getJSONObject(i);
					BReservoirInfo res = new BReservoirInfo(
														resObj.getString("st_no"),
														resObj.getString("st_name"),
														resObj.getString("basin_no"),
														resObj.getString("full_water_height"),
														resObj.getDouble("lon"),
														resObj.getDouble("lat"),
														resObj.getString("status"),
														resObj.getString("warn_area"),
														resObj.getString("info_time"),
														resObj.getString("water_height"),
														resObj.getString("effective_storage"),
														resObj.getString("percentage_of_storage"));
					ivReservoirList.add(res);
				}		
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			// The result is ignored; onPostExecute works only from the shared lists.
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {		
			// Dismiss first, then rebuild the list on the UI thread.
			sd.dismiss();		
			showData();
		}
	}
	
	/**
	 * Fetches the flood stations for the district in ivExpandDistNo and appends them to that
	 * district's list in BFlood.st_distFloodHT.
	 */
	class LoadingFloodAsyncTask extends AsyncTask<String,Integer,Integer> {
		ProgressDialog sd = null;		
		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(BWarnBasinListActivity.this.getParent(), "",
					getResources().getString(R.string.dialog_loading), true, true);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			try {	
 				String theURL = getResources().getString(R.string.BGetFloodWarnJson);
 				theURL+= "&counid=17";
 				// ivExpandDistNo is set by the expand listener before execute is called, so it
 				// names the group that was just opened.
 				theURL+= "&townid="+ivExpandDistNo;
 				Log.i(TAG, "theURL="+theURL);
				JSONArray jArray = JSONUtil.getJSONArrayByArrayName(theURL,"warns");
				Log.i(TAG, jArray.toString());
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = jArray.getJSONObject(i);
					String str_name_c = jobj.getString("name_c");
					String str_area = jobj.getString("area");
					String str_warninfo = jobj.getString("warninfo");
					// An empty area string is replaced by a fixed status message so the row always
					// has text.
					if(str_area.equals("")) str_area = "目前狀態正常，無任何警戒區域！";
					
					String total4String    = jobj.getString("nowRain");
					String[] nowRains      = total4String.split("\n");
					String str_nowRain     = nowRains[1].replace(" ", "");
					String str_nowRain9    = nowRains[2].replace(" ", "");
					String str_nowRain98   = nowRains[3].replace(" ", "");
					String[] nowRain       = new String[]{str_nowRain, str_nowRain9, str_nowRain98};

					String total3String    = jobj.getString("alertRain");
					String[] alertRains    = total3String.split("\n");
					String str_alertRain   = alertRains[1].replace(" ", "");
					String str_alertRain9  = alertRains[2].replace(" ", "");
					String str_alertRain98 = alertRains[3].replace(" ", "");
					String[] alertRain     = new String[]{str_alertRain, str_alertRain9, str_alertRain98};
					
					String total5String    = jobj.getString("floodRain");
					String[] floodRains    = total5String.split("\n");
					String str_floodRain   = floodRains[1].replace(" ", "");
					String str_floodRain9  = floodRains[2].replace(" ", "");
					String str_floodRain98 = floodRains[3].replace(" ", "");
					String[] floodRain     = new String[]{str_floodRain, str_floodRain9, str_floodRain98};
					
					BFlood f = new BFlood(str_name_c,str_area,str_warninfo,nowRain,alertRain,floodRain);
					// For testing: fake warnings on selected stations when test mode is on
					if("1".equals(BWarnBasinListActivity.this.getString(R.string.testMode))
								&& f.getStnName().equals("仁德")){
						f.setWarnArea("測試，勿驚慌");
						f.setWarnInfo("二級警戒");
						f.getNowRains()[0] = "45";
					}
					if("1".equals(BWarnBasinListActivity.this.getString(R.string.testMode))
							&& f.getStnName().equals("永康")){
						f.setWarnArea("測試，勿驚慌");
						f.setWarnInfo("一級警戒");
						f.getNowRains()[0] = "55";
					}
					// Appends to the cached list that the listener found empty before starting
					// this task.
					BFlood.st_distFloodHT.get(ivExpandDistNo).add(f);
				}
				// Sorted by BFlood's own natural ordering once every record has been appended.
				Collections.sort(BFlood.st_distFloodHT.get(ivExpandDistNo));				
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {						
			sd.dismiss();			
			// The new rows exist only in BFlood.st_distFloodHT, not in ivDataAL, so the adapter is
			// told to redraw rather than being rebuilt.
			ivAdapter.notifyDataSetChanged();			
		}
	}

}
