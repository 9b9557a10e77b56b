/*
 * Binds a list of local drain water level records to an expandable list in which every record is
 * one group with exactly one child. The group row shows station name, water level and alert level,
 * and the child row shows district, river, time, level and rate of change for the same record.
 * Both rows pick a normal or a warning style by comparing the record's alert level text with one
 * fixed literal. The adapter keeps the caller's list object rather than a copy, so its contents at
 * draw time are what gets shown. The magnifier icon on each group row hands the group position
 * back to the owning activity's mapButtonClick.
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
import com.jalnolio.b.activity.warn.BWarnLocalDrainListActivity;
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Group and child positions both index the same record list, since each group has a single detail
 * child.
 */
public class BWarnLocalDrainELVAdapter extends BaseExpandableListAdapter {

	/**
	 * logger tag
	 */
	private static final String TAG = "BWarnLocalDrainELVAdapter";

	/**
	 * activity component
	 */
	private BWarnLocalDrainListActivity ivActivity = null; 
	
	/**
	 * variable for water level data
	 */
	private ArrayList<BLocalDrainWaterLevel> ivLDWaterLevelList = null;
	
	/**
	 * constructor
	 * 
	 * @param activity
	 * @param data
	 */
	public BWarnLocalDrainELVAdapter(BWarnLocalDrainListActivity activity, ArrayList<BLocalDrainWaterLevel> data) {

		/* reference to the parent activity */
		this.ivActivity = activity;
		
		/* reference to the data list */
		this.ivLDWaterLevelList = data;
	}

	/**
	 * The list must be non-null because size() is called directly; an empty list shows no rows.
	 */
	@Override
	public int getGroupCount() {
		// 獲得 GroupView 的數量
		return this.ivLDWaterLevelList.size();
	}

	/**
	 * Always one child, which renders the details of the group's own record.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 每個 GroupView 只顯示一個 ChildView
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 獲得指定的GroupView所顯示的資料
		
		return this.ivLDWaterLevelList.get(groupPosition);
	}

	/**
	 * childPosition is ignored because the only child shows the group's record, so this returns
	 * the same object as getGroup.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 獲得指定ChildView所顯示的資料
		// 實作子項目顯示的資料
		
		return this.ivLDWaterLevelList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// 獲得指定的GroupView的id
		return groupPosition;
	}

	/**
	 * Child ids are derived from both positions, e.g. group 3, child 0 gives 3*100 + 0 = 300.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// 獲得指定的ChildView的id
		return (groupPosition*100 + childPosition);
	}

	/**
	 * Returning false tells the list view not to rely on ids staying tied to the same record when
	 * the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		// return: if the same id always refers to the same object.
		
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		/*
		 * Get the View for the group at the specified position
		 * 1. 取得 ELV 要顯示的 data
		 * 2. 取得顯示 ivLDWaterLevelList Content 的 layout
		 */
		
		// Get content view
		if(view == null) {
			
			// A layout is inflated only when no recycled view is passed in, so both style branches
			// below must set every color and icon they touch, or a reused row would keep the
			// previous record's style.
			view =  LayoutInflater.from(this.ivActivity).inflate(R.layout.b_obs_ld_water_level_expandlist_groupitem, null);
		}
		
		/* get the data to be shown */
		BLocalDrainWaterLevel wlData = (BLocalDrainWaterLevel)this.getGroup(groupPosition);
		
