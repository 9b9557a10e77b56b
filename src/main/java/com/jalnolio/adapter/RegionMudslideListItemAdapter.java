/*
 * Turns a list of region mudslide entries into white rows showing the region name and its red and
 * yellow alert values, each value with a fixed label prefix. The list is read through size and
 * get, so the adapter reflects whatever that list holds when the view asks.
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
import com.jalnolio.datatype.RegionMudslideDataType;

import java.util.List;

public class RegionMudslideListItemAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private List<RegionMudslideDataType> ivList;

    public RegionMudslideListItemAdapter(Context context, List<RegionMudslideDataType> ivList) {
        myInflater = LayoutInflater.from(context);
        this.ivList = ivList;
    }

    @Override
    public int getCount() {
        return ivList.size();
    }

    @Override
    public Object getItem(int i) {
        return ivList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }


    @Override
    public View getView(int i, View v, ViewGroup p) {

        // A new row is inflated on every call and convertView is not used, so no view holder is
        // needed; each bind looks up its three text views afresh.
        View row = myInflater.inflate(R.layout.region_mudslide_listitem, null);

        row.setBackgroundColor(Color.WHITE);

        TextView mainItem = (TextView) row.findViewById(R.id.MainItemName);
        TextView redItem = (TextView) row.findViewById(R.id.SubItemName);
        TextView yellowItem = (TextView) row.findViewById(R.id.SubItemName2);

        RegionMudslideDataType mudRedYellowLevel = ivList.get(i);
        mainItem.setText(mudRedYellowLevel.getName());
        redItem.setText("紅色警戒:" + mudRedYellowLevel.getRed());
        yellowItem.setText("黃色警戒:" + mudRedYellowLevel.getYellow());

        return row;
    }
}
