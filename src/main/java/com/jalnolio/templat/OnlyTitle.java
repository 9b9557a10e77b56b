/*
 * Frames a caller-supplied body under a single title inside a parent ActivityGroup. A click on a
 * bound view, or a press of Back, swaps the parent's empty_active_group container to another
 * activity. Back restores the class name and extras stored by setBackActivity, so that method must
 * be called before Back is pressed. While the screen is resumed, a com.jalnolio.activity.finish
 * broadcast whose msg extra is "exit" finishes it.
 */
package com.jalnolio.templat;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;

public class OnlyTitle extends ActivityGroup{
	private String sourceFullClassName = "";
	private Bundle back_bundle = null;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getStringExtra("msg");
            if(action.equals("exit")){
            	OnlyTitle.this.finish();
        	}
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_title);
	}
	
	public void setAbstractContentView(int activity_layout_id){
		// The frame must already be set by onCreate; repeated calls stack bodies inside
		// ContentLayout, and a null inflate root discards the body root's layout_ attributes.
		LinearLayout v = (LinearLayout) OnlyTitle.this.findViewById(R.id.ContentLayout);
		
		LayoutInflater localLayoutInflater = (LayoutInflater)(this.getSystemService(LAYOUT_INFLATER_SERVICE));
		View viewContent = localLayoutInflater.inflate(activity_layout_id, null);
		
		v.addView(viewContent);
	}
	
	public void setTitle(String title){
		((TextView)this.findViewById(R.id.Title)).setText(title);
	}
	
	/**
	 * The className and bundle are captured once and reused on every click; any listener already
	 * on the view is replaced.
	 */
	public void setListener(TextView TextView, final String className, final Bundle bundle){
		TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{				
					LinearLayout llm = (LinearLayout)((ActivityGroup)(OnlyTitle.this.getParent())).getWindow().findViewById(R.id.empty_active_group);
					// The container is emptied before the class lookup, so a bad className leaves
					// it blank, and the failure is only logged.
					llm.removeAllViews();
					Intent intent = new Intent(v.getContext(),Class.forName(className));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		            intent.putExtras(bundle);
		            
					// Under the shared id "SubBActivity" with FLAG_ACTIVITY_CLEAR_TOP, the
					// parent's local activity manager discards the activity held under that id and
					// starts a new one.
					Window subWindow = ((ActivityGroup)(OnlyTitle.this.getParent())).getLocalActivityManager().startActivity("SubBActivity", intent);
                 	
	                View subWindowDeecorView = subWindow.getDecorView();
	                llm.addView(subWindowDeecorView);
	                // This cast relies on addView into the LinearLayout having given the decor
	                // view LinearLayout.LayoutParams; MATCH_PARENT then fills the container.
	                LinearLayout.LayoutParams llmParams=(LinearLayout.LayoutParams)subWindowDeecorView.getLayoutParams();
	                llmParams.width=LayoutParams.MATCH_PARENT;
	                llmParams.height=LayoutParams.MATCH_PARENT;
	                subWindowDeecorView.setLayoutParams(llmParams); 
				}catch(Exception e){
					Log.e("devteam", e.toString());
				}
			}
		});
	}
	
	//	設定BackActivity	
	public void setBackActivity(String sourceFullClassName,Bundle back_bundle){
		this.sourceFullClassName = sourceFullClassName;
		this.back_bundle = back_bundle;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:				
				try{				
					// Back performs the same swap as a click, except that it targets the class and
					// extras stored by setBackActivity.
					LinearLayout llm = (LinearLayout)((ActivityGroup)(getParent())).getWindow().findViewById(R.id.empty_active_group);
					llm.removeAllViews();
					// If the stored name resolves to no class, the exception is logged after the
					// container has been cleared, and control leaves the switch for the default
					// Back handling.
					Intent intent = new Intent(this,Class.forName(sourceFullClassName));
					intent.putExtras(back_bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					Window subWindow = ((ActivityGroup)(getParent())).getLocalActivityManager().startActivity("SubBActivity", intent);
                   	
	                View subWindowDeecorView = subWindow.getDecorView();
                   	llm.addView(subWindowDeecorView);
                   	LinearLayout.LayoutParams llmParams=(LinearLayout.LayoutParams)subWindowDeecorView.getLayoutParams();
                   	llmParams.width=LayoutParams.MATCH_PARENT;
                   	llmParams.height=LayoutParams.MATCH_PARENT;
                   	subWindowDeecorView.setLayoutParams(llmParams); 
                   	// Back is consumed only when the whole swap succeeds.
                   	return true;
				}catch(Exception e){
					Log.e("devteam", e.toString());
				} 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume()
	{ 
		super.onResume();	
		IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("com.jalnolio.activity.finish");
	    registerReceiver(broadcastReceiver, myIntentFilter);
	}

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
}
