package com.jalnolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnolio.R;
import com.jalnolio.activity.StartActivity;

public class PromptMsg {
	public static void show_error_msg(final Activity activity, String msg_content, boolean show_return_button, boolean show_leave_button, boolean show_cancel_button) {
		AlertDialog.Builder buider = new AlertDialog.Builder(activity);
		
		AlertDialog ad = buider.setIcon(R.drawable.error_icon).setTitle("系統訊息").setMessage(msg_content).create();
		
		if (show_return_button == true) {
			ad.setButton("回首頁", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent();
					it.setClass(activity, StartActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空堆疊
					activity.startActivity(it);
				}
			});
		}
		
		if (show_leave_button == true) {
			ad.setButton2("離開", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent();
					it.setAction("com.jalnolio.activity.finish");
					it.putExtra("msg", "exit");
					activity.sendBroadcast(it);
					activity.finish();
				}
			});
		}
		
		if (show_cancel_button == true) {
			ad.setButton3("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		
		ad.show();
	}

}
