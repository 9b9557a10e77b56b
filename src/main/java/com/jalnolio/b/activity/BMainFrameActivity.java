/*
 * Builds the B tabbed frame from BMainFrameTabs, one BEmptyActiveGroup per "class,name" entry. It
 * also exposes itself and two flags through static fields that any code can reach. onCreate clears
 * isBrocastReceived. When the running frame gets a new intent while that flag is set, it clears
 * the flag and switches to tab 0. Only the com.jalnolio finish action ends the frame, and
 * onDestroy unregisters the receiver.
 */
package com.jalnolio.b.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.jalnolio.R;
import com.jalnolio.b.base.BEmptyActiveGroup;

public class BMainFrameActivity extends TabActivity {
	/**
	 * Set in each onCreate and never cleared here, so it names the latest frame created.
	 */
	public static BMainFrameActivity st_currentMainFrameActivity;
	// 我的最愛選擇的功能, 由分頁的第一個畫面讀取後清空
	public static String st_functionName = "";
	// 由推播通知開啟
	public static boolean isBrocastReceived = false;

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
		st_currentMainFrameActivity = this;
		isBrocastReceived = false;
		TabHost tabHost = getTabHost();
		// 每個分頁是一個BEmptyActiveGroup, 內含該分頁的第一個畫面 ("class,name"); 切換分頁時重新開啟
		for (String tab : getResources().getStringArray(R.array.BMainFrameTabs)) {
			Intent intent = new Intent(this, BEmptyActiveGroup.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fullclassName", tab.split(",")[0]);
			intent.putExtra("activityName", tab.split(",")[1]);
			tabHost.addTab(tabHost.newTabSpec(tab.split(",")[0]).setIndicator(tab.split(",")[1]).setContent(intent));
		}
		registerReceiver(finishReceiver, new IntentFilter("com.jalnolio.activity.finish"));
	}

	// 推播通知再次開啟時回到警戒分頁
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the static flag decides the switch. A new intent arriving while the flag is false
		// leaves the current tab in place.
		if (isBrocastReceived) {
			isBrocastReceived = false;
			setTab(0);
		}
	}

	public void setTab(int index) {
		// index counts tabs in array order, with 0 as the first BMainFrameTabs entry.
		getTabHost().setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
