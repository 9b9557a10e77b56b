/*
 * Feeds a list of water level readings into an expandable list, with one group row per reading and
 * exactly one detail child under each. Both row builders read the same list item by group
 * position. They pick the background, text colors and icons by comparing its warning text against
 * four fixed labels. The map icon in each group row calls back into the owning activity with that
 * row's position, so the activity and this adapter must agree on list order. The list is held by
 * reference, so what the caller puts in it is what the next rebuild of the rows shows.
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
import com.jalnolio.b.activity.obs.BObsWraWaterLevelListActivity;
import com.jalnolio.b.activity.obs.datatype.BWraWaterLevel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BObsWraWaterLevelELVAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "BObsWraWaterLevelELVAdapter";
    /**
     * Serves three roles: the context used to inflate rows, the source of colors and drawables,
     * and the target of the map callback. It must be non-null before any view is built.
     */
    private BObsWraWaterLevelListActivity ivActivity = null;
    /**
     * Kept by reference, not copied. getGroupCount reads its size on every call, so a null list
     * fails at the first count.
     */
    private ArrayList<BWraWaterLevel> ivWraWaterLevelList = null;

    public BObsWraWaterLevelELVAdapter(BObsWraWaterLevelListActivity activity, ArrayList<BWraWaterLevel> wraWaterLevelAL) {
        ivActivity = activity;
        ivWraWaterLevelList = wraWaterLevelAL;
    }

    @Override
    public int getGroupCount() {
        return ivWraWaterLevelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail panel, so the list view only ever asks for
        // child position 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ivWraWaterLevelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same reading as its group; the detail view reads it through getGroup
        // and ignores childPosition.
        return ivWraWaterLevelList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child into one id, for example group 3, child 0 gives 300. With one
        // child per group these cannot collide, and the int product stays in range up to about 21
        // million groups.
        return (groupPosition * 100) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift when the list changes; returning false tells the list
        // view not to rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row arrives with the colors and icons of whatever reading it showed before,
        // which is why the branches below set them again.
        if (convertView == null) {
            // Inflating with a null parent means the root layout_ attributes of the item XML are
            // not applied from any parent.
            convertView = LayoutInflater.from(ivActivity)
                    .inflate(R.layout.b_obs_wra_water_level_expandlist_groupitem, null);
        }

        // get data
        BWraWaterLevel wraWaterLevel = (BWraWaterLevel) getGroup(groupPosition);

        // get item
        RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
        TextView stNameTV = (TextView) convertView.findViewById(R.id.stNameTV);
        TextView waterLevelTV = (TextView) convertView.findViewById(R.id.waterLevelTV);
        TextView warnLevelTV = (TextView) convertView.findViewById(R.id.warnLevelTV);
        ImageView expandIV = (ImageView) convertView.findViewById(R.id.expandIV);

        // set data
        stNameTV.setText(wraWaterLevel.getStName());
        // The value gets the unit text appended with no space, unlike the detail row, which puts a
        // space before it.
        waterLevelTV.setText(wraWaterLevel.getInfo() + "公尺");
        warnLevelTV.setText(wraWaterLevel.getWarnInfo());

        // set color
        if (wraWaterLevel.getWarnInfo().equals("未達警戒")) {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            // The arrow follows isExpanded: down when the group is collapsed and up when it is
            // open.
            if (!isExpanded) {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
            }
            else {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }
        }
        else {
            // Every non-normal case shares the white background and orange arrows; the text color
            // then depends on the exact level label.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
            if (!isExpanded) {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
            }
            else {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));
            }

            // Three labels have their own color. A label matching none of them keeps whatever text
            // colors the recycled view last had.
            if (wraWaterLevel.getWarnInfo().equals("一級警戒")) {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            }
            else if (wraWaterLevel.getWarnInfo().equals("二級警戒")) {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
            }
            else if (wraWaterLevel.getWarnInfo().equals("三級警戒")) {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
            }

        }


        // The listener is replaced on every bind, so a recycled row reports its current
        // groupPosition, not the one it was first built for.
        ImageView magIV = (ImageView) convertView.findViewById(R.id.magIV);
        magIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the position, so the activity must look the station up in the same
                // list order this adapter holds.
                ivActivity.mapButtonClick(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The detail layout is inflated separately from the group layout; the two share ids such
        // as rootLayout and waterLevelTV but are different views.
        if (convertView == null) {
            convertView = LayoutInflater.from(ivActivity)
                    .inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);
        }

        // get data
        BWraWaterLevel wraWaterLevel = (BWraWaterLevel) getGroup(groupPosition);

        // get item
        RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
        GifImageView warnIV = (GifImageView) convertView.findViewById(R.id.warnIV);
        TextView distTV = (TextView) convertView.findViewById(R.id.distTV);
        TextView riverTV = (TextView) convertView.findViewById(R.id.riverTV);
        TextView timeTV = (TextView) convertView.findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView) convertView.findViewById(R.id.waterLevelTV);
        TextView rateTV = (TextView) convertView.findViewById(R.id.rateTV);

        TextView distTitleTV = (TextView) convertView.findViewById(R.id.distTitleTV);
        TextView riverTitleTV = (TextView) convertView.findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView) convertView.findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView) convertView.findViewById(R.id.waterLevelTitleTV);
        TextView rateTitleTV = (TextView) convertView.findViewById(R.id.rateTitleTV);

        // set data
        distTV.setText(wraWaterLevel.getDistName());
        riverTV.setText(wraWaterLevel.getWaterName());
        timeTV.setText(wraWaterLevel.getDate());
        // Level and rate get their unit text after a space; both come straight from the reading's
        // strings with no number formatting.
        waterLevelTV.setText(wraWaterLevel.getInfo() + " 公尺");
        rateTV.setText(wraWaterLevel.getChange() + " 公尺/分鐘");

        // set color
        if (wraWaterLevel.getWarnInfo().equals("未達警戒")) {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            // Each state swaps the icon resource. A label matching none of the three levels leaves
            // the previous icon in place on a recycled row.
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
        }
        else {
            // In any non-normal state the caption texts turn black, while the value texts take the
            // level color set below.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
            distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            if (wraWaterLevel.getWarnInfo().equals("一級警戒")) {
                warnIV.setImageResource(R.drawable.icon_wra_level1);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            }
            else if (wraWaterLevel.getWarnInfo().equals("二級警戒")) {
                warnIV.setImageResource(R.drawable.icon_wra_level2);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
            }
            else if (wraWaterLevel.getWarnInfo().equals("三級警戒")) {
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the detail panel does not fire a child click.
        return false;
    }
}
