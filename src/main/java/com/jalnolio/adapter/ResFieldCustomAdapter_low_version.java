/*
 * Binds parallel string arrays of station name, warning status, warning area and info text into
 * list rows built from the warn_res_detail_low_version layout. The same index across the four
 * arrays describes one row, and the row count comes from the name array alone. getView inflates a
 * row once and caches its views in a ResDetailTextFieldDataType holder stored as the view tag. On
 * every later call it rebinds the text, status color and status icon from the arrays at that
 * position.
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
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.Arrays;

public class ResFieldCustomAdapter_low_version extends BaseAdapter {

    private String[] StaName = null;
    private String[] WarnStatus = null;
    private String[] WarnArea = null;
    private String[] ResInfo = null;
    private Context context = null;
    private LayoutInflater myInflater;

    public ResFieldCustomAdapter_low_version(Context context
            , String[] StaName
            , String[] WarnStatus
            , String[] WarnArea
            , String[] ResInfo) {
        super();

        myInflater = LayoutInflater.from(context);

        this.StaName = StaName;
        this.WarnStatus = WarnStatus;
        this.WarnArea = WarnArea;
        this.ResInfo = ResInfo;
        this.context = context;
    }

    public int getCount() {
        // The other three arrays must be at least this long, since getView reads each of them at
        // the same position.
        return StaName.length;
    }

    public Object getItem(int position) {
        return StaName[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ResDetailTextFieldDataType holder = null;
        // Inflation and findViewById run only for a fresh row; a recycled row reuses the holder
        // from its tag, so every field below must be set again on each call.
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.warn_res_detail_low_version, null);

            holder = new ResDetailTextFieldDataType((TextView) convertView.findViewById(R.id.StaName), (TextView) convertView.findViewById(R.id.WarnStatus), (TextView) convertView.findViewById(R.id.WarnArea), (TextView) convertView.findViewById(R.id.ResInfo), (ImageView) convertView.findViewById(R.id.WarnStatusImg));
            convertView.setTag(holder);
        } else {
            holder = (ResDetailTextFieldDataType) convertView.getTag();
        }
        holder.getStaNameItem().setText(StaName[position]);
        // Each of these four checks is its own if, not part of an else chain, so when several
        // match, the one written last sets the final color and icon.
        if (ListUtil.is_list_not_matching_string(Arrays.asList("預計", "未", "無資料"), WarnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn1));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_1_small);
        }
        if (ListUtil.is_list_matching_string(Arrays.asList("預計"), WarnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn2));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_2_small);
        }
        if (ListUtil.is_list_matching_string(Arrays.asList("未"), WarnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }
        if (ListUtil.is_list_matching_string(Arrays.asList("無資料"), WarnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }

        // WarnArea entries must be non-null because equals is called on them. "無資料" clears the
        // field, an empty string shows the no_warn_area resource text, and any other value is
        // shown as it is.
        if (WarnArea[position].equals("無資料")) {
            holder.getWarnAreaItem().setText("");
        } else if (WarnArea[position].equals("")) {
            holder.getWarnAreaItem().setText(context.getResources().getString(R.string.no_warn_area));
        } else {
            holder.getWarnAreaItem().setText(WarnArea[position]);
        }

        holder.getResInfoItem().setText(ResInfo[position]);
        return convertView;
    }
}
