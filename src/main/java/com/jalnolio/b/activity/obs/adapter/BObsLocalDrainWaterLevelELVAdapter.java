/*
 * Feeds an ExpandableListView with one group per BLocalDrainWaterLevel in the list it was given,
 * and each group has exactly one child that shows the same record in more detail. The group row
 * shows station name, level and alert text. The child row shows district, river, time, level and
 * rate of change. Both rows pick colours and icons by comparing getAlertLevel() with the single
 * string "未達警戒", and any other value gets the warning styling. Tapping the magnifier in a group
 * row calls the activity's mapButtonClick with that row's group position.
 */
package com.jalnolio.b.activity.obs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.BObsLocalDrainWaterLevelListActivity;
import com.jalnolio.b.activity.obs.datatype.BLocalDrainWaterLevel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BObsLocalDrainWaterLevelELVAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "BObsLocalDrainWaterLevelELVAdapter";

    // ===== ===== ===== ===== ===== instance variable ===== ===== ===== ===== =====
    private BObsLocalDrainWaterLevelListActivity ivActivity = null;
    /**
     * Held by reference as passed in, not copied, so the group count and every row are read from
     * it on each call; changes to it appear only after the view refreshes.
     */
    private ArrayList<BLocalDrainWaterLevel> ivLDWaterLevelList = null;

    // ===== ===== ===== ===== ===== constructor ===== ===== ===== ===== =====
    public BObsLocalDrainWaterLevelELVAdapter(BObsLocalDrainWaterLevelListActivity activity , ArrayList<BLocalDrainWaterLevel> ldWaterLevelList)
    {
        ivActivity = activity;
        ivLDWaterLevelList = ldWaterLevelList;
    }

    // ===== ===== ===== ===== ===== method ===== ===== ===== ===== =====
    @Override
    public int getGroupCount() {
        return ivLDWaterLevelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every station has exactly one detail row, so the only valid childPosition is 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ivLDWaterLevelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the same record as getGroup, because the child row is a second view of one
        // station. getChildView reads the record through getGroup, not through this method.
        return ivLDWaterLevelList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child into one id: group 3, child 0 gives 300. With a single child per
        // group, no two rows share an id.
        return groupPosition*100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the list is reordered. Declaring them unstable
        // keeps the view from matching rows by id across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Inflates only when no recycled row is offered. A recycled row still carries another
        // station's texts, colours and arrow, which is why both branches below set all of them
        // again.
        if(convertView == null)
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_ld_water_level_expandlist_groupitem, null);


        BLocalDrainWaterLevel ldWaterLevel = (BLocalDrainWaterLevel)getGroup(groupPosition);

        // root layout
        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);

        TextView stNameTV = (TextView)convertView.findViewById(R.id.stNameTV);
        TextView waterLevelTV = (TextView)convertView.findViewById(R.id.waterLevelTV);
        TextView warnLevelTV = (TextView)convertView.findViewById(R.id.warnLevelTV);

        ImageView expandIV = (ImageView)convertView.findViewById(R.id.expandIV);


        stNameTV.setText(ldWaterLevel.getStName());
        // The level string is shown as given, with the metres suffix "公尺" attached without a
        // space, unlike the child row.
        waterLevelTV.setText(ldWaterLevel.getInfo() + "公尺");

        warnLevelTV.setText(ldWaterLevel.getAlertLevel());

        // Exact string match on the alert text. Only "未達警戒" gets the normal palette; every other
        // value, including unexpected wording, gets the white background and warn_level1 colours.
        if (ldWaterLevel.getAlertLevel().equals("未達警戒"))
        {
            // root layout
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));


            //textview color
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));

            warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));


            //arrow icon
            if (isExpanded == false)
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
            else
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
        }
        else
        {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));



            //arrow icon
            if(isExpanded==false)
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
            else
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));


            stNameTV.setTextColor( ivActivity.getResources().getColor(R.color.wra_warn_level1));
            waterLevelTV.setTextColor( ivActivity.getResources().getColor(R.color.wra_warn_level1));
            warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));

        }

        // A new listener is attached on every bind, so a recycled row reports the groupPosition it
        // currently shows, not the one it was created for.
        ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
        magIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivActivity.mapButtonClick(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Follows the same recycling rule as the group row, so every text, colour and icon below
        // is set on each bind.
        if(convertView == null)
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);

        // The detail row reads the group's record, since the group and its only child describe the
        // same station.
        BLocalDrainWaterLevel ldWaterLevel = (BLocalDrainWaterLevel)getGroup(groupPosition);

        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);

        GifImageView warnIV = (GifImageView)convertView.findViewById(R.id.warnIV);


        TextView distTV = (TextView)convertView.findViewById(R.id.distTV);
        TextView riverTV = (TextView)convertView.findViewById(R.id.riverTV);
        TextView timeTV = (TextView)convertView.findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView)convertView.findViewById(R.id.waterLevelTV);
        TextView rateTV = (TextView)convertView.findViewById(R.id.rateTV);

        TextView distTitleTV = (TextView)convertView.findViewById(R.id.distTitleTV);
        TextView riverTitleTV = (TextView)convertView.findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView)convertView.findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView)convertView.findViewById(R.id.waterLevelTitleTV);
        TextView rateTitleTV = (TextView)convertView.findViewById(R.id.rateTitleTV);



        distTV.setText(ldWaterLevel.getDistName());

        riverTV.setText(ldWaterLevel.getRiverName());

        timeTV.setText(ldWaterLevel.getDate());

        // Level and rate are shown unparsed, each with a space before its unit: metres, and metres
        // per minute.
        waterLevelTV.setText(ldWaterLevel.getInfo() + " 公尺");

        rateTV.setText(ldWaterLevel.getChange() + " 公尺/分鐘");

        // Uses the same alert test as the group row, so the header and its detail row get the same
        // palette.
        if (ldWaterLevel.getAlertLevel().equals("未達警戒"))
        {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            warnIV.setImageResource(R.drawable.icon_local_drain_normal);

            distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));

            distTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            riverTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            rateTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));

        }
        else
        {
            // In the warning case the captions turn black while the values take warn_level1, so
            // the values stand out from their labels.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
            distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));

            // The warning icon is set through the ImageView API on the GifImageView that the
            // layout provides.
            warnIV.setImageResource(R.drawable.icon_local_drain_warn);
            distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            riverTV.setTextColor(ivActivity.getResources().getColor( R.color.wra_warn_level1));
            timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            waterLevelTV.setTextColor(ivActivity.getResources().getColor( R.color.wra_warn_level1));
            rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));

        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Detail rows are display-only, so taps on them are not treated as selections.
        return false;
    }
}
