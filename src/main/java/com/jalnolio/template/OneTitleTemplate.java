/*
 * Child-screen template for an ActivityGroup, with one title and a content container, that also
 * moves between screens inside the parent. It swaps whatever is in the parent's empty_active_group
 * container for the decor view of an activity started through the parent's LocalActivityManager.
 * setListener wires a TextView to open a named class this way. setBackActivity records which class
 * and bundle the Back key should restore. Like the spinner template, it finishes itself when it
 * receives the exit broadcast.
 */
package com.jalnolio.template;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;

public class OneTitleTemplate extends ActivityGroup {
	private static final String TAG = OneTitleTemplate.class.getSimpleName();
	private  String sourceFullClassName = "";
	private Bundle back_bundle = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_project_template);
	}
	
	
	
	public void setAbstractContentView(int layout_id) {
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.ContentLayout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll.addView(inflater.inflate(layout_id, null));
	}
	
	public void setTitle(String title) {
		((TextView)this.findViewById(R.id.Title)).setText(title);
	}
	
	/**
	 * classname must be a fully qualified class name, because it is resolved with Class.forName.
	 * Any exception is only logged.
	 */
	public void setListener(TextView tv ,final String classname, final Bundle bundle) {
		tv.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				try {
					LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
					// The old views are removed before the new activity starts, so if starting
					// fails, the container is left empty.
					ll.removeAllViews();   
				
					Intent intent = new Intent(v.getContext(), Class.forName(classname));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(bundle);
					// Every embedded screen is started under the same id, so the group holds one
					// embedded screen at a time and a new one replaces the last.
					View window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView();
					ll.addView(window);
					// After addView the decor view carries LinearLayout params, which is why this
					// cast holds. Both dimensions are forced to fill the container.
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)window.getLayoutParams();  
					layoutParams.width=LinearLayout.LayoutParams.FILL_PARENT;  
					layoutParams.height=LinearLayout.LayoutParams.FILL_PARENT;  
					window.setLayoutParams(layoutParams);   
				} catch (Exception e) {
					Log.e("appdev", e.toString());
				}
			}
        });
	}
	
	public void setBackActivity(String str , Bundle bundle) {
		this.sourceFullClassName = str;
		this.back_bundle = bundle;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "onKeyDown 按了返回鍵 , keyCode=" + keyCode);
			try {
				LinearLayout ll = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
				ll.removeAllViews();   
			
				Intent intent = new Intent();
				// When the recorded class equals the StartActivity string resource, that activity
				// is launched as an ordinary activity rather than embedded, leaving the group
				// container empty.
				if(sourceFullClassName.equals(this.getResources().getString(R.string.StartActivity))) {
					intent.setClass(this, Class.forName(sourceFullClassName));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				//引導到前一頁
				}else {
					// If setBackActivity was never called, this class lookup fails. The exception
					// is logged, and the key goes to the default handling at the end of the
					// method.
					intent = new Intent(this, Class.forName(sourceFullClassName));
					intent.putExtras(back_bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView();
					
					ll.addView(window);
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)window.getLayoutParams();  
					layoutParams.width=LinearLayout.LayoutParams.FILL_PARENT;  
					layoutParams.height=LinearLayout.LayoutParams.FILL_PARENT;  
					window.setLayoutParams(layoutParams);
				}
				// Returning true consumes Back, so super does not also finish this child.
				return true;
				
			}catch(Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
        return super.onKeyDown(keyCode, event);
    }
	
	/******Broadcast*********/
	@Override
	public void onResume() {
		super.onResume();   
		IntentFilter intentFilter = new IntentFilter();   
		intentFilter.addAction("com.jalnolio.activity.finish");   
		// This registration is balanced by the unregister in onPause, because unregistering an
		// unregistered receiver throws.
		registerReceiver(broadcastReceiver, intentFilter); 
	} 

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
		     @Override  
		     public void onReceive(Context context, Intent intent) {  
		          String msg = intent.getStringExtra("msg");  
		          // Senders must include a msg extra, and only exit triggers finish().
		          if (msg.equals("exit")) {  
		              finish();
		          }  
		     }  
		};
}
