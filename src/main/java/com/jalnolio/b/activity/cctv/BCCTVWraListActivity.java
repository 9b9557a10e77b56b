/*
 * Shows the list of 水利署 CCTV cameras inside the parent ActivityGroup. The list lives in the static
 * BWraCCTV.st_WraCCTVList, which is fetched from a JSON URL in the background only when empty and
 * reused otherwise. onCreate runs init, sets up the template, then checkFunctionName, which may
 * replace this screen with a pending menu function; isChangingFunction then suppresses loading
 * here and the next onResume refresh. The public position-based handlers put the chosen camera in
 * BWraCCTV.st_CurrentBWraCCTV and swap the parent's content view for the map or image screen, or
 * toggle the camera's hotspot flag.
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
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cctv.adapter.BCCTVWraAdapter;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCCTVWraListActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BCCTVWraListActivity.class.getSimpleName();
	/**
	 * Set from a resource in init and handed to the loading task as its only URL.
	 */
	private String JsonUrl = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	private BCCTVWraAdapter ivBCCTVWraAdapter = null;
	/**
	 * Set true only after checkFunctionName has started another function; onCreate then skips
	 * wiring and loading, and onResume resets it instead of refreshing the adapter.
	 */
	private boolean isChangingFunction = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because it fills JsonUrl and targetFullClassName, which loading and
		// nameOrNextClicked read later.
		init();
		// view
		setAbstractContentView(R.layout.b_listview_board);
		getGoBackButton().setVisibility(View.GONE);
		getLeftSpinner().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);
		getSelectionLayout().setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
		getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_cctv_map_button);
		setMenu("cctv", getResources().getString(R.string.BCCTVWraListActivityName));
		
		checkFunctionName();
		
		if (!isChangingFunction) {
			getUpperRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 opens the map with no camera selected; mapButtonClick clears
					// st_CurrentBWraCCTV for it.
					mapButtonClick(-1);
				}
			});
			// The static list outlives this activity, so a fetch only happens when it is empty; a
			// fetch that produced nothing is retried on the next creation.
			if (BWraCCTV.st_WraCCTVList.size() == 0) {
				new GettingWraImageInfoAsyncTask().execute(JsonUrl);
			} else {
				createView();
			}
		}
		
		// Clicks are logged only when recordMode is "1"; a visit from favorites while another
		// function is active just clears the favorites flag without logging.
		if (getResources().getString(R.string.recordMode).equals("1")) {
			//Click Record
			if (!BMainFrameActivity.st_functionName.equals(getString(R.string.BCCTVWraListActivityName)) &&
					BWarnDistrictActivity.st_isFromMyFavorite) {
				BWarnDistrictActivity.st_isFromMyFavorite = false;
			} else {
				BWarnDistrictActivity.st_isFromMyFavorite = false;
				BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)
						+ "?func=CCTV" + "&subfunc=WraCCTV" + "&screen=List");
			}
		}
	}
	
	/**
	 * Returns at once when no function is pending or the pending one is this list; otherwise it
	 * clears the shared name so the jump happens once, looks it up in ivMenuAL and starts that
	 * item's class under "SubBActivity" in the parent's empty_active_group.
	 */
	private void checkFunctionName() {
		// check
		if ((BMainFrameActivity.st_functionName == null) ||
				(BMainFrameActivity.st_functionName.equals("")) || 
				(BMainFrameActivity.st_functionName.equals(getString(R.string.BCCTVWraListActivityName)))) {
			return;
		}
		
		String funcName = BMainFrameActivity.st_functionName;
		BMainFrameActivity.st_functionName = "";
		int position = 0;
		// get jump position
		for (int i = 0; i < ivMenuAL.size(); i++) {
			if (ivMenuAL.get(i).getItemName().equals(funcName)) {
				position = i;
				break;
			}
		}
		// Index 0 also means not found, so a name matching the first menu entry returns here too,
		// with the shared name already cleared.
		if (position == 0) {
			return;
		}
		
		Toast.makeText(getParent(), "導向" + ivMenuAL.get(position).getItemName() 
				+ ",請稍後...", Toast.LENGTH_SHORT).show();
		// jump
		String className = ivMenuAL.get(position).getClassName();
		Log.i(TAG, "funcName=" + funcName
				+ ",position=" + position
				+ ",className=" + className);
		try {
			// 清空舊View
			LinearLayout frameLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
			frameLayout.removeAllViews();
			// 建立新View
			Intent intent = new Intent(this, Class.forName(className));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Window window = ((ActivityGroup) getParent()).getLocalActivityManager()
					.startActivity("SubBActivity", intent);
			View currentView = window.getDecorView();
			frameLayout.addView(currentView);
			
			// The connection check comes after the new screen is attached, so the error prompt
			// appears over it.
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(getParent(),
						getString(R.string.toast_network_error),
						true, true, false);
			}
			// Reached only when the launch did not throw; on an exception the flag stays false and
			// onCreate loads the list as usual.
			isChangingFunction = true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * position -1 means no camera; any other value indexes st_WraCCTVList, so it must be in range
	 * or the exception is logged and nothing opens.
	 */
	private void mapButtonClick(int position) {
		try {
			// Same source label that getData and hotspotClicked use for hotspot entries.
			BCCTVMapActivity.st_CurrentType = "水利署";
			
			LinearLayout frameLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
			frameLayout.removeAllViews();

			Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BCCTVMapActivity)));
			// 清掉中繼View
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (position > -1) {
				BWraCCTV.st_CurrentBWraCCTV = BWraCCTV.st_WraCCTVList.get(position);
			} else {
				BWraCCTV.st_CurrentBWraCCTV = null;
			}
			Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			View currentView = window.getDecorView();
			frameLayout.addView(currentView);
			// The decor view gets LinearLayout params from addView, sized to wrap content; forcing
			// MATCH_PARENT makes the map fill the container.
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) currentView.getLayoutParams();
			mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			currentView.setLayoutParams(mLayoutParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Stores this screen's id under "which_now_activity", reads the target class and JSON URL from
	 * resources, and takes activityName from the extras when any were passed.
	 */
	public void init() {
		// save activity to SharedPreferences
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BCCTVWraListActivity));
		// select class
		targetFullClassName = getResources().getString(R.string.BCCTVWraShowImgActivity);
		JsonUrl = getResources().getString(R.string.BGetWraImageInfoJson);
		// activityName
        Bundle bundle = getIntent().getExtras(); 
        if (bundle != null) {
            activityName = bundle.getString("activityName");
		}
        // bundle
        Hashtable<String, String> bundleData = new Hashtable<String, String>();
        bundleData.put("activityName", getResources().getString(R.string.BCCTVWraListActivityName));
	}
	
	public void onResume() {
		super.onResume();
		
		// Refreshing lets hotspot flags changed on the image screen show up, since
		// st_CurrentBWraCCTV there is the same object held in this list.
		if ((ivBCCTVWraAdapter != null) && (!isChangingFunction)) {
			ivBCCTVWraAdapter.notifyDataSetChanged();
		} else {
			isChangingFunction = false;
		}
	}
	
	/**
	 * Runs on the task's background thread. Each element needs id, district, name, cameraId, lon
	 * and lat; if parsing fails midway, the items added before the failure stay in the list.
	 */
	public void getData(String url) {
		List<JSONArray> jsonList = new ArrayList<JSONArray>();
		
		try {
			Log.i(TAG, "url=" + url);
			//讀取Json
			JSONArray result = JSONUtil.getJSONArray(url);
			
			// Cleared only after the fetch returned, so a failed download leaves the previous list
			// untouched.
			BWraCCTV.st_WraCCTVList.clear();
			
			for (int i = 0; i < result.length(); i++) {
				JSONObject obs = result.getJSONObject(i);
				
				String id = obs.getString("id");
				String district = obs.getString("district");
				String name = obs.getString("name");
				int cameraId = obs.getInt("cameraId");
				double lon = obs.getDouble("lon");
				double lat = obs.getDouble("lat");
				BWraCCTV mBWraCCTV = new BWraCCTV(district, name, id, cameraId, lon, lat);
				// The hotspot state is matched by camera name under the 水利署 label.
				mBWraCCTV.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(this, "水利署", name));
				BWraCCTV.st_WraCCTVList.add(mBWraCCTV);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	
	private void createView() {
		// An empty list, such as after a failed fetch, gives a toast and no adapter, so
		// hotspotClicked and onResume have no adapter to refresh.
		if (BWraCCTV.st_WraCCTVList.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
			return;
		}
		
		ListView lv = (ListView) this.findViewById(R.id.MainListView);
		// The adapter wraps the shared static list itself, so later flag changes show up after
		// notifyDataSetChanged.
		ivBCCTVWraAdapter = new BCCTVWraAdapter(this, BWraCCTV.st_WraCCTVList);
		lv.setAdapter(ivBCCTVWraAdapter);
	}
	
//----------------------Button Function---------------------------
	public void magBtnClicked(int position) {
		mapButtonClick(position);
	}
	
	/**
	 * Opens the image screen for the camera at position and records this class in
	 * st_sourceClassName so that screen's back button returns here.
	 */
	public void nameOrNextClicked(int position) {
		Window window;
		View currentView;
		try {
			// 清空舊View
			LinearLayout frameLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
			frameLayout.removeAllViews();
			
			// 建立新View
			Intent intent = new Intent(this, Class.forName(targetFullClassName));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			BWraCCTV.st_CurrentBWraCCTV = BWraCCTV.st_WraCCTVList.get(position);
			BWraCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVWraListActivity);
			
			window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
			currentView = window.getDecorView();
			frameLayout.addView(currentView);
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) currentView.getLayoutParams();
			mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			currentView.setLayoutParams(mLayoutParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	
	/**
	 * Flips the camera between added to and removed from the stored hotspot list; cameraId is
	 * passed as a string and the fifth field is empty, matching the image screen's entries.
	 */
	public void hotspotClicked(int position) {
		BWraCCTV bWraCCTV = BWraCCTV.st_WraCCTVList.get(position);
		
		BCCTVHotSpot thisCCTVHotSpot = new BCCTVHotSpot(bWraCCTV.getName(), "水利署", bWraCCTV.getId(), bWraCCTV.getCameraId() + "", "",
				bWraCCTV.getLon(), bWraCCTV.getLat());
		if (bWraCCTV.isHotSpot()) {
			BCCTVHotSpot.removeFromCCTVList(this, thisCCTVHotSpot);
			bWraCCTV.setIsHotSpot(false);
		} else {
			BCCTVHotSpot.addIntoCCTVList(this, thisCCTVHotSpot);
			bWraCCTV.setIsHotSpot(true);
		}
		ivBCCTVWraAdapter.notifyDataSetChanged();
	}
	
//----------------AsyncTask---------------------
	class GettingWraImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		protected Integer doInBackground(String... urls) {
			getData(urls[0]);
			
			return null;
		}

		protected void onPostExecute(Integer result) {
			createView();
			
			sd.dismiss();
		}

		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
	}
}
