/*
 * Shows the water level alert stations of one basin in an expandable list and lets the user switch
 * basins or open the map screen. The left spinner lists only basins whose numbers are keys in
 * BWarnDistrictActivity.st_basinWraAlertNumberHT. Picking one stores its number in the static
 * BWraWaterLevel.st_currentBasinNo and starts LoadingWraWaterLevelAsyncTask. That task fetches the
 * "warns" JSON array for the stored basin and parses it off the UI thread, then hands the rows to
 * showData, which sorts and binds them. The back and map buttons both swap the parent
 * ActivityGroup's container for another embedded activity.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BBasinWraAlertNumberAdapter;
import com.jalnolio.b.activity.warn.adapter.BWarnWraWaterLevelELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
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

public class BWarnWraWaterLevelListActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BWarnWraWaterLevelListActivity.class
			.getSimpleName();
	private ExpandableListView ivELV;
	private BBasinWraAlertNumberAdapter ivSpinnerAdapter;
	BWarnWraWaterLevelELVAdapter ivAdapter = null;

	/**
	 * Written only in onPostExecute on the UI thread, and mapButtonClick indexes it by list
	 * position, so its order is the sorted order set in showData.
	 */
	private ArrayList<BWraWaterLevel> ivWaterLevelList = new ArrayList<BWraWaterLevel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbstractContentView(R.layout.b_expandable_listview_board_with_title);

		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		// Requires BDistrict.st_currentWarnDistrict to be set before this activity is created, or
		// this line throws.
		titleTV.setText(BDistrict.st_currentWarnDistrict.getName()
				+ " 對應河川水位警戒");

		ivELV = (ExpandableListView) findViewById(R.id.ExpandableListView);
		// Null indicators remove the default expand and collapse arrows from groups and children.
		ivELV.setGroupIndicator(null);
		ivELV.setChildIndicator(null);

		// Of the template's controls only the left spinner is used here.
		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);

		getUpperRightButton().setBackground(
				getResources().getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_obs_map_button);
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no station is chosen, so mapButtonClick clears the current station
				// instead of indexing the list.
				mapButtonClick(-1);
			}
		});

		getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToMainActivity();
			}
		});

		// Spinner fires onItemSelected for its initial selection, so the first data load starts
		// from the listener set up here.
		initLeftSpinner();

		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources()
						.getString(R.string.BWarnWraWaterLevelListActivity));

		// Clicks are recorded only when the recordMode resource equals "1".
		if (getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(
					R.string.BAndroidClick)
					+ "?func=Alert&subfunc=RiverStn&" + "screen=List");
		}

	}

	private void goBackToMainActivity() {
		try {

			// Requires the parent to be an ActivityGroup whose window has empty_active_group;
			// otherwise the cast or lookup fails and the catch below only logs it.
			LinearLayout mainActivityLy = (LinearLayout) ((ActivityGroup) BWarnWraWaterLevelListActivity.this
					.getParent()).getWindow().findViewById(
					R.id.empty_active_group);
			mainActivityLy.removeAllViews();

			Intent intent = new Intent(
					BWarnWraWaterLevelListActivity.this,
					Class.forName(getResources().getString(
							R.string.BWarnDistrictActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Hashtable<String, String> bundleInfoHT = new Hashtable<String, String>();
			bundleInfoHT.put("activityName", getResources()
					.getString(R.string.BWarnDistrictActivity));
			Bundle bundle = BBundleModel.CreateBundle(bundleInfoHT);
			intent.putExtras(bundle);

			// Uses the same embedded id as mapButtonClick, so both navigation paths share one
			// child slot in the LocalActivityManager.
			View liveView = ((ActivityGroup) BWarnWraWaterLevelListActivity.this
					.getParent())
					.getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			mainActivityLy.addView(liveView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) liveView
					.getLayoutParams();
			// Makes the embedded decor view fill the container in both directions.
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			liveView.setLayoutParams(layoutParams);

			// Runs after the switch, and the message is shown on the parent because this activity
			// is embedded.
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(getParent(),
						getResources().getString(R.string.toast_network_error),
						true, true, false);
			}

		} catch (Exception exception) {
			Log.e(TAG, exception.toString());
		}
	}

	public void initLeftSpinner() {
		// 設定下拉選單的寬度
		int spinner_dropdown_layout_width = 140;
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts 140 dp to pixels and rounds by adding 0.5 before truncation, for example 140 *
		// 1.5 + 0.5 = 210.5, which gives 210.
		int spinner_dropdown_layout_width_in_dip = (int) (spinner_dropdown_layout_width * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(spinner_dropdown_layout_width_in_dip);

		ArrayList<String> basinArray = new ArrayList<String>();
		// Keeps the order of ST_WRA_BASIN_NAMES but skips basins with no entry in the alert count
		// table.
		for (int i = 0; i < BBasin.ST_WRA_BASIN_NAMES.length; i++) {

			if (BWarnDistrictActivity.st_basinWraAlertNumberHT.keySet().contains(BBasin.getBasinNoByName(BBasin.ST_WRA_BASIN_NAMES[i])))
			{
				basinArray.add(BBasin.ST_WRA_BASIN_NAMES[i]);
			}
			
		}

		ivSpinnerAdapter = new BBasinWraAlertNumberAdapter(this, basinArray);
		getLeftSpinner().setAdapter(ivSpinnerAdapter);

		getLeftSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// The closed spinner shows the selected row without its count badge.
						view.setBackground(getDrawable(R.drawable.b_spinner_selector2));
						TextView alertTV = (TextView) view
								.findViewById(R.id.alertTV);
						alertTV.setVisibility(View.GONE);

						// Kept static so the async task can build its URL from it and a later
						// visit can restore this basin in the block below.
						BWraWaterLevel.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner()
										.getSelectedItem().toString());
						
						
						
						getData();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Restores the stored basin if it is still listed; if no item matches, setSelection is not
		// called.
		if (BWraWaterLevel.st_currentBasinNo != null) {
			for (int i = 0; i < ivSpinnerAdapter.getCount(); i++) {
				if (BWraWaterLevel.st_currentBasinNo
						.equals(BBasin.getBasinNoByName(ivSpinnerAdapter.getItem(i)
								.toString()))) {
					getLeftSpinner().setSelection(i);
					break;
				}
			}
		} else {
			// On a first visit, item 0 is taken and its number stored, which needs at least one
			// basin in the list.
			getLeftSpinner().setSelection(0);

			BWraWaterLevel.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner()
							.getSelectedItem().toString());
		}
	}

	/**
	 * positionInt is -1 or an index into ivWaterLevelList; an index outside the list throws, and
	 * the catch only logs it.
	 */
	public void mapButtonClick(int positionInt) {

		try {
			if (positionInt == -1) {
				BWraWaterLevel.st_currentWraWaterLevel = null;
			} else {
				BWraWaterLevel.st_currentWraWaterLevel = ivWaterLevelList
						.get(positionInt);
			}
			LinearLayout mainActivityLy = (LinearLayout) ((ActivityGroup) BWarnWraWaterLevelListActivity.this
					.getParent()).getWindow().findViewById(
					R.id.empty_active_group);
			mainActivityLy.removeAllViews();

			Intent intent = new Intent(
					BWarnWraWaterLevelListActivity.this,
					Class.forName(getResources().getString(
							R.string.BWarnWraWaterLevelMapActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View liveView = ((ActivityGroup) BWarnWraWaterLevelListActivity.this
					.getParent())
					.getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			mainActivityLy.addView(liveView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) liveView
					.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			liveView.setLayoutParams(layoutParams);
		} catch (Exception exception) {
			Log.e(TAG, exception.toString());
		}

	}

	/**
	 * Returns false without calling super, so this activity handles no key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks this screen as current again on every return, not only on creation.
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources()
						.getString(R.string.BWarnWraWaterLevelListActivity));

	}

	/**
	 * Rows are parsed into a private list in the background and copied into ivWaterLevelList only
	 * in onPostExecute, so the shared list is changed only on the UI thread.
	 */
	protected class LoadingWraWaterLevelAsyncTask extends
			AsyncTask<String, Integer, Integer> {

		ProgressDialog progressDialog = null;
		private final ArrayList<BWraWaterLevel> loadedList = new ArrayList<BWraWaterLevel>();

		@Override
		protected void onPreExecute() {
			// The dialog is attached to the parent window because this activity is embedded, and
			// it can be cancelled by the user.
			progressDialog = ProgressDialog.show(
					BWarnWraWaterLevelListActivity.this.getParent(), "",
					getResources().getString(R.string.dialog_loading), true,
					true);

		}

		@Override
		protected Integer doInBackground(String... args) {
			try {

				// Puts the stored basin number into the {basin_no} placeholder and appends the
				// testMode resource value as a query parameter.
				String theURL = getResources().getString(
						R.string.BGetWraWstInfoJson).replace("{basin_no}",
						BWraWaterLevel.st_currentBasinNo)
						+ "&testMode="
						+ getResources().getString(R.string.testMode);

				Log.i(TAG, "theURL=" + theURL);

				JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(theURL,
						"warns");

				Log.i(TAG, jsonArray.toString());

				// Cleared so a reused task cannot carry rows over between loads.
				loadedList.clear();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					BWraWaterLevel bWraWaterLevel = new BWraWaterLevel(
							jsonObject.getString("st_no"),
							jsonObject.getString("name_c"),
							jsonObject.getString("warninfo"),
							jsonObject.getString("warn_level1"),
							jsonObject.getString("warn_level2"),
							jsonObject.getString("warn_level3"),
							jsonObject.getString("top_line"),
							jsonObject.getString("warncontent"),
							jsonObject.getString("water_name"),
							jsonObject.getString("info"),
							jsonObject.getString("date").substring(0,
									jsonObject.getString("date").length() - 3),
							jsonObject.getString("change"),
							jsonObject.getString("basin_name"),
							jsonObject.getString("basin_no"),
							jsonObject.getDouble("lon"),
							jsonObject.getDouble("lat"),
							jsonObject.getString("dist_name"));

					loadedList.add(bWraWaterLevel);

				}

			} catch (Resources.NotFoundException notFoundException) {
				Log.e(TAG, notFoundException.toString());

			} catch (JSONException jsonException) {
				Log.e(TAG, jsonException.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			progressDialog.dismiss();
			// Replaced in place rather than reassigned, so the field keeps the same list object.
			ivWaterLevelList.clear();
			ivWaterLevelList.addAll(loadedList);
			showData();

		}
	}

	public void showData() {
		Log.i(TAG, "showData()");

		// Order comes from BWraWaterLevel's own compareTo.
		Collections.sort(ivWaterLevelList);

		ivAdapter = new BWarnWraWaterLevelELVAdapter(
				BWarnWraWaterLevelListActivity.this, ivWaterLevelList);
		ivELV.setAdapter(ivAdapter);

		// Moves the list back to the first group after each reload.
		ivELV.setSelectedGroup(0);

		// Both listeners return false, so the list's default expand, collapse and child handling
		// still happens.
		ivELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				return false;
			}
		});

		ivELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});

	}

	private void getData() {
		new LoadingWraWaterLevelAsyncTask().execute();
	}

}
