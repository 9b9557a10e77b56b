/*
 * Lists pump stations with their internal water level from one fixed JSON URL, loading once at
 * startup and again on each refresh. onCreate sets the title, layout, menu and header row, then
 * calls showSelectData. showSelectData starts LoadingDataAsyncTask, whose background step runs
 * getData to rebuild the group and children fields. Its UI step calls showData to bind a new
 * adapter. Every group gets an empty child list, and an empty result only shows a toast; no empty
 * view is added.
 */
package com.jalnolio.activity.obs;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ObsPumpExpandListAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.datatype.ObsPumb_list_data_type;
import com.jalnolio.template.OneMenuTemplate;
import com.jalnolio.util.PromptMsg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pump-station screen built on the single-menu template, with no spinner, so it uses no basin
 * parameter.
 */
public class ObsPumpTainanActivity extends OneMenuTemplate{
	private static final String TAG = ObsPumpTainanActivity.class.getSimpleName();
	
	/** 各功能按鈕列表 */
	private MenuButton menubutton;
	
	/** 網路位址 */
	private String JsonUrl = "";
	
	private String activityName = "";
	
	private String sourceFullClassName = "";	
	
	/*----------------< ListView > ----------------*/
	//主要Data陣列
	ArrayList<ObsPumb_list_data_type> group = null;
	
	//次要Data陣列
	ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();//值
	
	/** 手風琴式的Control */
	ExpandableListView expandable_listView = null;
	
	/** 手風琴式的Adapter */
	ObsPumpExpandListAdapter obsPumb_expandlist_adapter = null;
	
	View head = null;
	
	TextView headtext = null;
	
	View foot = null;
	
	TextView foottext = null;
	
	//..................< 下拉排程所需要的 >..............
	boolean up_shouldRefresh = true;
	boolean up_isRefreshing = false;
	
	boolean down_shouldRefresh = true;
	boolean down_isRefreshing = false;
	
	LinkedList<Integer> down_extrusion_level = new LinkedList<Integer>();
	
	Context _ctxt = this;
	
	/*<<<<<<<<<<<<<<<<<<<<<<<< 選單按鈕 初始化 >>>>>>>>>>>>>>>>>*/
	private void initMenuButton(){
		// Menu rows of type "obs" are copied into arrays, and the cursor and helper are closed
		// before the adapter is built.
		menubutton = new MenuButton(this, false);		
		
		Cursor cursor = menubutton.getMenuButtonList_by_type("obs");
		
		String[] _id = new String[cursor.getCount()];
		String[] name = new String[cursor.getCount()];
		String[] sort = new String[cursor.getCount()];
		String[] activity = new String[cursor.getCount()];
		cursor.moveToFirst();
		
		for(int i = 0; i < cursor.getCount(); i++){			
			_id[i] = cursor.getString(0);
			name[i] = cursor.getString(1);
			sort[i] = cursor.getString(2);
			activity[i] = cursor.getString(3);				
			cursor.moveToNext();
		}//end of for -- i	
		
		cursor.close();
		menubutton.close();
				
		// The menu title is read back from the title view, so setMenuTitle must run before
		// initMenuButton, as onCreate ensures.
		this.setMenuButton(new MenuButtonCustomAdapter(this, _id, name, sort, activity, 
				this.getMenuTitle().getText().toString()), (int)this.getResources().getDimension(R.dimen.pop_x), (int)this.getResources().getDimension(R.dimen.pop_y));
		
	}//end of initMenuButton
	
