/*
 * Shows pairs of station name and info text in obs_detail rows, one row per name. A view holder
 * cached in each row's tag lets recycled rows skip the findViewById lookups.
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

public class ObsTwoFieldCustomAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater;
	/**
	 * Read in parallel with info: getCount uses only this array's length, so info must be at least
	 * as long.
	 */
	private String[] staName = null;
	private String[] info = null;
	private Context context = null;
	
	public ObsTwoFieldCustomAdapter(Context c, String[] staName, String[] info) {
        myInflater = LayoutInflater.from(c);
        this.staName = staName;
        this.info = info;
        context = c;
    }
	
	@Override
	public int getCount() {
		return staName.length;
	}

	@Override
	public Object getItem(int i) {
		return staName[i];
	}

	@Override
	public long getItemId(int i) {
		return (long)i;
	}

	@Override
	public View getView(int i, View v, ViewGroup p) {
		View row = v;
		TwoTextFieldDataType holder;
		// A null row means no recycled view is available, so a new row is inflated and its holder
		// attached; otherwise the holder is read back from the tag.
		if (row == null) {
			row = myInflater.inflate(R.layout.obs_detail, null);
			holder = new TwoTextFieldDataType(	(TextView) row.findViewById(R.id.StaName), 
												(TextView) row.findViewById(R.id.Info));
			
			row.setTag(holder);
		} else {
			holder = (TwoTextFieldDataType) row.getTag();
		}
		
		holder.getMainItem().setText(staName[i]);
		holder.getSubItem().setText(info[i]);		
		return row;
	}

}
