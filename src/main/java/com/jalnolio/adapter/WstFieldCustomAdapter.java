/*
 * Binds parallel arrays of station name, warning area, warning status, water level info and
 * station number into rows of the warn_wst_detail layout, one row per station name. getView
 * inflates a row once and keeps its views in a WaterLevelDetailTextFieldDataType holder on the
 * view tag. It then fills the texts, the status color and icon, and wires the row's map button.
 * Pressing the button starts an activity whose class name comes from a string resource. The
 * station name and number, read back from the button's tag, are passed along with the status.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.WaterLevelDetailTextFieldDataType;
import com.jalnolio.util.DataUtil;

public class WstFieldCustomAdapter extends BaseAdapter {

    private static final String TAG = "WstFieldCustomAdapter";
    private String[] StaName = null;
    private String[] WarnStatus = null;
    private String[] WarnArea = null;
    private String[] WstInfo = null;
    private String[] StNo = null;
    private Context context = null;
    private LayoutInflater myInflater;

    /**
     * The parameter order puts WarnArea before WarnStatus, unlike the field order, so callers must
     * pass the arrays in this order.
     */
    public WstFieldCustomAdapter(Context context
            , String[] StaName
            , String[] WarnArea
            , String[] WarnStatus
            , String[] WstInfo
            , String[] StNo) {
        super();

        myInflater = LayoutInflater.from(context);

        this.StaName = StaName;
        this.WarnStatus = WarnStatus;
        this.WarnArea = WarnArea;
        this.WstInfo = WstInfo;
        this.context = context;
        this.StNo = StNo;
    }

    public int getCount() {
        return StaName.length;
    }

    public Object getItem(int position) {
        return StaName[position];
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        WaterLevelDetailTextFieldDataType holder = null;
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.warn_wst_detail, null);

            holder = new WaterLevelDetailTextFieldDataType((TextView) convertView.findViewById(R.id.StaName), (TextView) convertView.findViewById(R.id.WarnStatus)
                    , (TextView) convertView.findViewById(R.id.WarnArea), (TextView) convertView.findViewById(R.id.WstInfo), (ImageView) convertView.findViewById(R.id.WarnStatusImg)

                    , (Button) convertView.findViewById(R.id.mapButtonSelector), (TextView) convertView.findViewById(R.id.WarnCheck));
            convertView.setTag(holder);
        } else {
            holder = (WaterLevelDetailTextFieldDataType) convertView.getTag();
        }

        holder.getStaNameItem().setText(StaName[position]);
        holder.getWaterLevelItem().setText(WstInfo[position]);
        // Tag holds "name;st_no" for the map activity
        holder.getButton().setTag(StaName[position] + ";" + StNo[position]);
        // Station names must not contain ';', since onClick splits the tag on ';' and takes parts
        // 0 and 1 as name and st_no. A new listener is set on every bind, replacing the one from
        // the row's earlier position, so a recycled row's button uses the current position for the
        // level extra.
        holder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity class is resolved by name at click time; if Class.forName cannot
                // find it, the exception is logged and no activity starts.
                String c = context.getResources().getString(R.string.NewMapV2Activity);
                try {
                    Intent intent1 = new Intent();
                    intent1.setClass(context, Class.forName(c));
                    intent1.putExtra("name", v.getTag().toString().split(";")[0]);
                    intent1.putExtra("st_no", v.getTag().toString().split(";")[1]);
                    intent1.putExtra("level", WarnStatus[position]);
                    intent1.putExtra("kind", "warn_basin");
                    intent1.putExtra("title", "河川水位警戒");
                    context.startActivity(intent1);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

        if (WarnArea[position].equals("")) {

            holder.getWarnAreaItem().setText(context.getResources().getString(R.string.no_warn_area));
        } else {

            holder.getWarnAreaItem().setText(WarnArea[position]);
        }
        // Status is matched exactly against WstWarn1, WstWarn2 and WstWarn3 in order, giving
        // levels 1 to 3. Any other text, including an empty string, gets the normal color and the
        // level 0 icon.
        if (WarnStatus[position].equals(context.getResources().getString(R.string.WstWarn1))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn1));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_1_small);
        } else if (WarnStatus[position].equals(context.getResources().getString(R.string.WstWarn2))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn2));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_2_small);
        } else if (WarnStatus[position].equals(context.getResources().getString(R.string.WstWarn3))) {

            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.warn3));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_3_small);
        } else {
            DataUtil.setTextViewFontColor(holder.getWarnItem(), WarnStatus[position], context.getResources().getColor(R.drawable.normal));
            holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
        }

        // The WarnCheck view is hidden on every row, so this adapter never shows it.
        holder.getWarnCheckItem().setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
