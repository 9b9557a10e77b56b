/*
 * Binds each reservoir record in the supplied list to one row of a list view, filling in its name,
 * area, time, status, levels, storage and percentage, then styling the row by the status text.
 * Three status values each get a full colour scheme and an icon: "洩洪中" and "預計洩洪" share the
 * highlighted scheme, "未洩洪" gets the normal scheme with an icon picked from the storage
 * percentage, and "暫無資料" gets the greyed no-data scheme. The owning activity supplies the context
 * for inflation and resources, and it also receives a callback with the row position when the
 * row's magnifier icon is tapped.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.BWarnReservoirListActivity;
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter for the reservoir warning list (一般水庫預警).
 */
public class BWarnReservoirLVAdapter extends BaseAdapter {
	private static final String TAG = "BWarnReservoirLVAdapter";

	/**
	 * Used as the context for inflating rows and resolving colours, and as the target of the
	 * magnifier click callback, so it must be non-null before any row is drawn.
	 */
	private BWarnReservoirListActivity ivActivity = null;
	/**
	 * Kept by reference rather than copied, so the caller's later edits to this list change what
	 * the next redraw shows; it must be non-null, and an empty list simply gives zero rows.
	 */
	private ArrayList<BReservoirInfo> ivResInfoList = null;

	public BWarnReservoirLVAdapter(BWarnReservoirListActivity activity, ArrayList<BReservoirInfo> resInfoList) {
		ivActivity = activity;
		ivResInfoList = resInfoList;
	}

	@Override
	public int getCount() {
		return ivResInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return ivResInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow position rather than identifying a
		// particular reservoir.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused as is, which is why every styled branch below sets all colours
		// and the icon rather than only the ones that differ from the layout defaults.
		if(view == null) {
			view = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_reservoir_listitem, null);
		}

		BReservoirInfo resInfo = ivResInfoList.get(position);

		RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
		TextView resNameTV = (TextView) view.findViewById(R.id.resNameTV);
		GifImageView warnIV = (GifImageView) view.findViewById(R.id.warnIV);
		TextView timeTitleTV = (TextView) view.findViewById(R.id.timeTitleTV);
		TextView statusTitleTV = (TextView) view.findViewById(R.id.statusTitleTV);
		TextView waterLevelTitleTV = (TextView) view.findViewById(R.id.waterLevelTitleTV);
		TextView fullWaterLevelTitleTV = (TextView) view.findViewById(R.id.fullWaterLevelTitleTV);
		TextView effectiveCapacityTitleTV = (TextView) view.findViewById(R.id.effectiveCapacityTitleTV);
		TextView percentageTV = (TextView) view.findViewById(R.id.percentageTV);
		TextView warnAreaTV = (TextView) view.findViewById(R.id.warnAreaTV);
		TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
		TextView statusTV = (TextView) view.findViewById(R.id.statusTV);
		TextView waterLevelTV = (TextView) view.findViewById(R.id.waterLevelTV);
		TextView fullWaterLevelTV = (TextView) view.findViewById(R.id.fullWaterLevelTV);
		TextView effectiveCapacityTV = (TextView) view.findViewById(R.id.effectiveCapacityTV);
		TextView percentageTitleTV = (TextView) view.findViewById(R.id.percentageTitleTV);

		// The numeric fields are shown as received, with only a unit suffix appended, so a water
		// height of "12.5" is displayed as "12.5公尺".
		resNameTV.setText(resInfo.getResName());
		warnAreaTV.setText(resInfo.getWarnArea());
		timeTV.setText(resInfo.getInfoTime());
		statusTV.setText(resInfo.getStatus());
		waterLevelTV.setText(resInfo.getWaterHeight() + "公尺");
		fullWaterLevelTV.setText(resInfo.getFullWaterHeight() + "公尺");
		effectiveCapacityTV.setText(resInfo.getEffectiveStorage() + "萬立方公尺");
		percentageTV.setText(resInfo.getPercentageOfStorage() + "%");

		// Status is matched by exact string equality, so only these literal values select a
		// scheme. The discharge branch gives a white background, black titles, warning-coloured
		// values and the discharge icon.
		if(resInfo.getStatus().equals("洩洪中") || resInfo.getStatus().equals("預計洩洪")) {
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
			resNameTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			statusTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			fullWaterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			effectiveCapacityTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			percentageTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			warnAreaTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			timeTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			statusTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			fullWaterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			effectiveCapacityTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			percentageTV.setTextColor(ivActivity.getResources().getColor(R.color.reswarn));
			warnIV.setImageResource(R.drawable.icon_res_discharge);


		} else if(resInfo.getStatus().equals("未洩洪")) {
			// The not-discharging branch keeps the normal item background and shows every label
			// and value in white.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			resNameTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			statusTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			fullWaterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			effectiveCapacityTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			percentageTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			warnAreaTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			timeTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			statusTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			fullWaterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			effectiveCapacityTV.setTextColor(ivActivity.getResources().getColor(R.color.white));
			percentageTV.setTextColor(ivActivity.getResources().getColor(R.color.white));

			// The percentage text must parse as a number at this point; in the other branches it
			// is only displayed and never parsed.
			Double percentage = Double.parseDouble(resInfo.getPercentageOfStorage());
			// Each band has an inclusive upper bound, and each icon is named for its band's lower
			// edge: 25 shows icon_res_0, 25.1 and 50 show icon_res_25, 60 and 70 show icon_res_50,
			// and 70.5 or anything higher shows icon_res_70.
			if(percentage <= 25) {
				warnIV.setImageResource(R.drawable.icon_res_0);
			} else if(percentage <= 50) {
				warnIV.setImageResource(R.drawable.icon_res_25);
			} else if(percentage <= 70) {
				warnIV.setImageResource(R.drawable.icon_res_50);
			} else {
				warnIV.setImageResource(R.drawable.icon_res_70);
			}

		} else if(resInfo.getStatus().equals("暫無資料")) {
			// The no-data branch keeps the normal background but greys every text with the nodata
			// colour and shows the no-data icon.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			resNameTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			statusTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			fullWaterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			effectiveCapacityTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			percentageTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			warnAreaTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			timeTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			statusTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			fullWaterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			effectiveCapacityTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			percentageTV.setTextColor(ivActivity.getResources().getColor(R.color.nodata));
			warnIV.setImageResource(R.drawable.icon_res_nodata);
		}

		ImageView magIV = (ImageView) view.findViewById(R.id.magIV);
		// A new listener is attached on every bind and captures this call's final position, so a
		// recycled row always reports the record it is showing now, not the one it showed before.
		magIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivActivity.mapButtonClick(position);
			}
		});

		return view;
	}
}
