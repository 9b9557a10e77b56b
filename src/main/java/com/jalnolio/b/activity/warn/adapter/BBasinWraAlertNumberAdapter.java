/*
 * Supplies spinner rows that each show a basin name and a badge with that basin's count from
 * BWarnDistrictActivity.st_basinWraAlertNumberHT, found through the basin number for the name.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.data.BBasin;

import java.util.ArrayList;

public class BBasinWraAlertNumberAdapter extends BaseAdapter {

	public static final String TAG = BBasinWraAlertNumberAdapter.class
			.getSimpleName();
	private Activity ivActivity = null;
	private ArrayList<String> ivBasinAL;

	public BBasinWraAlertNumberAdapter(Activity activity,
			ArrayList<String> basinAL) {
		this.ivActivity = activity;
		ivBasinAL = basinAL;

	}

	@Override
	public int getCount() {
		return ivBasinAL.size();
	}

	@Override
	public Object getItem(int position) {
		return ivBasinAL.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(ivActivity);
			convertView = inflater.inflate(
					R.layout.b_dropdown_basin_alert_number_spinner_item, null);
		}

		TextView titleTV = (TextView) convertView.findViewById(R.id.titleTV);
		TextView alertTV = (TextView) convertView.findViewById(R.id.alertTV);

		titleTV.setText(ivBasinAL.get(position));

		// BWarnWraWaterLevelListActivity adds only names whose numbers are keys of this table, so
		// lookups from that screen find a value.
		String basinNo = BBasin.getBasinNoByName(ivBasinAL.get(position));
		// Unboxed to int, so a number absent from the table throws a NullPointerException here.
		int alertNumber = BWarnDistrictActivity.st_basinWraAlertNumberHT
				.get(basinNo);

		// A zero count hides the badge instead of showing "0" and resets any badge left on a
		// recycled row.
		if (alertNumber == 0) {
			alertTV.setVisibility(View.GONE);
		} else {
			alertTV.setVisibility(View.VISIBLE);
			String alertText = alertNumber + "";
			// Badge text is capped, for example 15 shows "9+" and 3 shows "3".
			alertText = (alertNumber > 9) ? "9+" : alertText;
			alertTV.setText(alertText);
		}

		return convertView;
	}

}
