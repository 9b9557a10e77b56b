/*
 * Builds an embedded screen inside a parent ActivityGroup. The screen has a menu button with an
 * arrow icon, a title, two spinners, a column-name row, a content area and a query button, all
 * reached through getters. setMenuButton must run after onCreate has set the content view, because
 * it looks up the arrow and menu button and stores the adapter for the pop-up list. Tapping either
 * control toggles a PopupWindow of adapter entries. Picking an entry replaces the parent's
 * container with the chosen activity, unless a permission check stops it. A receiver, active
 * between onResume and onPause, finishes the screen when it gets an exit message.
 */
package com.jalnolio.template;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.util.PromptMsg;

import java.util.ArrayList;
import java.util.Map;

//用於含有menubutton/columnname/左右兩個spinner/查詢鈕
public class OneMenuTwoSpinnerAndButtonTemplate extends ActivityGroup{
	private static final String TAG = OneMenuTwoSpinnerAndButtonTemplate.class.getSimpleName();
	public static final String KEY = "key"; //tag
    private String sourceFullClassName = "";
    private Bundle back_bundle = null;
    
    /**
     * True while the pop-up should be showing. changPopState flips it, and the dismiss listener
     * resets it to false, so the next tap always opens the pop-up.
     */
    private boolean isOpenPop = false;
    /**
     * Pop-up width and height passed to the PopupWindow constructor; they stay 0 until
     * setMenuButton stores the caller's values.
     */
    private int window_width = 0;
    private int window_height = 0;
    
    Context mContext;
	/**
	 * Stays null until setMenuButton runs; popAwindow hands it to the list the first time it
	 * builds the window.
	 */
	MenuButtonCustomAdapter menubutton_adapter=null;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private ImageView arrow;
	private ListView ivListView;
	private PopupWindow window;
	private Button ivQueryBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the hosting parent's context, so getParent must be non-null, meaning this
		// activity must be started inside an ActivityGroup.
		LayoutInflater factory = LayoutInflater.from(this.getParent());
		View view = factory.inflate(R.layout.one_menu_two_spinner_template_and_button, null);
		
