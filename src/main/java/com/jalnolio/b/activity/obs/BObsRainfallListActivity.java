/*
 * Downloads rainfall accumulations for all stations and shows them in an expandable list, filtered
 * by a district spinner and a time-window spinner, inside a parent ActivityGroup. onCreate sets up
 * the header and may instead redirect to another menu function named in
 * BMainFrameActivity.st_functionName. When there is no redirect, onResume fills the district
 * spinner and starts LoadingRainfallAsyncTask. Its onPostExecute swaps the parsed stations and
 * accumulations into shared static lists, then calls showData, which filters, picks the
 * time-window column, sorts and binds. Both spinner positions are kept in static BRainfall indexes
 * so they survive recreation, and the map button swaps the group's content for the map activity.
 */
package com.jalnolio.b.activity.obs;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.obs.adapter.BObsRainfallELVAdapter;
import com.jalnolio.b.activity.obs.datatype.BRainStation;
import com.jalnolio.b.activity.obs.datatype.BRainfall;
import com.jalnolio.b.activity.obs.datatype.BRainfallAcc;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BObsRainfallListActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BObsRainfallListActivity.class.getSimpleName();
	private ExpandableListView ivELV;
	/**
	 * Becomes true only after checkFunctionName has started another activity; onCreate and
	 * onResume then skip spinner setup, the map button and data loading.
	 */
	private boolean isChangingFunction = false;
	/**
	 * One tag per right-spinner entry in the same order, indexed by st_currentTimeIndex; only used
	 * in the log line in getData.
	 */
	String[] ivTimeTags = { "M10", "H1", "H3", "H6", "H12", "H24" };
	/**
	 * Positions match the left spinner: index 0 is the added whole-area entry with id "0", then
	 * the entries from BDistrict.GetDistrictList in order.
	 */
	ArrayList<BDistrict> ivDistrictAL = null;
	BObsRainfallELVAdapter ivAdapter = null;
	/**
	 * Rebuilt by every showData call; mapButtonClick indexes into it, so positions refer to the
	 * sorted order.
	 */
	ArrayList<BRainfall> ivShowRainfallList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_expandable_listview_board);
		ivELV = (ExpandableListView) findViewById(R.id.ExpandableListView);
		ivELV.setGroupIndicator(null);
		ivELV.setChildIndicator(null);
		getGoBackButton().setVisibility(View.GONE);
		getUpperRightButton().setBackground( getResources().getDrawable(R.drawable.map_icon) );
		getUpperRightButton().setText(R.string.b_obs_map_button);
		setMenu("obs", getString(R.string.BObsRainfallListActivityName));
		// Must run before the isChangingFunction check below, because it is the only place that
		// sets the flag.
		checkFunctionName();
		if (!isChangingFunction)
		{
			initRightSpinner();
			getUpperRightButton().setOnClickListener( new OnClickListener(){ public void onClick(View v) {  mapButtonClick( -1 ); } } );
			BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString( R.string.BObsRainfallListActivity ) );
		}
		if( getResources().getString(R.string.recordMode).equals("1") )
		{
		// The click record is sent when the pending function name is this list or the visit did
		// not come from favorites; the favorites flag is reset on both branches so it affects only
		// one creation.
		if (BMainFrameActivity.st_functionName.equals( getString(R.string.BObsRainfallListActivityName)) || !BWarnDistrictActivity.st_isFromMyFavorite)	{
			BWarnDistrictActivity.st_isFromMyFavorite = false;
			BNetUtil.addClickRecord( getResources().getString(R.string.BAndroidClick) + "?func=Water&subfunc=RainStnNews&screen=List" );
		}else {
			BWarnDistrictActivity.st_isFromMyFavorite = false;
		}
		}
	}//onCreate()
	
	private void checkFunctionName() 
	{
		// No redirect when no function is pending or the pending one is this list itself.
		if( BMainFrameActivity.st_functionName == null || BMainFrameActivity.st_functionName.equals("") 
				|| BMainFrameActivity.st_functionName.equals( getString( R.string.BObsRainfallListActivityName ) ) )
			return;
		String theNewFunc = BMainFrameActivity.st_functionName;
		// Cleared before switching so the redirect happens once and the next creation shows this
		// list normally.
		BMainFrameActivity.st_functionName = "";
		// One fixed menu name is mapped to the water-level list's resource name before the menu
		// lookup.
		if( theNewFunc.equals( "河川水位資訊" ) )
			theNewFunc = getString( R.string.BObsWraWaterLevelListActivityName );
		// Zero doubles as "not found", so menu entry 0 can never be a redirect target.
		int funcIndex = 0;
		for( int i=0; i < ivMenuAL.size(); i++ )
		{
			if( ivMenuAL.get(i).getItemName().equals( theNewFunc ) )
			{
				funcIndex = i;
				break;
			}
		}
		if( funcIndex == 0 )
			return;
		Toast.makeText(getParent(), "導向" + ivMenuAL.get(funcIndex).getItemName() + ",請稍後...", Toast.LENGTH_SHORT).show();
		//--set working layout
		String className = ivMenuAL.get(funcIndex).getClassName();
		try {
			LocalActivityManager localActivityManager = ((ActivityGroup) getParent()).getLocalActivityManager();
			ActivityGroup fatherActivityGroup = (ActivityGroup) getParent();
			// The parent group's container; clearing it and adding the new window's decor view
			// replaces the visible screen.
			LinearLayout linearLayoutInTabHost = (LinearLayout) fatherActivityGroup.getWindow().findViewById(R.id.empty_active_group);
			linearLayoutInTabHost.removeAllViews();
			Intent intent = new Intent(this, Class.forName( className ) );
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The map button starts activities under the same "SubBActivity" id, so both paths
			// share one slot in the LocalActivityManager.
			Window window = localActivityManager.startActivity("SubBActivity", intent);
			linearLayoutInTabHost.addView(window.getDecorView() );
			//----show prompt error message box
			if( !checkInternetConnection() )
				BPromptMsg.showErrorMsg( getParent() , getString( R.string.toast_network_error), true, true, false);
			// Set only after the switch succeeded; if anything above throws, the flag stays false
			// and this list sets itself up as usual.
			isChangingFunction = true;
		} catch (Exception e) {
			Log.e( TAG , e.toString());
		}			
	}//checkFunctionName()

	/**
	 * theIndex -1 (map button) clears the selected station; any other value is a position in
	 * ivShowRainfallList, passed to the map through the static BRainfall.st_currentRainfall.
	 */
	public void mapButtonClick(int theIndex) 
	{
		try {
			if( theIndex == -1 )
				BRainfall.st_currentRainfall = null;
			else
				BRainfall.st_currentRainfall = ivShowRainfallList.get(theIndex);
			LocalActivityManager localActivityManager = ((ActivityGroup) getParent()).getLocalActivityManager();
			ActivityGroup fatherActivityGroup = (ActivityGroup) getParent();
			LinearLayout linearLayoutInTabHost = (LinearLayout) fatherActivityGroup.getWindow().findViewById(R.id.empty_active_group);
			linearLayoutInTabHost.removeAllViews();
			Intent intent = new Intent(this, Class.forName( getResources().getString(R.string.BObsRainfallMapActivity) ));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = localActivityManager.startActivity("SubBActivity", intent);
			View theView = window.getDecorView();
			linearLayoutInTabHost.addView(theView );
			// The cast holds because the view was just added to a LinearLayout; both dimensions
			// are forced to fill the container.
			LayoutParams alp = (LayoutParams) theView.getLayoutParams();
			alp.width = LayoutParams.MATCH_PARENT;
			alp.height = LayoutParams.MATCH_PARENT;
			theView.setLayoutParams( alp );
		} catch (Exception e) {
			Log.e( TAG , e.toString());
		}	
	}//mapButtonClick()

	private void initRightSpinner() {
		String[] theTimeTitleArray = {"10分鐘", "1小時", "3小時", "6小時", "12小時", "24小時"};
		setRightSpinnerData( theTimeTitleArray );
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to pixels with rounding, e.g. 99 dp at density 2.0 gives (int)(198 + 0.5) =
		// 198 px.
		int leftSpinnerWidth = (int) ( 99 * dm.density + 0.5f);  // 更改Spinner寬度
		getRightSpinner().setMinimumWidth(leftSpinnerWidth);
		// Restores the last chosen time window from the static index.
		getRightSpinner().setSelection( BRainfall.st_currentTimeIndex);
	}//initRightSpinner()
	
	private void initLeftSpinner() {
		// Cloned so the whole-area entry inserted at index 0 goes into this activity's own list,
		// not the one GetDistrictList returned.
		ivDistrictAL = (ArrayList<BDistrict>)BDistrict.GetDistrictList().clone();
		BDistrict districtTainanCity = new BDistrict( "臺南市全區" , "0" );
		ivDistrictAL.add( 0 ,districtTainanCity );
		String[] theTimeTitleArray = new String[ivDistrictAL.size()];
		int i = 0;
		for( BDistrict tempBDistrict : ivDistrictAL )
		{
			theTimeTitleArray[ i ] = tempBDistrict.getName();
			i++;
		}
		setLeftSpinnerData( theTimeTitleArray );
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 135 dp at density 1.5 gives (int)(202.5 + 0.5) = 203 px.
		int leftSpinnerWidth = (int) ( 135 * dm.density + 0.5f);  // 更改Spinner寬度
		getLeftSpinner().setMinimumWidth(leftSpinnerWidth);
		getLeftSpinner().setSelection( BRainfall.st_currentDistIndex);
		// getData reads both spinner positions, so it must come after the setSelection calls.
		getData();
	}//initLeftSpinner()
	
	@Override
	public void onResume() 
	{
		super.onResume();
		if (!isChangingFunction) 
		{
			isChangingFunction = false;
			BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString( R.string.BObsRainfallListActivity ) );
			// Each resume rebuilds the district list and starts a fresh download.
			initLeftSpinner();
		}
	}//onResume()

	public void showData() 
	{
		Log.i(TAG, "showData()");
		// Saved back to the statics so a later creation restores the same selections.
		BRainfall.st_currentDistIndex = getLeftSpinner().getSelectedItemPosition();
		BRainfall.st_currentTimeIndex = getRightSpinner().getSelectedItemPosition();
		ivShowRainfallList = new ArrayList<BRainfall>();
		BDistrict theDistrict = ivDistrictAL.get( getLeftSpinner().getSelectedItemPosition() );
		for( BRainfallAcc tempRainAcc : BRainfallAcc.st_RainfallAccList )
		{
			// Keeps only accumulations whose station maps to the chosen district id.
			if( BRainStation.getRainStationByStNo( tempRainAcc.getStNo() ).isMappingToDistrict(theDistrict.getId()) )
			{
				BRainfall tempRain = null;
				// The time index picks one accumulation column: 0 is M10, 1 is H1, up to 5 for
				// H24; for example, index 3 uses getH6.
				if( BRainfall.st_currentTimeIndex == 0 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getM10() );
				if( BRainfall.st_currentTimeIndex == 1 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getH1() );
				else if( BRainfall.st_currentTimeIndex == 2 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getH3() );
				else if( BRainfall.st_currentTimeIndex == 3 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getH6() );
				else if( BRainfall.st_currentTimeIndex == 4 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getH12() );
				else if( BRainfall.st_currentTimeIndex == 5 )
					tempRain = new BRainfall( tempRainAcc.getStNo(), tempRainAcc.getH24() );
				// Stays null only for a time index outside 0..5, in which case the station is
				// skipped.
				if( tempRain != null )
				{
					tempRain.setRainfallAcc( tempRainAcc );
					ivShowRainfallList.add( tempRain );
				}
			}
		}
		// Sort order comes from BRainfall's natural ordering.
		Collections.sort( ivShowRainfallList ); 
		ivAdapter = new BObsRainfallELVAdapter( this, ivShowRainfallList );
		ivELV.setAdapter( ivAdapter );
		ivELV.setSelectedGroup(0);		
		ivELV.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		ivELV.setOnGroupClickListener(new OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return false;
			}
		});
		// Attached after the first bind; each later selection calls showData again on the cached
		// static lists without downloading.
		getLeftSpinner().setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BRainfall.st_currentDistIndex = getLeftSpinner().getSelectedItemPosition();
				showData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		getRightSpinner().setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BRainfall.st_currentTimeIndex = getRightSpinner().getSelectedItemPosition();
				showData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}//showData()

	private void getData() 
	{
		// Null until initLeftSpinner has built the district list; the log line below also needs
		// it.
		if (ivDistrictAL == null) {
			return;
		}
		BRainfall.st_currentDistIndex = getLeftSpinner().getSelectedItemPosition(); 
		BRainfall.st_currentTimeIndex = getRightSpinner().getSelectedItemPosition();
		// Log only; the request URL below does not use the district or time tag.
		Log.i(TAG, "get data:" + ivDistrictAL.get(BRainfall.st_currentDistIndex).getId()  + "," + ivTimeTags[BRainfall.st_currentTimeIndex]);
		LoadingRainfallAsyncTask alat = new LoadingRainfallAsyncTask();
		alat.execute(new String[0]);
	}//getData()

	protected class LoadingRainfallAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		/**
		 * Filled off the UI thread; the shared static lists are changed only in onPostExecute.
		 */
		ArrayList<BRainStation> newStationAL = null;
		ArrayList<BRainfallAcc> newRainfallAccList = null;
		@Override
		protected void onPreExecute() {
			// Shown on the parent because this activity runs inside an ActivityGroup; the dialog
			// can be cancelled.
			sd = ProgressDialog.show(getParent(), "", getResources().getString( R.string.dialog_loading ), true, true);
		}
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String theURL = getResources().getString( R.string.BGetAllAccRainInfoJson ) + "?testMode=" + getResources().getString( R.string.testMode );
				Log.i(TAG, "theURL=" + theURL);
				String arrayName = "normal";
				JSONArray ja_Rainfall = JSONUtil.getJSONArrayByArrayName(theURL, arrayName);
				Log.i( TAG, ja_Rainfall.toString() );
				//--collect new datas, static data is replaced on the UI thread
				newStationAL = new ArrayList<BRainStation>();
				newRainfallAccList = new ArrayList<BRainfallAcc>();
				//==collect new data
				for (int i = 0; i < ja_Rainfall.length(); i++) {
					JSONObject jso_Rainfall = ja_Rainfall.getJSONObject(i);
					// Entries whose st_no starts with "W" produce neither a station nor an
					// accumulation.
					if( !jso_Rainfall.getString("st_no").startsWith("W") )
					{
						// Each kept entry yields one station and one accumulation sharing the same
						// st_no, which showData relies on to look the station up.
						BRainStation tempBRainStation = new BRainStation( jso_Rainfall.getString("st_no") , jso_Rainfall.getString("st_name") , jso_Rainfall.getString("dist") , jso_Rainfall.getDouble("lon") , jso_Rainfall.getDouble("lat") );
						JSONArray ja_dist = jso_Rainfall.getJSONArray("dists");
						for( int j=0; j<ja_dist.length(); j++ )
							tempBRainStation.getDistAL().add( ja_dist.getString( j ) );
						newStationAL.add( tempBRainStation );
						BRainfallAcc tempBRainfallAcc = new BRainfallAcc( jso_Rainfall.getString("st_no") , jso_Rainfall.getString("status") , jso_Rainfall.getString("date") 
								, jso_Rainfall.getString("M10") , jso_Rainfall.getString("H1") , jso_Rainfall.getString("H3") 
								, jso_Rainfall.getString("H6") , jso_Rainfall.getString("H12") , jso_Rainfall.getString("H24") 
								);
						newRainfallAccList.add( tempBRainfallAcc );
					}
				}
			} catch (Resources.NotFoundException e) {
				Log.e( TAG , e.toString());
			} catch (JSONException e) {
				Log.e( TAG , e.toString());
			}
			// The result is ignored by onPostExecute.
			return null;
		}// doInBackground()
		@Override
		protected void onPostExecute(Integer result) 
		{
			sd.dismiss();
			if( newStationAL != null && newRainfallAccList != null )
			{
				// Cleared and refilled in place, so other holders of these static lists see the
				// new data.
				BRainStation.st_rainStationAL.clear();
				BRainStation.st_rainStationAL.addAll( newStationAL );
				BRainfallAcc.st_RainfallAccList.clear();
				BRainfallAcc.st_RainfallAccList.addAll( newRainfallAccList );
			}
			// Runs even when loading failed, so the list then shows whatever the static lists
			// already held.
			showData();
		}// onPostExecute()
	}// LoadingRainfallAsyncTask class
	
}//class