		/* get components */
		RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
		// Views are looked up on every call because no holder is cached on the row.
		TextView stNameTV = (TextView) view.findViewById(R.id.stNameTV);
		TextView waterLevelTV = (TextView) view.findViewById(R.id.waterLevelTV);
		TextView warnLevelTV = (TextView) view.findViewById(R.id.warnLevelTV);
		ImageView expandIV = (ImageView) view.findViewById(R.id.expandIV);

		
		/* set the ui */
		stNameTV.setText(wlData.getStName());
		// A unit label is appended directly to the level text.
		waterLevelTV.setText(wlData.getInfo() + "公尺");
		warnLevelTV.setText(wlData.getAlertLevel());

		
		/* warning level branch */
		if (wlData.getAlertLevel().equals("未達警戒")) {

			// Normal style applies only when the alert level equals the literal exactly; any other
			// text, including one with extra spaces, gets the warning style. getAlertLevel must
			// not return null, because equals is called on its result.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			stNameTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			waterLevelTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			warnLevelTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));

			
			// The arrow follows the expansion state: down when collapsed, up when expanded.
			if (isExpanded == false) {

				expandIV.setBackground(this.ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
			} else {

				expandIV.setBackground(this.ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
			}

		} else {
			
			// Warning style uses a white background, orange arrows and the warning text color on
			// all three labels.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
			
			if (isExpanded == false) {

				expandIV.setBackground(this.ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
			} else {

				expandIV.setBackground(this.ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
			}
			
			stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
			waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
			warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
		}
		
		/* get components */
		ImageView magIV = (ImageView) view.findViewById(R.id.magIV);
		
		/* magIV 的 onClick() event */
		magIV.setOnClickListener(new View.OnClickListener() {

			// A new listener is set on each bind, so a recycled row calls back with the position
			// it is currently showing, not the one it was first inflated for.
			@Override
			public void onClick(View v) {

				/* 顯示觀測站 LDMap 頁面 */
				ivActivity.mapButtonClick(groupPosition);
			}
		});

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// Get the View for the child of the group at the specified position
		// 主要實作組件內容 (一個以上組件的顯示)
		
		// Get content view
		if(view == null) {
			
			// The child row is recycled the same way as the group row, so both style branches
			// reset the same set of views.
			view = LayoutInflater.from(this.ivActivity).inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);
		}
		
		/* get the data to be shown */
		BLocalDrainWaterLevel wlData = (BLocalDrainWaterLevel)this.getGroup(groupPosition);
		
		/* get components */
		RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
		// The warning icon is set with setImageResource in each branch, switching between the
		// normal and warning drawables.
		GifImageView warnIV = (GifImageView) view.findViewById(R.id.warnIV);
		TextView distTV = (TextView) view.findViewById(R.id.distTV);
		TextView riverTV = (TextView) view.findViewById(R.id.riverTV);
		TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
		TextView waterLevelTV = (TextView) view.findViewById(R.id.waterLevelTV);
		TextView rateTV = (TextView) view.findViewById(R.id.rateTV);
		TextView distTitleTV = (TextView) view.findViewById(R.id.distTitleTV);
		TextView riverTitleTV = (TextView) view.findViewById(R.id.riverTitleTV);
		TextView timeTitleTV = (TextView) view.findViewById(R.id.timeTitleTV);
		TextView waterLevelTitleTV = (TextView) view.findViewById(R.id.waterLevelTitleTV);
		TextView rateTitleTV = (TextView) view.findViewById(R.id.rateTitleTV);

		/* set the ui */
		distTV.setText(wlData.getDistName());
		riverTV.setText(wlData.getRiverName());
		timeTV.setText(wlData.getDate());
		waterLevelTV.setText(wlData.getInfo() + " 公尺");
		// The rate is shown with a per-minute unit label after the value.
		rateTV.setText(wlData.getChange() + " 公尺/分鐘");

		
		/* warning level branch */
		if (wlData.getAlertLevel().equals("未達警戒")) {

			// Uses the same alert literal test as the group row, so a group and its child are
			// always styled alike.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
			warnIV.setImageResource(R.drawable.icon_local_drain_normal);
			
			distTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			riverTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			timeTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			waterLevelTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			rateTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			
			distTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			riverTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			timeTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			waterLevelTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
			rateTV.setTextColor(this.ivActivity.getResources().getColor(R.color.itemTextColor));
		} 
		else {

			// In warning style the title labels turn black while the value labels take the warning
			// color.
			rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
			
			distTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.black));
			riverTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.black));
			timeTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.black));
			waterLevelTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.black));
			rateTitleTV.setTextColor(this.ivActivity.getResources().getColor(R.color.black));

			warnIV.setImageResource(R.drawable.icon_local_drain_warn);

			distTV.setTextColor(this.ivActivity.getResources().getColor(R.color.wra_warn_level1));
			riverTV.setTextColor(this.ivActivity.getResources().getColor(R.color.wra_warn_level1));
			timeTV.setTextColor(this.ivActivity.getResources().getColor(R.color.wra_warn_level1));
			waterLevelTV.setTextColor(this.ivActivity.getResources().getColor(R.color.wra_warn_level1));
			rateTV.setTextColor(this.ivActivity.getResources().getColor(R.color.wra_warn_level1));
		}

		return view;
	}

	/**
	 * Returning false means child rows never report child clicks as selections.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 判斷指定位置的 ChildView 是否可被點選

		return false;
	}

}
