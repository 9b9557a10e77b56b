/*
 * Screen template meant to run as a child inside an ActivityGroup: it inflates a fixed frame with
 * a title, menu and refresh buttons, a spinner and a column-name row, and subclasses add their own
 * layout into the content container. The Back key asks the user to confirm leaving. Confirming
 * broadcasts an exit message and finishes the parent group. Each instance of either template
 * listens for that message only between onResume and onPause, and finishes itself when it arrives.
 */
package com.jalnolio.template;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;

import java.util.ArrayList;
import java.util.Map;

public class OneSpinnerTemplate extends ActivityGroup {

	
	private static final String TAG = OneSpinnerTemplate.class.getSimpleName();
	private  String sourceFullClassName = "";
	private Bundle back_bundle = null;
	public  final static String KEY = "key";
	private boolean isOpenPop = false;
	private PopupWindow window;
	private int window_width = 0;
	private int window_height = 0;
	private ImageView arrow;
	private ListView list;
	MenuButtonCustomAdapter menubutton_adapter = null;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame is inflated with the parent's inflater, so this activity must be hosted by a
		// parent activity; without one, getParent() is null and creation fails.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.one_spinner_template, null));
	}

	/**
	 * ContentLayout exists only once onCreate has set the frame, so call this afterwards. Each
	 * call appends another inflated child rather than replacing the previous one.
	 */
	public void setAbstractContentView(int layout_id) {
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.ContentLayout);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll.addView(inflater.inflate(layout_id, null));
	}

	/**
	 * The getters look their view up on every call instead of caching it, so they work only after
	 * onCreate.
	 */
	public Button getMenuButton() {
		Button btn = (Button) this.findViewById(R.id.menuButtonSelector);
		return btn;
	}

	public Button getRefreshButton() {
		Button btn = (Button) this.findViewById(R.id.refreshButtonSelector);
		return btn;
	}

	public TextView getMenuTitle() {
		return (TextView) this.findViewById(R.id.menuTitle);
	}
	
	public void setMenuTitle(String str) {
		((TextView) this.findViewById(R.id.menuTitle)).setText(str);
	}

	public Spinner getOneSpinner() {
		return (Spinner) this.findViewById(R.id.oneSpinner);
	}

	public LinearLayout getColumnNameLayout() {
		return (LinearLayout) this.findViewById(R.id.ColumnNameLayout);
	}

	public void setBackActivity(String str, Bundle bundle) {
		this.sourceFullClassName = str;
		this.back_bundle = bundle;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "onKeyDown 按了返回鍵 , keyCode=" + keyCode);
			try {
				// The dialog uses the parent as its context because the parent owns the visible
				// window.
				new AlertDialog.Builder(this.getParent())
			        .setTitle("關於本程式")
			        .setIcon(R.drawable.icon)
			        .setMessage("是否要離開台南水情即時通")
			        .setPositiveButton("離開", new DialogInterface.OnClickListener() {
			        	//離開按鈕的監聽事件
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	// The action matches the filter registered in onResume, so every
			            	// listening template screen finishes along with the parent.
			            	Intent intent = new Intent();
							intent.setAction("com.jalnolio.activity.finish");
							intent.putExtra("msg", "exit");
							sendBroadcast(intent);
							getParent().finish();
			            }
			        })
			        .setNegativeButton("否", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
			        })
			        .show();
			        // Consuming the key stops the default Back handling from finishing this child
			        // while the dialog is open. If building the dialog throws, control falls
			        // through to super instead.
			        return true;
			} catch (Exception e) {
				Log.e(TAG, "onKeyDown error >> " + e.toString());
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
		// This registration is paired with the unregister in onPause. Unregistering a receiver
		// that is not registered throws, so the two must stay balanced.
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
		          // Senders must include a msg extra, and only the value exit finishes this
		          // activity.
		          if (msg.equals("exit")) {  
		              finish();
		          }  
		     }  
		};
}
