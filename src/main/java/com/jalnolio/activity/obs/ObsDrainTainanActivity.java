/*
 * Lists drainage water-level stations for the basin picked in a spinner, with one expandable
 * detail text per station. The spinner is filled from the River table, and each selection stores
 * the basin number and key from the item's tag and then calls showSelectData; onCreate itself
 * never fetches. showSelectData puts the basin number into the JSON URL and starts
 * LoadingDataAsyncTask. Its background step runs getData, which rebuilds the shared group and
 * children fields. Its UI step then calls showData to bind a new adapter and either remove or add
 * the empty-data view.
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
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ObsDrainAdapter;
import com.jalnolio.adapter.ObsDrainExpandListAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Administrative;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.datatype.ObsDrain_list_data_type;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排水水位站的小縣市
 */
public class ObsDrainTainanActivity extends OneMenuOneSpinnerTemplate{
	private static final String TAG = ObsDrainTainanActivity.class.getSimpleName();
	
	/** 各功能按鈕列表 */
	private MenuButton menubutton;	
	
	/** 網路位址 */
	private String JsonUrl = "";
	
	private String activityName = "";
	
	private String sourceFullClassName = "";
	
	/** 第二層清單 所需資訊 */
	private String spinner_atv_key = "";
	
	/** 第二層清單 所需資訊 */
	private String spinner_atv_name = "";
	
	/** 第二層清單 所需資訊 */
	private String spinner_basinNo = "";
	
	/**
	 * River table helper, opened and closed inside initSpinner only.
	 */
	private River river;

	private Administrative atv;
	
	private AdministrativeInfo atv_info;
	
	/*----------------< ListView > ----------------*/
	//主要Data陣列
	ArrayList<ObsDrain_list_data_type> group = null;
	
	//次要Data陣列
	ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();//值
	
	/** 手風琴式的Control */
	ExpandableListView expandable_listView = null;
	
	/** 手風琴式的Adapter */
	ObsDrainExpandListAdapter obsDrain_expandlist_adapter = null;
	
	/**
	 * Header and footer views built in init and attached to the list as non-selectable rows.
	 */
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
	
	/*----------------< 選單按鈕初始化 >----------------*/
	private void initMenuButton(){
		// The cursor is copied into plain arrays so that both the cursor and the helper can be
		// closed before the adapter is built.
		menubutton = new MenuButton(this, false);
		
		Cursor cursor = menubutton.getMenuButtonList_by_type("obs");
		
		String[] _id = new String[cursor.getCount()];
		String[] name = new String[cursor.getCount()];
		String[] sort = new String[cursor.getCount()];
		String[] activity = new String[cursor.getCount()];
		// With an empty cursor the count is 0, so the loop is skipped and the menu gets empty
		// arrays.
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
		
		// The menu adapter receives this screen's title string together with the four column
		// arrays (id, name, sort, activity).
		this.setMenuButton(new MenuButtonCustomAdapter(this, _id, name, sort, activity,this.getResources().getString(R.string.ObsDrainTainanActivityName)), 
				(int)this.getResources().getDimension(R.dimen.pop_x), (int)this.getResources().getDimension(R.dimen.pop_y));
		
	}//end of initMenuButton
	
