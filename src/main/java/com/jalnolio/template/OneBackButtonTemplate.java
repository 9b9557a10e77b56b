/*
 * Frames a caller-supplied body under a title bar with Back and refresh controls, hosted inside a
 * parent ActivityGroup. Clicks bound through setListener, and the Back key, replace what the
 * parent shows in its empty_active_group container. setBackActivity stores the Back target, its
 * extras and a flag that makes both paths call BitmapUtil_cctv.bitmap_recycle before leaving.
 * After a click the network state is checked and an error prompt is shown when offline. While the
 * screen is resumed, a com.jalnolio.activity.finish broadcast whose msg extra is "exit" finishes
 * it.
 */
package com.jalnolio.template;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.util.PromptMsg;

public class OneBackButtonTemplate extends ActivityGroup{
	
	private static final String TAG = OneBackButtonTemplate.class.getSimpleName();
	
	private String sourceFullClassName = "";
	private Bundle back_bundle = null;
	/**
	 * This flag is false until setBackActivity sets it, and it is read by both the click handler
	 * and onKeyDown.
	 */
	private boolean bitmap_recycle = false;
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getStringExtra("msg");
            if(action.equals("exit")){
            	OneBackButtonTemplate.this.finish();
        	}
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_back_button_template);
	}
	
	public void setAbstractContentView(int activity_layout_id){
		// ContentLayout exists only after onCreate sets the frame; each call adds another body,
		// and the null inflate root drops the body root's layout_ attributes.
		LinearLayout v = (LinearLayout) OneBackButtonTemplate.this.findViewById(R.id.ContentLayout);
		
		LayoutInflater localLayoutInflater = (LayoutInflater)(this.getSystemService(LAYOUT_INFLATER_SERVICE));
		View viewContent = localLayoutInflater.inflate(activity_layout_id, null);
		
		v.addView(viewContent);
	}
	
	public void setTitle(String title){
		((TextView)this.findViewById(R.id.Title)).setText(title);
	}
	
	public void setBackBtnTitle(String title){
		((TextView)this.findViewById(R.id.BackBtn)).setText(title);
	}
	
	/**
	 * These accessors search the frame installed by onCreate on every call, so callers can attach
	 * their own handlers or column headers.
	 */
	public Button getRefreshButton() {
		return (Button)findViewById(R.id.refreshButtonSelector);
	}
	
	public TextView getBackBtn() {
		TextView BackBtnTextView = (TextView)this.findViewById(R.id.BackBtn);
		return BackBtnTextView;
	}
	
	public LinearLayout getColumnNameLayout() {
		return (LinearLayout)findViewById(R.id.ColumnNameLayout);
	}
	
	public void setListener(TextView TextView, final String className, final Bundle bundle){
		TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{				
					// Recycling happens before the container is cleared and the next screen
					// starts.
					if(bitmap_recycle) {
						BitmapUtil_cctv.bitmap_recycle();
					}
					LinearLayout llm = (LinearLayout)((ActivityGroup)(OneBackButtonTemplate.this.getParent())).getWindow().findViewById(R.id.empty_active_group);
					// The container is emptied before Class.forName, so an unknown className
					// leaves it blank, and the exception is only logged.
					llm.removeAllViews();
					Intent intent = new Intent(v.getContext(),Class.forName(className));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		            intent.putExtras(bundle);
		            
					// Every screen shares the id "SubBActivity"; with FLAG_ACTIVITY_CLEAR_TOP, the
					// parent's local activity manager destroys the activity held under that id and
					// starts a new one.
					Window subWindow = ((ActivityGroup)(OneBackButtonTemplate.this.getParent())).getLocalActivityManager().startActivity("SubBActivity", intent);
                 	
	                View subWindowDeecorView = subWindow.getDecorView();
	                llm.addView(subWindowDeecorView);
	                // The cast holds because addView into a LinearLayout gave the decor view
	                // LinearLayout.LayoutParams; MATCH_PARENT makes it fill the container.
	                LinearLayout.LayoutParams llmParams=(LinearLayout.LayoutParams)subWindowDeecorView.getLayoutParams();
	                llmParams.width=LayoutParams.MATCH_PARENT;
	                llmParams.height=LayoutParams.MATCH_PARENT;
	                subWindowDeecorView.setLayoutParams(llmParams); 
	                
	                // The check runs only after the new screen is shown, so navigation happens
	                // even when offline, and the error then appears over the parent activity.
	                if (!checkInternetConnection()) {
	                	PromptMsg.show_error_msg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
	                }
				}catch(Exception e){
					Log.e(TAG, e.toString());
				}
			}
		});
	}
	
    /**
     * Returns false when there is no active network or it is not connected; after that test, the
     * final isConnected call can only return true.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        if (networkInfo == null||!networkInfo.isConnected()) return false;
        return networkInfo.isConnected();
    }
	
//	設定BackActivity	
	public void setBackActivity(String sourceFullClassName,Bundle back_bundle,boolean bitmap_recycle){
		this.sourceFullClassName = sourceFullClassName;
		this.back_bundle = back_bundle;
		this.bitmap_recycle=bitmap_recycle;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
				Log.i(TAG, "onKeyDown 按了返回鍵 , keyCode="+keyCode+",sourceFullClassName="+sourceFullClassName);
				try{		
					// As with clicks, recycling runs first, and the container is emptied before
					// either branch below.
					if(bitmap_recycle) {
						BitmapUtil_cctv.bitmap_recycle();
					}
					LinearLayout llm = (LinearLayout)((ActivityGroup)(getParent())).getWindow().findViewById(R.id.empty_active_group);
					llm.removeAllViews();
					// When the stored target equals the StartActivity string resource, it is
					// launched as an ordinary activity with CLEAR_TOP and without back_bundle,
					// rather than being embedded in the emptied container.
					if(sourceFullClassName.equals(getResources().getString(R.string.StartActivity))) {
						Intent intent = new Intent();
						intent.setClass(OneBackButtonTemplate.this, Class.forName(sourceFullClassName));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						// Any other target is embedded in the parent's container under
						// "SubBActivity", and back_bundle is passed as its extras.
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
					}
					// Back is consumed on both branches; if an exception is thrown, the break
					// passes the event to the default handling instead.
					return true;
				}catch(Exception e){
					Log.e(TAG, e.toString());
				} 
				break;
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
