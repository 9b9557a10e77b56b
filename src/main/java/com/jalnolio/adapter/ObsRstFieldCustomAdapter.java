/*
 * Binds parallel string arrays of station id, address, station number, station name and rainfall
 * into white listitem_type2 rows, one row per id entry. Recycled rows reuse a view holder kept in
 * each row's tag. The list view calls getCount to learn how many positions exist, then calls
 * getView for each visible position.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ObsRstTextFieldDataType;

public class ObsRstFieldCustomAdapter extends BaseAdapter {
	private static final String TAG = "ObsRstFieldCustomAdapter";
	
	private LayoutInflater myInflater;
	
	/**
	 * All five arrays are read at the same position, so each must be at least as long as id, whose
	 * length getCount reports.
	 */
	private String[] id = null;
	private String[] addr = null;
	private String[] st_no = null;
	private String[] st_name = null;
	private String[] rain = null;
	private Context context = null;
	
	public ObsRstFieldCustomAdapter(Context c, String[] mainId, String[] mainItem1, String[] mainItem2, String[] subItem, String[] flag) {
        myInflater = LayoutInflater.from(c);
        id = mainId;
        addr = mainItem1;
        st_no = mainItem2;
        st_name = subItem;
        rain = flag;
        context = c;
    }
	
	@Override
	public int getCount() {
		return id.length;
	}
	
	@Override
	public Object getItem(int position) {
		return id[position];
	}
	
	@Override
	public long getItemId(int position) {
		return (long) position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		try {
			ObsRstTextFieldDataType holder;
			if (v == null) {
				v = myInflater.inflate(R.layout.listitem_type2, null);
				v.setBackgroundColor(Color.WHITE);
				holder = new ObsRstTextFieldDataType(	(TextView) v.findViewById(R.id.IdItem), 
						(TextView) v.findViewById(R.id.MainItem1), 
						(TextView) v.findViewById(R.id.MainItem2), 
						(TextView) v.findViewById(R.id.SubItem)
				);
				v.setTag(holder);
			} else {
				holder = (ObsRstTextFieldDataType)v.getTag();
			}
			
			holder.getIdItem().setText(id[position]);
			// The station number is stored as the id view's tag rather than being shown.
			holder.getIdItem().setTag(st_no[position]);
			
			holder.getMainItem1().setText(addr[position]);
			holder.getMainItem2().setText(st_name[position]);
			
			// When the station name is "--" the rainfall text is shown bare; otherwise the unit is
			// appended, so rain "12.5" reads "12.5(mm)".
			if (st_name[position].equals("--") ) {
				holder.getSubItem().setText(rain[position]);
			}
			else {
				holder.getSubItem().setText(rain[position]+ "(mm)");
			}

		}
		catch (Exception ex) {
			// A failure while binding, such as a short array or a null name, is only logged, and
			// the row is still returned with whatever text was already set.
			Log.e(TAG, ex.toString());
		}
		return v;
	}

	
	
}
