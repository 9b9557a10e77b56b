/*
 * Builds the tabbed main frame from the MainFrameTabs string array, where each "class,name" entry
 * becomes a tab hosting an EmptyActiveGroup that gets both parts as extras. The frame then stays
 * open until one of two finish broadcasts arrives. The receiver registered in onCreate is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.jalnolio.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.jalnolio.R;
import com.jalnolio.base.EmptyActiveGroup;

public class MainFrameActivity extends TabActivity {
	// 收到關閉軟體的broadcast時結束
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// 每個分頁是一個EmptyActiveGroup, 內含該分頁的第一個畫面 ("class,name")
		for (String tab : getResources().getStringArray(R.array.MainFrameTabs)) {
			Intent intent = new Intent(this, EmptyActiveGroup.class);
			// split(",") runs once for each part, and an entry without a comma throws
			// ArrayIndexOutOfBoundsException at [1].
			intent.putExtra("fullclassName", tab.split(",")[0]);
			intent.putExtra("activityName", tab.split(",")[1]);
			// The class part is the tab's tag and the name part is its label.
			tabHost.addTab(tabHost.newTabSpec(tab.split(",")[0]).setIndicator(tab.split(",")[1]).setContent(intent));
		}
		IntentFilter filter = new IntentFilter("com.jalnolio.activity.finish");
		// Either action ends this frame through the same receiver.
		filter.addAction("com.kaohsiungwatergroup.activity.finish");
		registerReceiver(finishReceiver, filter);
	}

	// 分頁中的畫面轉往他頁時會結束自己(如CCTVHotSpotActivity), 只有離開的broadcast結束本框架
	@Override
	public void finishFromChild(Activity child) {
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
