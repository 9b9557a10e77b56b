/*
 * Presents a list of road flood detection records as an expandable list in which each record is
 * one group with exactly one child. The group row shows the station name, status and an expand
 * arrow, and the child row shows the same record's district, time, warning level and inner water
 * level, each formatted to one decimal place. Both rows pick their colours from a single test,
 * whether the status equals "未警戒", and every other status gets the warning scheme. Tapping the
 * group's magnifier icon passes the group position to the activity.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.BWarnRoadFloodDetectListActivity;
import com.jalnolio.b.activity.warn.datatype.BRoadFloodDetect;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BWarnRoadFloodDetectELVAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "BWarnRoadFloodDetectELVAdapter";

	private BWarnRoadFloodDetectListActivity ivActivity = null;
	/**
	 * Held by reference as given, and must be non-null; its size is the group count.
	 */
	private ArrayList<BRoadFloodDetect> ivRFDList = null;

	public BWarnRoadFloodDetectELVAdapter(BWarnRoadFloodDetectListActivity activity, ArrayList<BRoadFloodDetect> rfdList) {
		ivActivity = activity;
		ivRFDList = rfdList;
	}

	@Override
	public int getGroupCount() {
		return ivRFDList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each record has exactly one detail row, so every group expands to a single child at
		// index 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ivRFDList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child has no data of its own; it returns the group's record for any child index.
		return ivRFDList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With only child 0 in each group, group 3 gets id 300 and group 4 gets id 400, so ids
		// stay unique; they would collide only if a group ever had 100 or more children.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they change whenever the list changes, and the list
		// view is told not to treat them as stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
		// Recycled group views are reused, so both branches below set the background, both text
		// colours and the arrow every time.
		if(groupView == null) {
			groupView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rfd_expandlist_groupitem, null);
		}

		BRoadFloodDetect rfdData = (BRoadFloodDetect) getGroup(groupPosition);

		RelativeLayout parentLayout = (RelativeLayout) groupView.findViewById(R.id.rootLayout);
		TextView classNameTV = (TextView) groupView.findViewById(R.id.stNameTV);
		TextView statusTV = (TextView) groupView.findViewById(R.id.statusTV);
		ImageView expandIV = (ImageView) groupView.findViewById(R.id.expandIV);

		classNameTV.setText(rfdData.getStationName());
		statusTV.setText(rfdData.getStatus());

		// Only the exact string "未警戒" counts as normal. The arrow points down when the group is
		// collapsed and up when it is expanded, and the warning branch uses the orange versions of
		// the arrows.
		if(rfdData.getStatus().equals("未警戒")) {
			parentLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			classNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			statusTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			if(!isExpanded) {
				expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
			} else {
				expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
			}

		} else {
			parentLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
			if(!isExpanded) {
				expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
			} else {
				expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
			}
			classNameTV.setTextColor(ivActivity.getResources().getColor(R.color.road_flood_detect_warn));
			statusTV.setTextColor(ivActivity.getResources().getColor(R.color.road_flood_detect_warn));
		}

		// The listener is replaced on each bind and captures this call's groupPosition, so a
		// recycled row reports the record it currently shows.
		ImageView magIV = (ImageView) groupView.findViewById(R.id.magIV);
		magIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ivActivity.mapButtonClick(groupPosition);
			}
		});

		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View childView, ViewGroup parent) {
		if(childView == null) {
			childView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rfd_expandlist_childitem, null);
		}

		// The child reads the record through getGroup, which is why childPosition is not used
		// here.
		BRoadFloodDetect rfdData = (BRoadFloodDetect) getGroup(groupPosition);

		RelativeLayout rootLayout = (RelativeLayout) childView.findViewById(R.id.rootLayout);
		GifImageView warnIV = (GifImageView) childView.findViewById(R.id.warnIV);
		TextView distTitleTV = (TextView) childView.findViewById(R.id.distTitleTV);
		TextView timeTitleTV = (TextView) childView.findViewById(R.id.timeTitleTV);
		TextView warnTitleTV = (TextView) childView.findViewById(R.id.warnTitleTV);
		TextView waterLevelTitleTV = (TextView) childView.findViewById(R.id.waterLevelTitleTV);
		TextView distTV = (TextView) childView.findViewById(R.id.distTV);
		TextView timeTV = (TextView) childView.findViewById(R.id.timeTV);
		TextView warnTV = (TextView) childView.findViewById(R.id.warnTV);
		TextView waterLevelTV = (TextView) childView.findViewById(R.id.waterLevelTV);

		// The pattern keeps at least one integer digit and exactly one decimal, so 12.34 becomes
		// "12.3" and 7 becomes "7.0" before the unit is appended.
		NumberFormat nf = new DecimalFormat("#0.0");

		distTV.setText(rfdData.getDistrictName());
		timeTV.setText(rfdData.getInfoTime());
		warnTV.setText(nf.format(rfdData.getWarningLevel()) + "公分");
		waterLevelTV.setText(nf.format(rfdData.getWaterInner()) + "公分");

		// This is the same status test as the group row, so a group and its child always share a
		// scheme; the warning child values use the local_drain_warn colour rather than the group's
		// road_flood_detect_warn.
		if(rfdData.getStatus().equals("未警戒")) {
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			warnIV.setImageResource(R.drawable.icon_road_flood_detect_normal);
			distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			warnTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			distTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			timeTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			warnTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));

		} else {
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
			warnIV.setImageResource(R.drawable.icon_road_flood_detect_warn);
			distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			warnTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
			distTV.setTextColor(ivActivity.getResources().getColor(R.color.local_drain_warn));
			timeTV.setTextColor(ivActivity.getResources().getColor(R.color.local_drain_warn));
			warnTV.setTextColor(ivActivity.getResources().getColor(R.color.local_drain_warn));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.local_drain_warn));
		}

		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows do not report child selection, so the magnifier icon in the group row is the
		// only tap target this adapter wires up.
		return false;
	}
}
