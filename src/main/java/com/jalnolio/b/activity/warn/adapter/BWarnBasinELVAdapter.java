/*
 * Feeds an ExpandableListView from one mixed list of items. Plain strings become title rows. Flood
 * summaries become district rows, and their children are the district's rain-gauge records, read
 * from the static BFlood.st_distFloodHT table. The two water-level station kinds become station
 * rows with one detail child built from the same object. Reservoirs become single rows with no
 * children. Every callback tests the runtime type of the group item with instanceof, so the child
 * count, child lookup and both view builders must agree on which types have children. Warning or
 * status strings on each item choose colors, icons and arrows, and a magnifier icon hands the
 * clicked item to the owning activity through its view tag.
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
import com.jalnolio.b.activity.warn.BWarnBasinListActivity;
import com.jalnolio.b.activity.warn.datatype.BFlood;
import com.jalnolio.b.activity.warn.datatype.BFloodSummary;
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Each callback reads ivDataAL directly on every call, and the adapter keeps no cached state of
 * its own besides the two references set in the constructor.
 */
public class BWarnBasinELVAdapter extends BaseExpandableListAdapter {
    private final String TAG = BWarnBasinELVAdapter.class.getSimpleName();
    /**
     * Owning activity, used as the inflater context, as the source of colors and drawables, and as
     * the receiver of magnifier-icon clicks.
     */
    private BWarnBasinListActivity ivActivity;
    /**
     * Raw list mixing String, BFloodSummary, BWraWaterLevel, BLocalDrainWaterLevel and
     * BReservoirInfo items, and its order is the on-screen group order. The constructor stores the
     * caller's list reference without copying it, so every later call sees whatever that list
     * holds at the time.
     */
    private ArrayList ivDataAL;
    /**
     * Performs no null check, so the list must be non-null before the list view first asks for the
     * group count.
     */
    public BWarnBasinELVAdapter(BWarnBasinListActivity prActivity, ArrayList prDataAL) {
        ivActivity = prActivity;
        ivDataAL = prDataAL;
    }

