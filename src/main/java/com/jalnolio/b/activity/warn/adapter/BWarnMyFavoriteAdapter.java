/*
 * Lists the pages the user has marked as favorites, as one text row per page tag. The list is
 * built once in the constructor by walking the full tag array from BMyFavorite in its own order
 * and keeping only tags found in the stored favorite set. Later changes to the favorites are not
 * seen until a new adapter is created. Each row carries its tag string as the view tag.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BMyFavorite;

import java.util.ArrayList;

public class BWarnMyFavoriteAdapter extends BaseAdapter {

	/**
	 * logger tag
	 */
	private static final String TAG = "BWarnMyFavoriteAdapter";
	
	/**
	 * activity component
	 */
	private Activity ivActivity = null;
	
	/**
	 * tags of the pages selected as favorites
	 */
	private ArrayList<String> ivMyFavoriteAL = new ArrayList<String>();	
	
	/**
	 * constructor
	 * 
	 * @param activity
	 */
	public BWarnMyFavoriteAdapter(Activity activity) {

		/* activity */
		this.ivActivity = activity;
		
		/* reference to the data list */
		for(int i=0; i<BMyFavorite.getAllMyFavorite(this.ivActivity).length; i++) {
			// The full array and the favorite set are fetched again on each pass; the order of the
			// result follows the full array, and a stored key missing from that array is never
			// listed.
			String key = BMyFavorite.getAllMyFavorite(this.ivActivity)[i];
			if(BMyFavorite.getMyFavoriteSet(this.ivActivity).contains(key)) {
				this.ivMyFavoriteAL.add(key);
			}
		}

	}

	@Override
	public int getCount() {

		// Zero when no listed tag is in the favorite set.
		return this.ivMyFavoriteAL.size();
	}

	@Override
	public Object getItem(int position) {

		return this.ivMyFavoriteAL.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get content view
		if (convertView == null) {

			convertView = LayoutInflater.from(this.ivActivity).inflate(R.layout.b_warn_myfavorite_list_item, null);
		}

		/* get the data to be shown */
		String activityTag = this.ivMyFavoriteAL.get(position);
		
		// Storing the tag on the row lets code that receives the row view read the page tag with
		// getTag.
		convertView.setTag(activityTag);
	
		/* get components */
		TextView myfavoriteTV = (TextView) convertView.findViewById(R.id.myfavoriteTV);

		/* set the ui */
		myfavoriteTV.setText(activityTag + " 頁面");
		
		return convertView;
	}
}
