/*
 * Shows road flood sensor stations as an expandable list that can be filtered by district, and
 * switches to a map screen. onCreate sets up the screen and starts a background load of a JSON
 * station array. When the load finishes, the district spinner is built, and it calls showData to
 * filter, sort and bind the list. The selected district and the station picked for the map are
 * kept in static fields of BRoadFloodDetect, so a later screen or a reload can read them back.
 */
package com.jalnolio.b.activity.obs;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.adapter.BObsRoadFloodDetectELVAdapter;
import com.jalnolio.b.activity.obs.datatype.BRoadFloodDetect;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BObsRoadFloodDetectListActivity extends BOneMenuTwoSpinnerTemplate {

	private final static String TAG = BObsRoadFloodDetectListActivity.class
			.getSimpleName();

	private ExpandableListView ivELV;

	/**
	 * Names of the districts that have at least one enabled station. The district spinner is built
	 * from this set.
	 */
	HashSet<String> ivDistrictSet = new HashSet<String>();

	BObsRoadFloodDetectELVAdapter ivAdapter = null;

	/**
	 * Every enabled station from the last load. ivShowList is the filtered and sorted subset that
	 * is bound to the list, and mapButtonClick indexes into it.
	 */
	ArrayList<BRoadFloodDetect> ivRoadFloodDetectList = new ArrayList<BRoadFloodDetect>();
	ArrayList<BRoadFloodDetect> ivShowList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Substitute Content View
		setAbstractContentView(R.layout.b_expandable_listview_board);
		ivELV = (ExpandableListView) findViewById(R.id.ExpandableListView);

		// Remove GroupIndicator and ChildIndicator.
		ivELV.setGroupIndicator(null);
		ivELV.setChildIndicator(null);
		getGoBackButton().setVisibility(View.GONE);
		getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.map_icon));
		getUpperRightButton().setText(R.string.b_obs_map_button);

		setMenu("obs",
				getResources().getString(
						R.string.BObsRoadFloodDetectListActivityName));
		getRightSpinner().setVisibility(View.GONE);

		// Position -1 opens the map with no station preselected.
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapButtonClick(-1);
			}

		});

		// This is saved again in onResume, so the stored value always names the activity that was
		// last shown.
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity", getResources().getString(
						R.string.BObsRoadFloodDetectListActivity));

		getData();

		if (BObsRoadFloodDetectListActivity.this.getResources()
				.getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(
					R.string.BAndroidClick)
					+ "?func=Water&subfunc=FloodWaterStnNews&screen=List");
		}
	}

	public void mapButtonClick(int pos) {
		try {
			// Any other position must be a valid index into ivShowList from the latest showData
			// call. A bad index throws, and the catch below only logs it.
			if (pos == -1) {
				BRoadFloodDetect.st_currentRoadFloodDetect = null;
			} else {
				BRoadFloodDetect.st_currentRoadFloodDetect = ivShowList.get(pos);
			}
			// The map view replaces everything in the parent ActivityGroup's container. If the
			// parent is not an ActivityGroup, the cast fails and the exception is only logged.
			LinearLayout ll = (LinearLayout) ((ActivityGroup) this.getParent())
					.getWindow().findViewById(R.id.empty_active_group);
			ll.removeAllViews();

			// The target class name comes from a string resource, so the map activity is resolved
			// by reflection.
			Class seletedActivity = Class
					.forName(getResources()
							.getString(R.string.BObsRoadFloodDetectMapActivity));
			Intent intent = new Intent(this, seletedActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final Window w = ((ActivityGroup) this.getParent())
					.getLocalActivityManager().startActivity("SubBActivity",
							intent);
			final View view = w.getDecorView();
			ll.addView(view);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;

			view.setLayoutParams(params);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void initLeftSpinner() {
		String[] spinnerSelectedDistrict;
		int selected = 0;
		// Slot 0 holds the whole-city entry, so the array needs room for every district plus one.
		spinnerSelectedDistrict = new String[ivDistrictSet.size() + 1];
		spinnerSelectedDistrict[0] = "臺南市全區";
		int s = 1;
		// Districts are added in the order of BDistrict.st_NAMES, not in set order, and any name
		// missing from st_NAMES is dropped. For example, a set {A, C} with st_NAMES [A, B, C]
		// gives [whole-city, A, C] with s = 3.
		for (int i = 0; i < BDistrict.st_NAMES.length; i++) {
			if (ivDistrictSet
					.contains(BDistrict.st_NAMES[i])) {
				spinnerSelectedDistrict[s] = BDistrict.st_NAMES[i];
				s++;
			}
		}
		// Trims the unused trailing slots left by dropped names, so no null entries reach equals
		// below.
		spinnerSelectedDistrict = Arrays.copyOf(spinnerSelectedDistrict, s);
		// Restores the district chosen before, for example after a reload. If it is no longer
		// present, index 0 (whole city) is used.
		for (int i = 0; i < spinnerSelectedDistrict.length; i++) {
			if (spinnerSelectedDistrict[i].equals(BRoadFloodDetect.st_currentDistrictName)) {
				selected = i;
				break;
			}
		}
		setLeftSpinnerData(spinnerSelectedDistrict);
		final float scale = getResources()
				.getDisplayMetrics().density;
		// This is 135dp converted to pixels, rounded to nearest. For example, density 2.0 gives
		// 270.5, which becomes 270.
		int pixels = (int) ((90 + 45) * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(pixels);
		getLeftSpinner().setSelection(selected);
		showData();
	}

	public void onResume() {
		super.onResume();
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity", getResources().getString(
						R.string.BObsRoadFloodDetectListActivity));
	}

	public void showData() {
		Log.i(TAG, "showData()");
		// Reads the spinner's current item, so the spinner must already have data before this
		// runs.
		BRoadFloodDetect.st_currentDistrictName = getLeftSpinner().getSelectedItem().toString() ;
		ivShowList = new ArrayList<BRoadFloodDetect>();
		for (BRoadFloodDetect rfd : ivRoadFloodDetectList) {
			// The whole-city label matches every station. Any other label keeps only the stations
			// whose district name is equal to it.
			if (rfd.getDistrictName().equals(BRoadFloodDetect.st_currentDistrictName) ||
					BRoadFloodDetect.st_currentDistrictName.equals("臺南市全區")) {
				ivShowList.add(rfd);
			}
		}
		// The order depends on BRoadFloodDetect's natural ordering.
		Collections.sort(ivShowList);
		ivAdapter = new BObsRoadFloodDetectELVAdapter(
				BObsRoadFloodDetectListActivity.this, ivShowList);

		ivELV.setAdapter(ivAdapter);
		ivELV.setSelectedGroup(0);

		ivELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Returning false from both click listeners leaves the default expand and collapse
			// behaviour in place.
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
		// The listener is registered again on every call. Each selection rebuilds the list through
		// showData.
		getLeftSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						BRoadFloodDetect.st_currentDistrictName = getLeftSpinner().getSelectedItem().toString();
						showData();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void getData() {
		new LoadingRoadFloodDetectAsyncTask().execute(new String[0]);
	}

	protected class LoadingRoadFloodDetectAsyncTask extends
			AsyncTask<String, Integer, Integer> {

		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			// The dialog is attached to the parent activity and can be cancelled by the user.
			sd = ProgressDialog.show(BObsRoadFloodDetectListActivity.this
					.getParent(), "", BObsRoadFloodDetectListActivity.this
					.getResources().getString(R.string.dialog_loading), true,
					true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				JSONArray ja = JSONUtil
						.getJSONArrayWOContentType(BObsRoadFloodDetectListActivity.this
								.getResources().getString(
										R.string.BGetRoadFloodDetectInfoJson));
				Log.i(TAG, ja.toString());

				// Clears the previous results before refilling, so a reload replaces the stations
				// instead of adding to them.
				ivDistrictSet.clear();
				ivRoadFloodDetectList.clear();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// Stations whose IsEnabled is false are skipped completely, and their
					// districts are not added either.
					if (jo.getBoolean("IsEnabled"))	{
						// InfoTime has its "T" replaced by a space, which keeps the length the
						// same, and its last three characters are cut. For example, "...T12:30:00"
						// becomes "... 12:30".
						BRoadFloodDetect rfd = new BRoadFloodDetect(
							jo.getString("StationID"),
							jo.getString("StationName"),
							jo.getString("InfoTime").replace("T", " ")
								.substring(0, jo.getString("InfoTime").length() - 3),
							jo.getString("DistrictName"), jo.getDouble("WarningLevel"),
							jo.getDouble("WaterInner"), 
							jo.getDouble("Longitude"), jo.getDouble("Latitude"));	
					
						ivDistrictSet.add(jo.getString("DistrictName"));
						
						// In test mode, the fixed readings below overwrite the real readings for
						// the listed stations.
						if (BObsRoadFloodDetectListActivity.this.getResources()
								.getString(R.string.testMode).equals("1")) {
							setTestData(rfd);
						}
						ivRoadFloodDetectList.add(rfd);
					}
				}
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			// The result is always null. Success or failure shows only in what the lists contain.
			return null;
		}

		private void setTestData(BRoadFloodDetect rfd) {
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

		@Override
		protected void onPostExecute(Integer result) {
			// This runs even when the load failed. In that case the spinner holds only the
			// whole-city entry and the list is empty.
			sd.dismiss();
			initLeftSpinner();
		}

	}
}
