/*
 * Shows a list of reservoirs with their flood-release status, filtered by a district picked in the
 * left spinner. Each onCreate and onResume starts a background task that downloads reservoir
 * records as JSON. When the task finishes, it installs the records and the set of district ids
 * they mention, then rebuilds the spinner. Choosing a spinner item filters and orders the records
 * into the list shown. The map button and the back button swap this screen, inside the parent
 * ActivityGroup's container, for another screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnReservoirLVAdapter;
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;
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

public class BWarnReservoirListActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BWarnReservoirListActivity";
	private String sourceFullClassName = "";

	private ListView ivMainLV = null;
	BWarnReservoirLVAdapter ivAdapter = null;

	/**
	 * Every reservoir from the last successful load, unfiltered; replaced as a whole by the
	 * loading task, never merged.
	 */
	private ArrayList<BReservoirInfo> ivResInfoList = new ArrayList<BReservoirInfo>();
	/**
	 * Filtered and sorted subset handed to the adapter; list positions index into this list, which
	 * mapButtonClick relies on.
	 */
	private ArrayList<BReservoirInfo> ivShowResInfoList = new ArrayList<BReservoirInfo>();

	/**
	 * District ids mentioned by any loaded reservoir; decides which districts the spinner offers.
	 */
	private HashSet<String> ivDistSet = new HashSet<String>();

	/**
	 * Returns false without calling super, so every key event is reported as unhandled by this
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_warn_reservoir);
		this.ivMainLV = (ListView) findViewById(R.id.MainListView);

		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);

		getUpperRightButton().setBackground(getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_obs_map_button);
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapButtonClick(-1);
			}
		});

		// Saves the screen's name under "which_now_activity" and stores the same string in
		// sourceFullClassName in one expression.
		BSharedPreferencesModal.saveSharedPreferences(BWarnReservoirListActivity.this, "which_now_activity",
				this.sourceFullClassName = getResources().getString(R.string.BWarnReservoirListActivity));

		getGoBackButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBackToMainActivity();
			}
		});

		getData();

		// Click records are sent only when the recordMode resource is exactly "1".
		if (getResources().getString(R.string.recordMode).equals("1"))
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=ResFlood&screen=List");
	}

	private void setupSpinner() {
		// Sized for the whole-city entry plus every id in the set, but ids absent from
		// BDistrict.st_IDS leave slots unused.
		String[] mySpinnerItems = new String[this.ivDistSet.size() + 1];

		mySpinnerItems[0] = "臺南市全區";
		int j = 1;
		// Walks the parallel BDistrict name and id arrays, so spinner order follows those arrays,
		// not the hash set.
		for (int i = 0; i < BDistrict.st_NAMES.length; i++) {
			if (this.ivDistSet.contains(BDistrict.st_IDS[i])) {
				mySpinnerItems[j] = BDistrict.st_NAMES[i];
				j++;
			}
		}
		// Trims the unused slots: a set of 3 ids where only 2 match gives an array of 4 with j =
		// 3, cut to 3 items.
		mySpinnerItems = Arrays.copyOf(mySpinnerItems, j);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(BWarnReservoirListActivity.this,
				R.layout.b_selected_spinner_item, mySpinnerItems);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.b_dropdown_spinner_item);

		getLeftSpinner().setAdapter(spinnerArrayAdapter);

		// Converts 135 dp to pixels, rounding to nearest; at density 2.0 this is 270.5, truncated
		// to 270.
		int px = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
		getLeftSpinner().setMinimumWidth(px);
		// Re-selects the district stored in the shared static field; if no name matches, the
		// spinner keeps its default first item.
		for (int i = 0; i < mySpinnerItems.length; i++) {
			if (mySpinnerItems[i].equals(BDistrict.st_currentWarnDistrict.getName())) {
				getLeftSpinner().setSelection(i);
				break;
			}
		}

		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the choice in a static field, so it survives reloads and rebuilds of this
				// screen.
				BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem()
						.toString());
				// The list is filled only from here, when the spinner reports a selection.
				showData();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void goBackToMainActivity() {
		try {
			// Clears the parent's container so that only the newly started screen's view remains
			// in it.
			LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(
					R.id.empty_active_group);
			linearLayout.removeAllViews();

			Intent intent = new Intent(BWarnReservoirListActivity.this, Class.forName(getResources().getString(
					R.string.BWarnDistrictActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
			intent.putExtras(BBundleModel.CreateBundle(h));

			View view = ((ActivityGroup) getParent()).getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			linearLayout.addView(view);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(layoutParams);

			// The network warning is shown after the switch, on the parent, when no connection is
			// found.
			if (!checkInternetConnection())
				BPromptMsg.showErrorMsg(getParent(),
						getResources().getString(R.string.toast_network_error), true, true, false);
		} catch (Exception e) {
			// Class lookup, cast or view failures are only logged; the container may then be left
			// empty.
			Log.e(BWarnReservoirListActivity.TAG, e.toString());
		}
	}

	public void mapButtonClick(int aPosition) {
		try {
			// -1 opens the map with no reservoir chosen; any other value must be a position in the
			// shown list.
			if (aPosition == -1) {
				BReservoirInfo.st_currentReservoirInfo = null;
			} else {
				BReservoirInfo.st_currentReservoirInfo = this.ivShowResInfoList.get(aPosition);
			}

			LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(
					R.id.empty_active_group);
			linearLayout.removeAllViews();

			Intent intent = new Intent(BWarnReservoirListActivity.this, Class.forName(getResources().getString(
					R.string.BWarnReservoirMapActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			View view = ((ActivityGroup) getParent()).getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			linearLayout.addView(view);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(layoutParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers this screen as current and reloads, so returning to it shows fresh data.
		BSharedPreferencesModal.saveSharedPreferences(BWarnReservoirListActivity.this, "which_now_activity",
				this.sourceFullClassName = getResources().getString(R.string.BWarnReservoirListActivity));
		getData();
	}

	public void showData() {
		this.ivShowResInfoList.clear();

		// Display order by status
		String[] floodFlagArray = { "洩洪中", "預計洩洪", "未洩洪", "暫無資料" };

		// Grouping by the four statuses in this order drops reservoirs whose status matches none
		// of them; each kept record matches exactly one status, so it is added once.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < this.ivResInfoList.size(); j++) {
				BReservoirInfo resInfo = this.ivResInfoList.get(j);

				if (resInfo.getStatus().equals(floodFlagArray[i])) {
					// Copies the reservoir's district ids into a set for the membership test
					// below.
					HashSet<String> resIdSet = new HashSet<String>(resInfo.getDists());

					// Position 0 is the whole-city entry and keeps everything; otherwise the
					// selected name is mapped to its district id.
					if (getLeftSpinner().getSelectedItemPosition() == 0
							|| resIdSet.contains(BDistrict
									.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString()).getId()))
						this.ivShowResInfoList.add(resInfo);
				}
			}
		}

		// Collections.sort is stable, so the status grouping above survives only where
		// BReservoirInfo's ordering ties.
		Collections.sort(this.ivShowResInfoList);

		Log.i(BWarnReservoirListActivity.TAG, "showData()");
		// A new adapter is built on each call instead of refreshing the existing one.
		this.ivAdapter = new BWarnReservoirLVAdapter(BWarnReservoirListActivity.this, this.ivShowResInfoList);
		this.ivMainLV.setAdapter(this.ivAdapter);
	}

	private void getData() {
		// A new task is created each time because an AsyncTask instance can be executed only once.
		LoadingReservoirInfoAsyncTask loadingDataAsyncTask = new LoadingReservoirInfoAsyncTask();
		loadingDataAsyncTask.execute();
	}

	protected class LoadingReservoirInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog = null;
		ArrayList<BReservoirInfo> loadedResInfoList = null;
		HashSet<String> loadedDistSet = null;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the parent activity and can be cancelled by the user.
			this.progressDialog = ProgressDialog.show(getParent(), "",
					getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			JSONArray resJsonArray = null;
			String theURL = null;

			try {
				// The testMode resource is passed to the server as a query parameter.
				theURL = getResources().getString(R.string.BGetReservoirInfoJson) + "?testMode="
						+ getResources().getString(R.string.testMode);
				Log.i(TAG, "theURL=" + theURL);

		        resJsonArray = JSONUtil.getJSONArrayByArrayName(theURL, "res_infos");
				Log.i(TAG, resJsonArray.toString());

				this.loadedResInfoList = new ArrayList<BReservoirInfo>();
				this.loadedDistSet = new HashSet<String>();
				for (int i = 0; i < resJsonArray.length(); i++) {
					JSONObject resJsonObject = resJsonArray.getJSONObject(i);
					BReservoirInfo resInfo = new BReservoirInfo(resJsonObject.getString("st_no"),
							resJsonObject.getString("st_name"), resJsonObject.getString("basin_no"),
							resJsonObject.getString("full_water_height"), resJsonObject.getDouble("lon"),
							resJsonObject.getDouble("lat"), resJsonObject.getString("status"),
							resJsonObject.getString("warn_area"), resJsonObject.getString("info_time"),
							resJsonObject.getString("water_height"), resJsonObject.getString("effective_storage"),
							resJsonObject.getString("percentage_of_storage"));

					JSONArray distArray = resJsonObject.getJSONArray("dists");

					// Each district id goes both into the shared set that feeds the spinner and
					// into this reservoir's own list.
					for (int j = 0; j < distArray.length(); j++) {
						this.loadedDistSet.add(distArray.getString(j));
						resInfo.getDists().add(distArray.getString(j));
					}

					this.loadedResInfoList.add(resInfo);
				}
			} catch (Resources.NotFoundException e) {
				Log.e(BWarnReservoirListActivity.TAG, e.toString());
			} catch (JSONException e) {
				Log.e(BWarnReservoirListActivity.TAG, e.toString());
			}

			// The result is always null; onPostExecute decides by loadedResInfoList instead.
			return null;
		}

		protected void onPostExecute(Integer result) {
			this.progressDialog.dismiss();

			// A null list means loading failed before any record was parsed, so the previous data
			// is kept.
			if (this.loadedResInfoList != null) {
				BWarnReservoirListActivity.this.ivResInfoList = this.loadedResInfoList;
				BWarnReservoirListActivity.this.ivDistSet = this.loadedDistSet;
			}

			// Runs even after a failed load, rebuilding the spinner from whatever district set is
			// current.
			BWarnReservoirListActivity.this.setupSpinner();
		}
	}
}