	/*----------------< 更新按鈕初始化 >----------------*/
	private void initRefreshButton(){
		this.getRefreshButton().setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View view) {		
				// Reloads using the basin number currently stored by the spinner listener and
				// scrolls back to group 0.
				showSelectData(0);	
			}			
		});
	}
	
	
	/*----------------< 欄位初始化 >----------------*/
	private void initColumnNameLayout(){
		// Reuses the list-row layout as the column header, so the header columns line up with the
		// data rows; child 0 is recoloured but keeps its layout text.
		RelativeLayout inflaterLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listitem_drain, null);
		inflaterLayout.setBackgroundColor(Color.BLACK);
		((TextView)inflaterLayout.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(1)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(1)).setText("水位站名");
		((TextView)inflaterLayout.getChildAt(2)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(2)).setText("行政區");
		((TextView)inflaterLayout.getChildAt(3)).setTextColor(Color.WHITE);
		((TextView)inflaterLayout.getChildAt(3)).setText("水位值");
		// The header row is 65 pixels high, since LayoutParams takes raw pixels.
		inflaterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 65));
		this.getColumnNameLayout().addView(inflaterLayout);
	}
	
	/*<<<<<<<<<<<<<<<<<<<<<<<<<< Spinner初始化 >>>>>>>>>>>>>>>>>*/
	private void initSpinner(){		
		try{
			//Spinner下拉第二層( 縣市 )
			river = new River(this, false);
			// Columns 3, 1 and 2 of each row become the display name, the activity name and the
			// sort value in turn.
			Cursor cursor = river.getRiver_notAll();////排除有全台
						
			String[] showName = new String[cursor.getCount()];
			String[] activity_name = new String[cursor.getCount()];
			String[] sort = new String[cursor.getCount()];
			cursor.moveToFirst();
			
			for(int i = 0; i < cursor.getCount(); i++){				
				showName[i] = cursor.getString(3);
				activity_name[i] = cursor.getString(1);
				sort[i] = cursor.getString(2);
				cursor.moveToNext();
			}//end of for -- i
			
			cursor.close();
			river.close();
			
			ObsDrainAdapter adapter = new ObsDrainAdapter(this, sort, showName, activity_name);
		    
		    this.getOneSpinner().setAdapter(adapter);
		    
		    //匯聚式清單
		    this.getOneSpinner().setOnItemSelectedListener(
		    	new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView parent,
							View view, int position, long id) {
						// Searches the whole spinner for MainItemName, not only the view that was
						// passed in.
						TextView itemName = (TextView)parent.findViewById(R.id.MainItemName);
						
						// If the view, its text or its tag is missing, the previous basin and key
						// stay unchanged, and the reload below still runs with them.
						if(itemName != null && itemName.getText() != null && itemName.getTag() != null){
							spinner_atv_name = itemName.getText().toString();
							// The tag must hold "basinNo,key"; for example "A01,K9" gives basin
							// "A01" and key "K9". A tag with no comma leaves no index 1.
							spinner_basinNo = itemName.getTag().toString().split(",")[0];
							spinner_atv_key = itemName.getTag().toString().split(",")[1];//支援代碼切割				
						}			
						
						// Every selection, including the first one the spinner reports, starts a
						// fresh load and resets the view to group 0.
						showSelectData(0);
					}

					@Override
					public void onNothingSelected(AdapterView parent) {
										
					}
				});
	       
		}
		catch(Exception ex){
			// Errors during setup are only logged, which can leave the spinner without an adapter
			// or listener.
			Log.e(TAG, ex.toString());
		}		
		
	}
	
	private void showSelectData(int viewItem){
		try{
			// Starts again from the resource template on each call, so the basin from an earlier
			// call is never carried over.
			JsonUrl = this.getResources().getString(R.string.WarnDrainInfoJson);//JSON位址
			// Before any selection spinner_basinNo is still "", and that value is what gets passed
			// in.
			JsonUrl = DataUtil.ConvertString(JsonUrl, "basinNo", spinner_basinNo);
			LoadingDataAsyncTask task = new LoadingDataAsyncTask();
			// params[0] is the URL and params[1] is the group index as text, which doInBackground
			// parses back.
			task.execute(new String[]{JsonUrl, String.valueOf(viewItem)});
		}
		catch(Exception ex){
			Log.e(TAG, ex.toString());
		}
	}//end of showSelectData
	
	/*********************************************************
	* 啟始的地方，從類別Activity -- onCreate寫起
	*********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The content view must be set before init, because init looks up the list with
		// findViewById.
		this.setAbstractContentView(R.layout.expandable_listview_board);
		
		this.setMenuTitle(this.getResources().getString(R.string.ObsDrainTainanActivityName));
				
		init();
		
		initMenuButton();
		
		initRefreshButton();		
		
		initSpinner();
		
		initColumnNameLayout();
		
	}//end of onCreate
	
	/*********************************************************
	 * 初始化
	*********************************************************/
	public void init(){
		// Saves this screen's identifier under "which_now_activity" in shared preferences.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.ObsDrainTainanActivity));
		
		sourceFullClassName = this.getResources().getString(R.string.StartActivity);
		
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("activityName", "Start~");		
		// The back target is StartActivity, with a bundle whose activityName is "Start~".
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(param));	
		
		//設置為手風琴式 ( 可拉出子Child的Adapter )
		expandable_listView = (ExpandableListView)findViewById(R.id.ExpandManListView);
		
		// 加入上拉更新及其圖層, 底下 foot照抄
		head = LayoutInflater.from(this).inflate(R.layout.head, null);
		headtext = (TextView) head.findViewById(R.id.head);
		foot = LayoutInflater.from(this).inflate(R.layout.foot, null);
		foottext = (TextView) foot.findViewById(R.id.foot);		
					
		// Header and footer are added before any setAdapter call, which older ListView versions
		// require.
		expandable_listView.addHeaderView(head, null, false);
		expandable_listView.addFooterView(foot, null, false);  
	}
	
	/*******************************************************
	  從Server上面下載資料
	********************************************************/		
	public synchronized void getData(String url){
		Log.e(TAG, "url="+url);
		
		List<String> list = new ArrayList<String>();
		try{
			// If the array is null, the list stays empty, so count is 0 and group ends up as a new
			// empty list.
			JSONArray jsonArray = JSONModal.getJSONArrayByName(url,
					"local_wst_warn_info");
			if(jsonArray != null) {
				JSONObject jsonObj;
				for(int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.getJSONObject(i);
					// Rising rate defaults to "0.00" when the object has no "change" key.
					String empty = "0.00";
					String st_no = jsonObj.getString("st_no");
					if(jsonObj.has("change"))	
						empty = jsonObj.getString("change");
					
					// Each station is packed as 8 fields plus a trailing ";". A ";" inside any
					// value would shift every later field.
					list.add(jsonObj.getString("basin_no") + ";"
							+ jsonObj.getString("st_name") + ";"
							+ jsonObj.getString("st_no") + ";"
							+ jsonObj.getString("info") + ";"
							+ jsonObj.getString("date") + ";"
							+ jsonObj.getString("district") + ";"
							+ jsonObj.getString("river") + ";"
							+ empty + ";");
				}				
			}
			
            // group is replaced by a new list on each load, while children is cleared in place.
            int count = list.size();        
            group = new ArrayList<ObsDrain_list_data_type>(count);
            
            
			if(!group.isEmpty()){
				group.clear();
			}
	        
            children.clear();
            
            for(int i = 0; i < count; i++){
            	String basin_no = ((String) list.get(i)).split(";")[0].toString();
            	String st_name = ((String) list.get(i)).split(";")[1].toString();
            	String st_no = ((String) list.get(i)).split(";")[2].toString();
            	String info = ((String) list.get(i)).split(";")[3].toString();
            	String date = ((String) list.get(i)).split(";")[4].toString();
            	String district = ((String) list.get(i)).split(";")[5].toString();
            	// The river value goes only into the child text, not into the group row object.
            	String oneSan = ((String) list.get(i)).split(";")[6].toString();
            	// The limit -1 keeps trailing empty fields. With "change" equal to "", the record
            	// "B;N;S;1.2;d;D;R;;" split plainly yields 7 parts, so [7] would fail; with -1 it
            	// yields 9 parts and [7] is "".
            	String change = ((String) list.get(i)).split(";", -1)[7].toString();
            	
            	ObsDrain_list_data_type list_data = new ObsDrain_list_data_type(basin_no, st_name, st_no, info, date, district, change);
            	group.add(list_data);//主要Layout的資料放置
            	
            	ArrayList<String> child = new ArrayList<String>();//次要Layout的資料放置
            	// Each group gets exactly one child line, which carries the river, time, name,
            	// level (metres) and rate (metres per minute).
            	child.add("排水名稱 : " + oneSan + "\n時間 : " + date + "\n站名 : " + st_name + "\n" + "水位值 : " + info + "(公尺)\n上升速率 : " + change + "(公尺/分鐘)\n");
            	
            	children.add(child);
            }//end of for -- i

		}
		catch(Exception ex){
			// When an exception occurs, group and children keep the rows built before the failure.
			Log.e(TAG, ex.toString());
		}
	}//end of getData(String url)
	
	
	
	/*-------------------< showData >------------------*/	
	public void showData(int groupPosition){
		//若群組的長度為0的情況呈現Empty View
		Log.e(TAG, "group.size() = " + (group != null ? group.size() : 0));
		
		// Index 1 of ContentLayout holds the empty-data view only when the else branch below has
		// added it.
		if(group != null && group.size() != 0){ 			
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ContentLayout);
			LayoutInflater layoutFlater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflaterLayout = layoutFlater.inflate(R.layout.empty_view_layout, null);
			if(linearLayout.getChildCount() > 1){//代表已經加入Empty View
				linearLayout.removeViewAt(1);
			}			
			
			// Removes any child activities from the local activity manager before the list is
			// rebound.
			this.getLocalActivityManager().removeAllActivities();
			
			// A new adapter is created on each load, wrapping the current group and children.
			obsDrain_expandlist_adapter = new ObsDrainExpandListAdapter(this, group, children);
			expandable_listView.setAdapter(obsDrain_expandlist_adapter);	
			expandable_listView.setSelectedGroup(groupPosition);
		}//end of if
		else{
			//丟個資料不存在的公告
			Toast.makeText(this, this.getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();			
			
			obsDrain_expandlist_adapter = new ObsDrainExpandListAdapter(this, group, children);
			expandable_listView.setAdapter(obsDrain_expandlist_adapter);	
			expandable_listView.setSelectedGroup(groupPosition);
			
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ContentLayout);
			LayoutInflater layoutFlater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflaterLayout = layoutFlater.inflate(R.layout.empty_view_layout, null);
			// The empty view is added only when ContentLayout has at most one child, so repeated
			// empty loads do not stack copies.
			if(linearLayout.getChildCount() <= 1)//尚未加入Empty View不得重覆加入
				linearLayout.addView(inflaterLayout);
			
		}//end of else
	}	
	
	/****************************************************************
	 * 進行參數設定, 網路讀取資料狀態..
	*****************************************************************/
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		ProgressDialog sd = null;
		/**
		 * Written in doInBackground and read in onPostExecute, so the group position passes
		 * between threads through this field.
		 */
		int group_viewItem = 0;
		
		protected void onPreExecute()
		{			
	        // The dialog is shown on the parent activity and can be cancelled by the user.
	        sd = ProgressDialog.show(ObsDrainTainanActivity.this.getParent(),  "", ObsDrainTainanActivity.this.getResources().getString(R.string.dialog_loading), true, true);		
		}
		       
		@Override
		protected Integer doInBackground(String... params) {
			
			group_viewItem = Integer.parseInt(params[1]); 
			
			// getData runs off the UI thread; it is synchronized on the activity, so overlapping
			// tasks build their lists one at a time.
			getData(params[0]);				
			
			// The result value is not used; onPostExecute reads the fields instead.
			return null;
		}
		
		//side thread 2 main thread
        protected void onPostExecute(Integer result)
        {
        	//其結果顯示出來
        	showData(group_viewItem);
        	        	
        	// The dialog is dismissed only after the list has been rebound.
        	sd.dismiss();
        }
	}//end of LoadingDataAsyncTask
	
}//end of ObsDrainTainanActivity
