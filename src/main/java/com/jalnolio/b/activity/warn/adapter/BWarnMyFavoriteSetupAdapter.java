/*
 * Shows every page tag from BMyFavorite with a toggle that reflects and edits whether that tag is
 * a favorite. No list is cached: count, items and row state are read from BMyFavorite on each
 * call, so the rows always match what it returns at that moment. Clicking a toggle adds or removes
 * that row's tag in the stored favorites.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BMyFavorite;

public class BWarnMyFavoriteSetupAdapter extends BaseAdapter {

	/**
	 * logger tag
	 */
	private static final String TAG = "BWarnMyFavoriteSetupAdapter";
	
	/**
	 * activity component
	 */
	private Activity ivActivity = null;
	
	/**
	 * constructor
	 * 
	 * @param activity
	 */
	public BWarnMyFavoriteSetupAdapter(Activity activity) {

		/* reference to the parent activity */
		this.ivActivity = activity;
	}

	@Override
	public int getCount() {

		// The count is recomputed from the full tag array on each call.
		return BMyFavorite.getAllMyFavorite(this.ivActivity).length;
	}

	@Override
	public Object getItem(int position) {

		return BMyFavorite.getAllMyFavorite(this.ivActivity)[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Get content view
		if (convertView == null) {

			convertView = LayoutInflater.from(this.ivActivity).inflate(R.layout.b_warn_myfavorite_setup_list_item, null);
		}

		/* get the data to be shown */
		String activityTag = BMyFavorite.getAllMyFavorite(this.ivActivity)[position];
		
		/* get components */
		TextView myfavoriteTV = (TextView) convertView.findViewById(R.id.myfavoriteTV);
		ToggleButton myfavoriteTB = (ToggleButton) convertView.findViewById(R.id.myfavoriteTB);

		/* set the ui */
		myfavoriteTV.setText(activityTag + " 頁面");
		// The checked state is read from storage on every bind so a recycled row does not carry
		// over another tag's toggle state.
		myfavoriteTB.setChecked(BMyFavorite.isInMyFavorite(ivActivity, activityTag));
		// The listener is replaced on each bind and captures the row's current position.
		myfavoriteTB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToggleButton myfavoriteTB = (ToggleButton) v;
				// A ToggleButton flips its checked state before calling onClick, so isChecked here
				// is the new state: checked adds the tag, unchecked removes it.
				if(myfavoriteTB.isChecked() == true) {
					// The tag is looked up again by position at click time rather than reusing the
					// string read during binding.
					BMyFavorite.addMyFavorite(ivActivity, BMyFavorite.getAllMyFavorite(ivActivity)[position]);
				}
				else {
					BMyFavorite.removeMyFavorite(ivActivity, BMyFavorite.getAllMyFavorite(ivActivity)[position]);
				}
			}
		});
		
		return convertView;
	}
}
