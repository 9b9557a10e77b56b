/*
 * Shows road flood sensor records in an ExpandableListView, where each record is a group with
 * exactly one child row. The group row carries the station name, the status and an expand arrow.
 * The child row shows the district, time, warning level and water level of the same record,
 * because getChild and getChildView both read the group's entry. Styling splits on one status
 * literal: "未警戒" gets the normal look and any other status the warning look. A magnifier tap in
 * the group hands the group position to mapButtonClick, and a chart icon in the child opens the
 * station's history page.
 */
package com.jalnolio.b.activity.obs.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.BObsRoadFloodDetectListActivity;
import com.jalnolio.b.activity.obs.datatype.BRoadFloodDetect;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BObsRoadFloodDetectELVAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "BObsRoadFloodDetectELVAdapter";
    private BObsRoadFloodDetectListActivity ivActivity = null;
    /**
     * Held by reference; group positions index directly into this list.
     */
    private ArrayList<BRoadFloodDetect> ivRFDList = null;

    public BObsRoadFloodDetectELVAdapter(BObsRoadFloodDetectListActivity activity, ArrayList<BRoadFloodDetect> rfdList) {
        ivActivity = activity;
        ivRFDList = rfdList;
    }

    @Override
    public int getGroupCount() {
        return ivRFDList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group has one child, the detail row, so the only child position is 0.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return ivRFDList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // The child position is ignored and the group's own record is returned, since the child
        // only shows more of the same record.
        return ivRFDList.get(i);

    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Ids are the group times 100 plus the child, so group 3, child 0 gives 300; with one
        // child per group they do not collide. They depend on position, which matches hasStableIds
        // returning false.
        return (i*100+i1);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean b, View view, ViewGroup viewGroup) {
        View convertView = view;
        if(convertView == null){
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rfd_expandlist_groupitem,null);
        }
        BRoadFloodDetect theRFD = (BRoadFloodDetect)getGroup(position);
        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
        TextView stNameTV = (TextView)convertView.findViewById(R.id.stNameTV);
        TextView statusTV = (TextView)convertView.findViewById(R.id.statusTV);
        ImageView expandIV = (ImageView)convertView.findViewById(R.id.expandIV);
        stNameTV.setText(theRFD.getStationName());
        statusTV.setText(theRFD.getStatus());
        // Only this exact status gets the normal look, and every other value falls into the
        // warning look. Both branches set all colors and the arrow, which a recycled row needs.
        if(theRFD.getStatus().equals("未警戒")) {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            statusTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            if(!b){
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
            }
            else {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }
        }else {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
            if(!b){
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
            }
            else {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
            }
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.road_flood_detect_warn));
            statusTV.setTextColor(ivActivity.getResources().getColor(R.color.road_flood_detect_warn));
        }
        // Rebound on each call so a recycled group row passes its current group position to
        // mapButtonClick.
        ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
        magIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivActivity.mapButtonClick(position);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        View convertView = view;
        if(convertView == null){
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rfd_expandlist_childitem,null);
        }
        // The record is looked up by group position alone, matching getChild, which also ignores
        // childPosition.
        final BRoadFloodDetect theRFD = (BRoadFloodDetect)getGroup(groupPosition);
        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
        GifImageView warnIV = (GifImageView)convertView.findViewById(R.id.warnIV);
        TextView distTitleTV = (TextView)convertView.findViewById(R.id.distTitleTV);
        TextView timeTitleTV = (TextView)convertView.findViewById(R.id.timeTitleTV);
        TextView warnTitleTV = (TextView)convertView.findViewById(R.id.warnTitleTV);
        TextView waterLevelTitleTV = (TextView)convertView.findViewById(R.id.waterLevelTitleTV);
        TextView distTV = (TextView)convertView.findViewById(R.id.distTV);
        TextView timeTV = (TextView)convertView.findViewById(R.id.timeTV);
        TextView warnTV = (TextView)convertView.findViewById(R.id.warnTV);
        TextView waterLevelTV = (TextView)convertView.findViewById(R.id.waterLevelTV);
        ImageView hisLineIV = (ImageView)convertView.findViewById(R.id.hisLineIV);
        // Made visible and given a fresh listener on every bind. theRFD is final, so the listener
        // opens the chart for this bind's record, not for the row's earlier use.
        hisLineIV.setVisibility(View.VISIBLE);
        hisLineIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the station's water level history chart in the browser
                Uri uri = Uri.parse("https://sfpn.tainan.gov.tw/TainanFloodSmartWeb/FloodWater/chart.html?StationID=" + theRFD.getStationID());
                // ACTION_VIEW on an https URI lets the system pick an app that handles web links,
                // with the station id as the StationID query value. If no app handles it,
                // startActivity throws ActivityNotFoundException, which is not caught here.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                ivActivity.startActivity(intent);
            }
        });
        // One decimal place and at least one integer digit, so 12.34 shows as "12.3", 0.5 as "0.5"
        // and 7 as "7.0", each followed by the centimeter suffix.
        NumberFormat df = new DecimalFormat("#0.0");
        distTV.setText(theRFD.getDistrictName());
        timeTV.setText(theRFD.getInfoTime());
        warnTV.setText(df.format(theRFD.getWarningLevel())+"公分");
        waterLevelTV.setText(df.format(theRFD.getWaterInner())+"公分");
        // Same status split as the group row, so a group and its child share the normal or warning
        // look. The warning look here uses black titles and the local_drain_warn color for values.
        if(theRFD.getStatus().equals("未警戒")) {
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
        }
        else {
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

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows do not take selection as rows, while the chart icon still gets taps through
        // its own listener.
        return false;
    }
}
