/*
 * Lists inspection result names in one_field_listitem rows. Each row's text view gets a map
 * holding the matching id and subItem, so both values stay with the row without being shown. Rows
 * are recycled through a view holder kept in the row tag.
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

import java.util.HashMap;
import java.util.Map;

public class OneFieldInspectionResultAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater;
	
	private String[] id = null;
	private String[] mainItem = null;
	private String[] subItem = null;
	private Context context = null;
	
	/**
	 * The argument order is names, then sub items, then ids; all three arrays are read at the same
	 * position, and getCount uses only mainItem's length.
	 */
	public OneFieldInspectionResultAdapter(Context c, String[] mainItem, String[] subItem, String[] id) {
        myInflater = LayoutInflater.from(c);
        this.mainItem = mainItem;
        this.subItem = subItem;
        this.id = id;
        context = c;
    }
	
	@Override
	public int getCount() {
		return mainItem.length;
	}

	@Override
	public Object getItem(int i) {
		return mainItem[i];
	}

	@Override
	public long getItemId(int i) {
		return (long)i;
	}

	@Override
	public View getView(int i, View v, ViewGroup p) {
		View row = v;
		OneTextFieldDataType holder;
		if (row == null) {
			row = myInflater.inflate(R.layout.one_field_listitem, null);
			holder = new OneTextFieldDataType(	(TextView) row.findViewById(R.id.MainItemName)
												);
			
			row.setTag(holder);
		} else {
			holder = (OneTextFieldDataType) row.getTag();
		}

		holder.getMainItem().setText(mainItem[i]);
		// A new map is built on each bind, so rows never share one tag object; its keys are "id"
		// and "subItem".
		Map m = new HashMap();
		m.put("id", id[i]);
		m.put("subItem", subItem[i]);
		
		holder.getMainItem().setTag(m);

		return row;
	}

}
