/*
 * Binds seven parallel string arrays into rows of the warn_rst_detail layout, one row per station
 * name, with each position indexing all arrays together. getView inflates a row once and caches
 * its eight views in a RainDetailTextFieldDataType holder kept as the view tag. On each call it
 * writes the name, area, time, info and the two warning values. It then picks the status color and
 * icon by comparing the status with string resources.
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
import com.jalnolio.datatype.RainDetailTextFieldDataType;
import com.jalnolio.util.DataUtil;

public class RstFieldCustomAdapter extends BaseAdapter {

    private String[] StaName = null;
    private String[] WarnStatus = null;
    private String[] DataTime = null;
    private String[] WarnArea = null;
    private String[] RstInfo = null;
    private String[] warn2 = null;
    private String[] warn1 = null;
    private Context context = null;
    private LayoutInflater myInflater;

    /**
     * The argument order differs from the field order: WarnArea comes before WarnStatus, and
     * warning2 comes before warning1, so callers must pass the arrays in this parameter order.
     */
    public RstFieldCustomAdapter(Context context
            , String[] StaName
            , String[] WarnArea
            , String[] WarnStatus
            , String[] DataTime
            , String[] RstInfo
            , String[] warning2
            , String[] warning1) {
        super();

        myInflater = LayoutInflater.from(context);

        this.StaName = StaName;
        this.WarnStatus = WarnStatus;
        this.DataTime = DataTime;
        this.WarnArea = WarnArea;
        this.RstInfo = RstInfo;
        this.warn2 = warning2;
        this.warn1 = warning1;
        this.context = context;
    }

    public int getCount() {
        // All other arrays must be at least as long as StaName, since each is read at the same
        // position.
        return StaName.length;
    }

    public Object getItem(int position) {
        return StaName[position];
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        RainDetailTextFieldDataType holder = null;
        // Recycled rows take their holder from the tag, and every view below is reset on each
        // call, so no values from an earlier position remain.
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.warn_rst_detail, null);

            holder = new RainDetailTextFieldDataType(
                    (TextView) convertView.findViewById(R.id.StaName)

                    , (TextView) convertView.findViewById(R.id.WarnStatus)
                    , (TextView) convertView.findViewById(R.id.WarnArea)

                    , (TextView) convertView.findViewById(R.id.DataTime)
                    , (TextView) convertView.findViewById(R.id.RstInfo)

                    , (TextView) convertView.findViewById(R.id.Warn1)
                    , (TextView) convertView.findViewById(R.id.Warn2)

                    , (ImageView) convertView.findViewById(R.id.WarnStatusImg));

            convertView.setTag(holder);
        } else {
            holder = (RainDetailTextFieldDataType) convertView.getTag();
        }
        holder.getStaNameItem().setText(StaName[position]);

        // An empty area string is replaced with the no_warn_area resource text; entries must be
        // non-null because equals is called on them.
        if (WarnArea[position].equals("")) {

            holder.getWarnAreaItem().setText(context.getResources().getString(R.string.no_warn_area));
        } else {

            holder.getWarnAreaItem().setText(WarnArea[position]);
        }

        // DataTime goes to the holder's rain time view and RstInfo to its rain view, matching the
        // DataTime and RstInfo views passed to the holder constructor.
        holder.getRainTimeItem().setText(DataTime[position]);
        holder.getRainItem().setText(RstInfo[position]);
        holder.getWarn1Item().setText(warn1[position]);
        holder.getWarn2Item().setText(warn2[position]);

        // Status text is matched exactly against the RstWarn1, RstWarn2 and RstWarn3 resources in
        // that order, giving levels 1 to 3. Anything else, including an empty string, gets the
        // normal color and the level 0 icon.
        if (WarnStatus[position].equals(context.getResources().getString(R.string.RstWarn1))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn1));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_1_small);
        } else if (WarnStatus[position].equals(context.getResources().getString(R.string.RstWarn2))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn2));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_2_small);
        } else if (WarnStatus[position].equals(context.getResources().getString(R.string.RstWarn3))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn3));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_3_small);
        } else {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
