/*
 * Shows an array of RoadFloodWarn records as list rows built from the warn_res_detail layout, one
 * row per array element. getView inflates a row once and keeps its views in a
 * ResDetailTextFieldDataType holder on the view tag. On each call it fills the station name, a
 * two-state warning label with its icon, the data time, and a formatted threshold and depth text.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ResDetailTextFieldDataType;
import com.jalnolio.datatype.RoadFloodWarn;
import com.jalnolio.util.DataUtil;

import java.text.DecimalFormat;

public class RoadFloodCustomAdapter extends BaseAdapter {

    private RoadFloodWarn[] ivWarns = null;
    private Context context = null;
    private LayoutInflater myInflater;

    public RoadFloodCustomAdapter(Context context, RoadFloodWarn[] ivWarns) {
        super();

        myInflater = LayoutInflater.from(context);

        this.ivWarns = ivWarns;
        this.context = context;
    }

    public int getCount() {
        return ivWarns.length;
    }

    public Object getItem(int position) {
        return ivWarns[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ResDetailTextFieldDataType holder = null;
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.warn_res_detail, null);

            holder = new ResDetailTextFieldDataType((TextView) convertView.findViewById(R.id.StaName), (TextView) convertView.findViewById(R.id.WarnStatus), (TextView) convertView.findViewById(R.id.WarnArea), (TextView) convertView.findViewById(R.id.ResInfo), (ImageView) convertView.findViewById(R.id.WarnStatusImg));
            convertView.setTag(holder);
        } else {
            holder = (ResDetailTextFieldDataType) convertView.getTag();
        }
        RoadFloodWarn ivWarn = ivWarns[position];
        holder.getStaNameItem().setText(ivWarn.StationName);

        // Only an exact "未警戒" status gets the normal color and the flood_g icon. Every other value
        // is shown as "警戒中" with the warn1 color and the flood_r icon. WarnStatus must be non-null
        // here, since equals is called on it.
        if (ivWarn.WarnStatus.equals("未警戒")) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), "未警戒", context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.flood_g);
        } else {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), "警戒中", context.getResources().getColor(R.drawable.warn1));
            holder.getImgItem().setBackgroundResource(R.drawable.flood_r);
        }

        holder.getWarnAreaItem().setText("資料時間:" + ivWarn.InfoTime);

        // The pattern gives one decimal place and at least one integer digit: for example 3.456
        // becomes "3.5" and 12 becomes "12.0". The two formatted values are then joined on
        // separate lines.
        DecimalFormat df = new DecimalFormat("#0.0");

        String resInfo = "警戒值:" + df.format(ivWarn.WarningLevel) + "\n水深:" + df.format(ivWarn.WaterInner);
        holder.getResInfoItem().setText(resInfo);

        return convertView;
    }

}
