/*
 * Hosts one embedded activity inside its own layout through the activity group's local activity
 * manager. onCreate reads a target class name and an activity name from the launching intent,
 * starts that class, and fills the container with the started activity's window. The back key
 * reads the stored "which_now_activity" preference and swaps a mapped parent screen into the same
 * container. If that value has no mapped parent, it asks before broadcasting an exit message and
 * finishing the parent. Both paths run GetIntent, which also blanks saved spinner positions for
 * some screens and calls two bitmap recycle helpers.
 */
package com.jalnolio.base;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.jalnolio.R;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.util.PromptMsg;

import java.util.Hashtable;

public class EmptyActiveGroup extends ActivityGroup{

	private final static String TAG = EmptyActiveGroup.class.getSimpleName();
	/**
	 * Fully qualified class of the activity to embed; set only by GetIntent from the launching
	 * intent's extras.
	 */
	private String fullclassName;
	private LinearLayout container;
	/**
	 * Forwarded unchanged to every embedded activity under the "activityName" extra.
	 */
	private String activityName;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	try
    	{
    		super.onCreate(savedInstanceState);
    		setContentView(R.layout.empty_active_group);
            container = (LinearLayout)this.findViewById(R.id.empty_active_group);
            // Emptied first so the container holds only the view started below.
            container.removeAllViews();
            
            // 如果沒網路,提示
            if(!checkInternetConnection())
            PromptMsg.show_error_msg(EmptyActiveGroup.this, this.getResources().getString(R.string.toast_network_error),true,true,false);
            
            // 前一個activity帶過來的intent
            GetIntent();
    		
    		// 下一個將要顯示的activity
            Intent intent = new Intent(this, Class.forName(fullclassName));
            // Class.forName above throws if fullclassName is null or unknown, and the catch at the
            // end logs it. With CLEAR_TOP, an activity already registered under the same id is
            // torn down and started fresh rather than reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // Only activityName is forwarded; the child does not receive fullclassName.
            Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
        	MyHashtable.put("activityName",activityName);
        	intent.putExtras(BundleModal.CreateBundle(MyHashtable));
	         
            // The local activity manager keys the child by "SubAActivity" and returns its window,
            // whose decor view is embedded below.
            Window subActivity = getLocalActivityManager().startActivity("SubAActivity",intent);
            
            View subView = subActivity.getDecorView();
            container.addView(subView);
            /** Make a littel adjustments**/
            LayoutParams param = (LayoutParams) subView.getLayoutParams();
            // The decor view's params are stretched to match the container in both directions
            // before being set back on the view.
            param.height = LayoutParams.MATCH_PARENT;
            param.width = LayoutParams.MATCH_PARENT;
            
            /** Make a littel adjustments**/
            subView.setLayoutParams(param);
    	}
    	catch(Exception e)
    	{
    		// Any failure, such as a missing extra or an unknown class, is only logged, and the
    		// container stays empty.
    		Log.e(TAG, e.toString());
    	}
    }
    
    /**
     * Reads the launch extras into the two fields. For the region and valley screens it also
     * blanks their stored spinner position.
     */
    private void GetIntent()
    {
    	// get intent from who call me
    	final Bundle extras = getIntent().getExtras();
        if ( null != extras) 
        {
        	fullclassName = extras.getString("fullclassName");
        	activityName = extras.getString("activityName");
        	
        	// Only the region and valley branches change state; the news list branch is empty.
        	if ( fullclassName.equals(this.getResources().getString(R.string.RegionTainanActivity)) )
			{
        		// 記錄--最後一次選擇的雨量站地區值置空
	    		SharedPreferencesModal.saveSharedPreferences(EmptyActiveGroup.this, "region_area_spinner_position","");
			}
        	
        	if ( fullclassName.equals(this.getResources().getString(R.string.NewsTainanListActivity)) )
			{
			}
        	
        	if ( fullclassName.equals(this.getResources().getString(R.string.ValleyTainanActivity)) )
			{
        		// 記錄--最後一次選擇的水利分署值置空
	    		SharedPreferencesModal.saveSharedPreferences(EmptyActiveGroup.this, "valley_spinner_position","");
			}
        }
        
        // Runs even when there are no extras, so every embed and every back navigation calls both
        // recycle helpers.
        BitmapUtil_cctv.bitmap_recycle();
        ImageView_matrix.bitmap_recycle();
        
    }
    
    /**
     * Check if internet available.
     * @return connected
     *          if internet is connected, return true ; else false.
     */
    public boolean checkInternetConnection() {
        
        // Returns true only when an active network exists and reports connected; no active network
        // gives false.
        boolean connected = false;
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // test for connection
        if ( activeNetworkInfo != null 
            && activeNetworkInfo.isConnected() ) {
            
            connected = activeNetworkInfo.isConnected();
            
        } else {
            
            connected = false;
            
        }
        
        return connected;
        
    }
    
    /**
     * The back key maps the screen stored under "which_now_activity" to the screen to show
     * instead. For example, CCTVWraShowImgActivity leads to CCTVWraActivity,
     * NewsTainanContentActivity leads to NewsTainanListActivity, and CCTVLocalDrainActivity maps
     * to itself. Any other value opens the exit dialog. Home only logs, and every key except back
     * is passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	Log.e(TAG, "onKeyDown 按了返回鍵(不希望跑這個) , keyCode="+keyCode);
    	String fullclassName_temp="";
    	
    	// 到底是啥視窗呼叫本activity
    	String which_now_activity = SharedPreferencesModal.getSharedPreferences(EmptyActiveGroup.this, "which_now_activity");
    	
    	// Stays null unless a mapped branch builds it; when built it carries only activityName to
    	// the restored screen.
    	Bundle bundle = null ;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
        { 
    		if ( which_now_activity.equals(this.getResources().getString(R.string.CCTVWraShowImgActivity)) )
    		{
    			fullclassName_temp = this.getResources().getString(R.string.CCTVWraActivity);
    			Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
            	MyHashtable.put("activityName",activityName);
            	bundle = BundleModal.CreateBundle(MyHashtable);
    		}
    		
    		else if ( which_now_activity.equals(this.getResources().getString(R.string.CCTVLocalDrainActivity)) )
    		{
    			fullclassName_temp = this.getResources().getString(R.string.CCTVLocalDrainActivity);
    			Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
            	MyHashtable.put("activityName",activityName);
            	bundle = BundleModal.CreateBundle(MyHashtable);
    		}
    		else if ( which_now_activity.equals(this.getResources().getString(R.string.CCTVUnderpassShowImgActivity))  )
        	{
        		fullclassName_temp = this.getResources().getString(R.string.CCTVUnderpassActivity);
        		Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
            	MyHashtable.put("activityName",activityName);
            	bundle = BundleModal.CreateBundle(MyHashtable);
        	}
    		else if ( which_now_activity.equals(this.getResources().getString(R.string.NewsTainanContentActivity))  )
        	{
        		fullclassName_temp = this.getResources().getString(R.string.NewsTainanListActivity);
        		Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
            	MyHashtable.put("activityName",activityName);
            	bundle = BundleModal.CreateBundle(MyHashtable);
        	}
    		else
    		{
    			// 送一個broadcast通知所有activity，軟體要關閉了
    			try
    			{
	    			// Returns true right after showing the dialog, so the key is consumed and the
	    			// container is left untouched while the dialog is open.
	    			new AlertDialog.Builder(EmptyActiveGroup.this)
					.setTitle("關於本程式")
					.setIcon(R.drawable.icon)
					.setMessage( "是否要離開"+this.getResources().getString(R.string.app_name) )
					.setPositiveButton( "離開",
										new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int which) 
											{
												// Broadcasts the exit action with msg "exit" to any
												// registered receivers, then finishes this group's
												// parent.
												Intent intent = new Intent();
												intent.setAction("com.kaohsiungwatergroup.activity.finish");
												intent.putExtra("msg", "exit");
												sendBroadcast(intent);
												
												// 最後一個activity finish...
										    	getParent().finish();
											}
									
									
				   						} )//setPositiveButton
					.setNegativeButton( "否",
										new DialogInterface.OnClickListener()
										{
											// Declining keeps the current screen; the dialog
											// dismisses itself on any button.
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												
											}
											
					   					})
		   			.show();
					
					return true;
    			}
    			catch(Exception e)
    			{
    				// If building the dialog fails, execution falls through with an empty class
    				// name. Class.forName then throws ClassNotFoundException, which is caught
    				// below.
    				Log.e(TAG, "onKeyDown error >> "+e.toString());
    			}
    		}
    		
    		// Same container reset as onCreate. The launch extras are then read again, which
    		// repeats the preference resets and recycle calls.
    		container = (LinearLayout)this.findViewById(R.id.empty_active_group);
            container.removeAllViews();
            
            // 如果沒網路,提示
            if(!checkInternetConnection())
            PromptMsg.show_error_msg(EmptyActiveGroup.this, this.getResources().getString(R.string.toast_network_error),true,true,false);
            
            // 前一個activity帶過來的intent
            GetIntent();
    		
            try
            {
	    		// 下一個will顯示的activity
	            Intent intent = new Intent(this, Class.forName(fullclassName_temp));
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtras(bundle);
		         
	            // Uses the id "SubActivity", which differs from onCreate's "SubAActivity", so the
	            // two are separate entries in the local activity manager.
	            Window subActivity = getLocalActivityManager().startActivity("SubActivity",intent);
	            
	            View subView = subActivity.getDecorView();
	            container.addView(subView);
	            /** Make a littel adjustments**/
	            LayoutParams param = (LayoutParams) subView.getLayoutParams();
	            param.height = LayoutParams.MATCH_PARENT;
	            param.width = LayoutParams.MATCH_PARENT;
	            
	            /** Make a littel adjustments**/
	            subView.setLayoutParams(param);
            }
            catch(Resources.NotFoundException e)
            {
            	// Lookup failures are printed, the key is still reported as handled, and the
            	// container stays empty.
            	e.printStackTrace();
            }
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
            
	        // Back is always consumed here, whichever branch ran.
	        return true;
        }
    	else if ( keyCode == KeyEvent.KEYCODE_HOME )
    	{
    		Log.e(TAG, "按了首頁(不希望跑這個)");
    	}
    		
    	
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Sets the fullscreen window flag each time the window attaches, before the superclass call.
     */
    @Override
    public void onAttachedToWindow() 
    {
    	Log.e(TAG, "按了首頁: onAttachedToWindow(不希望跑這個)");
    	
        // 全螢幕顯示
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   	
        super.onAttachedToWindow();
    }
}
