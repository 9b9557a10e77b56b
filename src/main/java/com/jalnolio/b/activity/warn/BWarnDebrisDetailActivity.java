/*
 * Shows debris details for the district and village chosen on the debris list. It takes its input
 * only from the static BDebris fields that BWarnDebrisActivity.gotoDetailActivity sets before
 * starting it. The back button replaces this screen, inside the parent ActivityGroup's container,
 * with the debris list.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnDebrisDetailLVAdapter;
import com.jalnolio.b.activity.warn.datatype.BDebris;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.Hashtable;

public class BWarnDebrisDetailActivity extends BOneMenuGoBackTemplate {
	public static String TAG = "BWarnDebrisDetailActivity";	
	private String  		sourceFullClassName = "";		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_listview_board_with_title);
		
		getGroundLayout().setVisibility(View.GONE);
		setTitleText(getString(R.string.BWarnDebrisDetailActivityName));
		TextView subTitleTV = (TextView) findViewById(R.id.subTitleTV);
		// Plain string concatenation, so fields that were never set would show as "null null".
		subTitleTV.setText(BDebris.st_district+" "+BDebris.st_village);
		
		getUpperRightButton().setVisibility(View.GONE);
		init();

		ListView mainLV = (ListView) findViewById(R.id.MainListView);
		// The adapter gets only this context, so everything it shows comes from state outside this
		// class.
		mainLV.setAdapter(new BWarnDebrisDetailLVAdapter(this));
	}
	
	private void init() {
		sourceFullClassName = getResources().getString(R.string.BWarnDebrisDetailActivity);
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		getGoBackButton().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				goBackToMainActivity();			
			}
		});
	}
	
	/**
	 * Hosted the same way as the list screen: the container is cleared and the list activity's
	 * decor view is added, filling the parent; that activity reloads its data on resume. Errors
	 * are only logged.
	 */
	private void goBackToMainActivity() {
		try {
			ImageView_matrix.bitmap_recycle();
			ActivityGroup myActivity = (ActivityGroup)(this.getParent());
			Window w = myActivity.getWindow();
			LinearLayout emptyLayout = (LinearLayout)w.findViewById(R.id.empty_active_group);
			emptyLayout.removeAllViews();  
			
			Intent myIntent = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDebrisActivity)));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String, String> aHashtable = new Hashtable<String, String>();
			aHashtable.put("activityName", getResources().getString(R.string.BWarnDebrisActivity));				
			Bundle aBundle = BBundleModel.CreateBundle(aHashtable);
			myIntent.putExtras(aBundle);
			Window subActivity = myActivity.getLocalActivityManager()
					.startActivity("SubBActivity", myIntent);
			View  aView = subActivity.getDecorView(); 
			emptyLayout.addView(aView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)aView.getLayoutParams(); 
			layoutParams.width  = LinearLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT; 
			aView.setLayoutParams(layoutParams);
			
			if (!checkInternetConnection()) {
				BPromptMsg.showErrorMsg(this.getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}				
	}	
	
	/**
	 * Nothing is reloaded on resume; the list keeps what onCreate built.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
