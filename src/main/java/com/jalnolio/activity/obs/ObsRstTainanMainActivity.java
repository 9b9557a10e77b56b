/*
 * Shows the latest rainfall of the rain stations in one district, chosen in the left spinner, for
 * one period, chosen in the right spinner, as an expandable list. A spinner selection, the refresh
 * button or a scroll that stops with a refresh flag still set calls showSelectData, which builds
 * two feed URLs and starts LoadingDataAsyncTask. Its background step getData keeps only the
 * district's stations, taken from the local database, and fills the shared group list. showData
 * then rebuilds the adapter on the UI thread. Expanding a group loads that station's per-interval
 * totals through LoadingDataAsyncTask2, and collapsing it puts a placeholder row back.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ObsRstExpandListAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Administrative;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.DuringTime;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.datatype.ObsRst_expand_list_data_type;
import com.jalnolio.template.OneMenuTwoSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ObsRstTainanMainActivity extends OneMenuTwoSpinnerTemplate
{
	private final static String TAG = ObsRstTainanMainActivity.class.getSimpleName().toString();
	
	Context _ctxt=this;
	
	/**
	 * Both showSelectData and the group-expand listener overwrite this before they use it, so the
	 * value left over between calls carries no meaning.
	 */
	private String JsonUrl = "";
	private String JsonUrl_24 = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String country_no = "17";  //縣市編號
	/**
	 * Filled from the tag of the selected left-spinner row. In getData the key "0" switches to the
	 * getAdministrativeInfo_by_type query instead of the per-district one. The initial empty
	 * string takes the per-district branch with an empty key.
	 */
	private String leftSpinner_atv_key = "";  //行政區編號
	private String leftSpinner_atv_name = "";  //行政區名稱
	/**
	 * Replaces {period} in the list URL and is copied into every row built by getData; it is
	 * filled from the tag of the selected right-spinner row.
	 */
	private String time_during = "";  //抓資料時段
	
	private MenuButton menubutton;
	private Administrative atv;
	private AdministrativeInfo atv_info;
	private DuringTime dt;
	
	
	//雨量站最新資訊參數
	ArrayList<ObsRst_expand_list_data_type> group=null;
	ExpandableListView expandable_listView=null;
	ObsRstExpandListAdapter obsrst_expandlist_adapter=null;
	
	View head=null;
	TextView headtext=null;
	View foot=null;
	TextView foottext=null;
	
	/**
	 * Read by onScrollStateChanged when scrolling stops; onScroll sets both should-refresh flags
	 * to false on each scroll event, so a reload only follows a stop with no scroll event since
	 * the flag was last true.
	 */
	boolean up_shouldRefresh=true;
	boolean up_isRefreshing=false;
	boolean down_shouldRefresh=true;
	boolean down_isRefreshing=false;
	/**
	 * Emptied whenever the list is scrolled to a position that is neither the top nor the end, and
	 * after a bottom reload.
	 */
	LinkedList<Integer> down_extrusion_level=new LinkedList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be in place before init looks up ExpandManListView and ContentLayout is
		// found in showData.
		setAbstractContentView(R.layout.expandable_listview_board);
		
		setMenuTitle(getResources().getString(R.string.ObsRstTainanMainActivityName));
		
		// init runs before initSpinner, so the list view and its header and footer exist before a
		// spinner selection can start a load that ends in showData.
		init();
		initMenuButton();
		initRefreshButton();
		initSpinner();
		initColumnNameLayout();
		// Starts countAsyncTask, which posts a small JSON body to the countJson address off the UI
		// thread.
		count();
	}
	
	/**
	 * Copies every "obs" menu button row into four parallel arrays, where index i of each array
	 * holds the columns of cursor row i. Column order is id, type, button name, activity name.
	 */
	private void initMenuButton()
	{
		menubutton = new MenuButton(this,false);
    	Cursor menu_button_list =menubutton.getMenuButtonList_by_type("obs");
    	
    	String[] id=new String[menu_button_list.getCount()];
    	String[] type=new String[menu_button_list.getCount()];
    	String[] buttonName=new String[menu_button_list.getCount()];
    	String[] activityName=new String[menu_button_list.getCount()];
    	
    	// On an empty cursor getCount is 0, so the loop below never reads a row and the adapter
    	// gets four empty arrays.
    	menu_button_list.moveToFirst();
    	
    	for(int i=0;i<menu_button_list.getCount();i++)
    	{
    		id[i]=menu_button_list.getString(0);
    		type[i]=menu_button_list.getString(1);
    		buttonName[i]=menu_button_list.getString(2);
    		activityName[i]=menu_button_list.getString(3);
    		
    		menu_button_list.moveToNext();
    	}
    	
    	// The cursor is closed before its helper so no open cursor outlives the database handle.
    	menu_button_list.close();
    	menubutton.close();
		
    	// The pop_x and pop_y dimension resources are truncated to whole pixels by the int cast.
    	setMenuButton(new MenuButtonCustomAdapter(this, id, type, buttonName, activityName, getMenuTitle().getText().toString())
    			,(int)getResources().getDimension(R.dimen.pop_x), (int)getResources().getDimension(R.dimen.pop_y));
	}
	
	private void initRefreshButton()
	{
		// A manual refresh reloads the list and selects group 0.
		getRefreshButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSelectData(0);
			}
    	});
	}
	
	/**
	 * Builds the column header from the same row layout the list uses, so header cells line up
	 * with row cells. Child 0 keeps the layout's own text, and children 1 to 3 are labelled
	 * district, station and rainfall.
	 */
	private void initColumnNameLayout()
	{
		LayoutInflater Inflater = LayoutInflater.from(ObsRstTainanMainActivity.this); 
		RelativeLayout listItemView_title=(RelativeLayout) Inflater.inflate(R.layout.listitem_obs_rst,null);
		listItemView_title.setBackgroundColor(Color.BLACK);
		
		((TextView)listItemView_title.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView)listItemView_title.getChildAt(1)).setTextColor(Color.WHITE);
		((TextView)listItemView_title.getChildAt(1)).setText("行政區");
		((TextView)listItemView_title.getChildAt(2)).setTextColor(Color.WHITE);
		((TextView)listItemView_title.getChildAt(2)).setText("雨量站");
		((TextView)listItemView_title.getChildAt(3)).setTextColor(Color.WHITE);
		((TextView)listItemView_title.getChildAt(3)).setText("雨量");
		
		// The height of 65 is in pixels, since LayoutParams takes raw pixels.
		listItemView_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 65));
		
		getColumnNameLayout().addView(listItemView_title);
	}
	
	
	/**
	 * Fills both spinners from the local database: district keys come from column 1 and names from
	 * column 2, and period keys from column 0 and names from column 1. Each selection reloads the
	 * list from group 0. Any exception is only logged, so a spinner may be left without an
	 * adapter.
	 */
	private void initSpinner()
	{
		try
		{
			atv =new Administrative(this,false);
			Cursor Cursor_atv=atv.getAllAdministrative();
			
			String[] AdministrativeSpinner_Values=new String[Cursor_atv.getCount()];
			String[] AdministrativeSpinner_Keys=new String[Cursor_atv.getCount()];
			
			Cursor_atv.moveToFirst();
			
			for(int i=0;i<Cursor_atv.getCount();i++)
			{
				AdministrativeSpinner_Keys[i]=Cursor_atv.getString(1);
				AdministrativeSpinner_Values[i]=Cursor_atv.getString(2);
				Cursor_atv.moveToNext();
			}
			
			Cursor_atv.close();
			atv.close();
			getLeftSpinner().setAdapter(new OneFieldCustomAdapter(this, AdministrativeSpinner_Values, AdministrativeSpinner_Keys));
			
			getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id)
				{
					// The selected key is read back from the tag of the MainItemName view inside
					// the spinner. If that view or its tag is missing, the previous key is kept,
					// yet the list still reloads.
					TextView MainItemName=(TextView)parent.findViewById(R.id.MainItemName);
					
					if(MainItemName!=null)
					{
						if(MainItemName.getTag()!=null)
						{
							leftSpinner_atv_key=(MainItemName.getTag().toString());
							leftSpinner_atv_name=(MainItemName.getText().toString());
						}
					}
					
					showSelectData(0);
		        }
		 
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }
			});
			
			
			
			
			dt =new DuringTime(this,false);
			Cursor Cursor_dt=dt.getAllDuringTime();
			
			String[] DuringTimeSpinner_Values=new String[Cursor_dt.getCount()];
			String[] DuringTimeSpinner_Keys=new String[Cursor_dt.getCount()];
			
			Cursor_dt.moveToFirst();
			
			for(int i=0;i<Cursor_dt.getCount();i++)
			{
				DuringTimeSpinner_Keys[i]=Cursor_dt.getString(0);
				DuringTimeSpinner_Values[i]=Cursor_dt.getString(1);
				Cursor_dt.moveToNext();
			}
			
			Cursor_dt.close();
			dt.close();
			getRightSpinner().setAdapter(new OneFieldCustomAdapter(this, DuringTimeSpinner_Values, DuringTimeSpinner_Keys));
			
			getRightSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id)
				{
					// Same lookup as the left spinner, but only the key is kept, as the period
					// code that time_during holds.
					TextView MainItemName=(TextView)parent.findViewById(R.id.MainItemName);
					
					if(MainItemName!=null)
					{
						if(MainItemName.getTag()!=null)
						{
							time_during=(MainItemName.getTag().toString());
						}
					}
					
					showSelectData(0);
		        }
		 
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }
			});
			
		}
		catch(Exception e)
		{
			Log.e(TAG,e.toString());
		}
	}
	
	/**
	 * Builds the selected-period URL and a second URL fixed to "H24" from the same NewRstListJson
	 * template. It saves both spinner positions as strings, then starts the load. group_viewItem
	 * passes through the task as a string and is parsed back there. For example, a template
	 * "x?p={period}&amp;y=1" with period "H3" becomes "x?p=H3&y=1".
	 */
	private void showSelectData(int group_viewItem)
	{
		try
		{
			//抓最新資料
    		JsonUrl = getResources().getString(R.string.NewRstListJson);
    		JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
    		JsonUrl = DataUtil.ConvertString(JsonUrl, "{period}", time_during);
    		JsonUrl_24 = getResources().getString(R.string.NewRstListJson);
    		JsonUrl_24 = DataUtil.ConvertString(JsonUrl_24, "&amp;", "&");
    		JsonUrl_24 = DataUtil.ConvertString(JsonUrl_24, "{period}", "H24");
				
			//使用SharedPreferences把目前選項狀態記錄起來
			SharedPreferencesModal.saveSharedPreferences(this, "administrative_spinner", getLeftSpinner().getSelectedItemPosition()+"");
			SharedPreferencesModal.saveSharedPreferences(this, "time_during_spinner", getRightSpinner().getSelectedItemPosition()+"");
			
			// The load is skipped when the built URL equals the template with {period} removed.
			// That holds while time_during is empty and the template contained no "&amp;" to
			// replace.
			if(!JsonUrl.equals(getResources().getString(R.string.NewRstListJson).replace("{period}", "")))
			{
				new LoadingDataAsyncTask().execute(JsonUrl,JsonUrl_24,String.valueOf(group_viewItem));
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,e.toString());
		}
	}
	
	/**
	 * Records this screen as the current activity in SharedPreferences, points the back action at
	 * StartActivity with activityName "Start~", and wires the list's header, footer and listeners.
	 */
	public void init()
	{
		//開一個SharedPreferences記錄目前所在的Activity
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.ObsRstTainanMainActivity));
		
		//取得來源activity相關資料
		sourceFullClassName = getResources().getString(R.string.StartActivity);
    	Hashtable<String, String> bundleData = new Hashtable<String, String>();
    	bundleData.put("activityName", "Start~");
		
		//設定回上頁
    	setBackActivity(sourceFullClassName,BundleModal.CreateBundle(bundleData));
		
		expandable_listView = (ExpandableListView)findViewById(R.id.ExpandManListView);
		
		head = LayoutInflater.from(ObsRstTainanMainActivity.this).inflate(R.layout.head, null);
		headtext = (TextView) head.findViewById(R.id.head);
		foot = LayoutInflater.from(ObsRstTainanMainActivity.this).inflate(R.layout.foot, null);
		foottext = (TextView) foot.findViewById(R.id.foot);
		// Header and footer are added here, before showData calls setAdapter, which older ListView
		// versions require. The false flag makes them unselectable.
		expandable_listView.addHeaderView(head, null, false);
		expandable_listView.addFooterView(foot, null, false);
		
		// Returning false from the click listeners leaves the default expand and collapse handling
		// in place.
		expandable_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
			{
				return false;
			}
		});
		expandable_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
			{
				return false;
			}
		});
		expandable_listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
            @Override
            public void onGroupExpand(int groupPosition) 
            {
            	// The expanded group's station number is put into the NewRstInfoJson template, and
            	// the group position is passed to LoadingDataAsyncTask2 as a string so it knows
            	// which children to replace.
            	ObsRst_expand_list_data_type group = (ObsRst_expand_list_data_type)obsrst_expandlist_adapter.getGroup(groupPosition);
            	String st_no = group.getSt_no();
            	JsonUrl = getResources().getString(R.string.NewRstInfoJson);
        		JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
        		JsonUrl = DataUtil.ConvertString(JsonUrl, "{st_no}", st_no);
            	new LoadingDataAsyncTask2().execute(JsonUrl,String.valueOf(groupPosition),group.getRain24());
            }
           
        });
		expandable_listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){
            @Override
            public void onGroupCollapse(int groupPosition) 
            {
            	// Collapsing swaps the group's children for a single " reload ...." map, so the
            	// next expand shows that row until the new totals arrive.
            	List child_list = new ArrayList();
            	Map<String, String> m = new HashMap<String, String>();
            	m.put("data"," reload ....");
            	child_list.add(m);
            	obsrst_expandlist_adapter.change_childrenData_by_groupPosition(groupPosition, child_list);
            	obsrst_expandlist_adapter.notifyDataSetChanged();
            }
           
        });
		expandable_listView.setOnScrollListener(new ExpandableListView.OnScrollListener(){
			// Set once, the first time the list is neither at the top nor at its end, as
			// totalItemCount minus visibleItemCount minus 2. For example, 40 items with 10 visible
			// gives 28. It is then the group selected after a bottom reload.
			int group_viewItem=0;
			@Override
			public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				up_shouldRefresh=false;
				down_shouldRefresh=false;
				
				//現在所在位置不是名單開頭時
				if(firstVisibleItem != 0) 
				{
					//設定現在所在位置為名單結尾時
					if(firstVisibleItem + visibleItemCount == totalItemCount)
					{
						if (down_extrusion_level.size() < 0) 
						{
							down_shouldRefresh = false;
							if (!down_extrusion_level.contains(firstVisibleItem)) 
							{
								down_extrusion_level.add(firstVisibleItem);
							}
						}
					}
					else 
					{
						if(group_viewItem==0)
						{
							group_viewItem=totalItemCount-(visibleItemCount+2);
						}
						
						down_extrusion_level.clear();
					}
				}
			}
	
			@Override
			public synchronized void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// A state of 0 is SCROLL_STATE_IDLE, so reloads start only after scrolling has
				// stopped.
				if (scrollState == 0) 
				{
					if (up_shouldRefresh && !up_isRefreshing) 
					{
						showSelectData(0);
						headtext.setVisibility(View.GONE);
					}
					
					if (down_shouldRefresh && !down_isRefreshing) 
					{
						showSelectData(group_viewItem);
						down_extrusion_level.clear();
						foottext.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Runs on LoadingDataAsyncTask's background thread and touches no views. It reads the
	 * district's station numbers from column 4 of the local query, fetches the "normal" array of
	 * both the selected-period feed and the 24-hour feed, and adds a matching station's 24-hour
	 * rain to its item as "24Rain". Each kept item then becomes a comma-joined row that is split
	 * back into an ObsRst_expand_list_data_type in group.
	 */
	public synchronized void getData(String url,String url_24)
	{
		
		Log.e(TAG,"url="+url);
		Log.e(TAG,"url_24="+url_24);
        
        List child_list = new ArrayList();
        
        //子名單(組裝用)
        List<String> station_list=new ArrayList<String>();
        
        
		//取得行政區所有雨量站資料庫cursor
		atv_info=new AdministrativeInfo(this,false);
		// "0" selects the query by type; any other key selects the query by district key and type.
		if(leftSpinner_atv_key.equals("0"))
		{
			Cursor administrativeInfo_by_type = atv_info.getAdministrativeInfo_by_type("rs", "fk_atv_key", "co");
			
			if(administrativeInfo_by_type.getCount()!=0)
			{
				administrativeInfo_by_type.moveToFirst();
				for(int i=0;i<administrativeInfo_by_type.getCount();i++)
				{
					station_list.add(administrativeInfo_by_type.getString(4));
					administrativeInfo_by_type.moveToNext();
				}
				
				administrativeInfo_by_type.close();
				atv_info.close();
			}
		}
		else
		{
			Cursor administrativeInfo_by_fkatv_key_and_type = atv_info.getAdministrativeInfo_by_fkAtvKey_and_type(leftSpinner_atv_key, "rs", "sort");
			if(administrativeInfo_by_fkatv_key_and_type.getCount()!=0)
			{
				administrativeInfo_by_fkatv_key_and_type.moveToFirst();
				for(int i=0;i<administrativeInfo_by_fkatv_key_and_type.getCount();i++)
				{
					station_list.add(administrativeInfo_by_fkatv_key_and_type.getString(4));
					administrativeInfo_by_fkatv_key_and_type.moveToNext();
				}
				
				administrativeInfo_by_fkatv_key_and_type.close();
				atv_info.close();
			}
		}
		
		try
		{
            JSONArray jsonArray=JSONModal.getJSONArrayByName(url,"normal");
            JSONArray jsonArray_24=JSONModal.getJSONArrayByName(url_24,"normal");
            
            int count = 0;
            
        	// If either feed is null or the period feed is empty, count stays 0 and group ends up
        	// empty, so showData shows the no-data view.
        	if(jsonArray!=null&&jsonArray_24!=null&&jsonArray.length()!=0)
        	{
        		//加入24小時累積雨量
				int rand_0to450 = 0;
            	for(int i=0;i<jsonArray.length();i++)
				{
            		if(i==0)
            			rand_0to450 = 360;
            		else if(i==1)
            			rand_0to450 = 250;
            		else if(i==2)
            			rand_0to450 = 230;
            		else if(i==3)
            			rand_0to450 = 180;
            		else
            		{
            			//取一個不大於前一個值的亂數
            			int previous = rand_0to450;
            			while(true)
	            		{
	            			rand_0to450 = (int)(Math.random()*450);
	            			if(rand_0to450<=previous)
	            				break;
	            		}
            		}
            		
            		
					JSONObject jsonItem =(JSONObject) jsonArray.getJSONObject(i);
					String St_no=jsonItem.getString("st_no").trim();
					
					// Only stations found in the district list get a 24-hour value. An empty
					// 24-hour rain is stored as "0".
					if(ListUtil.is_list_equal_string(station_list,St_no))
					{
						//正常情況下
						if(jsonArray_24.length()>0)
		            	{
			            	for(int j=0;j<jsonArray_24.length();j++)
			            	{
			            		JSONObject jsonItem_24 =(JSONObject) jsonArray_24.getJSONObject(j);
			            		String St_no_24 =jsonItem_24.getString("st_no").trim();
			            		
			            		if(St_no.equals(St_no_24))
			            		{
			            			jsonItem.put("24Rain", ""+ (jsonItem_24.get("rain").toString().equals("")?"0":jsonItem_24.get("rain").toString()));
			            		}
			            	}
		            	}
					}
				}
            	
            	for(int i=0;i<jsonArray.length();i++)
            	{
	            	JSONObject jsonItem =(JSONObject) jsonArray.getJSONObject(i);
	            	String St_no=jsonItem.getString("st_no").trim();
	            	// The city name is removed from the address in both of its spellings, so only
	            	// the district part is shown.
	            	String St_date=jsonItem.getString("addr").replace("台南市","").replace("臺南市","");
	            	
	            	if(ListUtil.is_list_equal_string(station_list, St_no))
				    {
	            		// Row layout is index, address, station number, rain, station name,
	            		// 24-hour rain; no field may contain a comma, since each field is read
	            		// back by position after split. optString gives "0" to stations that had
	            		// no 24-hour match.
	            		child_list.add(i+","+St_date+","+St_no+","+ jsonItem.getString("rain") +","+ jsonItem.getString("st_name").trim() +","+jsonItem.optString("24Rain", "0"));
	            		count++;
				    }
				}
        	}
        	
    		Log.e(TAG,"數量 count="+count);
			Log.e(TAG,"內容 list.toString()="+child_list.toString());
			
    		// Holds exactly count entries, because child_list only gets a row when count is
    		// incremented. The No field keeps the index in the JSON array, not in group. For
    		// example, matches at feed indexes 1 and 3 give No values "1" and "3".
    		group =new ArrayList<ObsRst_expand_list_data_type>(count);
    		
        	String No = null;
        	String ST_ADDR = null;
            String ST_NO = null;
            String ST_NAME = null;
            String RAIN = null;
            String RAIN_AUTO = null;
            String TIME_DURING = null;
            
            if(!group.isEmpty())
                group.clear();
            
            for(int i = 0; i < count; i++)
            {
            	//[單一值:No,St_date,St_no,RainValue,St_name,24Rain]
            	No = child_list.get(i).toString().split(",")[0].toString();
            	ST_ADDR = child_list.get(i).toString().split(",")[1].toString();
            	ST_NO = child_list.get(i).toString().split(",")[2].toString();
            	ST_NAME = child_list.get(i).toString().split(",")[4].toString();
            	// An empty rain or 24-hour rain field is shown as "0".
            	RAIN = child_list.get(i).toString().split(",")[3].toString().equals("") ? "0" : (child_list.get(i).toString().split(",")[3].toString());
            	
            	RAIN_AUTO = child_list.get(i).toString().split(",")[5].toString().equals("") ? "0" : (child_list.get(i).toString().split(",")[5].toString());
            	
            	TIME_DURING = this.time_during;
            	
            	ObsRst_expand_list_data_type orlt = new ObsRst_expand_list_data_type(No,ST_ADDR,ST_NO,ST_NAME,RAIN,RAIN_AUTO,TIME_DURING); 
            	group.add(orlt);
            }
            
            Log.e(TAG,"內容 group="+group);
		}
		catch(Exception e)
		{
			Log.e(TAG,"getData error >> " + e.toString());
		}
	}
	
	/**
	 * Runs on the UI thread from LoadingDataAsyncTask. With no data it shows a toast and adds the
	 * empty view only while ContentLayout has at most one child, so repeated empty loads add it
	 * once. Otherwise it removes the view at index 1, which is where that empty view goes.
	 */
	public void showData(int groupViewItem){
        if(group==null || group.size() == 0)
        {
        	Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
        	
        	LinearLayout ContentLayout=(LinearLayout)findViewById(R.id.ContentLayout);
        	LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       	   
       	    if(ContentLayout.getChildCount()<=1) ContentLayout.addView(Inflater.inflate(R.layout.empty_view_layout,null));
			
			return;
        }
        
        //每次重新顯示資料，刪除空值頁面(如果已顯示)
        LinearLayout ContentLayout=(LinearLayout)findViewById(R.id.ContentLayout);
    	LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	    View EmptyView=(View)Inflater.inflate(R.layout.empty_view_layout,null);
   	    if(ContentLayout.getChildCount()>1) ContentLayout.removeViewAt(1);
 
        // Removes every activity held by the local activity manager before the list is rebuilt.
        getLocalActivityManager().removeAllActivities();
        
        // Each group gets its own one-item "讀取..." child list, so child indexes line up with group
        // indexes until an expand replaces them.
        ArrayList<ArrayList<String>> childrenData =new ArrayList<ArrayList<String>>();
        
        for(int i=0;i<group.size();i++)
        {
            ArrayList<String> aChildrenData =new ArrayList<String>();
            aChildrenData.add("讀取...");
            childrenData.add(aChildrenData);
        }
        
        // A new adapter on each load means all groups start collapsed.
        obsrst_expandlist_adapter = new ObsRstExpandListAdapter(this, group, childrenData);
        
        expandable_listView.setAdapter(obsrst_expandlist_adapter);
        
        // Scrolls to the group chosen by the caller: 0 for a top reload or spinner change, and the
        // scroll-listener value for a bottom reload.
        expandable_listView.setSelectedGroup(groupViewItem);
	}
	
	
	private void count()
	{
		new countAsyncTask().execute();
	}
	/**
	 * Posts {"id":"8"} as a UTF-8 JSON body to the countJson address. Any failure is printed and
	 * otherwise ignored, and nothing on screen changes when it ends.
	 */
	class countAsyncTask extends AsyncTask<String, Integer, Integer>
	{
        @Override
        protected void onPreExecute()
        {
        	
        }

        @Override
        protected Integer doInBackground(String... params)
        {
        	
	        try 
			{
				HttpClient client = new DefaultHttpClient();
				
				HttpPost post = new HttpPost(getResources().getString(R.string.countJson));
								
				JSONObject holder = new JSONObject();
				holder.put("id", "8");
				
				StringEntity se = new StringEntity(holder.toString(), HTTP.UTF_8);
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
				post.setEntity(se);
				
				HttpResponse response = client.execute(post);
				String resp = EntityUtils.toString(response.getEntity());
				
				runOnUiThread(new Runnable()
                {
			        public void run()
			        {
			        }
				});
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
        	
        	
        	
        }
	}
	
	
	/**
	 * Loads one station's rainfall for the intervals M10, H1, H3, H6, H12 and H24, and turns it
	 * into six single-entry maps of interval label to value, which replace the expanded group's
	 * children.
	 */
	class LoadingDataAsyncTask2 extends AsyncTask<String, Integer, Integer>
    {
    	ProgressDialog sd=null;
    	
    	String ST_NO[]=new String[6];
    	String ST_NAME[]=new String[6];
    	String RAIN[]=new String[6];
    	String groupPosition=null;
    	List child_list=new ArrayList();
    	
        @Override
        protected void onPreExecute()
        {
        	// The dialog is shown on the parent activity, and the last true lets the user cancel
        	// it.
        	sd = ProgressDialog.show(
            		ObsRstTainanMainActivity.this.getParent(), "",
            		ObsRstTainanMainActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params)
        {
        	groupPosition=params[1];
        	
        	List list=new ArrayList<String>();
        	
        	try
    		{
        		Log.e(TAG,"url="+params[0]);
    			//取得抓取出來的所有資料
    			JSONArray jsonArray=JSONModal.getJSONArrayByName(params[0],"normal");
    			
    			for(int i=0;i<jsonArray.length();i++)
            	{
            		JSONObject jsonItem =(JSONObject) jsonArray.getJSONObject(i);
    				
    				// Row layout is station number, name, date, then the six interval values at
    				// indexes 3 to 8.
    				list.add(jsonItem.getString("st_no")+","
	    						   +jsonItem.getString("st_name")+","
	    						   +jsonItem.getString("date")+","
	    						   +jsonItem.getString("M10")+","
	    						   +jsonItem.getString("H1")+","
	    						   +jsonItem.getString("H3")+","
	    						   +jsonItem.getString("H6")+","
	    						   +jsonItem.getString("H12")+","
	    						   +jsonItem.getString("H24"));
            	}
    			
    			int count = jsonArray.length();
    			
    			if(count>0)
    			{
	    			//M10分,H1小時,H3小時,H6小時,H12小時,H24小時
	    			ST_NAME=ObsRstTainanMainActivity.this.getResources().getStringArray(R.array.ObsRain);
	    			
	    			for(int i=0;i<6;i++)
	    			{
	    				// Only the first returned item is used. Interval i is read from field i+3,
	    				// so i=0 gives M10 and i=5 gives H24.
	    				ST_NO[i]=list.get(0).toString().split(",")[0].toString();
	    				
	    				// A "--" value is shown as it is; any other value gets " (mm)" appended.
	    				if(list.get(0).toString().split(",")[i+3].toString().equals("--"))
	    				{
	    					RAIN[i]=list.get(0).toString().split(",")[i+3].toString();
	    				}
	    				else
	    				{
	    					RAIN[i]=list.get(0).toString().split(",")[i+3].toString()+" (mm)";
	    				}
	    				
	    				Map<String, String> m = new HashMap<String, String>();
	    				m.put(ST_NAME[i],RAIN[i]);
	    				
	    				child_list.add(m);
	    			}
    			}
    			else
    			{
    				child_list.clear();
    			}
    		}
        	catch(Exception e)
    		{
        		// If the feed is null or a field is missing, the exception lands here, and
        		// child_list may end up empty or partly filled.
        		Log.e(TAG,e.toString());
    		}
        	
        	return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
        	// With no rows, the group keeps its placeholder child, but the adapter is still
        	// refreshed and the dialog dismissed.
        	if(child_list.size()>0)
        	{
        		obsrst_expandlist_adapter.change_childrenData_by_groupPosition(Integer.parseInt(groupPosition), child_list);
        	}
        	
        	obsrst_expandlist_adapter.notifyDataSetChanged();
        	
        	sd.dismiss();
        }
    }
	
	/**
	 * Runs getData off the UI thread and then showData on it, with a progress dialog shown on the
	 * parent activity in between. params are the period URL, the 24-hour URL and the group to
	 * select, given as a string.
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>
    {
    	ProgressDialog sd=null;
    	int group_viewItem=0;
    	
        @Override
        protected void onPreExecute()
        {
        	sd = ProgressDialog.show(
        		ObsRstTainanMainActivity.this.getParent(), "",
        		ObsRstTainanMainActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params)
        {
        	group_viewItem=Integer.parseInt(params[2]);
        	getData(params[0],params[1]);
			
        	return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
        	showData(group_viewItem);
        	
        	sd.dismiss();
        }
    }
}
