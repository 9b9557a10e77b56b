/*
 * Shows parallel main and sub string arrays as plain two-line rows of the two_field_listitem
 * layout, with no coloring or tags. Rows are inflated once, their two text views are cached in a
 * TwoTextFieldDataType holder on the view tag, and both texts are rewritten on each getView call.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.TwoTextFieldDataType;

public class TwoFieldSimpleAdapter extends BaseAdapter {

    private String[] mainItem = null;
    private String[] subItemName = null;
    private Context context = null;
    private LayoutInflater myInflater;

    public TwoFieldSimpleAdapter(Context context, String[] mainItem, String[] subItemName) {
        super();
        myInflater = LayoutInflater.from(context);

        this.mainItem = mainItem;
        this.subItemName = subItemName;

        this.context = context;
    }

    public int getCount() {
        // subItemName must be at least as long as mainItem, since getView reads it at every
        // position counted here.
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

            convertView = myInflater.inflate(R.layout.two_field_listitem, null);
            holder = new TwoTextFieldDataType(
                    (TextView) convertView.findViewById(R.id.MainItemName),
                    (TextView) convertView.findViewById(R.id.SubItemName)
            );
            convertView.setTag(holder);
        } else {
            holder = (TwoTextFieldDataType) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row shows only the current position's
        // values.
        holder.getMainItem().setText(mainItem[position]);
        holder.getSubItem().setText(subItemName[position]);

        return convertView;
    }
}
