/*
 * Downloads reservoir information and shows it in a plain list inside a parent ActivityGroup, with
 * both spinners hidden. onCreate starts LoadingReservoirInfoAsyncTask, which refills ivResInfoList
 * from the JSON array in the background. Its onPostExecute then binds a new adapter through
 * showData. The map button swaps the group's content for the reservoir map activity, passing the
 * chosen reservoir through a static field. Data is loaded only on creation; onResume just records
 * this activity as the current one.
 */
package com.jalnolio.b.activity.obs;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.adapter.BObsReservoirLVAdapter;
import com.jalnolio.b.activity.obs.datatype.BReservoirInfo;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BObsReservoirListActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BObsReservoirListActivity.class.getSimpleName();
	private ListView ivMainLV;
	BObsReservoirLVAdapter ivAdapter = null;
	/**
	 * Refilled in place by the background task and handed to the adapter; mapButtonClick takes
	 * positions in this list.
	 */
	private ArrayList<BReservoirInfo> ivResInfoList = new ArrayList<BReservoirInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_listview_board);
		ivMainLV = (ListView) findViewById(R.id.MainListView);
		getGoBackButton().setVisibility(View.GONE);
		getUpperRightButton().setBackground( getResources().getDrawable(R.drawable.map_icon) );
		getUpperRightButton().setText(R.string.b_obs_map_button);
		setMenu("obs", getResources().getString( R.string.BObsReservoirListActivityName ) );
		// Both spinners are hidden because this list has no filtering.
		getRightSpinner().setVisibility(View.GONE);
		getLeftSpinner().setVisibility(View.GONE);
		getUpperRightButton().setOnClickListener( new OnClickListener(){ public void onClick(View v) {  mapButtonClick( -1 ); } } );
		getSelectionLayout().setBackgroundColor( getResources().getColor( R.color.content_title ) );
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString( R.string.BObsReservoirListActivity ) );
		// One download per creation; resuming does not reload.
		getData();
		//--add user record
		if( getResources().getString(R.string.recordMode).equals("1") )
			BNetUtil.addClickRecord( getResources().getString(R.string.BAndroidClick) + "?func=Water&subfunc=ResStnNews&screen=List" );
	}// onCreate()

	/**
	 * theIndex -1 (map button) clears the selected reservoir; any other value is a position in
	 * ivResInfoList, passed through BReservoirInfo.st_currentReservoirInfo.
	 */
	public void mapButtonClick(int theIndex) 
	{
		try {
			if( theIndex == -1 )
				BReservoirInfo.st_currentReservoirInfo = null;
			else
				BReservoirInfo.st_currentReservoirInfo = ivResInfoList.get(theIndex);
			LocalActivityManager localActivityManager = ((ActivityGroup) getParent()).getLocalActivityManager();
			ActivityGroup fatherActivityGroup = (ActivityGroup) getParent();
			LinearLayout linearLayoutInTabHost = (LinearLayout) fatherActivityGroup.getWindow().findViewById(R.id.empty_active_group);
			linearLayoutInTabHost.removeAllViews();
			Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BObsReservoirMapActivity) ));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses the same "SubBActivity" id as the other list screens, so the map takes over
			// that slot in the LocalActivityManager.
			Window window = localActivityManager.startActivity("SubBActivity", intent);
			View theView = window.getDecorView();
			linearLayoutInTabHost.addView(theView );
			// The cast holds because the view sits in a LinearLayout; both dimensions are set to
			// fill the container.
			LayoutParams alp = (LayoutParams) theView.getLayoutParams();
			alp.width = LayoutParams.MATCH_PARENT;
			alp.height = LayoutParams.MATCH_PARENT;
			theView.setLayoutParams( alp );
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}// mapButtonClick()

	@Override
	public void onResume() 
	{
		super.onResume();
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString( R.string.BObsReservoirListActivity ) );
	}// onResume()

	public void showData() {
		Log.i(TAG, "showData()");
		// A new adapter is built on every call, over the same list instance.
		ivAdapter = new BObsReservoirLVAdapter(this, ivResInfoList);
		ivMainLV.setAdapter(ivAdapter);
	}

	private void getData() {
		LoadingReservoirInfoAsyncTask alat = new LoadingReservoirInfoAsyncTask();
		alat.execute(new String[0]);
	}// getData()

	protected class LoadingReservoirInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString( R.string.dialog_loading ), true, true);
		}
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String theURL = getResources().getString( R.string.BGetReservoirInfoJson ) + "?testMode=" + getResources().getString( R.string.testMode );
				Log.i(TAG, "theURL=" + theURL);
				String arrayName = "res_infos";
				JSONArray ja = JSONUtil.getJSONArrayByArrayName( theURL, arrayName );
				Log.i( TAG , ja.toString() );
				//--remove all
				ivResInfoList.clear();
				for (int i = 0; i < ja.length(); i++) 
				{
					JSONObject tempJSO = ja.getJSONObject(i);
					String theSTNO = tempJSO.getString("st_no");
					String theNAME = tempJSO.getString("st_name");
					String theBASIN_NO = tempJSO.getString("basin_no");
					// Every field is read as a string except lon and lat, which are doubles; a
					// missing key throws JSONException and ends the loop.
					String theFULL_WATER_HEIGHT = tempJSO.getString("full_water_height");
					double theLON = tempJSO.getDouble("lon");
					double theLAT = tempJSO.getDouble("lat");
					String theSTATUS = tempJSO.getString("status");
					String theWARN_AREA = tempJSO.getString("warn_area");
					String theINFO_TIME = tempJSO.getString("info_time");
					String theWATER_HEIGHT = tempJSO.getString("water_height");
					String theEFFECTIVE_STORAGE = tempJSO.getString("effective_storage");
					String thePERCENTAGE_OF_STORAGE = tempJSO.getString("percentage_of_storage");
					BReservoirInfo tempBReservoirInfo = new BReservoirInfo( theSTNO , theNAME , theBASIN_NO , theFULL_WATER_HEIGHT ,
							theLON , theLAT , theSTATUS , theWARN_AREA , theINFO_TIME , theWATER_HEIGHT ,
							theEFFECTIVE_STORAGE , thePERCENTAGE_OF_STORAGE );
					// District ids are appended after construction through the list returned by
					// getDists.
					JSONArray ja_dist = tempJSO.getJSONArray("dists");
					for( int j=0; j<ja_dist.length(); j++ )
						tempBReservoirInfo.getDists().add(ja_dist.getString(j));
					ivResInfoList.add( tempBReservoirInfo );
				}
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}// doInBackground()
		@Override
		protected void onPostExecute(Integer result) {
			sd.dismiss();
			// Called whether or not the download succeeded, so a failed load shows an empty or
			// partial list.
			showData();
		}// onPostExecute()
	}// LoadingReservoirInfoAsyncTask class

}// class