    @Override
    public int getGroupCount() {
        // One group per list entry whatever its type, so an empty list shows no rows at all.
        return ivDataAL.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts by type are as follows. Title strings and reservoirs have none. A flood
        // summary has as many children as its district's record list. Both water-level kinds, and
        // any other type, report exactly one detail child.
        if(ivDataAL.get(groupPosition) instanceof String) return 0;
        else if(ivDataAL.get(groupPosition) instanceof BFloodSummary){
            BFloodSummary floodSummary = (BFloodSummary) ivDataAL.get(groupPosition);
            // The static table must hold a list under this summary's district number, because its
            // size is taken without a null test.
            return BFlood.st_distFloodHT.get(floodSummary.getDistrictNo()).size();
        }
        else if(ivDataAL.get(groupPosition) instanceof BReservoirInfo) return 0;
        else return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the raw entry, and the view builders call this several times per bind,
        // re-testing its type on each branch.
        return ivDataAL.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For a flood summary the child is the BFlood at childPosition in the district list. For
        // either water-level kind or a reservoir, the child is the group object itself, so detail
        // views read the same fields as the header. Strings and unlisted types return null.
        if(ivDataAL.get(groupPosition) instanceof String) return null;
        else if(ivDataAL.get(groupPosition) instanceof BFloodSummary){
            BFloodSummary floodSummary = (BFloodSummary) ivDataAL.get(groupPosition);
            return BFlood.st_distFloodHT.get(floodSummary.getDistrictNo()).get(childPosition);
        }
        else if(ivDataAL.get(groupPosition) instanceof BWraWaterLevel) return ivDataAL.get(groupPosition);
        else if(ivDataAL.get(groupPosition) instanceof BLocalDrainWaterLevel) return ivDataAL.get(groupPosition);
        else if(ivDataAL.get(groupPosition) instanceof BReservoirInfo) return ivDataAL.get(groupPosition);
        else return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are simply positions, so they shift when entries are inserted or removed,
        // which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one number. For example, group 3 child 7 gives 307, and ids
        // stay distinct while every group has fewer than 100 children.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list view that ids follow positions and cannot identify the same item
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every branch inflates a fresh row and ignores the recycled convertView, so colors set
        // for one item never carry over to another. The cost is one inflation per bind.
        if(getGroup(groupPosition) instanceof String){
            String str = (String)getGroup(groupPosition);
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_warn_basin_string_groupitem, null);
            TextView titleTV = (TextView)convertView.findViewById(R.id.titleTV);
            titleTV.setText(str);
            // Only this exact string, including its leading full-width space, gets the no-data
            // color, and any other title keeps the layout's default text color.
            if(str.equals("　無資料!")){
                titleTV.setTextColor(ivActivity.getColor(R.color.nodata));
            }
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BFloodSummary){
            // District header row; its children are the rain-gauge records built in getChildView.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_warn_flood_expandlist_groupitem, null);
            RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
            TextView distNameTV = (TextView)convertView.findViewById(R.id.distNameTV);
            TextView alertTV    = (TextView)convertView.findViewById(R.id.alertTV);
            ImageView expandIV  = (ImageView)convertView.findViewById(R.id.expandIV);

            BFloodSummary floodSummary = (BFloodSummary)getGroup(groupPosition);
            distNameTV.setText(floodSummary.getDistrictName());
            // getWarnInfo must not return null, since equals is called on the value directly
            // below.
            String level = floodSummary.getWarnInfo();
            alertTV.setText(level);

            // non-zero when the district is at a warning level
            int warnzone = 0;
            // The first chain sets the alert text color for the two warning levels and the normal
            // colors for the below-warning string. A string matching none of the three leaves the
            // alert text at the layout default and then gets the normal background and arrow from
            // the second step.
            if(level.equals("一級警戒")){
                warnzone = 1;
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
                distNameTV.setTextColor(ivActivity.getColor(R.color.black));
                alertTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
            }else if(level.equals("二級警戒")){
                warnzone = 1;
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
                distNameTV.setTextColor(ivActivity.getColor(R.color.black));
                alertTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
            }else if(level.equals("未達警戒")){
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
                distNameTV.setTextColor(ivActivity.getColor(R.color.white));
                alertTV.setTextColor(ivActivity.getColor(R.color.white));
            }

            // The second step re-applies the background and name colors already set above and adds
            // the expand arrow, which is orange for a warning district and plain otherwise,
            // pointing up when expanded. For example, '二級警戒' sets warnzone to 1, so a collapsed
            // row is white with a black name, level-two alert text and icon_arrow_down_orange.
            if(warnzone != 0){
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
                distNameTV.setTextColor(ivActivity.getColor(R.color.black));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
            }else{
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
                distNameTV.setTextColor(ivActivity.getColor(R.color.white));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BWraWaterLevel){
            // Header for a river water-level station; its single detail child is built from the
            // same object in getChildView.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_wra_water_level_expandlist_groupitem, null);
            BWraWaterLevel wraWaterLevel = (BWraWaterLevel)getGroup(groupPosition);
            RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
            TextView stNameTV       = (TextView)convertView.findViewById(R.id.stNameTV);
            TextView waterLevelTV   = (TextView)convertView.findViewById(R.id.waterLevelTV);
            TextView warnLevelTV    = (TextView)convertView.findViewById(R.id.warnLevelTV);
            ImageView expandIV      = (ImageView)convertView.findViewById(R.id.expandIV);

            stNameTV.setText(wraWaterLevel.getStName());
            // The metre suffix is appended to whatever string getInfo returns, and no number
            // formatting happens here.
            waterLevelTV.setText(wraWaterLevel.getInfo() + "公尺");
            warnLevelTV.setText(wraWaterLevel.getWarnInfo());

            // The below-warning string gets the normal background, item text color and plain
            // arrow. Every other string is treated as a warning.
            if(wraWaterLevel.getWarnInfo().equals("未達警戒")){
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }else{
                // Any warning string gets the white background and orange arrow. Text colors then
                // change only for the three listed levels, so an unlisted string keeps the
                // layout's default text color on a white row.
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
                if(wraWaterLevel.getWarnInfo().equals("一級警戒")){
                    stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                }
                else if(wraWaterLevel.getWarnInfo().equals("二級警戒")){
                    stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                }
                else if(wraWaterLevel.getWarnInfo().equals("三級警戒")){
                    stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                }
            }

            // The station object is stored as the icon's tag, and the click is forwarded with the
            // icon view itself to the activity's mapButtonClick, so the item travels with the
            // view. A new listener is attached each bind because the row is newly inflated.
            ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
            magIV.setTag(wraWaterLevel);
            magIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivActivity.mapButtonClick(v);
                }
            });
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BLocalDrainWaterLevel){
            // Header for a local drainage station, which has its own group layout but the same
            // field names as the river station header.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_ld_water_level_expandlist_groupitem, null);
            BLocalDrainWaterLevel localDrainWaterLevel = (BLocalDrainWaterLevel)getGroup(groupPosition);
            RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
            TextView stNameTV       = (TextView)convertView.findViewById(R.id.stNameTV);
            TextView waterLevelTV   = (TextView)convertView.findViewById(R.id.waterLevelTV);
            TextView warnLevelTV    = (TextView)convertView.findViewById(R.id.warnLevelTV);
            ImageView expandIV      = (ImageView)convertView.findViewById(R.id.expandIV);

            stNameTV.setText(localDrainWaterLevel.getStName());
            waterLevelTV.setText(localDrainWaterLevel.getInfo() + "公尺");
            // Local drainage stations report their level through getAlertLevel rather than
            // getWarnInfo, and this value decides every style below.
            warnLevelTV.setText(localDrainWaterLevel.getAlertLevel());

            // Only two styles exist here. The below-warning string gets the normal colors and a
            // plain arrow. Every other string, whatever level it names, gets the white row, an
            // orange arrow and the level-one warning color.
            if(localDrainWaterLevel.getAlertLevel().equals("未達警戒")){
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }else{
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
                if(!isExpanded){
                    expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
                }else expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            }

            ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
            // As with river stations, the clicked icon carries the drainage station object to the
            // activity through its tag.
            magIV.setTag(localDrainWaterLevel);
            magIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivActivity.mapButtonClick(v);
                }
            });
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BReservoirInfo){
            // Reservoirs use a flat list-item layout that shows every detail field in the header
            // row, since getChildrenCount reports no children for them.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_reservoir_listitem, null);
            BReservoirInfo info = (BReservoirInfo)getGroup(groupPosition);
            RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            TextView resNameTV = (TextView)convertView.findViewById(R.id.resNameTV);
            GifImageView warnIV = (GifImageView) convertView.findViewById(R.id.warnIV);
            TextView timeTitleTV = (TextView)convertView.findViewById(R.id.timeTitleTV);
            TextView statusTitleTV = (TextView)convertView.findViewById(R.id.statusTitleTV);
            TextView waterLevelTitleTV = (TextView)convertView.findViewById(R.id.waterLevelTitleTV);
            TextView fullWaterLevelTitleTV = (TextView)convertView.findViewById(R.id.fullWaterLevelTitleTV);
            TextView effectiveCapacityTitleTV = (TextView)convertView.findViewById(R.id.effectiveCapacityTitleTV);
            TextView percentageTV = (TextView)convertView.findViewById(R.id.percentageTV);
            TextView warnAreaTV = (TextView)convertView.findViewById(R.id.warnAreaTV);

            TextView timeTV = (TextView)convertView.findViewById(R.id.timeTV);
            TextView statusTV = (TextView)convertView.findViewById(R.id.statusTV);
            TextView waterLevelTV = (TextView)convertView.findViewById(R.id.waterLevelTV);
            TextView fullWaterLevelTV = (TextView)convertView.findViewById(R.id.fullWaterLevelTV);
            TextView effectiveCapacityTV = (TextView)convertView.findViewById(R.id.effectiveCapacityTV);
            TextView percentageTitleTV = (TextView)convertView.findViewById(R.id.percentageTitleTV);

            resNameTV.setText(info.getResName());
            warnAreaTV.setText(info.getWarnArea());
            timeTV.setText(info.getInfoTime());
            statusTV.setText(info.getStatus());
            // Units are appended as text: metres for the current and full heights, ten-thousand
            // cubic metres for effective storage, and a percent sign for the storage share.
            waterLevelTV.setText(info.getWaterHeight() + "公尺");
            fullWaterLevelTV.setText(info.getFullWaterHeight() + "公尺");
            effectiveCapacityTV.setText(info.getEffectiveStorage() + "萬立方公尺");
            percentageTV.setText(info.getPercentageOfStorage() + "%");

            // Three status cases are styled. The two statuses tested first share a white row,
            // black titles, warning-colored values and the discharge icon. The next status gets
            // white text on the normal background and a fill-level icon. The last gets the no-data
            // color and icon. A status matching none of them leaves every text color, the
            // background and the icon at layout defaults.
            if(info.getStatus().equals("洩洪中") || info.getStatus().equals("預計洩洪")){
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
            }else if(info.getStatus().equals("未洩洪")){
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

                // The storage share must parse as a number here, because a non-numeric string
                // makes Double.parseDouble throw NumberFormatException. The bands are
                // upper-inclusive: 25 or less uses icon_res_0, up to 50 uses icon_res_25, up to 70
                // uses icon_res_50, and anything above uses icon_res_70. For example, 60.3 selects
                // icon_res_50 and exactly 25 selects icon_res_0.
                double percentage = Double.parseDouble(info.getPercentageOfStorage());
                if(percentage <= 25)warnIV.setImageResource(R.drawable.icon_res_0);
                else if(percentage <= 50)warnIV.setImageResource(R.drawable.icon_res_25);
                else if(percentage <= 70)warnIV.setImageResource(R.drawable.icon_res_50);
                else warnIV.setImageResource(R.drawable.icon_res_70);
            }else if(info.getStatus().equals("暫無資料")){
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
            // The reservoir object rides on the icon's tag, so the activity's mapButtonClick
            // receives the reservoir through the clicked view.
            ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
            magIV.setTag(info);
            magIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivActivity.mapButtonClick(v);
                }
            });
            return convertView;
        }else
            return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children exist for flood summaries and both water-level kinds. String and reservoir
        // groups report zero children, so the list does not ask for their child views.
        if(getGroup(groupPosition) instanceof BFloodSummary){
            // Each flood child shows one rain gauge: its name, warning text, area, and a
            // three-by-three grid of current, level-one and level-two rainfall values.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_warn_flood_expandlist_childitem, null);
            RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);

            TextView stNameTV   = (TextView)convertView.findViewById(R.id.stNameTV);
            TextView warnTV     = (TextView)convertView.findViewById(R.id.warnTV);
            GifImageView  warnIV = (GifImageView)convertView.findViewById(R.id.warnIV);

            TextView areaTV     = (TextView)convertView.findViewById(R.id.areaTV);
            TextView timeTV     = (TextView)convertView.findViewById(R.id.timeTV);
            TextView oneHTV     = (TextView)convertView.findViewById(R.id.oneHTV);
            TextView threeHTV   = (TextView)convertView.findViewById(R.id.threeHTV);
            TextView sixHTV     = (TextView)convertView.findViewById(R.id.sixHTV);

            TextView currentTitleTV = (TextView)convertView.findViewById(R.id.currentTitleTV);
            TextView current1HTV = (TextView)convertView.findViewById(R.id.current1HTV);
            TextView current3HTV = (TextView)convertView.findViewById(R.id.current3HTV);
            TextView current6HTV = (TextView)convertView.findViewById(R.id.current6HTV);

            TextView level1TitleTV = (TextView)convertView.findViewById(R.id.level1TitleTV);
            TextView level11HTV = (TextView)convertView.findViewById(R.id.level11HTV);
            TextView level13HTV = (TextView)convertView.findViewById(R.id.level13HTV);
            TextView level16HTV = (TextView)convertView.findViewById(R.id.level16HTV);

            TextView level2TitleTV = (TextView)convertView.findViewById(R.id.level2TitleTV);
            TextView level21HTV = (TextView)convertView.findViewById(R.id.level21HTV);
            TextView level23HTV = (TextView)convertView.findViewById(R.id.level23HTV);
            TextView level26HTV = (TextView)convertView.findViewById(R.id.level26HTV);

            BFloodSummary floodSummary = (BFloodSummary)getGroup(groupPosition);
            // Re-reads the same record getChild returns from the static per-district table, so
            // childPosition must be below the size reported by getChildrenCount for this district.
            BFlood flood = BFlood.st_distFloodHT.get(floodSummary.getDistrictNo()).get(childPosition);
            stNameTV.setText(flood.getStnName() + "雨量站");
            warnTV.setText(flood.getWarnInfo());
            areaTV.setText(flood.getWarnArea());

            // Each rain array is read as three values in 1-, 3- and 6-hour order, matching the
            // column headers. An array shorter than three throws ArrayIndexOutOfBoundsException.
            current1HTV.setText(flood.getNowRains()[0]);
            current3HTV.setText(flood.getNowRains()[1]);
            current6HTV.setText(flood.getNowRains()[2]);

            level11HTV.setText(flood.getLevel1Rains()[0]);
            level13HTV.setText(flood.getLevel1Rains()[1]);
            level16HTV.setText(flood.getLevel1Rains()[2]);

            level21HTV.setText(flood.getLevel2Rains()[0]);
            level23HTV.setText(flood.getLevel2Rains()[1]);
            level26HTV.setText(flood.getLevel2Rains()[2]);

            // A below-warning record gets white text on the normal background for every label and
            // value, plus the normal flood icon.
            if(flood.getWarnInfo().equals("未達警戒")){
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
                stNameTV.setTextColor(ivActivity.getColor(R.color.white));
                warnTV.setTextColor(ivActivity.getColor(R.color.white));
                warnIV.setImageResource(R.drawable.icon_flood_normal);
                areaTV.setTextColor(ivActivity.getColor(R.color.white));
                timeTV.setTextColor(ivActivity.getColor(R.color.white));
                oneHTV.setTextColor(ivActivity.getColor(R.color.white));
                threeHTV.setTextColor(ivActivity.getColor(R.color.white));
                sixHTV.setTextColor(ivActivity.getColor(R.color.white));

                currentTitleTV.setTextColor(ivActivity.getColor(R.color.white));
                current1HTV.setTextColor(ivActivity.getColor(R.color.white));
                current3HTV.setTextColor(ivActivity.getColor(R.color.white));
                current6HTV.setTextColor(ivActivity.getColor(R.color.white));

                level1TitleTV.setTextColor(ivActivity.getColor(R.color.white));
                level11HTV.setTextColor(ivActivity.getColor(R.color.white));
                level13HTV.setTextColor(ivActivity.getColor(R.color.white));
                level16HTV.setTextColor(ivActivity.getColor(R.color.white));

                level2TitleTV.setTextColor(ivActivity.getColor(R.color.white));
                level21HTV.setTextColor(ivActivity.getColor(R.color.white));
                level23HTV.setTextColor(ivActivity.getColor(R.color.white));
                level26HTV.setTextColor(ivActivity.getColor(R.color.white));
            }else{
                // Any other string gets a white row with black time and hour labels, black row
                // titles and black threshold values. The name, warning text, area and current
                // readings are colored only in the level branches below.
                rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));

                timeTV.setTextColor(ivActivity.getColor(R.color.black));
                oneHTV.setTextColor(ivActivity.getColor(R.color.black));
                threeHTV.setTextColor(ivActivity.getColor(R.color.black));
                sixHTV.setTextColor(ivActivity.getColor(R.color.black));

                currentTitleTV.setTextColor(ivActivity.getColor(R.color.black));
                level1TitleTV.setTextColor(ivActivity.getColor(R.color.black));
                level11HTV.setTextColor(ivActivity.getColor(R.color.black));
                level13HTV.setTextColor(ivActivity.getColor(R.color.black));
                level16HTV.setTextColor(ivActivity.getColor(R.color.black));

                level2TitleTV.setTextColor(ivActivity.getColor(R.color.black));
                level21HTV.setTextColor(ivActivity.getColor(R.color.black));
                level23HTV.setTextColor(ivActivity.getColor(R.color.black));
                level26HTV.setTextColor(ivActivity.getColor(R.color.black));

                // Only the two known levels recolor the name, warning text, area and current
                // readings, and only they pick a flood icon. Any other string leaves those views
                // and the icon at layout defaults. For '一級警戒', the current 1-, 3- and 6-hour
                // values take the level-one color while both threshold rows stay black.
                if(flood.getWarnInfo().equals("一級警戒")){
                    stNameTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                    warnTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));

                    warnIV.setImageResource(R.drawable.icon_flood_level1);
                    areaTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));

                    current1HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                    current3HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                    current6HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));

                }
                else if(flood.getWarnInfo().equals("二級警戒")){
                    stNameTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                    warnTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));

                    warnIV.setImageResource(R.drawable.icon_flood_level2);
                    areaTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));

                    current1HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                    current3HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                    current6HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));

                }
            }
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BWraWaterLevel){
            // The detail child reads the group object itself, since getChild returns the same
            // object for water-level groups.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);
            BWraWaterLevel wraWaterLevel = (BWraWaterLevel)getGroup(groupPosition);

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

            distTV.setText(wraWaterLevel.getDistName());
            riverTV.setText(wraWaterLevel.getWaterName());
            timeTV.setText(wraWaterLevel.getDate());
            waterLevelTV.setText(wraWaterLevel.getInfo() + " 公尺");
            // Both the level and the change rate are shown exactly as returned, with metre and
            // metre-per-minute suffixes added as text.
            rateTV.setText(wraWaterLevel.getChange() + " 公尺/分鐘");

            // The styling rule matches the header: the below-warning string gets the normal
            // background, item text color and normal icon.
            if(wraWaterLevel.getWarnInfo().equals("未達警戒")){
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
                warnIV.setImageResource(R.drawable.icon_wra_normal);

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
            }else{
                // For any warning string the titles turn black on white. The icon and value colors
                // are then chosen only for the three listed levels, so an unlisted string keeps
                // the default icon and value colors.
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
                distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));

                // Example: '一級警戒' shows icon_wra_level1 and paints all five values in the
                // level-one color, while the five titles stay black.
                if(wraWaterLevel.getWarnInfo().equals("一級警戒")){
                    warnIV.setImageResource(R.drawable.icon_wra_level1);

                    distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                    rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                }
                else if(wraWaterLevel.getWarnInfo().equals("二級警戒")){
                    warnIV.setImageResource(R.drawable.icon_wra_level2);

                    distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                    rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                }
                else if(wraWaterLevel.getWarnInfo().equals("三級警戒")){
                    warnIV.setImageResource(R.drawable.icon_wra_level3);

                    distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                    rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                }
            }
            return convertView;
        }
        else if(getGroup(groupPosition) instanceof BLocalDrainWaterLevel){
            // Local drainage details reuse the river water-level child layout, so the river-name
            // view shows getRiverName and the same ten label and value views are filled.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);
            BLocalDrainWaterLevel localDrainWaterLevel = (BLocalDrainWaterLevel)getGroup(groupPosition);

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

            distTV.setText(localDrainWaterLevel.getDistName());
            riverTV.setText(localDrainWaterLevel.getRiverName());
            timeTV.setText(localDrainWaterLevel.getDate());
            waterLevelTV.setText(localDrainWaterLevel.getInfo() + " 公尺");
            rateTV.setText(localDrainWaterLevel.getChange() + " 公尺/分鐘");

            // As in the header, getAlertLevel decides the style, and only the below-warning string
            // gets the normal icon and item text color.
            if(localDrainWaterLevel.getAlertLevel().equals("未達警戒")){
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
            }else{
                // Every other alert string gets the single local-drainage warning icon and the
                // level-one value color, with black titles on white, whatever level the string
                // names.
                rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
                distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));

                warnIV.setImageResource(R.drawable.icon_local_drain_warn);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            }
            return convertView;
        }
        // Reached for group types not handled above, for which getChildrenCount reports one child.
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are reported as not selectable. The magnifier icons on group rows carry
        // their own click listeners and do not depend on this setting.
        return false;
    }

}
