/*
 * Fills rows of the cctvlistitem layout from parallel arrays, showing only the main name and
 * attaching a key and an id to the row's two text views as tags. Rows are inflated once and then
 * reuse a TwoTextFieldDataType holder taken from the view tag.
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

public class TainanCctvAdapter extends BaseAdapter {

    private String[] mainItem = null;
    private String[] key = null;
    private String[] id = null;
    private Context context = null;
    private LayoutInflater myInflater;

    public TainanCctvAdapter(Context context
            , String[] mainItem
            , String[] subItemName
            , String[] id) {
        super();
        myInflater = LayoutInflater.from(context);

        this.mainItem = mainItem;
        this.key = subItemName;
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

            convertView = myInflater.inflate(R.layout.cctvlistitem, null);
            // The white background is set only when a row is first inflated; recycled rows keep it
            // from that first pass.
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
        // The key and id are stored as view tags rather than shown. The sub view's text is cleared
        // to an empty string on each call, so a recycled row never shows leftover text.
        holder.getMainItem().setTag(key[position]);
        holder.getSubItem().setText("");
        holder.getSubItem().setTag(id[position]);

        return convertView;
    }
}
