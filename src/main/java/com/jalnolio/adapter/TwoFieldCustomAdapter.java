/*
 * Builds white rows of the listitem layout from parallel main-name, sub-text and id arrays, one
 * row per main name. The sub text is colored by comparing it against the water and rain warning
 * string resources. The id is attached to the main text view as its tag. Rows are inflated once
 * and reuse a TwoTextFieldDataType holder kept on the view tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.TwoTextFieldDataType;
import com.jalnolio.util.DataUtil;

public class TwoFieldCustomAdapter extends BaseAdapter {

    private String[] mainItem = null;
    private String[] subItemName = null;
    private String[] id = null;
    private Context context = null;
    private LayoutInflater myInflater;

    public TwoFieldCustomAdapter(Context context, String[] mainItem, String[] subItemName, String[] id) {
        super();
        myInflater = LayoutInflater.from(context);

        this.mainItem = mainItem;
        this.subItemName = subItemName;
        this.id = id;

        this.context = context;
    }

    public int getCount() {
        return mainItem.length;
    }

    public Object getItem(int position) {
        return mainItem[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        TwoTextFieldDataType holder = null;
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.listitem, null);
            convertView.setBackgroundColor(Color.WHITE);
            holder = new TwoTextFieldDataType(
                    (TextView) convertView.findViewById(R.id.MainItemName),
                    (TextView) convertView.findViewById(R.id.SubItemName)
            );
            convertView.setTag(holder);
        } else {
            holder = (TwoTextFieldDataType) convertView.getTag();
        }
        holder.getMainItem().setText(mainItem[position]);
        // The id array must be at least as long as mainItem; its entry is kept as the main view's
        // tag.
        holder.getMainItem().setTag(id[position]);


        // A null sub entry is shown as the literal text "is NULL" in the normal color, instead of
        // reaching equals.
        if (subItemName[position] != null) {

            // Level 1 matches either WstWarn1 or RstWarn1, and level 2 matches either WstWarn2 or
            // RstWarn2, while level 3 matches WstWarn3 only. For example, a value equal to
            // RstWarn2 gets the warn2 color, and unmatched text gets the normal color.
            if (subItemName[position].equals(context.getResources().getString(R.string.WstWarn1)) || subItemName[position].equals(context.getResources().getString(R.string.RstWarn1))) {

                DataUtil.setTextViewFontColor(holder.getSubItem(), subItemName[position], context.getResources().getColor(R.drawable.warn1));
            } else if (subItemName[position].equals(context.getResources().getString(R.string.WstWarn2)) || subItemName[position].equals(context.getResources().getString(R.string.RstWarn2))) {

                DataUtil.setTextViewFontColor(holder.getSubItem(), subItemName[position], context.getResources().getColor(R.drawable.warn2));
            } else if (subItemName[position].equals(context.getResources().getString(R.string.WstWarn3))) {

                DataUtil.setTextViewFontColor(holder.getSubItem(), subItemName[position], context.getResources().getColor(R.drawable.warn3));
            } else {

                DataUtil.setTextViewFontColor(holder.getSubItem(), subItemName[position], context.getResources().getColor(R.drawable.normal));
            }
        } else {
            DataUtil.setTextViewFontColor(holder.getSubItem(), "is NULL", context.getResources().getColor(R.drawable.normal));
        }

        return convertView;
    }
}
