/*
 * Shows four warning lists for one river-basin choice: town warnings, basin summaries, regional
 * drainage stations and reservoirs, each filled from a JSON feed. onCreate builds the feed URLs,
 * the popup menu, the refresh button and the basin spinner. Any spinner selection or refresh press
 * calls showSelectData, which saves the position and starts one AsyncTask per list. Each task runs
 * its *_getData method off the UI thread: it fetches JSON, packs each record into a delimited
 * string, sorts or filters those strings against the spinner's id, and splits them back into
 * parallel array fields. The matching *_createView then binds the arrays to a ListView, and taps
 * in the town and basin lists open a detail activity inside the parent ActivityGroup.
 */
package com.jalnolio.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.CertificateUtil;
import com.jalnolio.R;
import com.jalnolio.adapter.DrainWarnAdapter_low_version;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.adapter.ResFieldCustomAdapter_low_version;
import com.jalnolio.adapter.TwoFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValleyTainanActivity extends OneMenuOneSpinnerTemplate {
/**
 * Tag for every Log call in this class, the inner tasks included.
 */
private static final String TAG = ValleyTainanActivity.class.getSimpleName();
	
	/**
	 * Opened in initMenuButton and closed there once its cursor has been copied into arrays.
	 */
	private MenuButton menubutton;
	private String JsonUrl = "";
	private String rstCity_jsonUrl = "";
	private String wstBasin_jsonUrl = "";
	private String res_jsonUrl = "";
	private String drain_jsonUrl = "";
	/**
	 * Read from the "activityName" extra; used as the title and forwarded as "coun_name" and
	 * "basin_name" when a detail screen opens.
	 */
	private String activityName="";
    /**
     * Set in init to the StartActivity resource string and handed to setBackActivity.
     */
    private String sourceFullClassName = "";	   
    /**
     * Overwritten on every row tap just before Class.forName resolves it.
     */
    private String targetFullClassName = ""; 
    
    /**
     * Parallel arrays filled by rstCity_getData, where index i is one town row with its id, name
     * and warning text; a null rstCity_town_name means the fetch threw, and rstCity_createView
     * then shows the no-data row.
     */
    private String[] rstCity_town_id = null;
    private String[] rstCity_town_name = null;
    private String[] rstCity_warninfo = null;
    /**
     * Fed to DataUtil.ConvertString with the "cid" placeholder of the town URL, and sent as
     * "coun_id" to the town detail screen.
     */
    private String   rstCity_coun_id = "17";
    
    /**
     * Parallel arrays from wstBasin_getData; a null or empty wstBasin_basin_no makes
     * wstBasin_createView show the no-data row.
     */
    private String[] wstBasin_basin_no = null;
    private String[] wstBasin_basin_name = null;
    private String[] wstBasin_warninfo = null;
    /**
     * Fed to DataUtil.ConvertString with the "oid" placeholder of the basin URL, and passed as
     * "area_no" on basin row taps.
     */
    private String   wstBasin_areaNo = "-1";
		
	/**
	 * Filled by res_getData in its packing order, so the contents differ from the names:
	 * res_warncontent holds warn_area, res_warnarea the multi-line info text, res_warninfo the
	 * status and res_name the station name.
	 */
	private String[] res_name = null;
	private String[] res_warnarea = null;
	private String[] res_warninfo = null;
	private String[] res_warncontent = null;
	
	/**
	 * Eight parallel arrays from drain_getData, one entry per drainage station; st_no_array alone
	 * serves as the no-data test in drain_createView.
	 */
	private String[] st_no_array = null;
	private String[] st_name_array = null;
	private String[] info_array = null;
	private String[] alert_level_array = null;
	private String[] warn_info_array = null;
	private String[] date_array = null;
	private String[] river_array = null;
	private String[] change_array = null;
	
	 /**
	  * Opened in initSpinner and in wstBasin_getData, and closed in each right after its cursor is
	  * read.
	  */
	 private River river;
	 private RiverInfo riverInfo;
	 /**
	  * Updated by onItemSelected from the chosen row's tag and text.
	  */
	 private String river_key="";
	 private String river_name="";
	 /**
	  * Set by rstCity_getData when any kept town has warning text other than "未達警戒";
	  * rstCity_createView reads it to pick the specialText label.
	  */
	 private boolean special_is_warn = false;
	
	
	/**
	 * init runs first so the four URLs exist before initSpinner's selection can trigger
	 * showSelectData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.ValleyTainanActivityName));
		init();    
		initMenuButton(); 
    	initRefreshButton();
    	initSpinner();	
    	// This layout holds specialText and the four list views that the createView methods look
    	// up after each task ends; the mudslide section is hidden because nothing here fills it.
    	setAbstractContentView(R.layout.warn_complex_list_template);
    	findViewById(R.id.mudslideTV).setVisibility(View.GONE);
		findViewById(R.id.mudslide_MainListView ).setVisibility(View.GONE);
	}
	
	public void init(){


		// Records this screen under "which_now_activity" in shared preferences.
		SharedPreferencesModal.saveSharedPreferences(this,"which_now_activity", getResources().getString(R.string.ValleyTainanActivity));        
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		
		// With no extras, activityName stays "" and the title is set empty.
		Bundle extras = getIntent().getExtras(); 
        if(extras != null){   
        	     activityName = extras.getString("activityName");
        	        
		}
        
       
        // The town URL resource goes through DataUtil.ConvertString twice, first with "&amp;" and
        // "&", then with "cid" and rstCity_coun_id.
        this.rstCity_jsonUrl = this.getResources().getString(R.string.WarnCityJson);
        this.rstCity_jsonUrl = DataUtil.ConvertString(this.rstCity_jsonUrl, "&amp;", "&");
        this.rstCity_jsonUrl = DataUtil.ConvertString(this.rstCity_jsonUrl, "cid", rstCity_coun_id);
       
        this.wstBasin_jsonUrl = this.getResources().getString(R.string.WraWstInfoJson);
        this.wstBasin_jsonUrl = DataUtil.ConvertString(this.wstBasin_jsonUrl, "oid", wstBasin_areaNo);
      
        
        // The drain URL keeps its "basinNo" placeholder until drain_getData fills it per
        // selection; the reservoir URL is used unchanged.
        this.drain_jsonUrl = this.getResources().getString(R.string.WarnDrainInfoJson);
        this.res_jsonUrl = this.getResources().getString(R.string.WarnReservoirJson);
        
        setTitle(activityName);
        // The back target is StartActivity, given an activityName of "Start~".
        Hashtable<String,String> table = new Hashtable<String,String>();
	  	 table.put("activityName", "Start~");
	  	 setBackActivity(sourceFullClassName, BundleModal.CreateBundle(table));   
	}
	/**
	 * Copies the "warn" menu rows, columns 0 to 3, into four parallel arrays and hands them to a
	 * MenuButtonCustomAdapter, which is shown as a popup sized from pop_x and pop_y.
	 */
	private void initMenuButton(){
		
		 menubutton = new MenuButton(this,false);
		 
		 Cursor menubuttonDB = menubutton.getMenuButtonList_by_type("warn");
		 
		 String[] menubutton_id = new String[menubuttonDB.getCount()];
		 String[] menubutton_name = new String[menubuttonDB.getCount()];
	     String[] menubutton_source = new String[menubuttonDB.getCount()];
		 String[] menubutton_target = new String[menubuttonDB.getCount()];
		 
		 // With zero rows the arrays are empty and the loop body never runs.
		 menubuttonDB.moveToFirst();
		 for (int i=0; i < menubuttonDB.getCount(); i++ )
		 {
		   menubutton_id[i] = menubuttonDB.getString(0);
		   menubutton_name[i] = menubuttonDB.getString(1);
		   menubutton_source[i] = menubuttonDB.getString(2);
		   menubutton_target[i] = menubuttonDB.getString(3);	     
		   menubuttonDB.moveToNext();
		   
		 }
		 // Cursor and helper are closed before the adapter is built, since only the copied strings
		 // are used afterwards.
		 menubuttonDB.close();
		 menubutton.close();
		 setMenuButton(new MenuButtonCustomAdapter(this, menubutton_id,menubutton_name,menubutton_source,menubutton_target,
				 getMenuTitle().getText().toString()),
				 (int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
	}
	
	
    /**
     * A refresh reloads all four lists for the spinner's current position.
     */
    private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSelectData();
			}
		});
    }
    
    /**
     * Builds the basin spinner from River.getRiver_notAll, using column 1 as each option's id and
     * column 2 as its label; any exception is only logged, which leaves the spinner without
     * adapter or listener.
     */
    private void initSpinner(){ 
     	
    	try{
    		
    		river = new River(this,false);
		    // This local cursor shares its name with the field, so the helper is reached as
		    // this.river.
		    Cursor river = this.river.getRiver_notAll(); 
		    
		    String river_option[] = new String[river.getCount()];
			String river_key[] = new String[river.getCount()];
			
			
			river.moveToFirst();
			
			// A saved, non-empty position means the arrays are just filled; otherwise this is the
			// first visit and a default is chosen.
			if (SharedPreferencesModal.getSharedPreferences(this, "valley_spinner_position") != null 
					&& SharedPreferencesModal.getSharedPreferences(this, "valley_spinner_position").length() > 0){
				for(int i=0;i<river.getCount();i++)
				{
					river_key[i] = river.getString(1);
					river_option[i] = river.getString(2);
					river.moveToNext();
				}
				 
			} else { //第一次進來
				 // The default starts as "0", and any option equal to "八掌溪流域" overwrites it with
				 // its index: at index 3 the preference becomes "3", with several matches the last
				 // wins, and with none it stays "0".
				 SharedPreferencesModal.saveSharedPreferences(this, "valley_spinner_position", "0");
				 
				 for(int i=0;i<river.getCount();i++)
					{
						river_key[i] = river.getString(1);
						river_option[i] = river.getString(2);
						river.moveToNext();
						if (river_option[i].equals("八掌溪流域"))  SharedPreferencesModal.saveSharedPreferences(this, "valley_spinner_position", ""+i);
					}
				
			}
			river.close();
			this.river.close(); 
		    
		    // The spinner ids are what every loader reads back with getId(position); the id "a"
		    // makes each loader skip its filter.
		    getOneSpinner().setAdapter(new OneFieldCustomAdapter (this, river_option,river_key));
			getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView arg0, View arg1, int arg2,
						long arg3) {		
					// The nested checks update river_key and river_name only when the row view,
					// its tag and its text all exist; showSelectData runs either way.
					TextView textView = (TextView) arg0.findViewById(R.id.MainItemName);
					if(textView != null)
					if(textView.getTag() != null) 
					if(textView.getText() != null){
						
						ValleyTainanActivity.this.river_key  = textView.getTag().toString();
					    river_name = textView.getText().toString();
					}
				    showSelectData();  
				}
	
				@Override
				public void onNothingSelected(AdapterView arg0) {
					
				}
			});
			
			 // Restores the saved position, which triggers onItemSelected and so the first load; a
			 // non-numeric value makes Integer.valueOf throw, and the exception is only logged.
			 getOneSpinner().setSelection(Integer.valueOf(SharedPreferencesModal.getSharedPreferences(this, "valley_spinner_position")));
			
		}
		catch (Exception e){
			Log.e(TAG, e.toString());
		
		}
    }
    
    /**
     * Saves the position before loading, so the next onCreate restores it; the four tasks each
     * show their own dialog and finish in any order.
     */
    private void showSelectData() 
    {	 
    	
    	SharedPreferencesModal.saveSharedPreferences(this, "valley_spinner_position",""+getOneSpinner().getSelectedItemPosition());
    	
    	new Loadin_rstCity_AsyncTask().execute(rstCity_jsonUrl);
    	new Loadin_wstBasin_AsyncTask().execute(wstBasin_jsonUrl); 
     	new Loadin_drain_AsyncTask().execute(drain_jsonUrl); 
     	new Loadin_res_AsyncTask().execute(res_jsonUrl); 
    }
	
    /**
     * Runs on the background thread: fetches "warns" through JSONUtil with
     * CertificateUtil.FHY_CERTIFICATE, then packs town_id, town_name and warninfo with ',' and
     * splits them again, so the columns line up only when no value contains ','.
     */
    public void rstCity_getData(String url){
		 
	    List<String> object_list = new ArrayList<String>();
		
		JSONArray jsounArray;
		try {
			// Cleared first, so a thrown fetch leaves null and the view shows no data.
			rstCity_town_name = null;
			jsounArray = JSONUtil.getJSONArrayByArrayName(url,"warns",CertificateUtil.FHY_CERTIFICATE);
			
			if(jsounArray != null)
			{
				for(int i = 0; i < jsounArray.length(); i++)
				{
					JSONObject jsonObj = jsounArray.getJSONObject(i);
					
					 object_list.add(jsonObj.getString("town_id")+","+jsonObj.getString("town_name")+","+jsonObj.getString("warninfo"));
					 // A "中西區" record is also added as rows named "東區" and "南區" with the same id
					 // and warning, so one such record yields three rows.
					 if(jsonObj.getString("town_name").equals("中西區")){
						 object_list.add(jsonObj.getString("town_id")+","+"東區"+","+jsonObj.getString("warninfo"));
						 object_list.add(jsonObj.getString("town_id")+","+"南區"+","+jsonObj.getString("warninfo"));
					 }
				}	
				
				// Passed to ListUtil.sort_list_by_warn_level with column 2, the warning text, and
				// ',' as the separator.
				ListUtil.sort_list_by_warn_level(object_list, 2, ",");
				
				//判斷是否是全流域或是下拉式選單
				
				String spinner_id  = ((OneFieldCustomAdapter) getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString(); 
				// For any id other than "a", the list goes to filter_list_by_keyword on column 0,
				// the town id, with the column-1 values of
				// AdministrativeInfo.getAdministrativeInfo_by_name(spinner_id).
				if (!spinner_id.equals("a")){
                    //再過濾一次
					AdministrativeInfo administrativeinfo = new AdministrativeInfo(this,false);
					Cursor administrativeinfoDB = administrativeinfo.getAdministrativeInfo_by_name(spinner_id);
					administrativeinfoDB.moveToFirst();
					String[] activity_names = new String[administrativeinfoDB.getCount()];
					
					for(int i=0;i<administrativeinfoDB.getCount();i++)
					{
						activity_names[i] = administrativeinfoDB.getString(1);
						administrativeinfoDB.moveToNext();
					}
					
					administrativeinfoDB.close();
					administrativeinfo.close();
				    ListUtil.filter_list_by_keyword(object_list, 0, activity_names, ",");
		    	
				}
		    	
			}
			
			// A null array reaches this point with an empty list, giving zero-length arrays rather
			// than null.
			int count = object_list.size();
			rstCity_town_id = new String[count];
			rstCity_town_name = new String[count];
			rstCity_warninfo = new String[count];
			// Reset before the loop so a warning from the previous selection does not carry over.
			special_is_warn = false;
			
			for(int i = 0; i < count; i++)
			{
				 rstCity_town_id[i] = object_list.get(i).split(",")[0].toString();
				 rstCity_town_name[i] = object_list.get(i).split(",")[1].toString();
			     rstCity_warninfo[i] = object_list.get(i).split(",")[2].toString();
			     
			     if(!rstCity_warninfo[i].equals("未達警戒")) special_is_warn = true; 
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		
    }
    
    
    /**
     * Runs on the UI thread after rstCity_getData; with null or empty data it shows a toast and a
     * single "查無資料" row and returns, leaving specialText unchanged.
     */
    private void rstCity_createView(){
    	if(rstCity_town_name == null || rstCity_town_name.length == 0)
    	{
    		
    		Toast.makeText(this,getResources().getString(R.string.toast_nodata) , Toast.LENGTH_SHORT).show();
    		String[] nonedata = {"查無資料"};
    		ListView listView = (ListView) findViewById(R.id.rstCity_MainListView);
    		listView.setAdapter(new OneFieldCustomAdapter(this,nonedata,nonedata));
    		// Called after every setAdapter in this class, with the list just bound.
    		ListUtil.setListViewHeightBasedOnChildren(listView);
    		return;
    	}
    	
    	
    	if(special_is_warn) {
  		  ((TextView)findViewById(R.id.specialText)).setText("淹水警戒");
        	}
  	    else {
  		  ((TextView)findViewById(R.id.specialText)).setText("未達淹水警戒");
  	    }
    	
    	ListView listView = (ListView) findViewById(R.id.rstCity_MainListView);
		// Town ids go in as the third array; the click handler reads the tapped row's MainItemName
		// tag as the town id.
		listView.setAdapter(new TwoFieldCustomAdapter(this,rstCity_town_name,rstCity_warninfo,rstCity_town_id));
		ListUtil.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				try
				{
				   // 設定target_FullClassName
				   
					targetFullClassName = getResources().getString(R.string.RstAreaTainanActivity);
					// Needs the parent to be an ActivityGroup whose window holds
					// empty_active_group; a failed cast or lookup throws and is only logged. The
					// container is emptied so only the new detail view remains.
					LinearLayout activity_group = (LinearLayout) ((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
				    activity_group.removeAllViews();
				  
					
					TextView textView = (TextView) view.findViewById(R.id.MainItemName);
					String activity_tag  = textView.getTag().toString();
					
					Intent intent = new Intent();
					intent.setClass(adapter.getContext() , Class.forName(targetFullClassName));
					intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Bundle bundle = new Bundle();
					bundle.putString("coun_id", rstCity_coun_id);
					bundle.putString("townid",activity_tag);
					bundle.putString("coun_name",activityName);
					// replaceAll treats "area" as a regex and puts the tapped row's text in its
					// place in the title template.
					bundle.putString("activityName",getResources().getString(R.string.RstAreaTainanActivityName).replaceAll("area", textView.getText().toString()));
					bundle.putString("sourceFullClassName", getResources().getString(R.string.ValleyTainanActivity));
					// Forwards the warning text exactly as the row shows it.
					bundle.putString("warn_level", ((TextView)view.findViewById(R.id.SubItemName)).getText().toString());
					
					intent.putExtras(bundle);
					// The detail screen starts under the fixed id "SubBActivity", and its decor
					// view is added to the cleared container and stretched to fill width and
					// height.
					View sub_view = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView(); 
					activity_group.addView(sub_view);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sub_view.getLayoutParams();
					params.width = LinearLayout.LayoutParams.FILL_PARENT;
					params.height= LinearLayout.LayoutParams.FILL_PARENT;
					sub_view.setLayoutParams(params);
				}
				catch (Exception e)
				{
					Log.e(TAG, e.toString());
				}
			}
		});
    }
    
    /**
     * Runs on the background thread: fetches "summarys" through JSONModal.getJSONArrayByName and
     * keeps only records whose basin_no is in basinNo_key, adding "流域" to each basin name.
     */
    public void wstBasin_getData(String url){
    	List<String> object_list = new ArrayList<String>();
    	 	
    	Log.i(TAG, "url="+url);

		JSONArray jsonArry;
		try {
			
			// Cleared first, so a thrown fetch leaves null for wstBasin_createView.
			wstBasin_basin_no = null;
			jsonArry = JSONModal.getJSONArrayByName(url, "summarys");
			
			if(jsonArry != null)
			{
				String[] basin_keyword = {"一級警戒", "二級警戒", "三級警戒", "未達警戒"};
				String[] basinNo_key = {"1580", "1590", "1630", "1650", "1660"};
				for(int i = 0; i < jsonArry.length(); i++)
				{
					JSONObject jsonObj = jsonArry.getJSONObject(i);
					if(ListUtil.is_list_matching_string(Arrays.asList(basinNo_key), jsonObj.getString("basin_no")))
					{
					  object_list.add(jsonObj.getString("basin_no") + "," + jsonObj.getString("basin_name") + "流域" + "," + jsonObj.getString("warninfo"));
					}
				}
				
				//再過濾一次
				String spinner_id  = ((OneFieldCustomAdapter) getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();
				
				Log.i(TAG,"綜合流域雨量站="+spinner_id);
				
				//不是全流域
				
				if (!spinner_id.equals("a")){
					//使用濾網
		    		river = new River(this, false);
			    	// The loop leaves column 3 of the last row in river_basino; with no rows it
			    	// stays empty and is passed to the filter as is.
			    	Cursor river_cursor = this.river.getRiverById(spinner_id);
			    	river_cursor.moveToFirst();
			    	String river_basino = "";
			    	for (int i=0;i<river_cursor.getCount();i++)
			    	{
			    		river_basino = river_cursor.getString(3);
			    		river_cursor.moveToNext();
			    	}
			    	river_cursor.close();
			    	this.river.close();
		    	    // Rows are filtered on column 0, the basin number, against that single
		    	    // keyword.
		    	    ListUtil.filter_list_by_keyword(object_list, 0, new String[]{river_basino}, ",");
				}
				
			}
			
			
			int count = object_list.size();
			wstBasin_basin_no = new String[count];
			wstBasin_basin_name = new String[count];
			wstBasin_warninfo = new String[count];
			
			for(int i = 0; i < count; i++)
			{
				
				
				wstBasin_basin_no[i] = object_list.get(i).split(",")[0].toString();
				wstBasin_basin_name[i] = object_list.get(i).split(",")[1].toString();
				wstBasin_warninfo[i] = object_list.get(i).split(",")[2].toString();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
    }
    
    
    /**
     * Same flow as rstCity_createView, but its toast uses the literal "查無資料" instead of a resource
     * string.
     */
    private void wstBasin_createView(){
    	
    	if(wstBasin_basin_no == null || wstBasin_basin_no.length == 0)
    	{
    		Log.i(TAG, "wstBasin_basin_no is null!");
    		Toast.makeText(this, "查無資料", Toast.LENGTH_SHORT).show();
    		String[] nonedata = {"查無資料"};
    		ListView listView = (ListView) findViewById(R.id.wstBasin_MainListView);
    		listView.setAdapter(new OneFieldCustomAdapter(this,nonedata,nonedata));
    		ListUtil.setListViewHeightBasedOnChildren(listView);
    		return;
    	}
    	
    	ListView listView = (ListView) findViewById(R.id.wstBasin_MainListView);
		// Basin numbers ride along as row ids; a tapped row's tag becomes "staid" for
		// WstStaTainanActivity.
		listView.setAdapter(new TwoFieldCustomAdapter(this,wstBasin_basin_name,wstBasin_warninfo,wstBasin_basin_no));
		ListUtil.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				try
				{
				   // 設定target_FullClassName
					targetFullClassName = getResources().getString(R.string.WstStaTainanActivity);
					LinearLayout activity_group = (LinearLayout) ((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
				    activity_group.removeAllViews();
				  
					
					TextView textView = (TextView) view.findViewById(R.id.MainItemName);
					String activity_tag  = textView.getTag().toString();
					
					Intent intent = new Intent();
					intent.setClass(adapter.getContext() , Class.forName(targetFullClassName));
					intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Bundle bundle = new Bundle();
					bundle.putString("area_no", wstBasin_areaNo);
					bundle.putString("staid",activity_tag);
					bundle.putString("basin_name",activityName);
					// The regex "basin" in the title template is replaced with the tapped row's
					// text.
					bundle.putString("activityName",getResources().getString(R.string.WstStaTainanActivityName).replaceAll("basin", textView.getText().toString()));
					bundle.putString("sourceFullClassName", getResources().getString(R.string.ValleyTainanActivity));
					bundle.putString("warn_level", ((TextView)view.findViewById(R.id.SubItemName)).getText().toString());
					
					intent.putExtras(bundle);
					View sub_view = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView(); 
					activity_group.addView(sub_view);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sub_view.getLayoutParams();
					params.width = LinearLayout.LayoutParams.FILL_PARENT;
					params.height= LinearLayout.LayoutParams.FILL_PARENT;
					sub_view.setLayoutParams(params);
				}
				catch (Exception e)
				{
					Log.e(TAG, e.toString());
				}
			}
		});
		
    }
    
    /**
     * Works out the basin number before fetching because the drain URL depends on it; with id "a"
     * it stays "-1".
     */
    public void drain_getData(String drain_url)
    {
    	List<String> object_list = new ArrayList<String>();
    	try {
    		JSONArray jsonArray;
    		
    		String spinner_id  = ((OneFieldCustomAdapter) getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();
    		
    		Log.i(TAG, "綜合流域區排keyword="+spinner_id);
    		
    		String basin_no = "-1";
    		
    		if (!spinner_id.equals("a")){
    			//使用濾網
    		    River river = new River(this, false);
	    	    Cursor river_cursor = river.getRiverById(spinner_id);
	    	    river_cursor.moveToFirst();
	    	    for (int i=0;i<river_cursor.getCount();i++)
	    	    {
	    		  // The loop keeps column 3 of the last row of getRiverById.
	    		  basin_no = river_cursor.getString(3);
	    		  river_cursor.moveToNext();
	    	   }
	    	   river_cursor.close();
	    	   river.close();
    	    }
    		
    		
    		// String.replace swaps every "basinNo" occurrence; with id "a" the URL carries -1.
    		String drain_url_now = drain_url.replace("basinNo", basin_no);
    		
    		Log.i(TAG, "綜合流域區排url="+drain_url_now);
    	
    		// Cleared before the fetch so a thrown fetch leaves null for drain_createView.
    		st_no_array = null;
    		jsonArray = JSONModal.getJSONArrayByName(drain_url_now,"local_wst_warn_info");
    	
    	    
    	    if(jsonArray != null)
			{
    	    	for (int i = 0; i < jsonArray.length(); i++) 
    	    	{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// Eight fields are joined with ';'; substring(5) drops the first five
					// characters of date, so a 16-character value keeps its last 11, and a
					// shorter-than-5 value throws and is only logged.
					object_list.add(jsonObj.getString("st_no") + ";" + jsonObj.getString("st_name") + ";" + jsonObj.getString("info") + ";" 
					+ jsonObj.getString("alert_level") + ";" + jsonObj.getString("warn_info") + ";"+jsonObj.getString("date").substring(5) + ";"
					+jsonObj.getString("river") + ";"+jsonObj.getString("change"));
				}
    	    	
    	    	// Passed to ListUtil.sort_list_by_warn_level with column 3, alert_level, and ';'
    	    	// as the separator.
    	    	ListUtil.sort_list_by_warn_level(object_list, 3, ";");
    		}

			int count = object_list.size();
			st_no_array = new String[count];
			st_name_array = new String[count];
			info_array = new String[count];
			alert_level_array = new String[count];
			warn_info_array = new String[count];
		    date_array = new String[count];
		    river_array = new String[count];
		    change_array = new String[count]; 
			
		    
			for(int i = 0; i < count; i++)
			{
				
				st_no_array[i]      = object_list.get(i).split(";")[0].toString();
				st_name_array[i]    = object_list.get(i).split(";")[1].toString();
				info_array[i]       = object_list.get(i).split(";")[2].toString();
				alert_level_array[i]= object_list.get(i).split(";")[3].toString();
				warn_info_array[i]  = object_list.get(i).split(";")[4].toString();
				date_array[i]       = object_list.get(i).split(";")[5].toString();
				river_array[i]      = object_list.get(i).split(";")[6].toString();
				// Limit -1 keeps trailing empty parts: "1;a;b;c;d;e;f;" split by ';' gives 7
				// parts, so index 7 would throw, while split with -1 gives 8 parts, the last one
				// "".
				change_array[i]     = object_list.get(i).split(";", -1)[7].toString();
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
    }
    
    /**
     * With null or empty data it shows a toast "查無區域排水警戒" and a single "查無資料" row; this list gets
     * no click listener.
     */
    private void drain_createView()
    {	
    	
    	if(st_no_array == null || st_no_array.length == 0)
    	{
    		Toast.makeText(this, "查無區域排水警戒", Toast.LENGTH_SHORT).show();
    		String[] nonedata = {"查無資料"};
    		ListView listView = (ListView) findViewById(R.id.drain_MainListView);
    		listView.setAdapter(new OneFieldCustomAdapter(this,nonedata,nonedata));
    		ListUtil.setListViewHeightBasedOnChildren(listView);
    		return;
    	}
    	
    
    	
    	ListView listView = (ListView) findViewById(R.id.drain_MainListView);
		// On any SDK level the list gets a DrainWarnAdapter_low_version over the same eight
		// arrays.
		if (Build.VERSION.SDK_INT > 10)  
			listView.setAdapter(new DrainWarnAdapter_low_version(this,st_no_array,st_name_array,info_array,alert_level_array,warn_info_array,date_array,river_array,change_array));
	    else listView.setAdapter(new DrainWarnAdapter_low_version(this,st_no_array,st_name_array,info_array,alert_level_array,warn_info_array,date_array,river_array,change_array));
		ListUtil.setListViewHeightBasedOnChildren(listView);
    }

	
    
    /**
     * drain_hash maps spinner ids "b" to "g" to basin numbers; "a" keeps every reservoir, and
     * other ids keep only matching basin_no values, so an id missing from the map makes get return
     * null and keeps none.
     */
    public void res_getData(String res_url)
    {

    	List<String> object_list = new ArrayList<String>();
    	
    	
    	
    	Hashtable<String,String> drain_hash = new Hashtable<String,String>();
    	drain_hash.put("b", "1580");
		drain_hash.put("c", "1590");
		drain_hash.put("d", "1630");
		drain_hash.put("e", "1650");
		drain_hash.put("f", "1660");
		drain_hash.put("g", "1600");
		
		String spinner_id  = ((OneFieldCustomAdapter) getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString(); 
		
		try {
			// Cleared first; because the arrays are rebuilt only inside the null check, a null
			// array from the fetch also leaves res_name null.
			res_name = null;
			JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(res_url,"res_infos",CertificateUtil.FHY_CERTIFICATE);
			if (jsonArray != null)
			{
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					
					String basin_no = jsonObj.getString("basin_no");
					
					if (spinner_id.equals("a")||basin_no.equals(drain_hash.get(spinner_id))){
						
						// Five readings joined with "\n" form one multi-line text, which is then
						// packed as a single ',' column.
						String info = "水情時間:"+jsonObj.getString("info_time")+"\n"+
					                "即時水位:"+jsonObj.getString("water_height")+"(公尺)"+"\n"+
						            "滿水位標高:"+jsonObj.getString("full_water_height")+"(公尺)"+"\n"+
					                "有效蓄水量:"+jsonObj.getString("effective_storage")+"(萬立方公尺)"+"\n"+
                                    "蓄水百分比:"+jsonObj.getString("percentage_of_storage")+"%";
					
					    object_list.add(jsonObj.getString("warn_area")+","+info+","+jsonObj.getString("status")+","+jsonObj.getString("st_name"));
					}
				}
				
				// Passed whole to ListUtil.sort_warn_res_list before splitting.
				ListUtil.sort_warn_res_list(object_list);
				
				int count = object_list.size();
				Log.e(TAG, "count="+count);
				res_warncontent = new String[count];
				res_warnarea = new String[count];
				res_warninfo = new String[count];
				res_name = new String[count];
				
				for(int i = 0; i < count; i++)
				{
					 // Column 0 (warn_area) goes to res_warncontent, column 1 (info) to
					 // res_warnarea, column 2 (status) to res_warninfo and column 3 (st_name) to
					 // res_name.
					 res_warncontent[i] = object_list.get(i).split(",")[0].toString();
					 res_warnarea   [i] = object_list.get(i).split(",")[1].toString();
					 res_warninfo   [i] = object_list.get(i).split(",")[2].toString();
					 res_name       [i] = object_list.get(i).split(",")[3].toString();
				}
			}  
	
			}   
		 catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
   }
    
    
    /**
     * With null or empty data it shows a toast "水庫查無資料" and a single "查無資料" row and returns.
     */
    private void res_createView()
    {
    	if(res_name == null || res_name.length == 0)
    	{
    		Toast.makeText(this, "水庫查無資料", Toast.LENGTH_SHORT).show();
    		String[] nonedata = {"查無資料"};
    		ListView listView = (ListView) findViewById(R.id.res_MainListView);
    		listView.setAdapter(new OneFieldCustomAdapter(this,nonedata,nonedata));
    		ListUtil.setListViewHeightBasedOnChildren(listView);
    		return;
    	}
    	
    	ListView listView = (ListView) findViewById(R.id.res_MainListView);
    	// On any SDK level the adapter gets, in order, station name, status, warn_area and the
    	// info text.
    	if (Build.VERSION.SDK_INT > 10)  
        listView.setAdapter(new ResFieldCustomAdapter_low_version(this, res_name,res_warninfo,res_warncontent,res_warnarea));
	    else listView.setAdapter(new ResFieldCustomAdapter_low_version(this, res_name,res_warninfo,res_warncontent,res_warnarea));
		ListUtil.setListViewHeightBasedOnChildren(listView);
    }
    
    
    /**
     * One of four tasks with the same shape: a dialog in onPreExecute, the loader in
     * doInBackground, and the view builder plus dismiss in onPostExecute; the Integer result is
     * always null.
     */
    class Loadin_rstCity_AsyncTask extends AsyncTask<String,Integer,Integer> {

		ProgressDialog sd = null;
		
		@Override
		protected void onPreExecute() {//先跑
			// Shown on getParent() because this activity runs inside an ActivityGroup; the two
			// true flags make it indeterminate and cancelable.
			sd = ProgressDialog.show(ValleyTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);	
		}

		
		@Override
		protected Integer doInBackground(String... params) {
			rstCity_getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		   // Runs on the UI thread, building the list before the dialog closes.
		   rstCity_createView();
		   sd.dismiss();
		}

	}
    
    
    /**
     * Same shape as the town task, driving wstBasin_getData and wstBasin_createView.
     */
    class Loadin_wstBasin_AsyncTask extends AsyncTask<String,Integer,Integer> {

		ProgressDialog sd = null;
		
		@Override
		protected void onPreExecute() {//先跑
			sd = ProgressDialog.show(ValleyTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);	
		}

		
		@Override
		protected Integer doInBackground(String... params) {
			wstBasin_getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		   wstBasin_createView();
		   sd.dismiss();
		}

	}
    
    /**
     * Same shape, driving drain_getData and drain_createView with the drain URL template.
     */
    class Loadin_drain_AsyncTask extends AsyncTask<String,Integer,Integer> {

		ProgressDialog sd = null;
		
		@Override
		protected void onPreExecute() {//先跑
			sd = ProgressDialog.show(ValleyTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);	
		}

		
		@Override
		protected Integer doInBackground(String... params) {
			drain_getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		   drain_createView();
		   sd.dismiss();
		}

	}
    
    /**
     * Same shape, driving res_getData and res_createView.
     */
    class Loadin_res_AsyncTask extends AsyncTask<String,Integer,Integer> {

		ProgressDialog sd = null;
		
		@Override
		protected void onPreExecute() {//先跑
			sd = ProgressDialog.show(ValleyTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);	
		}

		
		@Override
		protected Integer doInBackground(String... params) {
			res_getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		   res_createView();
		   sd.dismiss();
		}

	}
    
    
}
