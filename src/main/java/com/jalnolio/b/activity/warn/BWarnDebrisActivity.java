/*
 * Shows the debris-flow warning list for the districts that have debris data, filtered by the left
 * spinner. Each resume downloads a JSON array on a background task into ivDebrisJA, and showData
 * then builds an expandable list from it through BWarnDebrisELVAdapter. Tapping a list child
 * stores the district, village and array in static BDebris fields and swaps the parent
 * ActivityGroup's content to the detail screen. The back button swaps it to the district warning
 * screen instead. setupSpinner runs in onCreate before any load, because showSelectedDistrictData
 * reads the districts array it fills.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnDebrisELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BDebris;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;

public class BWarnDebrisActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BWarnDebrisActivity";	

	private String  				sourceFullClassName = "";
	
	/**
	 * Index 0 holds the whole-city entry and later slots hold debris districts, ordered as in
	 * BDistrict.st_NAMES.
	 */
	private String[] 				districts = null;	
	
	/**
	 * Set by the background task and null until a load succeeds; it is handed to the list adapter
	 * and to BDebris for the detail screen.
	 */
	JSONArray ivDebrisJA = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_expandable_listview_board_with_title);
		
		((TextView) findViewById(R.id.titleTV)).setText("土石流潛勢溪警戒");
		
		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);
		getUpperRightButton().setVisibility(View.GONE);
		
		setupSpinner();
		
		init();
		if( getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Alert&subfunc=EarthRockFlow");
		}
	}
	
	
	private void setupSpinner() {		
		// One extra slot is made for the whole-city entry, so three debris districts give an array
		// of length 4.
		districts = new String[BDebris.st_districts.length+1];
		districts[0] = "臺南市全區";
		int districtIndex = 1;
		// The set gives quick membership checks, while looping over BDistrict.st_NAMES keeps its
		// order rather than the order of BDebris.st_districts.
		HashSet<String> districtsHashSet = new HashSet<String>(Arrays.asList(BDebris.st_districts));
		for (int i=0; i<BDistrict.st_NAMES.length; i++) {
			if (districtsHashSet.contains(BDistrict.st_NAMES[i])) {
				districts[districtIndex++]= BDistrict.st_NAMES[i]; 
			}
		}
		ArrayAdapter<String> districtsSAP = new ArrayAdapter<String>(this, R.layout.b_selected_spinner_item, districts);
		districtsSAP.setDropDownViewResource(R.layout.b_dropdown_spinner_item);
		getLeftSpinner().setAdapter(districtsSAP);

		//Set Width
	    int width = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
		getLeftSpinner().setMinimumWidth(width);
		
		// Preselects the current warning district; when no entry matches, the spinner stays on
		// position 0, the whole city.
		for(int i=0; i< districts.length; i++) {
			if (districts[i].equals(BDistrict.st_currentWarnDistrict.getName())) {
				getLeftSpinner().setSelection(i);
				break;
			}
		}
	}	
	
	private void init() {
		sourceFullClassName = getResources().getString(R.string.BWarnDebrisActivity);
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		getGoBackButton().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				goBackToMainActivity();			
			}
		});
	}
	
	/**
	 * The cast requires this activity to run inside an ActivityGroup whose window has the
	 * empty_active_group container; any exception, including a missing class, is only logged.
	 */
	private void goBackToMainActivity() {
		try {
			ImageView_matrix.bitmap_recycle();
			ActivityGroup myActivity = (ActivityGroup)(this.getParent());
			Window w = myActivity.getWindow();
			LinearLayout emptyLayout = (LinearLayout)w.findViewById(R.id.empty_active_group);
			emptyLayout.removeAllViews();  
			
			Intent myIntent = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String, String> aHashtable = new Hashtable<String, String>();
			aHashtable.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));				
			Bundle aBundle = BBundleModel.CreateBundle(aHashtable);
			myIntent.putExtras(aBundle);
			// Launching under the fixed id "SubBActivity" with CLEAR_TOP lets the host keep a
			// single sub activity, and its decor view becomes the container's only child.
			Window subActivity = myActivity.getLocalActivityManager()
					.startActivity("SubBActivity", myIntent);
			View  aView = subActivity.getDecorView(); 
			emptyLayout.addView(aView);
			// The cast relies on the view having just been added to a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)aView.getLayoutParams(); 
			layoutParams.width  = LinearLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT; 
			aView.setLayoutParams(layoutParams);
			
			// The screen is switched first, and only then is an error message shown on the parent
			// if there is no connection.
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(this.getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}				
	}

	/*
	 * start BWarnDebrisDetail Activity for the selected district and village
	 */
	public void gotoDetailActivity(String district, String village) {
		// The detail screen reads these statics in its onCreate, so they must be set before it is
		// started below.
		BDebris.st_district = district;
		BDebris.st_village = village; 
		BDebris.st_debrisJA = ivDebrisJA;
		
		try {
			ImageView_matrix.bitmap_recycle();
			ActivityGroup myActivity = (ActivityGroup) (this.getParent());
			Window w = myActivity.getWindow();
			LinearLayout emptyLayout = (LinearLayout) w
					.findViewById(R.id.empty_active_group);
			emptyLayout.removeAllViews();

			Intent myIntent = new Intent(this, Class.forName(getResources()
					.getString(R.string.BWarnDebrisDetailActivity)));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String, String> aHashtable = new Hashtable<String, String>();
			aHashtable.put("activityName", getResources().getString(
					R.string.BWarnDebrisDetailActivity));
			Bundle aBundle = BBundleModel.CreateBundle(aHashtable);
			myIntent.putExtras(aBundle);
			Window subActivity = myActivity.getLocalActivityManager()
					.startActivity("SubBActivity", myIntent);
			View aView = subActivity.getDecorView();
			emptyLayout.addView(aView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aView
					.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
			aView.setLayoutParams(layoutParams);
		
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(this.getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}	

	@Override
	public void onResume() {
		super.onResume();	
		sourceFullClassName = getResources().getString(R.string.BWarnDebrisActivity);
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		
		// Runs on the first resume too, so every return to this screen downloads the data again.
		getData();
	}	
	
	private void getData() {
		try {
			new LoadingDebrisAsyncTask().execute();
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}	
	
	/**
	 * Shows a loading dialog on the parent before the download, fetches in the background, then
	 * dismisses the dialog and builds the list on the main thread.
	 */
	class LoadingDebrisAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(BWarnDebrisActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String theURL = getResources().getString(R.string.BGetDebrisJson);	
				// In test mode a separate URL resource replaces the normal one.
				if ("1".equals(getResources().getString(R.string.testMode))) {
					theURL = getResources().getString(R.string.BGetDebrisTestJson);
				}
				Log.i(TAG, "theURL="+theURL);
				ivDebrisJA  = JSONUtil.getJSONArray(theURL);
				Log.i(TAG, ivDebrisJA.toString());
			} catch (android.content.res.Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			}
			// The Integer result is not used; completion alone triggers showData.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			sd.dismiss();
			showData();
		}
	}	
	
	private void showData() {
		// Without data the list is left untouched and no spinner listener is attached.
		if (ivDebrisJA == null) return;		
		
		showSelectedDistrictData();
		
		// Spinner changes rebuild the list only after this listener is set, which happens after
		// the first successful load.
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {	
				showSelectedDistrictData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});		
	}
	
	private void showSelectedDistrictData() {
		int districtIndex;
		String[] showDistricts;
		// Position 0 copies every district except the whole-city entry, so a districts array of
		// length 5 yields four names.
		if (getLeftSpinner().getSelectedItemPosition() == 0) {
			showDistricts = new String[districts.length-1];
			for(districtIndex=1; districtIndex<districts.length; districtIndex++) {
				showDistricts[districtIndex-1] = districts[districtIndex]; 
			}
		} else {
			showDistricts = new String[1];
			String selectedDistrict = getLeftSpinner().getSelectedItem().toString();
			showDistricts[0] = selectedDistrict;
		}

		ExpandableListView elv = (ExpandableListView) findViewById(R.id.ExpandableListView);
		// A new adapter is built on each call from the chosen districts and the full array.
		elv.setAdapter(new BWarnDebrisELVAdapter(this, showDistricts, ivDebrisJA));
		elv.setGroupIndicator(null);
		elv.setChildIndicator(null);
		elv.setSelectedGroup(0);
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Child views without a tag are ignored; a tag is read as a String array of
				// district then village.
				if (v.getTag() == null) return false;
				String[] tagStrings = (String[]) v.getTag();
				gotoDetailActivity(tagStrings[0], tagStrings[1]);
				// Returning false leaves default child-click handling in place after navigation
				// starts.
				return false;
			}
		});
		
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {					
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return false;
			}
		});		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key, including back, is reported as not handled here.
		return false;
	}		
}
