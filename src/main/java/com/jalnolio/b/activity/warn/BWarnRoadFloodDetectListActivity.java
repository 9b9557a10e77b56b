/*
 * Shows road flood sensor stations for the warning feature as an expandable list, filtered by a
 * district chosen in the left spinner. onCreate sets the title, hides unused template controls,
 * wires the map and back buttons, records this screen in shared preferences, then starts a
 * background task that fetches a JSON array and keeps only enabled stations and their district
 * names. When the task finishes, initLeftSpinner builds the spinner from those districts, selects
 * the shared current district and calls showData, which filters, sorts and binds the list.
 * Navigation swaps the parent ActivityGroup's container view for a new child activity window, and
 * state is shared through the static fields BDistrict.st_currentWarnDistrict and
 * BRoadFloodDetect.st_currentRoadFloodDetect.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnRoadFloodDetectELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BRoadFloodDetect;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnRoadFloodDetectListActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = "BWarnRoadFloodDetectListActivity";
	
	/**
	 * District names of enabled stations from the last load. Being a set, each district appears
	 * once in the spinner. It is filled on the background thread and read in initLeftSpinner after
	 * onPostExecute.
	 */
	HashSet<String> ivDistrictSet = new HashSet<String>();
	private ExpandableListView ivELV; // ExpandableListView for the detect list
	BWarnRoadFloodDetectELVAdapter ivAdapter = null; // The adapter for the detect list
	ArrayList<BRoadFloodDetect> ivRoadFloodDetectList = new ArrayList<BRoadFloodDetect>(); // The original data source
	/**
	 * Rebuilt on each showData call. mapButtonClick indexes into this list, so a position must
	 * refer to it, not to ivRoadFloodDetectList.
	 */
	ArrayList<BRoadFloodDetect> ivShowList; // This is the collection that is displayed on the screen
	
	private String sourceFullClassName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_expandable_listview_board_with_title);
		
		TextView tv = (TextView) findViewById(R.id.titleTV);
		tv.setText("路面淹水警戒");
		
		ivELV = (ExpandableListView) findViewById(R.id.ExpandableListView);
		ivELV.setGroupIndicator(null); // Remove the triangle
		ivELV.setChildIndicator(null); // Remove the triangle
		
		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);
		getUpperRightButton().setBackground(getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_obs_map_button);
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no station is chosen, so the map opens with the static selected station
				// cleared.
				mapButtonClick(-1);
			}
		});
		
		// Save to shared preferences
		sourceFullClassName = getResources().getString(R.string.BWarnRoadFloodDetectListActivity);
		// The same key is written again in onResume.
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",  sourceFullClassName);
				
		
		getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToMainActivity();
			}
		});
		
		// Asynchronous: the spinner and list are filled only when the task's onPostExecute runs.
		getData();
				
		// A click record is sent only when the recordMode resource equals "1".
		if (getResources().getString(R.string.recordMode).equals("1")) {
			String recordURL = getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=FloodWater&screen=List";
			BNetUtil.addClickRecord(recordURL);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the activity's default key
		// handling, including back, does not run here.
		return false;
	}	
	
	/**
	 * Replaces the parent container's content with the district activity. It requires the parent
	 * to be an ActivityGroup; any failure, including a bad cast or class lookup, is caught and
	 * only logged.
	 */
	private void goBackToMainActivity() {
		try {
			LinearLayout ll = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
    		ll.removeAllViews();
			
			Intent i = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
			i.putExtras(BBundleModel.CreateBundle(ht));
			
			LocalActivityManager localActivityManager = ((ActivityGroup)getParent()).getLocalActivityManager();
			Window window = localActivityManager.startActivity("SubBActivity", i); 				
			View v = window.getDecorView(); 
			
			ll.addView(v);
			// The cast holds only after addView, because adding to a LinearLayout gives the view
			// LinearLayout.LayoutParams.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v.getLayoutParams();
			llp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			llp.height=ViewGroup.LayoutParams.MATCH_PARENT;
			v.setLayoutParams(llp);
			
			// The network check runs after navigation, so the error prompt appears over the new
			// district screen.
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(getParent(),getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
        }
	}
	
	/**
	 * i is a position in ivShowList or -1. The chosen station is stored in the static field before
	 * the map activity starts.
	 */
	public void mapButtonClick(int i) {
		try {
			if (i == -1) {
				BRoadFloodDetect.st_currentRoadFloodDetect = null;
			}
			else {
				// An out-of-range index throws, is caught and logged below, and no navigation
				// happens.
				BRoadFloodDetect.st_currentRoadFloodDetect = ivShowList.get(i);
			}
			
			LinearLayout ll = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
    		ll.removeAllViews();
			
			Intent i2 = new Intent(this, Class.forName(getResources().getString(R.string.BWarnRoadFloodDetectMapActivity)));
			i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
			LocalActivityManager localActivityManager = ((ActivityGroup)getParent()).getLocalActivityManager();
			Window window = localActivityManager.startActivity("SubBActivity", i2); 				
			View v = window.getDecorView();
			
			ll.addView(v);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v.getLayoutParams();
			llp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			llp.height=ViewGroup.LayoutParams.MATCH_PARENT;
			v.setLayoutParams(llp);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
        }
	}
	
	/**
	 * Items are the whole-city entry followed by the districts present in the data, in st_NAMES
	 * order. Example: set {A, B} and st_NAMES [B, C, A] give items [whole city, B, A].
	 */
	private void initLeftSpinner() {
		// Sized for the set plus the first entry. Set names absent from st_NAMES leave trailing
		// slots empty, and copyOf below trims them.
		String[] items = new String[ivDistrictSet.size() + 1];
		int itemsIndex = 1;
		
		items[0] = "臺南市全區";
		
		for (int districtIndex = 0; districtIndex < BDistrict.st_NAMES.length; districtIndex++) {
			if (ivDistrictSet.contains(BDistrict.st_NAMES[districtIndex])) {
				items[itemsIndex] = BDistrict.st_NAMES[districtIndex];
				itemsIndex++;
			}
		}
		
		items = Arrays.copyOf(items, itemsIndex);
		
		int defaultItem = 0;
		int i = 0;
		
		// If the current district is not among the items, defaultItem stays 0, the whole-city
		// entry.
		for (String item : items) {
			if (item.equals(BDistrict.st_currentWarnDistrict.getName())) {
				defaultItem = i;
				break;
			}
			i++;
		}
		
		setLeftSpinnerData(items);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 135 dp to pixels with rounding. For example, density 2.0 gives 270.5, which
		// truncates to 270.
		int pixels = (int) (135 * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(pixels);
		getLeftSpinner().setSelection(defaultItem);
		showData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Save to shared preferences
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",  getResources().getString(R.string.BWarnRoadFloodDetectListActivity));
	}
	
	public void showData() {
		Log.i(TAG, "showData()");
		
		ivShowList = new ArrayList<BRoadFloodDetect>();
		
		for (BRoadFloodDetect rfd : ivRoadFloodDetectList) {
			// Selecting the whole-city name keeps every station. Otherwise a station is kept only
			// when its district name matches exactly.
			if (rfd.getDistrictName().equals(BDistrict.st_currentWarnDistrict.getName()) || BDistrict.st_currentWarnDistrict.getName().equals("臺南市全區")) {
					ivShowList.add(rfd);
			}
		}
		
		// Ordering comes from BRoadFloodDetect's own compareTo.
		Collections.sort(ivShowList);
		
		ivAdapter = new BWarnRoadFloodDetectELVAdapter(this, ivShowList);
		
		ivELV.setAdapter(ivAdapter);
		
		ivELV.setSelectedGroup(0);
		
		ivELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning false leaves child clicks to the list's default handling.
				return false;
			}
		});
		
		ivELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse behaviour on group taps.
				return false;
			}
		});
		
		// Registered again on every showData call. A selection updates the shared current district
		// and rebuilds the list.
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
				showData();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	private void getData() {
		new LoadingRoadFloodDetectAsyncTask().execute(new String[0]);
	}
	
	protected class LoadingRoadFloodDetectAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog = null;
		
		protected void onPreExecute() {
			// Indeterminate and cancelable, and attached to the parent's context.
			progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... tsURL) {
			JSONArray ja;
			
			try {
				ja = JSONUtil.getJSONArrayWOContentType(getResources().getString(R.string.BGetRoadFloodDetectInfoJson));
				Log.i(TAG, ja.toString());
				// Cleared only after the fetch succeeds. If the fetch throws, the previous lists
				// stay as they were.
				ivDistrictSet.clear();
				ivRoadFloodDetectList.clear();
				
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					
					// A missing key throws JSONException, which ends the loop but keeps the
					// stations already added.
					if (jo.getBoolean("IsEnabled") == true) {
						// InfoTime has "T" replaced by a space, then its last three characters
						// dropped. Since the replacement keeps the length, the original length is
						// valid, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm".
						BRoadFloodDetect rfd = new BRoadFloodDetect(
								jo.getString("StationID"),
								jo.getString("StationName"),
								jo.getString("InfoTime").replace("T", " ").substring(0, jo.getString("InfoTime").length()-3),
								jo.getString("DistrictName"),
								jo.getDouble("WarningLevel"),
								jo.getDouble("WaterInner"),
								jo.getDouble("Longitude"),
								jo.getDouble("Latitude")
								);
						
						ivDistrictSet.add(jo.getString("DistrictName"));
						
						// In test mode, inject test data for specific stations
						if (getResources().getString(R.string.testMode).equals("1")) {
							// Test values are applied only when the testMode resource equals "1",
							// before the station is added to the list.
							setTestData(rfd);
						}

                        ivRoadFloodDetectList.add(rfd);
	                }
				}
			}
			catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());	        
			}
			catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		
			// The result is unused, since onPostExecute ignores it.
			return null;
		}
		
		protected void onPostExecute(Integer i) {	
			// Runs even after a failed load, so the spinner is then built from whatever data
			// remains.
			progressDialog.dismiss();
		
			initLeftSpinner();
		}
		
		// Overrides the water level and status of known stations with test values
		private void setTestData(BRoadFloodDetect rfd) {
			// Stations are matched by exact ID. Each match replaces the water level and status set
			// by the constructor.
			if (rfd.getStationID().equals("f034")) {
				rfd.setWaterInner(12.0);
				rfd.setStatus("警戒中");
			}
						
			if (rfd.getStationID().equals("f036")) {
				rfd.setWaterInner(18.0);
				rfd.setStatus("警戒中");
			}
			
			if (rfd.getStationID().equals("f054")) {
				rfd.setWaterInner(4.0);
				rfd.setStatus("未警戒");
			}
			
			if (rfd.getStationID().equals("TNWG044")) {
				rfd.setWaterInner(8.0);
				rfd.setStatus("未警戒");
			}
			
			if (rfd.getStationID().equals("TNWG045")) {
				rfd.setWaterInner(6.0);
				rfd.setStatus("未警戒");
			}
		}
	}
}
