/*
 * Shows a combined flood-warning screen for one city, built from five feeds: town rainfall
 * warnings, river basin levels, regional drainage stations, reservoirs and mudslide alerts.
 * onCreate sets up the menu, the refresh button and a district spinner. Picking a district or
 * pressing refresh calls showSelectData, which saves the spinner position and starts one AsyncTask
 * per feed. Each task's doInBackground runs a *_getData method that downloads JSON, keeps rows for
 * the chosen district, sorts them and fills this activity's parallel String arrays. Its
 * onPostExecute then runs the matching *_createView to bind those arrays to a ListView, and
 * tapping a row opens a detail activity inside the parent ActivityGroup's container.
 */
package com.jalnolio.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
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
import com.jalnolio.adapter.RegionMudslideListItemAdapter;
import com.jalnolio.adapter.ResFieldCustomAdapter_low_version;
import com.jalnolio.adapter.TwoFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Administrative;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.datatype.RegionMudslideDataType;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;
import com.jalnolio.util.PromptMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegionTainanActivity extends OneMenuOneSpinnerTemplate {

	private final static String TAG = RegionTainanActivity.class.getSimpleName();
	
	private MenuButton menubutton;
	/**
	 * These database helpers are opened and closed within a single method each. wstBasin_getData
	 * uses its own local River and AdministrativeInfo objects rather than these fields.
	 */
	private Administrative atv;
	private AdministrativeInfo atv_info;
	private River river;
	private RiverInfo riverInfo;
	
	/**
	 * Feed URLs are built once in init from string resources, then reused by every showSelectData
	 * call.
	 */
	private String rstCity_jsonUrl="";
	private String wstBasin_jsonUrl="";
	private String res_jsonUrl="";
	private String drain_jsonUrl="";
	
	/**
	 * Read from the launching Intent's "activityName" extra. It becomes the window title and is
	 * passed onward as "coun_name" or "basin_name".
	 */
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	
	/**
	 * Parallel arrays filled by rstCity_getData, where index i in each array is the same town row.
	 * rstCity_town_name is reset to null at the start of each load.
	 */
	private String []  rstCity_town_id = null;
	private String []  rstCity_town_name = null;
	private String []  rstCity_warninfo = null;
	/**
	 * County id that is paired with the "cid" placeholder of the rainfall URL and sent as the
	 * "coun_id" extra.
	 */
	private String     rstCity_coun_id = "17";
	
	private String []  wstBasin_basin_no = null;
	private String []  wstBasin_basin_name = null;
	private String []  wstBasin_warninfo = null;
	/**
	 * Paired with the "oid" placeholder of the basin URL and sent as the "area_no" extra.
	 */
	private String     wstBasin_areaNo = "-1";
	
	/**
	 * Reservoir arrays from res_getData. res_warncontent receives each row's warn_area value and
	 * res_warnarea receives the multi-line content text, in that order.
	 */
	private String []  res_name = null;
	private String []  res_warnarea = null;
	private String []  res_warninfo = null;
	private String []  res_warncontent = null;
	
	/**
	 * Eight parallel drainage-station columns, filled by drain_getData from one semicolon-joined
	 * entry per row.
	 */
	private String []  st_no_array = null;
    private String []  st_name_array = null;
    private String []  info_array = null;
    private String []  alert_level_array = null;
    private String []  warn_info_array = null;
    private String []  date_array = null;
    private String []  river_array = null;
    private String []  change_array = null;
    
	/**
	 * Id (the item view's tag) and text of the last selected spinner item, stored by the spinner
	 * listener.
	 */
	private String now_atv_id="";
	private String now_atv_name="";
	
	/**
	 * Location city and area read from shared preferences in init. On first run, lbs_area is
	 * matched against district ids to choose the default spinner position.
	 */
	private String lbs_city ="";
	private String lbs_area ="";
	/**
	 * True when at least one filtered town row has a warninfo other than the literal checked in
	 * rstCity_getData. rstCity_createView uses it to choose the heading text.
	 */
	private boolean special_is_warn = false;
	
	/**
	 * Both maps are keyed by town name from the MudslideLevel1 resource and rebuilt on each
	 * mudslide load. The id map supplies the "id" extra sent on click; the other map holds {red
	 * count, yellow count}.
	 */
	private HashMap<String, String> ivMudslideIDMap = new HashMap<String, String>();
	private HashMap<String, int[]>  ivMudslideMap = new HashMap<String, int[]>();
		
	//初始化函式.
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setMenuTitle(getResources().getString(R.string.RegionTainanActivityName));
        // init must run before initSpinner, because initSpinner reads lbs_area. It must also run
        // before any load, because showSelectData uses the URLs that init builds.
        init();
        initMenuButton();
        initRefreshButton();
        initSpinner();
		// The *_createView methods look up list views by ids from this layout, so it has to be in
		// place before the first load task finishes.
		setAbstractContentView(R.layout.warn_complex_list_template);
		// Sends the usage-count request in the background; its response is read and ignored.
		count();
	}

	/**
	 * Marks this screen as the current one in shared preferences and loads the saved location. It
	 * then takes the title from the Intent extras, builds the four feed URLs and registers the
	 * back target.
	 */
	public void init(){
		//記錄現在使用的Activity
	    SharedPreferencesModal.saveSharedPreferences(this,"which_now_activity", getResources().getString(R.string.RegionTainanActivity));
	    //記錄目前手機所在的地址
	    lbs_city = SharedPreferencesModal.getSharedPreferences(this, "city");
		lbs_area = SharedPreferencesModal.getSharedPreferences(this, "area");
		Log.i(TAG,"城市="+lbs_city+" , 區域="+lbs_area);
		//該頁面的起始位置.
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		
		Bundle bundleSend = this.getIntent().getExtras();
        if (null != bundleSend) {
    		this.activityName = bundleSend.getString("activityName");
    	}

        //縣市警戒
        rstCity_jsonUrl = getResources().getString(R.string.WarnCityJson);
        // Each ConvertString call is given a placeholder and its value. The first pairs the &amp;
        // entity with a plain &, and the second pairs "cid" with rstCity_coun_id.
        rstCity_jsonUrl = DataUtil.ConvertString(rstCity_jsonUrl, "&amp;", "&");
        rstCity_jsonUrl = DataUtil.ConvertString(rstCity_jsonUrl, "cid", rstCity_coun_id);
        //河川警戒
        wstBasin_jsonUrl = getResources().getString(R.string.WraWstInfoJson);
        // The drainage and reservoir URLs are kept as stored here; drain_getData fills its own
        // placeholder at load time.
        wstBasin_jsonUrl = DataUtil.ConvertString(wstBasin_jsonUrl, "oid", wstBasin_areaNo);
        //排水警戒
        drain_jsonUrl = getResources().getString(R.string.WarnDrainInfoJson);
        //水庫警戒
        res_jsonUrl   = getResources().getString(R.string.WarnReservoirJson);
        
		setTitle(activityName);
		//[範例]回到上一頁的example
        Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("activityName", "Start~");
		// The back target is the start activity, given a Bundle whose "activityName" is the fixed
		// sample text.
		setBackActivity(sourceFullClassName,BundleModal.CreateBundle(data));
		 			
	}
	
	//初始化選單
	private void initMenuButton(){
		// Reads every "warn" menu row's columns 0 to 3 into four parallel arrays. It closes the
		// cursor and helper before building the popup adapter, which also gets the current menu
		// title.
		menubutton = new MenuButton(this, false);
		Cursor cursor = menubutton.getMenuButtonList_by_type("warn");
		
		String [] url_id = new String[cursor.getCount()];
		String [] android_res_name = new String[cursor.getCount()];
		String [] android_res_id = new String[cursor.getCount()];
		String [] name = new String[cursor.getCount()];
		
		// On an empty cursor the loop runs zero times, so the adapter receives empty arrays.
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++){
			url_id[i] = cursor.getString(0);
			android_res_name[i] = cursor.getString(1);
			android_res_id[i] = cursor.getString(2);
			name[i] = cursor.getString(3);
			
			cursor.moveToNext();
		}
		cursor.close();
		menubutton.close();
		
		MenuButtonCustomAdapter adapter = new MenuButtonCustomAdapter(this, url_id, android_res_name,android_res_id,name,getMenuTitle().getText().toString());
		// Popup offsets come from dimension resources, truncated to whole pixels by the int cast.
		setMenuButton(adapter,(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
	}
	
	private void initRefreshButton() {
		// Refresh re-runs all five loads for whatever district the spinner currently shows.
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSelectData();
			}
		});
	}
	
	//初始化下拉式選單.
	private void initSpinner(){
		// Fills the district spinner from the Administrative table (column 1 name, column 2 id)
		// and picks its start position. Any exception here is only logged, which leaves the
		// spinner without an adapter.
		try{
			//撈取所有的"行政區域"
			atv = new Administrative(this, false);
			Cursor atv_cursor = atv.getAllAdministrative();
			
			String []  name = new String[atv_cursor.getCount()];
			String []  atv_id = new String[atv_cursor.getCount()];
			
			atv_cursor.moveToFirst(); 	
		    Log.i(TAG,"目前的位置:"+SharedPreferencesModal.getSharedPreferences(this,"region_area_spinner_position"));
			// A saved position already exists, so the rows are only copied and the saved value is
			// kept.
			if((SharedPreferencesModal.getSharedPreferences(this,"region_area_spinner_position")!=null)&&(SharedPreferencesModal.getSharedPreferences(this,"region_area_spinner_position").length()>0)){
				for(int i=0    ;i<atv_cursor.getCount() ;i++) {
					name[i]=atv_cursor.getString(1);
					atv_id[i]=atv_cursor.getString(2);
		
					atv_cursor.moveToNext();
				}
		    }else{
		    	// First run: position 0 is saved as the default. Then any row whose id equals the
		    	// location area overwrites it with that row's index, so with several matches the
		    	// last one wins. Example: if the area equals the id at row 3, "3" is saved.
		    	SharedPreferencesModal.saveSharedPreferences(this,"region_area_spinner_position", "0");
		    	for(int i=0    ;i<atv_cursor.getCount() ;i++) {
					name[i]=atv_cursor.getString(1);
					atv_id[i]=atv_cursor.getString(2);
		
					atv_cursor.moveToNext();
					// atv_id[i] was read before moveToNext, so this check still compares the
					// current row's id.
					if((lbs_area.length()>0) && (lbs_area.equals(atv_id[i]))){
						SharedPreferencesModal.saveSharedPreferences(this,"region_area_spinner_position", i+"");
					}
				}
		    } 			
			
			atv_cursor.close();
			atv.close();
					
			OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this, atv_id, name);
			getOneSpinner().setAdapter(adapter);
            getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The adapter's item view keeps the district id in its tag and the name in its
					// text. The fields are only updated when view, tag and text are all present.
					TextView MainItemName = (TextView)arg0.findViewById(R.id.MainItemName);
					if((MainItemName!=null) && (MainItemName.getTag()!=null) && (MainItemName.getText()!=null) ){
						now_atv_id   = MainItemName.getTag().toString();
						now_atv_name = MainItemName.getText().toString();
					}
					
					// Every selection reloads all five feeds, including the one fired by the
					// setSelection call below.
					showSelectData();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// The position is stored as a string. A non-numeric value makes Integer.valueOf throw,
			// and the catch below only logs it.
			getOneSpinner().setSelection(Integer.valueOf(SharedPreferencesModal.getSharedPreferences(this,"region_area_spinner_position")));
			
        }catch (Exception e){
			Log.v(TAG,e.toString());
		}
	}
	
	private void showSelectData(){
		// Saving first means the next visit to this screen restores the same district.
		SharedPreferencesModal.saveSharedPreferences(this,"region_area_spinner_position", getOneSpinner().getSelectedItemPosition()+"");
		// The five tasks are independent: each shows its own progress dialog and fills its own
		// list when it completes, in whatever order they finish.
		new Loadin_rstCity_AsyncTask().execute(rstCity_jsonUrl);
		new Loadin_wstBasin_AsyncTask().execute(wstBasin_jsonUrl);
		new Loadin_drain_AsyncTask().execute(drain_jsonUrl);
		new Loadin_res_AsyncTask().execute(res_jsonUrl);
		new Loadin_mudslide_AsyncTask().execute();
	}
	
	
	/**
	 * Runs on the background thread. It fetches the "warns" array with the certificate, builds
	 * "town_id,town_name,warninfo" entries and sorts them by field 2. Precondition: no value may
	 * contain a comma, because entries are split back into parts by position.
	 */
	public void rstCity_getData(String url){
		JSONArray result=null;
		List<String> list = new ArrayList<String>();
		try{
			// Cleared first so that if the fetch throws, rstCity_createView sees null and shows
			// the no-data row.
			rstCity_town_name = null;
			result = JSONUtil.getJSONArrayByArrayName(url,"warns",CertificateUtil.FHY_CERTIFICATE);
			//如果result為null,伺服器目前沒有警戒資料.
			if(result!=null){
				for(int i=0;i<result.length();i++){
					JSONObject row = result.getJSONObject(i);
					list.add(row.getString("town_id")+","+row.getString("town_name")+","+row.getString("warninfo"));
				}
				//重新對list作排序.
				ListUtil.sort_list_by_warn_level(list, 2, ",");
				
				//由於警戒資料不分地區,所以我們要選則使用者選的區域的警戒.因為我們已經有了區域名字,所以我們直接用區域名字當作關鍵字過濾結果.
				
				//撈取已經存在記憶體的"行政區域"
				String area_name = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getItem(getOneSpinner().getSelectedItemPosition()).toString();				
				String [] area_filter = new String[1];
				area_filter[0]=area_name;				
				// Unless the spinner shows the literal "全部", entries are narrowed by matching
				// field 1 (town name) against the spinner item's text.
				if(!area_name.equals("全部")) ListUtil.filter_list_by_keyword(list, 1, area_filter, ",");
			}
			
			// When result is null the list is empty, so the arrays get length zero;
			// rstCity_createView also treats that as no data.
			int count = list.size();
			rstCity_town_id    = new String[count];
			rstCity_town_name  = new String[count];
			rstCity_warninfo   = new String[count];
			// Reset before the loop so a warning from a previous district does not carry over.
			special_is_warn = false;
			for(int i=0;i<count;i++){
				rstCity_town_id[i]   = list.get(i).split(",")[0].toString();
				rstCity_town_name[i] = list.get(i).split(",")[1].toString();
				rstCity_warninfo[i]  = list.get(i).split(",")[2].toString();
				if(!rstCity_warninfo[i].equals("未達警戒")) special_is_warn = true; 
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
		    // Unlike the other loaders, this one also reports the error through PromptMsg in
		    // addition to logging it.
		    PromptMsg.show_error_msg(this,TAG+"錯誤訊息:"+ e.toString(),true,true,true);
		}
	}
	
	/**
	 * Binds the rainfall rows with the town name as the main text, warninfo as the second text and
	 * town id as the id. When there is no data, it shows a toast and a single "查無資料" row that uses
	 * the same string as both id and text.
	 */
	private void rstCity_createView() {
		//查無縣市警戒.
		if(rstCity_town_name==null || rstCity_town_name.length==0){
			Toast.makeText(this, "查無雨量站警戒",Toast.LENGTH_SHORT).show();
			
			String [] none = new String[1];
			none[0]="查無資料";
			//先把雨量警戒內容的listview替換成查無資料
			ListView rstCity_MainListView = (ListView)findViewById(R.id.rstCity_MainListView);
			rstCity_MainListView.setAdapter(new OneFieldCustomAdapter(this, none, none));
			ListUtil.setListViewHeightBasedOnChildren(rstCity_MainListView);
			return;
		}
		// The heading is only changed when there is data; the no-data path returns earlier and
		// leaves it as it was.
		if(special_is_warn==true)
		   ((TextView)findViewById(R.id.specialText)).setText("淹水警戒");
		else ((TextView)findViewById(R.id.specialText)).setText("未達淹水警戒");
		
		ListView rstCity_MainListView = (ListView)findViewById(R.id.rstCity_MainListView);
		rstCity_MainListView.setAdapter(new TwoFieldCustomAdapter(this, rstCity_town_name, rstCity_warninfo, rstCity_town_id));	
		ListUtil.setListViewHeightBasedOnChildren(rstCity_MainListView);
		
		// Tapping a town opens the town rainfall detail screen inside the parent ActivityGroup.
		rstCity_MainListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			  @Override
		   	  public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        try{
		        	targetFullClassName = getResources().getString(R.string.RstAreaTainanActivity);
		    		
		    		//因為用了tabhost,所以必需先remove掉之前的view,否則新開的Activity不會呈現在螢幕上.
		    	    LinearLayout OutSidActivityD = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
		    	    OutSidActivityD.removeAllViews();
		        	
		        	TextView MainItemName = (TextView)view.findViewById(R.id.MainItemName);
		        	// The adapter stores the town id in the main text view's tag, and that id is
		        	// sent as "townid".
		        	String city_id_selected = MainItemName.getTag().toString();
		        	// The class name comes from a resource. An unknown name throws
		        	// ClassNotFoundException, which the catch below only logs, so the tap does
		        	// nothing.
		        	Class<?> launched = Class.forName(targetFullClassName);
		        	Intent intent = new Intent(parent.getContext(), launched);
		        	//為了避免Intent開啟不存在的Activity的時候,直接閃退,所以先捕捉異常再截取字串就可以了.
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			    				    		
		            Bundle bundleSend = new Bundle();
		            bundleSend.putString("coun_id", rstCity_coun_id);
		            bundleSend.putString("townid", city_id_selected);
		            bundleSend.putString("coun_name", activityName);
		            // replaceAll reads "area" as a regular expression and puts the town text in
		            // every match. The replacement text is also interpreted, so a $ or \ in it
		            // would be treated as a group reference or escape.
		            bundleSend.putString("activityName", getResources().getString(R.string.RstAreaTainanActivityName).replaceAll("area", MainItemName.getText().toString()));
		            bundleSend.putString("sourceFullClassName", getResources().getString(R.string.RegionTainanActivity));
		            // SubItemName shows the warn level taken from the row's second field.
		            bundleSend.putString("warn_level",((TextView)view.findViewById(R.id.SubItemName)).getText().toString());
		            intent.putExtras(bundleSend);
		            
		            // The child starts under the fixed id "SubBActivity" in the parent's
		            // LocalActivityManager, the same id every click handler here uses. Its
		            // window's decor view is then put into the emptied container and stretched to
		            // fill it.
		            Window w = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);

				    View view_ = w.getDecorView();
				    OutSidActivityD.addView(view_);
				    
				    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view_.getLayoutParams();
					layoutParams.width     = LinearLayout.LayoutParams.FILL_PARENT;
					layoutParams.height    = LinearLayout.LayoutParams.FILL_PARENT;
					view_.setLayoutParams(layoutParams);
				    
		        }
		        catch(Exception e){
		        	Log.e(TAG,e.toString());   		
		        }
			  }
	    });
	}
	
	/**
	 * Fetches "summarys" and keeps only basins whose basin_no appears in column 3 of the river
	 * rows from getRiver_notAll_notG. It builds "basin_no,basin_name流域,warninfo" entries, narrows
	 * them to the selected district's rivers and sorts by field 2.
	 */
	public void wstBasin_getData(String url){
		JSONArray result=null;
		List<String> list = new ArrayList<String>();
		
		try{
			// Cleared first so that a failed load leads wstBasin_createView to the no-data row.
			wstBasin_basin_no = null;
			result = JSONModal.getJSONArrayByName(url,"summarys");
			if(result!=null){
				String warn_str[]={"一級警戒","二級警戒","三級警戒","未達警戒"};
				
				List<String>  basinArrayList = new ArrayList<String>();
				River         river = new River(this,false);
				Cursor        cursor = river.getRiver_notAll_notG();
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++){
					basinArrayList.add(cursor.getString(3));
					cursor.moveToNext();
				}
				cursor.close();
				river.close();
				
				for(int i=0;i<result.length();i++){
					JSONObject row = result.getJSONObject(i);
					//如果此流域的編號對應不到行政區域設定檔裡面的"河川",那麼就不拿來組成List.
					if( ListUtil.is_list_matching_string(basinArrayList, row.getString("basin_no") )  == true )
    				list.add(row.getString("basin_no")+","+row.getString("basin_name")+"流域,"+row.getString("warninfo"));                        
				}
				
				//如果選擇的不是全部,就用該行政區域的河川來過濾資料.
				String atv_id = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();				
				// Id "0" is the all-districts entry; any other id applies the district filter.
				if(!atv_id.equals("0")){
					river = new River(this,false);
					AdministrativeInfo atv_info = new AdministrativeInfo(this,false);
					// Info rows of types "ar" and "sort" link the district to river ids in column
					// 2. Each id is looked up in River, and its column-3 basin number fills one
					// river_no slot per info row. Example: two info rows give a two-slot array.
					Cursor atv_info_cursor = atv_info.getAdministrativeInfo_by_fkAtvKey_and_type(atv_id,"ar","sort");
					if(atv_info_cursor.getCount() == 0 ){
						list.clear();//因為沒有任何一個sort是屬於這個行政區,那麼一定不會有waring河川
					}else{
					   //一、該area存在哪些的河川.
					   atv_info_cursor.moveToFirst();
					   String [] river_no = new String[atv_info_cursor.getCount()];
					   for(int i=0;i<atv_info_cursor.getCount();i++){
						   Cursor cursor_ = river.getRiverById(atv_info_cursor.getString(2));
						   cursor_.moveToFirst();
						   for(int ii=0;ii<cursor_.getCount();ii++){
							   // If getRiverById returns several rows, each overwrites slot i, so
							   // the last basin number is kept. With no rows, the slot stays null.
							   river_no[i]=cursor_.getString(3);
							   cursor_.moveToNext();
						   }
						   cursor_.close();
						   atv_info_cursor.moveToNext(); 
					   }
					   // Keeps entries whose field 0 (basin_no) matches one of the collected basin
					   // numbers.
					   ListUtil.filter_list_by_keyword(list, 0, river_no, ",");
					}
					atv_info_cursor.close();
					atv_info.close();
					river.close();
			    }
				ListUtil.sort_list_by_warn_level(list, 2, ",");
			}
						    			    
			int count = list.size();
			wstBasin_basin_no    = new String[count];
			wstBasin_basin_name  = new String[count];
			wstBasin_warninfo   = new String[count];
			for(int i=0;i<count;i++){
				wstBasin_basin_no[i]     = list.get(i).split(",")[0].toString();
				wstBasin_basin_name[i]   = list.get(i).split(",")[1].toString();
				wstBasin_warninfo[i]     = list.get(i).split(",")[2].toString();
			}
						
		}catch(Exception e){
			// Failures are only logged. The arrays stay null if the failure came before they were
			// allocated.
			Log.e(TAG,e.toString());
		}
	}
	
	/**
	 * Binds basin name, warninfo and basin number the same way as the rainfall list, with no
	 * heading change.
	 */
	private void wstBasin_createView() {
		//查無河川警戒.
		if(wstBasin_basin_no==null || wstBasin_basin_no.length==0){
			Log.i(TAG,"wstBasin_basin_no is null!");
			Toast.makeText(this, "查無河川水位警戒",Toast.LENGTH_SHORT).show();
			String [] none = new String[1];
			none[0]="查無資料";
			//先把河川警戒內容的listview替換成查無資料
			ListView wstBasin_MainListView = (ListView)findViewById(R.id.wstBasin_MainListView);
			wstBasin_MainListView.setAdapter(new OneFieldCustomAdapter(this, none, none));
			ListUtil.setListViewHeightBasedOnChildren(wstBasin_MainListView);
			return;
		}
				
		ListView wstBasin_MainListView = (ListView)findViewById(R.id.wstBasin_MainListView);
		wstBasin_MainListView.setAdapter(new TwoFieldCustomAdapter(this, wstBasin_basin_name, wstBasin_warninfo, wstBasin_basin_no));	
		ListUtil.setListViewHeightBasedOnChildren(wstBasin_MainListView);
		
	    wstBasin_MainListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			  @Override
		   	  public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        try{
		        	// Opens the basin station screen, following the same container steps as the
		        	// rainfall click handler.
		        	targetFullClassName = getResources().getString(R.string.WstStaTainanActivity);
		    		
		    		//因為用了tabhost,所以必需先remove掉之前的view,否則新開的Activity不會呈現在螢幕上.
		    	    LinearLayout OutSidActivityD = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
		    	    OutSidActivityD.removeAllViews();
		        	
		        	TextView MainItemName = (TextView)view.findViewById(R.id.MainItemName);
		        	// The basin number kept in the tag is sent as "staid".
		        	String basin_no_selected = MainItemName.getTag().toString();
		        	Class<?> launched = Class.forName(targetFullClassName);
		        	Intent intent = new Intent(parent.getContext(), launched);
		        	//為了避免Intent開啟不存在的Activity的時候,直接閃退,所以先捕捉異常再截取字串就可以了.
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			    				    		
		            Bundle bundleSend = new Bundle();
		            bundleSend.putString("area_no", wstBasin_areaNo);
		            bundleSend.putString("staid", basin_no_selected);
		            bundleSend.putString("basin_name", activityName);
		            // "basin" is read as a regular expression, and each match in the title
		            // template is replaced by the row's text.
		            bundleSend.putString("activityName", getResources().getString(R.string.WstStaTainanActivityName).replaceAll("basin", MainItemName.getText().toString()));
		            bundleSend.putString("sourceFullClassName", getResources().getString(R.string.RegionTainanActivity));
		            bundleSend.putString("warn_level",((TextView)view.findViewById(R.id.SubItemName)).getText().toString());
		            intent.putExtras(bundleSend);
		            
		            Window w = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);

				    View view_ = w.getDecorView();
				    OutSidActivityD.addView(view_);
				    
				    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view_.getLayoutParams();
					layoutParams.width     = LinearLayout.LayoutParams.FILL_PARENT;
					layoutParams.height    = LinearLayout.LayoutParams.FILL_PARENT;
					view_.setLayoutParams(layoutParams);
				    
		        }
		        catch(Exception e){
		        	Log.e(TAG,e.toString());   		
		        }
			  }
	    });
	}
	
	
	/**
	 * Fetches all drainage stations with the URL's "basinNo" placeholder set to "-1" and builds
	 * eight-field semicolon-joined entries. For a specific district it keeps only stations whose
	 * "district" equals the spinner text, then sorts by field 3 (alert_level).
	 */
	public void drain_getData(String url){
		List<String> list = new ArrayList<String>();
		
		try{
			//對於排水警戒來說,因為他會抓所有的警戒資料下來,所以我們要針對使用者選的該區域資料做過濾處理.
			st_no_array = null;
			// District id and name are read from the spinner's state at the moment the task runs,
			// not when it was started.
			String atv_id = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();				
			String atv_name = getOneSpinner().getSelectedItem().toString();
			Log.i(TAG,"綜合行政區域區排keyword="+atv_id+",districtName="+atv_name);
			
			// String.replace swaps every literal "basinNo" occurrence; it does not use regular
			// expressions.
			url = url.replace("basinNo", "-1");
			
			Log.i(TAG,"綜合流域區排url="+url);
			JSONArray result = JSONModal.getJSONArrayByName(url,"local_wst_warn_info");
			if(result!=null){
				List<String> district_st_no = new ArrayList<String>();
				for(int i=0;i<result.length();i++){
					JSONObject row = result.getJSONObject(i);
					// Rows whose date is shorter than five characters are skipped entirely.
					// substring(5) drops the first five characters, so a date of exactly five
					// gives an empty string and an eleven-character date keeps its last six.
					if(row.getString("date").length()>=5){
						list.add(row.getString("st_no")+";"+
	                    row.getString("st_name")+";"+
	                    row.getString("info")+";"+
	                    row.getString("alert_level")+";"+
	                    row.getString("warn_info")+";"+
	                    row.getString("date").substring(5)+";"+
	                    row.getString("river")+";"+
	                    row.getString("change"));
						
						// Station numbers collected here become the keywords for the district
						// filter below. They are only gathered when a specific district is chosen.
						if(!atv_id.equals("0") && row.getString("district").equals(atv_name)){
							district_st_no.add(row.getString("st_no"));
							Log.i(TAG,"Add st_no="+row.getString("st_no"));
						}
					}
				}
				
				//如果是選全部的話,也就是atv_id="0"的時候,我們不要過濾.
				if(!atv_id.equals("0")){
				   // The keywords are matched against field 0 (st_no) of each entry.
				   ListUtil.filter_list_by_keyword(list, 0, district_st_no.toArray(new String[0]), ";");
				}
				ListUtil.sort_list_by_warn_level(list, 3, ";");
			}			
						    			    
			int count = list.size();
			
			// Precondition: no field may contain ";", because each entry is split back into parts
			// by position.
			st_no_array = new String[count];
		    st_name_array = new String[count];
		    info_array = new String[count];
		    alert_level_array = new String[count];
		    warn_info_array = new String[count];
		    date_array = new String[count];
		    river_array = new String[count];
		    change_array = new String[count];
			
			for(int i=0;i<count;i++){
				st_no_array[i] = list.get(i).split(";")[0].toString();
		        st_name_array[i] = list.get(i).split(";")[1].toString();
		        info_array[i] = list.get(i).split(";")[2].toString();
		        alert_level_array[i] = list.get(i).split(";")[3].toString();
		        warn_info_array[i] = list.get(i).split(";")[4].toString();
		        date_array[i] = list.get(i).split(";")[5].toString();
		        river_array[i] = list.get(i).split(";")[6].toString();
		        // The -1 limit keeps trailing empty strings. Without it, an entry ending in an
		        // empty change value such as "...;river;" splits into seven parts, and index 7
		        // would throw.
		        change_array[i] = list.get(i).split(";", -1)[7].toString();
			}
						
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}
	
	//因為排水警戒要顯示的資訊很豐富,所以我們用一個特別的custom_adapter.
	private void drain_createView() {
		//查無區域排水警戒.
		if(st_no_array==null || st_no_array.length==0){
			Toast.makeText(this, "查無區域排水警戒",Toast.LENGTH_SHORT).show();
			
			String [] none = new String[1];
			none[0]="查無資料";
			//先把排水警戒內容的listview替換成查無資料
			ListView drain_MainListView = (ListView)findViewById(R.id.drain_MainListView);
			drain_MainListView.setAdapter(new OneFieldCustomAdapter(this, none, none));
			ListUtil.setListViewHeightBasedOnChildren(drain_MainListView);
			return;
		}
				
		// The adapter takes all eight parallel arrays in a fixed order; drain_getData gives them
		// equal length.
		ListView drain_MainListView = (ListView)findViewById(R.id.drain_MainListView);
		if ((Build.VERSION.SDK_INT) > 10)
		   drain_MainListView.setAdapter(new DrainWarnAdapter_low_version(this,st_no_array,st_name_array,info_array,alert_level_array,warn_info_array,date_array,river_array,change_array));
		else drain_MainListView.setAdapter(new DrainWarnAdapter_low_version(this,st_no_array,st_name_array,info_array,alert_level_array,warn_info_array,date_array,river_array,change_array));
		
		//依抓取下來的資料多寡,指定高度.
		ListUtil.setListViewHeightBasedOnChildren(drain_MainListView);
	}
	
	/**
	 * Calls setListViewHeightBasedOnChildren_low_version on listv after a delay of about duration
	 * milliseconds. It must be called on a thread with a Looper, because new Handler() binds to
	 * it.
	 */
	private void refreshLayout(final long duration,final ListView listv) {
	    final Handler handler = new Handler();
	    final long start = SystemClock.uptimeMillis();
	    final Interpolator interpolator = new BounceInterpolator();

	    handler.post(new Runnable() {
	         @Override
	         public void run() {
	              // Each pass takes the BounceInterpolator value at elapsed/duration and reposts
	              // itself 16 ms later until that value reaches 1. Values above 0.999 snap to 1;
	              // the value only decides when to stop and is never applied to the view.
	              long elapsed = SystemClock.uptimeMillis() - start;
	              float t = interpolator.getInterpolation((float) elapsed / duration);
	              if (t > 0.999) {
	                  t = 1;
	              }
	              if (t < 1.0) {
	                  handler.postDelayed(this, 16);
	              }else{
	                  ListUtil.setListViewHeightBasedOnChildren_low_version(listv);
	              }
	         }
	     });
	}
	
	/**
	 * Fetches "res_infos" and keeps reservoirs linked to the selected district, or all of them
	 * when the id is "0". It joins warn_area, a built content text, status and st_name with
	 * commas, then sorts with sort_warn_res_list.
	 */
	public void res_getData(String url){
		JSONArray result=null;
		List<String> list = new ArrayList<String>();
		
		// Read outside the try block, so an exception here is not caught by it.
		String atv_id = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();
		
		try{
			res_name = null;
			result = JSONUtil.getJSONArrayByArrayName(url,"res_infos",CertificateUtil.FHY_CERTIFICATE);
			//因為使用者可能一開始開始選特定地區(每一個站點也分有地區關係),或是選全部的狀況,所以我們要在資料載下來後去做一道過濾.
			if(result!=null){
				for(int i=0;i<result.length();i++){
					JSONObject row = result.getJSONObject(i);
					
				    //因為水庫站有分區域關係,所以,我們要檢查這個站是否屬於該"區域".
					boolean flag_link = false;
					// Each reservoir lists district ids in "dists". They are compared as strings
					// with the selected id, and the first match ends the scan.
					JSONArray districts = row.getJSONArray("dists");
					for(int ii=0;ii<districts.length();ii++){
						if(districts.getString(ii).equals(atv_id)){
							flag_link = true;
							break;
						}
					}
					
					//因為使用者選擇了atv_id這一個行政區,所以我們要過濾出屬於該地的警戒.
					if(atv_id.equals("0") || (flag_link==true)){
					    // The content uses newlines between items. The joined values must not
					    // contain commas, or the split below would shift the fields.
					    String content =  "水情時間:"     +row.getString("info_time")+"\n"
								         +"即時水位:"     +row.getString("water_height")+"(公尺)"+"\n"
								         +"滿水位標高:"    +row.getString("full_water_height")+"(公尺)"+"\n"
								         +"有效蓄水量:"    +row.getString("effective_storage")+"(萬立方公尺)"+"\n"
								         +"蓄水百分比:"     +row.getString("percentage_of_storage")+"%";
					    
					    
						list.add(row.getString("warn_area")+","          //警戒狀況;
					             +content+","                      //狀況內容;
								 +row.getString("status")+","         //警戒等級;
								 +row.getString("st_name"));          //站名;
					}
				}
			    ListUtil.sort_warn_res_list(list);
			    
				// Allocation happens only inside the null check, so a null result leaves res_name
				// null and res_createView shows no data.
				int count = list.size();
				Log.e(TAG,"count="+count);
				res_warncontent   = new String[count];
				res_warnarea      = new String[count];
				res_warninfo      = new String[count];
				res_name          = new String[count];
				for(int i=0;i<count;i++){
					// Split index 0 (warn_area) goes to res_warncontent and index 1 (content text)
					// goes to res_warnarea, as the fields describe.
					res_warncontent[i]  = list.get(i).split(",")[0].toString();
					res_warnarea[i]     = list.get(i).split(",")[1].toString();
					res_warninfo[i]     = list.get(i).split(",")[2].toString();
					res_name[i]         = list.get(i).split(",")[3].toString();
				}
			}
						
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}
	
	/**
	 * Shows a toast and a "查無資料" row when there is no data. Otherwise it binds name, status,
	 * warn_area and content with the reservoir adapter.
	 */
	private void res_createView() {
		//查無水庫警戒.
		if(res_name==null || res_name.length==0){	
		    Toast.makeText(this, "查無水庫警戒",Toast.LENGTH_SHORT).show();
		    
		    String [] none = new String[1];
			none[0]="查無資料";
			//先把水庫警戒內容的listview替換成查無資料
			ListView res_MainListView = (ListView)findViewById(R.id.res_MainListView);
			res_MainListView.setAdapter(new OneFieldCustomAdapter(this, none, none));
			ListUtil.setListViewHeightBasedOnChildren(res_MainListView);
			return;
		}
				
		ListView res_MainListView = (ListView)findViewById(R.id.res_MainListView);
		if ((Build.VERSION.SDK_INT) > 10)
		   res_MainListView.setAdapter(new ResFieldCustomAdapter_low_version(this,res_name,res_warninfo,res_warncontent,res_warnarea));
		else res_MainListView.setAdapter(new ResFieldCustomAdapter_low_version(this,res_name,res_warninfo,res_warncontent,res_warnarea));
		
		ListUtil.setListViewHeightBasedOnChildren(res_MainListView);	
	}
	
    /**
     * Builds the mudslide URL and fetches a JSON array. For each "id,town" entry in the
     * MudslideLevel1 resource, it counts rows whose Town equals that town: AlertType "Y" adds to
     * yellow, "R" to red, and other types are ignored. Example: Y, R, Y for one town gives red 1
     * and yellow 2.
     */
    private void mudslide_getData(){
		
		//台南警戒
		String mudslide_url = getResources().getString(R.string.MudslideJson);
		mudslide_url = DataUtil.ConvertString(mudslide_url, "&amp;", "&");
		// The second pair swaps a literal in the URL for a percent-encoded string.
		mudslide_url = DataUtil.ConvertString(mudslide_url, "台南市", "%E5%8F%B0%E5%8D%97%E5%B8%82");
		
		JSONArray json=null;
		try{
			json = JSONModal.getJSONArray(mudslide_url);
			
			String   [] level   = getResources().getStringArray(R.array.MudslideLevel1);
			String   [] id      = new String[level.length];
			String   [] town    = new String[level.length];
			int      [] red     = new int[level.length];
			int      [] yellow  = new int[level.length];
			
	    	for(int i=0;i<id.length;i++){
	    		id[i] = level[i].split(",")[0];
	    		town[i]  = level[i].split(",")[1];
	    		int number_red = 0;int number_yellow = 0;
	    		
	    		// With a null array every town gets zero counts, and the maps are still rebuilt
	    		// with those zeros.
	    		if(json!=null){
	    		   Log.i(TAG," result.length() ="+json.length());
	    		   for(int ii=0;ii<json.length();ii++){
	    			 JSONObject row = json.getJSONObject(ii);
	    			 Log.i(TAG,row.toString());
	    			 //因為我們的種類是照著行政區域"地區中"設定檔.
	    			 if(row.getString("Town").toString().equals(town[i])){
	    			   if     (row.getString("AlertType").toString().equals("Y")) number_yellow += 1;    //Y為"黃色警戒"
	    			   else if(row.getString("AlertType").toString().equals("R")) number_red += 1;  //R為"紅色警戒"
	    			 }
	    		   }
	    		}else{
	    		     Log.e(TAG,"result is null ");
	    		}
			    red[i] = number_red;
			    yellow[i]=number_yellow;
	    	}
	    	
	    	// Cleared just before refilling, so an exception earlier keeps the previous load's
	    	// values. If the resource repeats a town, the later entry overwrites the earlier one
	    	// in both maps.
	    	ivMudslideIDMap.clear();
	    	ivMudslideMap.clear();
	    	for(int i=0;i<id.length;i++){
	    		ivMudslideIDMap.put(town[i],id[i]);
	    		ivMudslideMap.put(town[i],new int[] {red[i],yellow[i]});
	    	}
			
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}
    
    /**
     * For the all-districts id "0", adds one row per town in the maps, in HashMap iteration order
     * rather than resource order. Otherwise it adds the single town whose name equals the spinner
     * text, or shows a no-data row if the maps lack it.
     */
    private void mudslide_createView() {    	
    	ListView mudslideMainListView = (ListView) findViewById(R.id.mudslide_MainListView);
		
		final List<RegionMudslideDataType> theList = new ArrayList<RegionMudslideDataType>();
		String atv_id = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getId(getOneSpinner().getSelectedItemPosition()).toString();	
		//全部
		if(atv_id.equals("0")){
			Iterator<String> towns = ivMudslideIDMap.keySet().iterator();
    		while (towns.hasNext()) {
    			String town = towns.next();
    			int[] redyallow = ivMudslideMap.get(town);

    			theList.add(new RegionMudslideDataType(ivMudslideIDMap.get(town), town, redyallow[0] + "", redyallow[1] + ""));
    		}
    		
    		RegionMudslideListItemAdapter adapter = new RegionMudslideListItemAdapter(this, theList);
    		mudslideMainListView.setAdapter(adapter);
    		ListUtil.setListViewHeightBasedOnChildren(mudslideMainListView);
		}
		//其他
		else{
	    	// The lookup needs the spinner text to match a MudslideLevel1 town name exactly.
	    	String  towns_name = ((OneFieldCustomAdapter)getOneSpinner().getAdapter()).getItem(getOneSpinner().getSelectedItemPosition()).toString();	 
	    	
	    	//查無結果
	    	if(!ivMudslideMap.containsKey(towns_name)){ 
	    		String [] no_data = new String[1];
	    		no_data[0]="查無資料";
	    		//先把土石流警戒內容的listview替換成查無資料
				ListView mudslide_MainListView = (ListView)findViewById(R.id.mudslide_MainListView);
				mudslide_MainListView.setAdapter(new OneFieldCustomAdapter(this, no_data, no_data));
				ListUtil.setListViewHeightBasedOnChildren(mudslide_MainListView);
				return;
	    	}
			//有結果
	    	else{
	    		int[] redyallow = ivMudslideMap.get(towns_name);
	    		theList.add(new RegionMudslideDataType(ivMudslideIDMap.get(towns_name), towns_name, redyallow[0] + "", redyallow[1] + ""));
	    	
	    		RegionMudslideListItemAdapter adapter = new RegionMudslideListItemAdapter(this, theList);
	    		mudslideMainListView.setAdapter(adapter);
	    		ListUtil.setListViewHeightBasedOnChildren(mudslideMainListView);
	    	}
		}
	    
    	// Reached only when theList has rows; the click position indexes the captured list to get
    	// the mudslide id.
    	mudslideMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        try{
		    		//因為用了tabhost,所以必需先remove掉之前的view,否則新開的Activity不會呈現在螢幕上.
		    	    LinearLayout OutSidActivityD = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
		    	    OutSidActivityD.removeAllViews();
		    	    	    	       
		            String mudslide_id = theList.get(position).getId();
		    		//要開啟的頁面.
		    		String url = getResources().getString(R.string.Mudslide2TainanActivity);
		    	
		    		Class<?> launched = Class.forName(url);
		    		Intent intent = new Intent(parent.getContext(), launched);
		    		//為了避免Intent開啟不存在的Activity的時候,直接閃退,所以先捕捉異常再截取字串就可以了.
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		Bundle bundleSend = new Bundle();
		    		bundleSend.putString("id",     mudslide_id);
		    		// "name" is read as a regular expression and replaced by the town name in the
		    		// title template.
		    		bundleSend.putString("activityName", getResources().getString(R.string.Mudslide2TainanActivityName).replaceAll("name", theList.get(position).getName()));
		    		
		    		intent.putExtras(bundleSend);
		    		
		    		Window w = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);

				    View view_ = w.getDecorView();
				    OutSidActivityD.addView(view_);
				    
				    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view_.getLayoutParams();
					layoutParams.width     = LinearLayout.LayoutParams.FILL_PARENT;
					layoutParams.height    = LinearLayout.LayoutParams.FILL_PARENT;
					view_.setLayoutParams(layoutParams);
		    		
		        }
		        catch(Exception e){
		        	Log.e(TAG,e.toString());   		
		        }
			}
		 });
    }
	
    /**
     * Fire-and-forget: nothing reads the task's result.
     */
    private void count(){
   	    countAsyncTask myTask = new countAsyncTask();
        myTask.execute();
   }
   //程式通訊
   class countAsyncTask extends AsyncTask<String, Integer, Integer> {
       //執行前動作
   	   protected void onPreExecute() {
			
       }
       //執行緒
   	   protected Integer doInBackground(String... arg) {
   		try{
   		   // Posts the JSON body {"id":"7"}, encoded as UTF-8 with an application/json content
   		   // type, to the countJson URL. It reads the response body and discards it; any exception
   		   // is only printed.
   		   HttpClient httpclient = new DefaultHttpClient();
		   HttpPost httppost = new HttpPost(getResources().getString(R.string.countJson));
		   JSONObject holder = new JSONObject();
		   holder.put("id","7");
		   StringEntity se = new StringEntity(holder.toString(),"UTF-8");
		   se.setContentType(new BasicHeader("Content-Type", "application/json"));
		   httppost.setEntity(se);
		   HttpResponse response = httpclient.execute(httppost);
		   EntityUtils.toString(response.getEntity());
		   
		   runOnUiThread(new Runnable() {
			   public void run() {
			         
			   }  
		   });
       } catch (Exception e) {
           e.printStackTrace();
       }
		   return null;
   	   }
   		
       //執行後動作
   	   protected void onPostExecute(Integer result) {
   			
       }
   }

	/**
	 * Shows a cancelable indeterminate loading dialog on the parent activity, runs rstCity_getData
	 * off the UI thread, then builds the list and dismisses the dialog on the UI thread.
	 */
	class Loadin_rstCity_AsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		protected void onPreExecute() {
			Log.i(TAG,"Start Loadin_rstCity_AsyncTask");
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg) {
			Log.i(TAG, "Loadin_rstCity_AsyncTask:" + arg[0]);
			// arg[0] is the rainfall URL passed by showSelectData.
			rstCity_getData(arg[0]);
			return null;
		}

		protected void onPostExecute(Integer result) {
			Log.i(TAG, "Finish Loadin_rstCity_AsyncTask");
			rstCity_createView();
		    sd.dismiss();
		}
	}
	
	/**
	 * Same three steps as the rainfall task, using the basin loader and view.
	 */
	class Loadin_wstBasin_AsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		protected void onPreExecute() {
			Log.i(TAG,"Start Loadin_wstBasin_AsyncTask");
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg) {
			Log.i(TAG, "Loadin_wstBasin_AsyncTask:" + arg[0]);
			wstBasin_getData(arg[0]);
			return null;
		}

		protected void onPostExecute(Integer result) {
			Log.i(TAG, "Finish Loadin_wstBasin_AsyncTask");
			wstBasin_createView();
		    sd.dismiss();
		}
	}
	
	/**
	 * Same three steps, using the drainage loader; the URL's placeholder is filled inside
	 * drain_getData.
	 */
	class Loadin_drain_AsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		protected void onPreExecute() {
			Log.i(TAG,"Start Loadin_drain_AsyncTask");
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg) {
			Log.i(TAG, "Loadin_drain_AsyncTask:" + arg[0]);
			drain_getData(arg[0]);
			return null;
		}

		protected void onPostExecute(Integer result) {
			Log.i(TAG, "Finish Loadin_drain_AsyncTask");
			drain_createView();
		    sd.dismiss();
		}
	}
	
	/**
	 * Same three steps, using the reservoir loader and view.
	 */
	class Loadin_res_AsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		protected void onPreExecute() {
			Log.i(TAG,"Start Loadin_res_AsyncTask");
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg) {
			Log.i(TAG, "Loadin_res_AsyncTask:" + arg[0]);
			res_getData(arg[0]);
			return null;
		}

		protected void onPostExecute(Integer result) {
			Log.i(TAG, "Finish Loadin_res_AsyncTask");
			res_createView();
		    sd.dismiss();
		}
	}

	/**
	 * Takes no arguments, because mudslide_getData builds its own URL from resources.
	 */
	class Loadin_mudslide_AsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		protected void onPreExecute() {
			Log.i(TAG,"Start Loadin_mudslide_AsyncTask");
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg) {
			mudslide_getData();
			return null;
		}

		protected void onPostExecute(Integer result) {
			Log.i(TAG, "Finish Loadin_mudslide_AsyncTask");
			//mudslide
			mudslide_createView();
		    sd.dismiss();
		}
	}
}