	/*----------------< 更新按鈕初始化 >----------------*/
	private void initRefreshButton(){
		this.getRefreshButton().setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View view) {		
				showSelectData(0);
			}			
		});
	}
	
	
	/*----------------< 欄位初始化 >----------------*/
	private void initColumnNameLayout(){
		// Child 0 is hidden in the column header, so only name, time and internal level show.
		RelativeLayout inflaterLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listitem_pump, null);
		inflaterLayout.setBackgroundColor(Color.BLACK);
		((TextView)inflaterLayout.getChildAt(0)).setVisibility(View.GONE);
		((TextView)inflaterLayout.getChildAt(1)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(1)).setText("抽水站名");
		((TextView)inflaterLayout.getChildAt(2)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(2)).setText("時間");
		((TextView)inflaterLayout.getChildAt(3)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(3)).setText("內水位");
		// The header height is a fixed 65 pixels.
		inflaterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 65));
		this.getColumnNameLayout().addView(inflaterLayout);
		
	}
	
	/*<<<<<<<<<<<<<<<<<<<<<<<<< 從網路抓取資料 >>>>>>>>>>>>>>>>>*/
	private void showSelectData(int viewItem){
		try{
			// The URL is used as stored in resources; nothing is substituted.
			JsonUrl = this.getResources().getString(R.string.ObsPumbJson);
			LoadingDataAsyncTask task = new LoadingDataAsyncTask();
			task.execute(new String[]{JsonUrl, String.valueOf(viewItem)});
		}
		catch(Exception ex){
			// Errors raised while starting the task are shown to the user through PromptMsg, not
			// only logged.
			PromptMsg.show_error_msg(this, TAG + "錯誤訊息:" + ex.toString(), true, true, true);
		}		
	}//end of showSelectData
	
	/*********************************************************
	* 啟始的地方，從類別Activity -- onCreate寫起
	*********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the list layout variant without a group indicator, which suits groups that have no
		// children.
		this.setAbstractContentView(R.layout.expandable_listview_board_no_indicator);
		
		// The title is set before init and initMenuButton, because the menu reads it back.
		this.setMenuTitle(this.getResources().getString(R.string.ObsPumpTainanActivityName));				
		
		init();
		
		initMenuButton();
		
		initRefreshButton();		
		
		initColumnNameLayout();
		
		// Loads at once, because there is no spinner selection to start the first load.
		showSelectData(0);

	}//end of onCreate
	
	/*********************************************************
	 * 初始化
	*********************************************************/
	public void init(){
		// Saves this screen's identifier under "which_now_activity" and sets StartActivity as the
		// back target.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.ObsPumpTainanActivity));
		
		sourceFullClassName = this.getResources().getString(R.string.StartActivity);
		
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("activityName", "Start~");		
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(param));	
		
		//設置為手風琴式 ( 可拉出子Child的Adapter )
		expandable_listView = (ExpandableListView)findViewById(R.id.ExpandManListView);
		
		// 加入上拉更新及其圖層, 底下 foot照抄
		head = LayoutInflater.from(this).inflate(R.layout.head, null);
		// Header and footer are attached as non-selectable rows before any adapter is set.
		headtext = (TextView) head.findViewById(R.id.head);
		foot = LayoutInflater.from(this).inflate(R.layout.foot, null);
		foottext = (TextView) foot.findViewById(R.id.foot);		
					
		expandable_listView.addHeaderView(head, null, false);
		expandable_listView.addFooterView(foot, null, false);  
	}
	
	/*******************************************************
	  從Server上面下載資料
	********************************************************/		
	public synchronized void getData(String url) {
		List<String> list = new ArrayList<String>();
		try {
			// The array is read under the name "pump_info". If it is null, count is 0 and showData
			// takes the no-data branch.
			JSONArray jsonArray = JSONModal.getJSONArrayByName(url,
					"pump_info");
			if(jsonArray != null) {
				JSONObject jsonObj;
				for(int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.getJSONObject(i);
					
					// Each record is "st_no,st_name,water_level,date", with the first 5 characters
					// of the date removed; for example "abcdefg" becomes "fg". A date shorter than
					// 5 characters throws and ends the loop.
					list.add(jsonObj.getString("st_no") + ","
							+ jsonObj.getString("st_name") + ","
							+ jsonObj.getString("water_level") + ","
							+ jsonObj.getString("date").substring(5));
				}
			}
			
            int count = list.size();
            // group is a new list on each load, so earlier rows never survive into it.
            group = new ArrayList<ObsPumb_list_data_type>(count);
            
			if(!group.isEmpty()){
				group.clear();
			}
	        
            children.clear();//value必須清空, 否則值會跑掉
            
            for(int i = 0; i < count; i++){
            	String st_no = ((String) list.get(i)).split(",")[0].toString();
            	String st_name = ((String) list.get(i)).split(",")[1].toString();
            	String water_level = ((String) list.get(i)).split(",")[2].toString();
            	// A comma inside any value shifts the fields. An empty trailing date is dropped by
            	// split, so index 3 does not exist.
            	String date = ((String) list.get(i)).split(",")[3].toString();
            	//st_no,st_name,water_level,date
            	
            	ObsPumb_list_data_type list_data = new ObsPumb_list_data_type(st_no, st_name, water_level, date);
            	
            	group.add(list_data);//主要Layout的資料放置
            	
            	// Every group gets an empty child list, so the group and child lists stay the same
            	// length.
            	ArrayList<String> child = new ArrayList<String>();//次要Layout的資料放置
            	
            	//抽水機沒有子項目
            	children.add(child);
            }//end of for -- i                       
    		
    	}
    	catch(Exception ex) {
    		// Any failure ends parsing, keeping the groups added so far; the error is logged and
    		// passed to PromptMsg.
    		Log.e(TAG, ex.toString());
			PromptMsg.show_error_msg(this, TAG + "錯誤訊息:" + ex.toString(), true, true, true);
    	}
	}//end of getData
	
	
	/*-------------------< showData >------------------*/	
	public void showData(int groupPosition){
		//若群組的長度為0的情況呈現Empty View
		
		if(group != null && group.size() != 0){ 			
			// Removes any child activities from the local activity manager before the list is
			// rebound.
			this.getLocalActivityManager().removeAllActivities();
			
			obsPumb_expandlist_adapter = new ObsPumpExpandListAdapter(this, group, children);
			// A new adapter is bound on each load, and the list scrolls to the requested group.
			expandable_listView.setAdapter(obsPumb_expandlist_adapter);		
			expandable_listView.setSelectedGroup(groupPosition);
		}//end of if
		else{
			//丟個資料不存在的公告
			Toast.makeText(this, this.getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();			
			
			// With no data, an adapter is still bound over the empty or null group after the
			// toast.
			obsPumb_expandlist_adapter = new ObsPumpExpandListAdapter(this, group, children);
			expandable_listView.setAdapter(obsPumb_expandlist_adapter);		
			expandable_listView.setSelectedGroup(groupPosition);
		}//end of else
	}	
	
	/****************************************************************
	 * 進行參數設定, 網路讀取資料狀態..
	*****************************************************************/
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		ProgressDialog sd = null;
		/**
		 * Set in doInBackground and read in onPostExecute to choose the group to select.
		 */
		int group_viewItem = 0;
		
		protected void onPreExecute()
		{			
	        // The loading dialog is shown on the parent activity and can be cancelled by the user.
	        sd = ProgressDialog.show(ObsPumpTainanActivity.this.getParent(),  "", ObsPumpTainanActivity.this.getResources().getString(R.string.dialog_loading), true, true);		
		}
		       
		@Override
		protected Integer doInBackground(String... params) {
			
			group_viewItem = Integer.parseInt(params[1]); 
			
			// Runs the synchronized getData off the UI thread, so overlapping refreshes build
			// their lists one after another.
			getData(params[0]);	
			
			return null;
		}
		
		//side thread 2 main thread
        protected void onPostExecute(Integer result)
        {
        	//其結果顯示出來
        	showData(group_viewItem);        	
        	// The dialog is dismissed only after showData has bound the list.
        	sd.dismiss();
        }
	}//end of LoadingDataAsyncTask
}//end of ObsPumpTainanActivity
