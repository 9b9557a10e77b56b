/*
 * Lists the debris flow alerts of one village. The constructor filters the static
 * BDebris.st_debrisJA array by BDebris.st_district and BDebris.st_village, so those three statics
 * must be set before it is built. getView then fills each row with the alert time, number and
 * value, and sets a red or yellow icon and text color from AlertType.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BDebris;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BWarnDebrisDetailLVAdapter extends BaseAdapter {

	private static final String TAG = BWarnDebrisDetailLVAdapter.class
			.getSimpleName();
	private Activity ivActivity = null;

	/**
	 * Holds the matching entries of the static array in display order.
	 */
	private ArrayList<JSONObject> ivDebrisJOAL = new ArrayList<JSONObject>();

	public BWarnDebrisDetailLVAdapter(Activity activity) {

		try {
			this.ivActivity = activity;

			// 紅色警戒
			for (int i = 0; i < BDebris.st_debrisJA.length(); i++) {
				JSONObject jsonObject = BDebris.st_debrisJA.getJSONObject(i);

				if (jsonObject.getString("Town").equals(BDebris.st_district)
						&& jsonObject.getString("Vill").equals(
								BDebris.st_village)
						&& jsonObject.getString("AlertType").equals("R")) {
					ivDebrisJOAL.add(jsonObject);
				}
			}

			// 黃色警戒
			for (int i = 0; i < BDebris.st_debrisJA.length(); i++) {
				JSONObject jsonObject = BDebris.st_debrisJA.getJSONObject(i);

				if (jsonObject.getString("Town").equals(BDebris.st_district)
						&& jsonObject.getString("Vill").equals(
								BDebris.st_village)
						&& jsonObject.getString("AlertType").equals("Y")) {
					ivDebrisJOAL.add(jsonObject);
				}
			}

		} catch (JSONException jsonException) {
			Log.e(TAG, jsonException.toString());
		}

	}

	@Override
	public int getCount() {
		return ivDebrisJOAL.size();
	}

	@Override
	public Object getItem(int position) {
		return ivDebrisJOAL.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(ivActivity);
			convertView = inflater.inflate(
					R.layout.b_warn_debris_detail_listitem, null);
		}

		JSONObject Jsonobject = ivDebrisJOAL.get(position);

		ImageView warnIV = (ImageView) convertView.findViewById(R.id.warnIV);

		TextView timeTV = (TextView) convertView.findViewById(R.id.timeTV);

		TextView debrisNoTV = (TextView) convertView
				.findViewById(R.id.debrisNoTV);
		TextView statusTV = (TextView) convertView.findViewById(R.id.statusTV);
		TextView alertValueTV = (TextView) convertView
				.findViewById(R.id.alertValueTV);

		// A missing key stops filling this row, and the catch only logs it.
		try {
			timeTV.setText(Jsonobject.getString("AlertTime"));
			debrisNoTV.setText(Jsonobject.getString("Debrisno"));
			alertValueTV.setText(Jsonobject.getString("AlertValue"));

			// Every kept entry is "R" or "Y", so one of these branches always runs and a recycled
			// row never keeps the other type's icon or colors.
			if (Jsonobject.getString("AlertType").equals("R")) {
				statusTV.setText("紅色警戒");
				warnIV.setImageResource(R.drawable.icon_warn_debris_red);
				timeTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level1));
				debrisNoTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level1));
				statusTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level1));
				alertValueTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level1));
			}

			// Yellow alerts use the wra_warn_level3 color and red ones wra_warn_level1.
			if (Jsonobject.getString("AlertType").equals("Y")) {
				statusTV.setText("黃色警戒");
				warnIV.setImageResource(R.drawable.icon_warn_debris_yellow);
				timeTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level3));
				debrisNoTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level3));
				statusTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level3));
				alertValueTV.setTextColor(ivActivity
						.getColor(R.color.wra_warn_level3));
			}
		} catch (Exception exception) {
			Log.e(TAG, exception.toString());
		}

		return convertView;
	}

}
