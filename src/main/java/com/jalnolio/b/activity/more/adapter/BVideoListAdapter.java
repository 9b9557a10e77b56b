/*
 * Supplies rows for a ListView, one per BVideoData, showing only each video's title; the list is
 * kept by reference as passed, so changes to it appear on the next redraw.
 */
package com.jalnolio.b.activity.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.more.datatype.BVideoData;

import java.util.ArrayList;

public class BVideoListAdapter extends BaseAdapter {

	private static final String TAG = "BVideoListAdapter";
	private LayoutInflater myInflater;
	private ArrayList<BVideoData> ivVideoAL;
	private Context context = null;

	public BVideoListAdapter(Context context, ArrayList<BVideoData> ivVideoArray) {
		myInflater = LayoutInflater.from(context);
		ivVideoAL = ivVideoArray;
		this.context=context;		
	}

	public int getCount() {
		return ivVideoAL.size();
	}

	public Object getItem(int position) {
		return ivVideoAL.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView offers no recycled view; a reused row just gets
		// its title text replaced.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.b_more_video_listitem, null);
		}		
		//複寫view
		TextView TitleItem = (TextView) convertView.findViewById(R.id.TitleItem);
        
		//匯入資料
		BVideoData temp = ivVideoAL.get(position);
		TitleItem.setText(temp.getTitle());
		
		return convertView;
	}

}
