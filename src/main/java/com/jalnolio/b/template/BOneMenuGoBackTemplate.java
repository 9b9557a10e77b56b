/*
 * Builds a screen with a title bar, a back button and an upper-right button above a content area,
 * for an activity hosted inside an ActivityGroup. Subclasses add their own layout through
 * setAbstractContentView, which appends it into that content area. setListener makes a button
 * replace what the parent group's container shows with a newly started activity, and the recycle
 * flag from setBackActivity decides whether bitmaps are recycled first. While resumed, the screen
 * finishes itself when it receives an exit broadcast.
 */
package com.jalnolio.b.template;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.b.util.BPromptMsg;

public class BOneMenuGoBackTemplate extends BOneMenuTemplate {
    
    private static final String TAG = BOneMenuGoBackTemplate.class.getSimpleName();
    private String sourceFullClassName = "";
    private Bundle back_bundle = null;
    private boolean bitmap_recycle = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The parent's version is called explicitly because the override below inflates into
        // contentLayout, which can only be found once this template layout is in place.
        super.setAbstractContentView(R.layout.b_one_menu_go_back_template);
    }
    
    protected Button getGoBackButton(){
        return (Button)findViewById(R.id.goBackBTN);
    }
    
    protected Button getUpperRightButton(){
        return (Button)findViewById(R.id.upperRightBTN);
    }
    
    protected LinearLayout getContentLayout(){
        return (LinearLayout)findViewById(R.id.contentLayout);
    }
    
    protected TextView getTitleTextView(){
        return (TextView)findViewById(R.id.titleTV);
    }
    
    protected void setTitleText(String titleText){
        getTitleTextView().setText(titleText);
    }
    
    @Override
    protected void setAbstractContentView(int id){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call appends another view, so calling it twice stacks two layouts; inflating with a
        // null root drops the layout root's own layout params.
        getContentLayout().addView(inflater.inflate(id, null));
    }
    
    /**
     * The listener reads the recycle flag when a button is clicked, not when setListener runs, so
     * a later call here still affects existing listeners.
     */
    public void setBackActivity(String sourceFullClassName, Bundle back_bundle, boolean recycle)
    {
        this.sourceFullClassName = sourceFullClassName;
        this.back_bundle = back_bundle;
        this.bitmap_recycle = recycle;
    }
    
    public void setListener(View button, final String fullName, final Bundle bundle){
        
    	button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
    			try
    			{
                    if (bitmap_recycle)
                    {
                    	BitmapUtil_cctv.bitmap_recycle();
                    }
                    
    				// The cast assumes the parent is an ActivityGroup; otherwise the exception is
    				// caught below and only logged.
    				LinearLayout li = (LinearLayout) ((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
                    li.removeAllViews();
                    
                    Intent intent = new Intent(v.getContext(), Class.forName(fullName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    // Every launch uses the same id, SubBActivity, in the group's local activity
                    // manager, so the new screen takes that one slot.
                    Window window = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
                    View view = window.getDecorView();
                    li.addView(view);
                    // The params are read only after addView, which gives the view LinearLayout
                    // params that can be cast here and widened to fill the container.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
    				
    				view.setLayoutParams(layoutParams);
    				// The check runs after navigation, so the new screen still appears when
    				// offline, with an error prompt shown over it.
    				if (!checkInternetConnection())
                    {
                        BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
                    }
    			}
    			catch (Exception e)
    			{
    				// If Class.forName fails, the container has already been emptied by this
    				// point.
    				Log.e(TAG, e.toString());
    			}
    		}
    	});
    }
    
    /**
     * Returns true only when there is an active network that reports itself connected; having no
     * active network gives false.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo info = manager.getActiveNetworkInfo(); 

        if (info != null && info.isConnected()) { 
            return info.isConnected();
        } else { 
            return false; 
        } 
    }
    
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
    	public void onReceive(Context context,Intent intent){
            String strReceive = intent.getStringExtra("msg");
            // The constant comes first, so a missing msg extra is simply ignored.
            if ("exit".equals(strReceive))
            	finish();
        }
    };

	@Override
	public void onResume(){
		super.onResume();
	  
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalnolio.activity.finish");
		// Registered on every resume and removed in onPause, so each registration is matched by
		// one unregister.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
}
