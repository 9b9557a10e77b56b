/*
 * Binds a list of reservoir records to list rows, one row per record, in the list's order. For
 * each row, getView fills the texts from a BReservoirInfo. It then picks colors and a status icon
 * from the record's status string, and for one status also from the storage percentage. The owning
 * BObsReservoirListActivity is the inflation context and resource source. It also receives
 * magnifier taps, which pass the row position back through mapButtonClick.
 */
package com.jalnolio.b.activity.obs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.BObsReservoirListActivity;
import com.jalnolio.b.activity.obs.datatype.BReservoirInfo;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * The list is held by reference, so rows reflect whatever the activity's list holds when the
 * ListView next asks for a count or a view.
 */
public class BObsReservoirLVAdapter extends BaseAdapter {
    private static final String TAG = "BObsReservoirLVAdapter";
    /**
     * Used for inflation, resource lookups and as the target of map clicks; it is set once in the
     * constructor.
     */
    private BObsReservoirListActivity ivActivity = null;
    private ArrayList<BReservoirInfo> ivResInfoList = null;

    public BObsReservoirLVAdapter(BObsReservoirListActivity activity, ArrayList<BReservoirInfo> list) {
        ivActivity = activity;
        ivResInfoList = list;
    }

    @Override
    public int getCount() {
        return ivResInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return ivResInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so it identifies a record only while the list order
        // stays the same.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row arrives with the texts, colors and icon of whatever record it showed
        // before, and only a null view is inflated fresh. That is why each styling branch below
        // sets every color and the icon again.
        View convertView = view;
        if(convertView == null){
            // Inflating without a parent means the root element's layout_ attributes in the XML
            // are not applied.
            convertView = LayoutInflater.from(ivActivity).inflate(R.layout.b_obs_reservoir_listitem,null);
        }
        BReservoirInfo theResInfo = ivResInfoList.get(position);
        RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
        TextView resNameTV = (TextView)convertView.findViewById(R.id.resNameTV);
        GifImageView warnIV = (GifImageView)convertView.findViewById(R.id.warnIV);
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
        // The texts are set before the status check, so they are filled even for a status that
        // matches none of the branches below.
        resNameTV.setText(theResInfo.getResName());
        warnAreaTV.setText(theResInfo.getWarnArea());
        timeTV.setText(theResInfo.getInfoTime());
        statusTV.setText(theResInfo.getStatus());
        // The water levels get a meter suffix and the storage a ten-thousand-cubic-meter suffix,
        // while the percentage gets a percent sign, so a stored "63.5" shows as "63.5%".
        waterLevelTV.setText(theResInfo.getWaterHeight()+"公尺");
        fullWaterLevelTV.setText(theResInfo.getFullWaterHeight()+"公尺");
        effectiveCapacityTV.setText(theResInfo.getEffectiveStorage()+"萬立方公尺");
        percentageTV.setText(theResInfo.getPercentageOfStorage()+"%");
        // Status "洩洪中" or "預計洩洪" gets a white background, black titles and the reswarn color on
        // the name and values. The icon is the fixed discharge image whatever the percentage.
        if(theResInfo.getStatus().equals("洩洪中") || theResInfo.getStatus().equals("預計洩洪")) {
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
        }else if(theResInfo.getStatus().equals("未洩洪")) {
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
            // Only this branch parses the percentage, and the text must be a number
            // Double.parseDouble accepts. Otherwise it throws NumberFormatException, which this
            // method does not catch.
            double percentage = Double.parseDouble(theResInfo.getPercentageOfStorage());
            // The upper bounds are inclusive, so 25 gives icon_res_0, 50 gives icon_res_25 and 70
            // gives icon_res_50. For example, 63.2 fails the first two tests and passes <= 70,
            // giving icon_res_50, while 70.1 falls through to icon_res_70.
            if(percentage <= 25) {
                warnIV.setImageResource(R.drawable.icon_res_0);
            }
            else if(percentage <= 50) {
                warnIV.setImageResource(R.drawable.icon_res_25);
            }
            else if(percentage <= 70) {
                warnIV.setImageResource(R.drawable.icon_res_50);
            }
            else {
                warnIV.setImageResource(R.drawable.icon_res_70);
            }
        }
        else if(theResInfo.getStatus().equals("暫無資料")) {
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
        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was first built for; position is final so the anonymous class can capture
        // it.
        ImageView magIV = (ImageView)convertView.findViewById(R.id.magIV);
        magIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivActivity.mapButtonClick(position);
            }
        });
        return convertView;
    }

}
