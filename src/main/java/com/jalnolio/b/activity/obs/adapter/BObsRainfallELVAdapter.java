/*
 * Backs the rainfall ExpandableListView, turning each BRainfall in the list into one group row and
 * one detail child. The group row gets district and station names from
 * BRainStation.getRainStationByStNo, keyed by the record's station number, and shows the current
 * rainfall. The child row shows the BRainfallAcc values getM10, getH1, getH3, getH6, getH12 and
 * getH24 along with their date. Colours and icons depend on the accumulation's status string. A
 * missing accumulation counts as normal in the group row, and the child row leaves it unbound. For
 * three statuses, the child row parses H24 and one shorter value and highlights only those that
 * reach fixed thresholds.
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
import com.jalnolio.b.activity.obs.BObsRainfallListActivity;
import com.jalnolio.b.activity.obs.datatype.BRainStation;
import com.jalnolio.b.activity.obs.datatype.BRainfall;
import com.jalnolio.b.activity.obs.datatype.BRainfallAcc;

import java.util.ArrayList;

public class BObsRainfallELVAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "BObsRainfallELVAdapter";

    // ===== ===== ===== ===== ===== instance variable ===== ===== ===== ===== =====
    private BObsRainfallListActivity ivActivity = null;
    /**
     * Kept by reference, so counts and rows are read from it on every call, and changes show only
     * after a refresh.
     */
    private ArrayList<BRainfall> ivRainFallList = null;

    // ===== ===== ===== ===== ===== constructor ===== ===== ===== ===== =====
    public BObsRainfallELVAdapter(BObsRainfallListActivity activity , ArrayList<BRainfall> rainFallList)
    {
        ivActivity = activity;
        ivRainFallList = rainFallList;
    }

    // ===== ===== ===== ===== ===== method ===== ===== ===== ===== =====
    @Override
    public int getGroupCount() {
        return ivRainFallList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One detail row per station, so the only valid childPosition is 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ivRainFallList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's current rainfall value rather than a row object. getChildView does
        // not call this method; it reads the accumulation from the group instead.
        return ivRainFallList.get(groupPosition).getRainfall();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 5, child 0 gives id 500. Ids stay unique while each group has a single
        // child.
        return groupPosition*100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the list changes, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A recycled row may still show another station's colours and arrow, so the background,
        // arrow and texts are set again on each bind.
        if(convertView == null)
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rst_expandlist_groupitem, null);


        BRainfall rainfall = (BRainfall)getGroup(groupPosition);

        // root layout
        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);

        TextView distNameTV = (TextView)convertView.findViewById(R.id.distNameTV);
        TextView stNameTV = (TextView)convertView.findViewById(R.id.stNameTV);
        TextView rainfallTV = (TextView)convertView.findViewById(R.id.rainfallTV);
        ImageView expandIV = (ImageView)convertView.findViewById(R.id.expandIV);

        // Names come from the station lookup, not from the BRainfall itself. The returned station
        // is dereferenced at once, so the lookup must yield a station for every listed record.
        BRainStation rainStation = BRainStation.getRainStationByStNo(rainfall.getStNo());
        distNameTV.setText(rainStation.getDistName());
        stNameTV.setText(rainStation.getStName());

        // The rainfall value is shown as given with an (mm) suffix; nothing is parsed here.
        rainfallTV.setText(rainfall.getRainfall() + "(mm)");

        // Because || short-circuits, getStatus runs only when an accumulation exists. The else
        // branch therefore always works with a non-null accumulation.
        if (rainfall.getRainfallAcc() == null || rainfall.getRainfallAcc().getStatus().equals("正常"))
        {
            // root layout
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));


            //textview color
            distNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            stNameTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));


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

            // The four statuses are matched by exact string, from "超大豪雨" down to "大雨", and each
            // gives its own colour to the district, station and rainfall texts. The background and
            // orange arrow are already set above for every non-normal status.
            if (rainfall.getRainfallAcc().getStatus().equals("超大豪雨"))
            {
                distNameTV.setTextColor(ivActivity.getResources().getColor( R.color.rainfall_super_heavy_rain));
                stNameTV.setTextColor( ivActivity.getResources().getColor(R.color.rainfall_super_heavy_rain));
                rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_super_heavy_rain));
            }
            else if (rainfall.getRainfallAcc().getStatus().equals("大豪雨"))
            {
                distNameTV.setTextColor(ivActivity.getResources().getColor( R.color.rainfall_big_heavy_rain));
                stNameTV.setTextColor( ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
                rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
            }
            else if (rainfall.getRainfallAcc().getStatus().equals("豪雨"))
            {
                distNameTV.setTextColor(ivActivity.getResources().getColor( R.color.rainfall_heavy_rain));
                stNameTV.setTextColor( ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
                rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
            }
            else if (rainfall.getRainfallAcc().getStatus().equals("大雨"))
            {
                distNameTV.setTextColor(ivActivity.getResources().getColor( R.color.rainfall_big_rain));
                stNameTV.setTextColor( ivActivity.getResources().getColor(R.color.rainfall_big_rain));
                rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_rain));
            }

        }

        // The listener is replaced on every bind, so a click reports the position this recycled
        // row currently shows.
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
        // Follows the same recycling rule as the group row, so texts and colours below are rebound
        // on each call.
        if(convertView == null)
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_rst_expandlist_childitem, null);

        BRainfallAcc rainfallAcc = ((BRainfall)getGroup(groupPosition)).getRainfallAcc();
        // With no accumulation, nothing is bound and the view is returned as inflated or as last
        // bound. The group row shows such a station with normal styling.
        if (rainfallAcc == null)
            return convertView;

        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);

        ImageView warnIV = (ImageView)convertView.findViewById(R.id.warnIV);

        // rainfall value
        TextView timeTV = (TextView)convertView.findViewById(R.id.timeTV);
        TextView m10rainfallTV = (TextView)convertView.findViewById(R.id.m10rainfallTV);
        TextView h1rainfallTV = (TextView)convertView.findViewById(R.id.h1rainfallTV);
        TextView h3rainfallTV = (TextView)convertView.findViewById(R.id.h3rainfallTV);
        TextView h6rainfallTV = (TextView)convertView.findViewById(R.id.h6rainfallTV);
        TextView h12rainfallTV = (TextView)convertView.findViewById(R.id.h12rainfallTV);
        TextView h24rainfallTV = (TextView)convertView.findViewById(R.id.h24rainfallTV);

        // rainfall title
        TextView timeTitleTV = (TextView)convertView.findViewById(R.id.timeTitleTV);
        TextView m10TV = (TextView)convertView.findViewById(R.id.m10TV);
        TextView h1TV = (TextView)convertView.findViewById(R.id.h1TV);
        TextView h3TV = (TextView)convertView.findViewById(R.id.h3TV);
        TextView h6TV = (TextView)convertView.findViewById(R.id.h6TV);
        TextView h12TV = (TextView)convertView.findViewById(R.id.h12TV);
        TextView h24TV = (TextView)convertView.findViewById(R.id.h24TV);


        // Accumulation strings are shown as given with an (mm) suffix. Only the status branches
        // below parse some of them as numbers.
        timeTV.setText(rainfallAcc.getDate());
        m10rainfallTV.setText(rainfallAcc.getM10() + "(mm)");
        h1rainfallTV.setText(rainfallAcc.getH1() + "(mm)");
        h3rainfallTV.setText(rainfallAcc.getH3() + "(mm)");
        h6rainfallTV.setText(rainfallAcc.getH6() + "(mm)");
        h12rainfallTV.setText(rainfallAcc.getH12() + "(mm)");
        h24rainfallTV.setText(rainfallAcc.getH24() + "(mm)");


        // Normal status gives every caption and value itemTextColor and shows the normal rain
        // icon.
        if (rainfallAcc.getStatus().equals("正常"))
        {
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.normalItemBackground));
            warnIV.setImageResource(R.drawable.icon_rain_normal);

            timeTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            m10rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h1rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h3rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h6rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h12rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));

            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            m10TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h1TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h3TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h6TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h12TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
            h24TV.setTextColor(ivActivity.getResources().getColor(R.color.itemTextColor));
        }
        else
        {
            // For any other status, every caption and value except the H24 pair is first set
            // black. Each status branch then colours only what crosses its thresholds, and the H24
            // pair is set inside those branches.
            rootLayout.setBackgroundColor(ivActivity.getResources().getColor(R.color.white));

            timeTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            m10rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h1rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h3rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h6rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h12rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));

            timeTitleTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            m10TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h1TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h3TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h6TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
            h12TV.setTextColor(ivActivity.getResources().getColor(R.color.black));

            // The top status colours the H24 pair with no numeric check and shows its own icon.
            if (rainfallAcc.getStatus().equals("超大豪雨"))
            {
                warnIV.setImageResource(R.drawable.icon_rain_500);

                h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_super_heavy_rain));
                h24TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_super_heavy_rain));

            }
            else if (rainfallAcc.getStatus().equals("大豪雨"))
            {
                // Both strings go through Double.parseDouble, so they must be numeric. A
                // non-numeric value throws NumberFormatException before the row is finished.
                double h24 = Double.parseDouble(rainfallAcc.getH24());
                double h3 = Double.parseDouble(rainfallAcc.getH3());

                warnIV.setImageResource(R.drawable.icon_rain_350);

                // Example: H24 "360" with H3 "150" colours the H24 pair and leaves H3 black. H24
                // "300" with H3 "210" colours only the H3 pair.
                if (h24>= 350)
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
                }
                else
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                }
                // No else is needed, because the H3 pair was already set black above and changes
                // only when H3 reaches the threshold.
                if (h3>= 200)
                {
                    h3rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
                    h3TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_heavy_rain));
                }
            }
            else if (rainfallAcc.getStatus().equals("豪雨"))
            {
                // Same pattern with lower thresholds: H24 at 200 or more and H3 at 100 or more.
                // For example, H24 "199.5" leaves the H24 pair black.
                double h24 = Double.parseDouble(rainfallAcc.getH24());
                double h3 = Double.parseDouble(rainfallAcc.getH3());

                warnIV.setImageResource(R.drawable.icon_rain_200);

                if (h24>= 200)
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
                }
                else
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                }
                if (h3>= 100)
                {
                    h3rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
                    h3TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_heavy_rain));
                }
            }
            else if (rainfallAcc.getStatus().equals("大雨"))
            {
                // This status checks H1 instead of H3. H24 at 80 or more and H1 at 40 or more each
                // take the big_rain colour, so H24 "90" with H1 "35" colours only the H24 pair.
                double h24 = Double.parseDouble(rainfallAcc.getH24());
                double h1 = Double.parseDouble(rainfallAcc.getH1());

                warnIV.setImageResource(R.drawable.icon_rain_80);

                if (h24>= 80)
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_rain));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_rain));
                }
                else
                {
                    h24rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                    h24TV.setTextColor(ivActivity.getResources().getColor(R.color.black));
                }
                if (h1>= 40)
                {
                    h1rainfallTV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_rain));
                    h1TV.setTextColor(ivActivity.getResources().getColor(R.color.rainfall_big_rain));
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Detail rows are display-only and cannot be selected.
        return false;
    }
}
