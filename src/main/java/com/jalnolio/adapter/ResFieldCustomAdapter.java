/*
 * Builds reservoir warning rows in warn_res_detail from four parallel arrays: station name,
 * warning status, warning area and reservoir info. The status string picks a font color and a
 * small icon through ListUtil and DataUtil. The warning area is shown blank, as a default resource
 * string, or as its own text. A view holder in each row's tag lets recycled rows skip the view
 * lookups.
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
import java.util.List;

public class ResFieldCustomAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private String[] staName = null;
    /**
     * Status text is compared against the markers "預計", "未" and "無資料" to choose the color and icon
     * level.
     */
    private String[] warnStatus = null;
    private String[] warnArea = null;
    private String[] resInfo = null;
    private Context context = null;

    public ResFieldCustomAdapter(Context c, String[] staName, String[] warnStatus, String[] warnArea, String[] resInfo) {
        myInflater = LayoutInflater.from(c);
        this.staName = staName;
        this.warnStatus = warnStatus;
        this.warnArea = warnArea;
        this.resInfo = resInfo;
        context = c;
    }

    @Override
    public int getCount() {
        return staName.length;
    }

    @Override
    public Object getItem(int position) {
        return staName[position];
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ResDetailTextFieldDataType holder;
        if (row == null) {
            row = myInflater.inflate(R.layout.warn_res_detail, null);
            holder = new ResDetailTextFieldDataType((TextView) row.findViewById(R.id.StaName),
                    (TextView) row.findViewById(R.id.WarnStatus),
                    (TextView) row.findViewById(R.id.WarnArea),
                    (TextView) row.findViewById(R.id.ResInfo),
                    (ImageView) row.findViewById(R.id.WarnStatusImg)
            );

            row.setTag(holder);
        } else {
            holder = (ResDetailTextFieldDataType) row.getTag();
        }

        holder.getStaNameItem().setText(staName[position]);

        // The first check handles statuses that ListUtil reports as not matching the three
        // markers, giving the warn1 color and the level 1 icon. The three checks after it can each
        // override those settings, because whichever block runs last sets the color and icon.
        List<String> list = Arrays.asList("預計", "未", "無資料");
        if (ListUtil.is_list_not_matching_string(list, warnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), warnStatus[position], context.getResources().getColor(R.drawable.warn1));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_1_small);
        }

        // "預計" gives the warn2 color and the level 2 icon.
        list = Arrays.asList("預計");
        if (ListUtil.is_list_matching_string(list, warnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), warnStatus[position], context.getResources().getColor(R.drawable.warn2));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_2_small);
        }

        // "未" and "無資料" both fall back to the normal color and the level 0 icon.
        list = Arrays.asList("未");
        if (ListUtil.is_list_matching_string(list, warnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), warnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }

        list = Arrays.asList("無資料");
        if (ListUtil.is_list_matching_string(list, warnStatus[position])) {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), warnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }

        // For "無資料" the area is left blank, an empty string shows the no_warn_area resource text,
        // and any other value is shown as is. A null entry throws here, because equals is called
        // on it.
        if (warnArea[position].equals("無資料")) {
            holder.getWarnAreaItem().setText("");
        } else if (warnArea[position].equals("")) {
            holder.getWarnAreaItem().setText(context.getResources().getString(R.string.no_warn_area));
        } else {
            holder.getWarnAreaItem().setText(warnArea[position]);
        }

        holder.getResInfoItem().setText(resInfo[position]);


        return row;
    }
}
