/*
 * Feeds an ExpandableListView with water-level station records from the list passed in, one group
 * row per record and exactly one detail row under it, both bound to the same record. The group row
 * shows station name, level and warning text, and the detail row shows district, river, time,
 * level and rate of change. Both views pick background, text colours and icons by matching the
 * record's warning text against "未達警戒" and the three level strings. Tapping the map icon on a
 * group row calls the owning activity's mapButtonClick with that group position.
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
import com.jalnolio.b.activity.warn.BWarnWraWaterLevelListActivity;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BWarnWraWaterLevelELVAdapter extends BaseExpandableListAdapter
{
    @SuppressWarnings("unused")
    private static final String TAG = BWarnWraWaterLevelELVAdapter.class.getSimpleName();
    /**
     * Used as the context for inflating rows and reading colours and drawables, and as the
     * receiver of map-button taps.
     */
    private BWarnWraWaterLevelListActivity ivActivity = null;
    /**
     * The constructor stores the caller's list itself, not a copy, so positions index straight
     * into it; a null list makes getGroupCount throw.
     */
    private ArrayList<BWraWaterLevel> ivWraWaterLevelList = null;

    public BWarnWraWaterLevelELVAdapter(BWarnWraWaterLevelListActivity a_activity,
                                        ArrayList<BWraWaterLevel> a_wraWaterLevelList)
    {
        this.ivActivity = a_activity;
        this.ivWraWaterLevelList = a_wraWaterLevelList;
    }

    @Override
    public int getGroupCount()
    {
        // One group per record; an empty list shows no rows.
        return this.ivWraWaterLevelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Every station has exactly one detail row, so childPosition is always 0 in the methods
        // below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.ivWraWaterLevelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Child and group return the same record, because the single detail row only shows more
        // fields of that station.
        return this.ivWraWaterLevelList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Since childPosition is always 0, this equals groupPosition times 100; for example, group
        // 3 gives id 300.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids come from positions and change when the list is reordered or refreshed, so the list
        // is told not to rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A recycled row is reused and only inflated when none is given, so every colour and icon
        // below is set again on each call to clear state left by a previous record.
        View contentView = convertView;
        if (contentView == null)
        {
            LayoutInflater contentViewInflater = LayoutInflater.from(this.ivActivity);
            contentView = contentViewInflater.inflate(R.layout.b_obs_wra_water_level_expandlist_groupitem, null);
        }
        // The warning text read from this record drives all styling below; a null warning text
        // would throw at the first equals call.
        BWraWaterLevel wraWaterLevel = (BWraWaterLevel) getGroup(groupPosition);

        RelativeLayout rootLayout = (RelativeLayout) contentView.findViewById(R.id.rootLayout);
        TextView stNameTV = (TextView) contentView.findViewById(R.id.stNameTV);
        TextView waterLevelTV = (TextView) contentView.findViewById(R.id.waterLevelTV);
        TextView warnLevelTV = (TextView) contentView.findViewById(R.id.warnLevelTV);
        ImageView expandIV = (ImageView) contentView.findViewById(R.id.expandIV);

        stNameTV.setText(wraWaterLevel.getStName());
        // The raw info string is shown with the unit suffix appended as is; non-numeric values
        // such as a placeholder are shown unchanged.
        waterLevelTV.setText(wraWaterLevel.getInfo() + "公尺");
        warnLevelTV.setText(wraWaterLevel.getWarnInfo());

        // A station below warning gets the normal background, the plain text colour and the plain
        // arrows.
        if (wraWaterLevel.getWarnInfo().equals("未達警戒"))
        {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            // The arrow points down while collapsed and up while expanded, so it flips each time
            // the list redraws after a toggle.
            if (!isExpanded)
            {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));
            } else
            {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));
            }
        } else
        {
            // Any other warning text gets a white background and orange arrows, whether or not it
            // matches one of the three levels below.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));
            if (!isExpanded)
            {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));
            } else
            {
                expandIV.setBackground(ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));

            }
            // The text colour follows the level; a warning text that matches none of these keeps
            // whatever text colours the reused view already had.
            if (wraWaterLevel.getWarnInfo().equals("一級警戒"))
            {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            } else if (wraWaterLevel.getWarnInfo().equals("二級警戒"))
            {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
            } else if (wraWaterLevel.getWarnInfo().equals("三級警戒"))
            {
                stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                warnLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
            }
        }
        //地圖按鈕
        ImageView magIV = (ImageView) contentView.findViewById(R.id.magIV);
        // A new listener is set on every call so a recycled row reports the position it now shows
        // and not the one it was first built for; groupPosition is final so the listener can
        // capture it.
        magIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BWarnWraWaterLevelELVAdapter.this.ivActivity.mapButtonClick(groupPosition);
            }
        });
        return contentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View contentView = convertView;
        if (contentView == null)
        {
            LayoutInflater contentViewInflater = LayoutInflater.from(this.ivActivity);
            contentView = contentViewInflater.inflate(R.layout.b_obs_wra_water_level_expandlist_childitem, null);
        }
        // Reads through getGroup because the child and the group are the same record.
        BWraWaterLevel wraWaterLevel = (BWraWaterLevel) getGroup(groupPosition);
        RelativeLayout rootLayout = (RelativeLayout) contentView.findViewById(R.id.rootLayout);
        GifImageView warnIV = (GifImageView) contentView.findViewById(R.id.warnIV);
        //資料
        TextView distTV = (TextView) contentView.findViewById(R.id.distTV);
        TextView riverTV = (TextView) contentView.findViewById(R.id.riverTV);
        TextView timeTV = (TextView) contentView.findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView) contentView.findViewById(R.id.waterLevelTV);
        TextView rateTV = (TextView) contentView.findViewById(R.id.rateTV);
        //標題
        TextView distTitleTV = (TextView) contentView.findViewById(R.id.distTitleTV);
        TextView riverTitleTV = (TextView) contentView.findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView) contentView.findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView) contentView.findViewById(R.id.waterLevelTitleTV);
        TextView rateTitleTV = (TextView) contentView.findViewById(R.id.rateTitleTV);
        //設定資料
        distTV.setText(wraWaterLevel.getDistName());
        riverTV.setText(wraWaterLevel.getWaterName());
        timeTV.setText(wraWaterLevel.getDate());
        waterLevelTV.setText(wraWaterLevel.getInfo() + " 公尺");
        // The change value is shown with a per-minute unit suffix, as received.
        rateTV.setText(wraWaterLevel.getChange() + " 公尺/分鐘");

        // Below warning, titles and values share the plain text colour and the normal icon.
        if (wraWaterLevel.getWarnInfo().equals("未達警戒"))
        {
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
        } else
        {
            // When warned, titles turn black so only the values carry the level colour.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));

            distTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            riverTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            rateTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));

            // The icon and value colour follow the level; an unmatched warning text leaves the
            // icon and value colours from the reused view.
            if (wraWaterLevel.getWarnInfo().equals("一級警戒"))
            {
                warnIV.setImageResource(R.drawable.icon_wra_level1);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level1));
            } else if (wraWaterLevel.getWarnInfo().equals("二級警戒"))
            {
                warnIV.setImageResource(R.drawable.icon_wra_level2);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level2));
            } else if (wraWaterLevel.getWarnInfo().equals("三級警戒"))
            {
                warnIV.setImageResource(R.drawable.icon_wra_level3);
                distTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                riverTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                timeTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                waterLevelTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
                rateTV.setTextColor(ivActivity.getResources().getColor(R.color.wra_warn_level3));
            }
        }
        return contentView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning false means taps on the detail row do not raise child-click events; only the
        // map icon on the group row is interactive.
        return false;
    }
}