		setContentView(view);
	}
	
	/**
	 * Wires the menu button and the arrow to the same toggle, so either one opens or closes the
	 * pop-up. Both lookups need the layout that onCreate set.
	 */
	public void setMenuButton(MenuButtonCustomAdapter adapterTemp,int window_width,int window_height){
		arrow = (ImageView)findViewById(R.id.arrow);
		mContext = this;
		this.menubutton_adapter = adapterTemp;
		this.window_width = window_width;		//Pop Width
		this.window_height = window_height;		//Pop Height
		this.getMenuButton().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				changPopState(v);
			}}	
		);
		arrow.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				changPopState(v);
			}}
		);
	}
	
	/**
	 * Trace: the first tap turns false into true, shows the up arrow and opens the pop-up; the
	 * second turns true into false and dismisses it. If the pop-up closes some other way,
	 * onDismiss sets the flag to false, so the next tap opens rather than closes.
	 */
	public void changPopState(View view){
		isOpenPop = !isOpenPop;
		if(isOpenPop){
			arrow.setBackgroundResource(R.drawable.icon_arrow_up);
			popAwindow(view);
		}else{
			arrow.setBackgroundResource(R.drawable.icon_arrow_down);
			if(window != null)
				window.dismiss();
		}
	}
	
	/**
	 * Builds the list and window only once and reuses them on later opens. The adapter, width and
	 * height in effect at that first build stay fixed for this window.
	 */
	private void popAwindow(View view) {
		if(window == null){
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view2 = mLayoutInflater.inflate(R.layout.pop, null);
	
			ivListView = (ListView) view2.findViewById(R.id.pop_list);
			ivListView.setAdapter(menubutton_adapter);
			ivListView.setItemsCanFocus(false);
			ivListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			ivListView.setOnItemClickListener(listClickListener);
			ivListView.setDividerHeight(2);
			window = new PopupWindow(view2, window_width, window_height);
		}

		// Reapplied on every open. A focusable window takes touches and the back key, and the
		// dismiss listener keeps isOpenPop and the arrow in step however the window closes.
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				isOpenPop = false;
				arrow.setBackgroundResource(R.drawable.icon_arrow_down);
			}
		});
		window.update();
		// The offsets come from dimension resources truncated to int pixels and are measured from
		// the top-left of the window that holds the tapped view.
		window.showAtLocation(view, Gravity.TOP | Gravity.LEFT, (int)getResources().getDimension(R.dimen.pop_layout_x),(int)getResources().getDimension(R.dimen.pop_layout_y));
	}
	
	/**
	 * For the entry whose name matches the restricted label, navigation goes ahead only if the
	 * stored "isUnderPrivileged" value is exactly "true"; otherwise a notice dialog is shown and
	 * nothing else changes. Every other entry shows a toast, closes the pop-up and launches its
	 * activity.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {		
			//是否正有保全戶查詢權限? 如果功能只給保全戶查詢，需要另外判斷權限
			if(menubutton_adapter.get_name_by_position(position).equals("保全戶查詢") 
					&& SharedPreferencesModal.getSharedPreferences(OneMenuTwoSpinnerAndButtonTemplate.this,"isUnderPrivileged").equals("true") == false){
				
				// Built on the parent activity, the same host whose context inflated this screen.
				AlertDialog.Builder privileged_dialog=new AlertDialog.Builder(getParent());
				
				privileged_dialog.setTitle("保全戶查詢");
				privileged_dialog.setIcon(R.drawable.attention_icon);
				privileged_dialog.setMessage("您沒有此項功能權限，請洽系統管理人員!");
				privileged_dialog.setPositiveButton("確定",null);
				privileged_dialog.show();
			}
			else{
				Toast.makeText(mContext,"導向" +menubutton_adapter.get_name_by_position(position) + ",請稍後...", Toast.LENGTH_SHORT).show();
				if(window != null)
					window.dismiss();
				
				// The adapter supplies a fully qualified class name for Class.forName. An unknown
				// name throws after the container has already been cleared, and the catch only
				// logs it.
				String launchActivity = menubutton_adapter.get_activity_by_position(position);
				try{
					// The container belongs to the parent's window, not this one; it is emptied so
					// that only the new activity's view remains.
					LinearLayout mLinearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
					mLinearLayout.removeAllViews();
					Class<?> launchClass = Class.forName(launchActivity);
					Intent intent = new Intent(v.getContext(), launchClass);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    // Each launch uses the same id, so the new activity takes that id's slot in
				    // the parent's local activity manager, and its decor view is what gets
				    // displayed.
				    View contentDomView = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity",intent).getDecorView();
				    
				    mLinearLayout.addView(contentDomView);
				    
				    // Runs after the new view is shown. It only warns the user and never blocks
				    // the navigation.
				    if(checkInternetConnection()==false){
						PromptMsg.show_error_msg(getParent(),getResources().getString(R.string.toast_network_error), true, true,false);
					}
				}
				catch(Exception e){
					Log.e(TAG,e.toString());
				}
			}
		}
	};
	
	//取得網路狀態
	public boolean checkInternetConnection(){ 
		
		// Returns false when there is no active network (null) or when it is not connected.
		boolean status = false;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cManager.getActiveNetworkInfo(); 

        if(nInfo != null && nInfo.isConnected()){ 
            status = nInfo.isConnected(); 
        }

		return status;
	}
	
	/**
	 * Appends the inflated layout to ContentLayout without clearing it first, so each call adds
	 * another copy.
	 */
	public void setAbstractContentView(int layout_id){
		LayoutInflater mLayoutInflater_function_content = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout leader_list_layout =(LinearLayout) findViewById(R.id.ContentLayout);
        leader_list_layout.addView(mLayoutInflater_function_content.inflate(layout_id, null));
	}
	
	/**
	 * Each getter looks its view up by id on every call and returns null if the current layout
	 * lacks that id.
	 */
	public Button getMenuButton(){
		return (Button)findViewById(R.id.menuButtonSelector);
	}
	
	public Button getRefreshButton(){
		return (Button)findViewById(R.id.refreshButtonSelector);
	}
	
	public Button getQueryButton(){
		return (Button)findViewById(R.id.ivQueryBtn);
	}
	
	public TextView getMenuTitle(){
		return (TextView)findViewById(R.id.menuTitle);
	}
	
	public void setMenuTitle(String title){
		((TextView)findViewById(R.id.menuTitle)).setText(title);
	}
	
	public Spinner getLeftSpinner()
	{
		Spinner tempSpinner = (Spinner)findViewById(R.id.LeftSpinner);
		return tempSpinner;
	}
	
	public Spinner getRightSpinner()
	{
		Spinner tempSpinner = (Spinner)findViewById(R.id.RightSpinner);
		return tempSpinner;
	}
	
	public LinearLayout getColumnNameLayout()
	{
		LinearLayout tempLinearLayout = (LinearLayout)findViewById(R.id.ColumnNameLayout);
		return tempLinearLayout;
	}
	
	/**
	 * Makes a tap on target do the same container swap as a menu pick, passing bundle as extras.
	 * It adds no network check, and failures are logged.
	 */
	public void setListener(TextView target,final String className,final Bundle bundle){
		target.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					LinearLayout mLinearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
					mLinearLayout.removeAllViews();
					Intent intent = new Intent(v.getContext(), Class.forName(className));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					intent.putExtras(bundle);
					View mView = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity",
					intent).getDecorView();
					mLinearLayout.addView(mView);
					// The cast holds because adding the view to a LinearLayout without params
					// gives it LinearLayout.LayoutParams; the view is then stretched to fill the
					// container.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();
					lp.width = LinearLayout.LayoutParams.FILL_PARENT;
			        lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			        mView.setLayoutParams(lp);
				}
				catch(Exception e){
					Log.e("tainanWaterError",e.toString());
				}
			}
		});
	}
	
	/**
	 * Only stores the two values; no navigation happens here.
	 */
	public void setBackActivity(String sourceFullClassName,Bundle back_bundle){
		this.sourceFullClassName=sourceFullClassName;
        this.back_bundle=back_bundle;
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	//收到離開廣播時關閉此頁
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String closeActivityName = intent.getStringExtra("msg");
			
			if (closeActivityName.equals("exit")){
				finish();
			}
			
		}
		
	};
	
	/**
	 * Paired with the unregister in onPause, so the receiver listens only while this screen is in
	 * the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("com.jalnolio.activity.finish");
		
		registerReceiver(broadcastReceiver, intentFilter);
		
	}

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
}
