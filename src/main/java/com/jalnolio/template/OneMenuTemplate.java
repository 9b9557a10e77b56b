/*
 * Hosts a screen template inside a parent ActivityGroup: a title bar with a menu button and arrow,
 * and a content area that callers fill through setAbstractContentView. Callers must call
 * setMenuButton after onCreate; the button and arrow then toggle a popup list built from the given
 * adapter. Picking an item swaps the parent's container contents for the chosen activity's decor
 * view and warns when offline. Back asks whether to exit and, on yes, broadcasts an exit message
 * that each template with a registered receiver answers by finishing.
 */
package com.jalnolio.template;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.util.PromptMsg;

import java.util.ArrayList;
import java.util.Map;

public class OneMenuTemplate extends ActivityGroup {
	
	public static final String KEY = "key";
	private static final String TAG = "OneMenuTemplate";
	private String sourceFullClassName = "";
	private Bundle back_bundle = null;
	private ImageView arrow;
	/**
	 * Whether the popup is meant to be open; flipped by changPopState and cleared by the popup's
	 * dismiss listener.
	 */
	private boolean isOpenPop = false;
	private PopupWindow window;
	/**
	 * Popup size in pixels from setMenuButton; 0 until then and read only when the popup is first
	 * built.
	 */
	private int window_width = 0;
	private int window_height = 0;
	MenuButtonCustomAdapter menubutton_adapter = null;
	private ListView list;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses this activity's own inflation, so unlike the title and menu lookups below it does
		// not depend on the parent.
		setContentView(R.layout.one_menu_template);
	}
	
	/**
	 * Must run after onCreate, since it looks up views in the content view. The adapter and size
	 * are read only when the popup is first built, so a later call does not change an existing
	 * popup.
	 */
	public void setMenuButton(MenuButtonCustomAdapter menubutton_adapter, int window_width, int window_height) {
		arrow = (ImageView) findViewById(R.id.arrow);
		mContext = this;
		this.menubutton_adapter = menubutton_adapter;
		this.window_width = window_width;
		this.window_height = window_height;
		
		Button menuButtonSelector = getMenuButton();
		menuButtonSelector.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				changPopState(v);
			}
		});
		
		arrow.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				changPopState(v);
			}
		});
	}

	/**
	 * Toggles the popup and the arrow icon. The dismiss listener also clears the flag, so a popup
	 * closed another way still leaves the next click opening it.
	 */
	public void changPopState(View v) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			arrow.setBackgroundResource(R.drawable.icon_arrow_up);
			popAwindow(v);
		} else {
			arrow.setBackgroundResource(R.drawable.icon_arrow_down);
			if (window != null) {
				window.dismiss();
			}
		}
	}
	
	private void popAwindow(View v) {
		// Built once, then reused; later calls reapply settings and show it again.
		if (window == null) {
			LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = inflate.inflate(R.layout.pop, null);
			list = (ListView) popView.findViewById(R.id.pop_list);
			list.setAdapter(menubutton_adapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(listClickListener);
			list.setDividerHeight(2);
			window = new PopupWindow(popView, window_width, window_height);
		}
		// 使用如同 對話框的彈出效果
		// 需要背景圖片
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
			
		// 設定彈出窗體可點擊
		window.setFocusable(true);
		// Focusable so the popup's list takes input focus while shown.
		window.setOutsideTouchable(false);
		// 設置監聽
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Runs however the popup closes, keeping isOpenPop and the arrow in step.
			public void onDismiss() {
				isOpenPop = false;
				arrow.setBackgroundResource(R.drawable.icon_arrow_down);
			}
		});
		window.update();
		// Offsets come from dimen resources and are measured from the top-left of v's window, not
		// from v.
		window.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 
				(int) getResources().getDimension(R.dimen.pop_layout_x), 
				(int) getResources().getDimension(R.dimen.pop_layout_y));
	}
	
	/**
	 * True only when an active network exists and is connected; a null active network gives false.
	 */
	public boolean checkInternetConnection(){
		ConnectivityManager connectivitymanage = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo activeNetInfo = connectivitymanage.getActiveNetworkInfo();
         if(activeNetInfo != null && activeNetInfo.isConnected()) 
         		return  activeNetInfo.isConnected();
         else   
        		 return false;
	}
	
	/**
	 * Appends the inflated layout to ContentLayout; repeated calls add further children.
	 */
	public void setAbstractContentView(int layoutID) {
		LinearLayout contentLayout = (LinearLayout)this.findViewById(R.id.ContentLayout);  
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewlayout = factory.inflate(layoutID, null);
		contentLayout.addView(viewlayout);
	}

	public Button getMenuButton() {
		return (Button) findViewById(R.id.menuButtonSelector);
	}
	
	public Button getRefreshButton() {
		return (Button) findViewById(R.id.refreshButtonSelector);
	}
	
	public TextView getMenuTitle() {
		return (TextView) findViewById(R.id.menuTitle);
	}
	
	public void setMenuTitle(String value) {
		((TextView) findViewById(R.id.menuTitle)).setText(value);
	}

	public LinearLayout getColumnNameLayout() {
		return (LinearLayout) findViewById(R.id.ColumnNameLayout);
	}

	/**
	 * 設定 listener
	 * @param target
	 * @param desinClassName
	 * @param bundle
	 */
	public void setListener(TextView target, final String desinClassName, final Bundle bundle) {
		// On each click, empties the parent's empty_active_group container, starts the named class
		// under the id SubBActivity with the bundle as extras, and shows its decor view there.
		// Failures are logged and swallowed; one thrown after removeAllViews leaves the container
		// empty.
		target.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) 
	            {
	            	try {
	            		// start another activity inside the parent ActivityGroup
	            		LinearLayout rootRG = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
	            		rootRG.removeAllViews();
	            		Intent intent = new Intent(arg0.getContext(), Class.forName(desinClassName));
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		intent.putExtras(bundle);
	            		View viewn= ((ActivityGroup)getParent()).getLocalActivityManager().
	            		startActivity("SubBActivity", intent).getDecorView();
	            		rootRG.addView(viewn);
		            	
	            		// After addView, the embedded view is set to fill the container in both
	            		// directions.
	            		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewn.getLayoutParams();
	            		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		            	params.height = LinearLayout.LayoutParams.FILL_PARENT;
		            	viewn.setLayoutParams(params);
	            	} catch (Exception e) {
	            		// Logged under the tag vendor_log rather than this class's TAG.
	            		Log.e("vendor_log", e.toString());
	            	}
            }
	    });
	}

	/**
	 * The tapped position picks both the toast's name and the class to start from the adapter; the
	 * toast and popup dismissal come before the launch.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			Toast.makeText(mContext, "導向"+menubutton_adapter.get_name_by_position(index)+",請稍後...", Toast.LENGTH_SHORT).show();
			if (window != null) {
				window.dismiss();
			}
			final String desinClassName = menubutton_adapter.get_activity_by_position(index);
			
			try {
				// start another activity inside the parent ActivityGroup
				LinearLayout rootRG = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
				rootRG.removeAllViews();
				// Launched with no extras and without the fill-parent resize used in setListener.
				Intent intent = new Intent(v.getContext(), Class.forName(desinClassName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				View viewn = ((ActivityGroup)getParent()).getLocalActivityManager().
						startActivity("SubBActivity", intent).getDecorView();
				rootRG.addView(viewn);
				
        		// Checked after the launch, so the new screen opens even offline and the error
        		// prompt shows over it through the parent.
        		if (!checkInternetConnection()) {			
        			PromptMsg.show_error_msg(getParent(), 
        					getResources().getString(R.string.toast_network_error), true, true, false);
        		}
			}catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	};

	public void setBackActivity(String sourceFullClassName, Bundle back_bundle) {
		this.sourceFullClassName = sourceFullClassName;
		this.back_bundle = back_bundle;
	}
	/**
     *  Back 鍵時詢問是否離開整個 app
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back opens an exit dialog on the parent's context and returns true to consume the key;
        // if the dialog throws, the key goes to the default handling.
        if (key == KeyEvent.KEYCODE_BACK) {
        	Log.i(TAG,"onKeyDown 按了返回鍵 , keyCode="+key);
        	try {
		        new AlertDialog.Builder(this.getParent())
	            .setTitle("關於本程式")
	            .setIcon(R.drawable.icon)
	            .setMessage("是否要離開台南水情即時通")
	            .setPositiveButton("離開", new android.content.DialogInterface.OnClickListener() {
	                // Yes: broadcasts the finish action with msg "exit" for each registered
	                // template, then finishes the parent.
	                public void onClick(DialogInterface arg0, int arg1) {
	                	Intent intent = new Intent();
	                	intent.setAction("com.jalnolio.activity.finish");
	                    intent.putExtra("msg", "exit");
	        			sendBroadcast(intent);
	        			OneMenuTemplate.this.getParent().finish();
	                } 
	            })
	            .setNegativeButton("否", new android.content.DialogInterface.OnClickListener() 
	            {
	
	                // No: does nothing, leaving the app open once the dialog closes.
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                }
	            })
	            .show();
	            return true;
        	} catch (Exception e) {
        		Log.e(TAG, "onKeyDown error >> " + e.toString());
        	}
        }
        return super.onKeyDown(key, event);
    }
    /**
     * Finishes this activity when msg equals "exit"; it hears broadcasts only while resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String actionMsg = intent.getStringExtra("msg");    		
    		if (actionMsg.equals("exit")) {
    			finish();
    		}
    	}
    };
    
    @Override
    public void onResume() {
    	super.onResume();

    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.jalnolio.activity.finish");

    	// Paired with the unregister in onPause, so each resume adds exactly one registration.
    	registerReceiver(broadcastReceiver, intentFilter);
    }

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
    
}
