/*
 * Lists single-field rows from mainItem, using one_field_listitem and a view holder kept in the
 * row tag for recycling. Each row's text view carries a tag of the form "id,tag", built from the
 * parallel id and tag arrays. getId gives a caller the raw id for a position.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.OneTextFieldDataType;

public class ObsWstAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private String[] mainItem = null;
    private String[] id = null;
    private String[] tag = null;
    private Context context = null;

    public ObsWstAdapter(Context c, String[] mainItem, String[] id, String[] tag) {
        myInflater = LayoutInflater.from(c);
        this.mainItem = mainItem;
        this.id = id;
        this.context = c;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return mainItem.length;
    }

    @Override
    public Object getItem(int i) {
        return mainItem[i];
    }

    /**
     * Returns the id entry for a position, separate from getItem, which returns the displayed
     * text.
     */
    public Object getId(int i) {
        return id[i];
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View v, ViewGroup p) {
        View row = v;
        OneTextFieldDataType holder;
        if (row == null) {
            row = myInflater.inflate(R.layout.one_field_listitem, null);
            holder = new OneTextFieldDataType(
                    (TextView) row.findViewById(R.id.MainItemName)
            );
            row.setTag(holder);
        } else {
            holder = (OneTextFieldDataType) row.getTag();
        }

        holder.getMainItem().setText(mainItem[i]);
        // For id "A12" and tag "W" this yields "A12,W"; because it is set last, it is the tag the
        // text view keeps.
        String x = id[i] + "," + tag[i];
        holder.getMainItem().setTag(id[i]);
        holder.getMainItem().setTag(x);
        return row;
    }

    class MyBean {
        public int id;
        public String myStub;
    }

}
