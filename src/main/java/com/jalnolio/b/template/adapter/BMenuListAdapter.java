/*
 * Adapts an ArrayList of BMenuItem to a list view, showing each item's name in the platform's
 * one-line row. Only rows whose name equals the name given at construction are bold. The list is
 * kept by reference, not copied.
 */
package com.jalnolio.b.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.b.template.data.BMenuItem;

import java.util.ArrayList;

// 選單列表, 目前的項目以粗體顯示
public class BMenuListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String currentItemName;
    private ArrayList<BMenuItem> items;

    public BMenuListAdapter(Context context, String currentItemName, ArrayList<BMenuItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.currentItemName = currentItemName;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. The cast holds because simple_list_item_1's
        // root is a TextView.
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).getItemName());
        // The typeface is set on every bind because a recycled row may still be bold from its
        // previous item.
        row.setTypeface(null, items.get(position).getItemName().equals(currentItemName) ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
