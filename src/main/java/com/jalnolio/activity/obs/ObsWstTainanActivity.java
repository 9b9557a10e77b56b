/*
 * Shows the water-level stations of a basin chosen in a spinner as an expandable list, ordered by
 * the rows of a local river-info table. A spinner selection or the refresh button calls
 * showSelectData, which builds the request URL from the selected basin number and starts
 * LoadingDataAsyncTask. Its background step runs getData, which fetches the "warns" JSON array,
 * matches it against the river-info rows and rebuilds the shared group and children lists. Its UI
 * step then runs showData, which binds those lists to the list view. init must run before any load
 * reaches showData, because showData uses the list view that init looks up.
 */
package com.jalnolio.activity.obs;

import android.app.ProgressDialog;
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
import com.jalnolio.adapter.ObsWstAdapter;
import com.jalnolio.adapter.ObsWstExpandListAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.datatype.ObsWst_expand_list_data_type;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *各觀測站-觀測資訊-水位站-台南分署上、下游排列
 */
public class ObsWstTainanActivity extends OneMenuOneSpinnerTemplate
{
    private static final String TAG = ObsWstTainanActivity.class.getSimpleName();

	private String JsonUrl = "";

	private String activityName = "";
	private String sourceFullClassName = "";

	//spinner 名字 key 與 basinNo

	private String spinner_atv_key = "";

	private String spinner_atv_name = "";

	/**
	 * Basin number taken from the selected spinner row's tag; stays empty until a selection
	 * carries a tag, so an early refresh builds the URL with an empty basin.
	 */
	private String spinner_basinNo = "";

	/**
	 * group and children are parallel: children at index n holds the detail text for the station
	 * in group at index n.
	 */
	ArrayList<ObsWst_expand_list_data_type> group = null ;
	ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
	
	private River river;
	private MenuButton menubutton;
	ExpandableListView expandable_listView = null;
	ObsWstExpandListAdapter obswst_expandlist_adapter = null;

	//頭項目
	View head = null;
	TextView headtext = null;
	//尾項目
	View foot = null;
	TextView foottext = null;
	
	boolean up_shouldRefresh = true;
	boolean up_isRefreshing = false;
	boolean down_shouldRefresh = true;
	boolean down_isRefreshing = false;
	LinkedList<Integer> down_extrusion_level = new LinkedList<Integer>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 
	 setAbstractContentView(R.layout.expandable_listview_board);
	 setMenuTitle(getResources().getString(R.string.ObsWstTainanActivityName)+"(上下游排列)");
	 init();
	 initMenuButton();
	 initRefreshButton();
	 initSpinner();
	 initColumnNameLayout();
	 
	}

	/**
	 * Copies columns 0 to 3 of every "obs" menu row into four parallel arrays, then closes the
	 * cursor and its helper before the arrays go to the adapter.
	 */
	private void initMenuButton() {
		menubutton = new MenuButton(this,false);
		Cursor menuButtonCursor = menubutton.getMenuButtonList_by_type("obs");
		
		String[] menu_id=new String[menuButtonCursor.getCount()];
		String[] menu_name=new String[menuButtonCursor.getCount()];
		String[] menu_image=new String[menuButtonCursor.getCount()];
		String[] menu_source_activity=new String[menuButtonCursor.getCount()];
		
		menuButtonCursor.moveToFirst();
		for(int n=0;n<menuButtonCursor.getCount();n++){
			menu_id[n]=menuButtonCursor.getString(0);
			menu_name[n]=menuButtonCursor.getString(1);
			menu_image[n]=menuButtonCursor.getString(2);
			menu_source_activity[n]=menuButtonCursor.getString(3);
			menuButtonCursor.moveToNext();
		}
		menuButtonCursor.close();
		menubutton.close();

		setMenuButton(new MenuButtonCustomAdapter(this, menu_id, menu_name,
				menu_image, menu_source_activity, getResources().getString(R.string.ObsWstTainanActivityName)),
				(int) getResources().getDimension(R.dimen.pop_x),(int) getResources().getDimension(R.dimen.pop_y));
		
	}

	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectData(0);
			}
		});
		
	}
	
	private void initColumnNameLayout() {
		//初始化欄位名稱
		RelativeLayout item = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.listitem_obs_wst, null);
		// Header row for the station list: black background with white text, and the labels
		// station, level and data time in children 1 to 3.
		item.setBackgroundColor(Color.BLACK);
		((TextView)item.getChildAt(0)).setTextColor(Color.WHITE);
		
		((TextView)item.getChildAt(1)).setTextColor(Color.WHITE);
		((TextView)item.getChildAt(1)).setText("水位站");
		
		((TextView)item.getChildAt(2)).setTextColor(Color.WHITE);
		((TextView)item.getChildAt(2)).setText("水位值");
		
		((TextView)item.getChildAt(3)).setTextColor(Color.WHITE);
		((TextView)item.getChildAt(3)).setText("資料時間");
		
		// Fixed height of 65 pixels, filling the full width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,65);
		item.setLayoutParams(param);
		getColumnNameLayout().addView(item);
		
	}
	
	private void initSpinner() {
		try {
		river = new River(this,false);
		Cursor riverCursor = river.getRiver_notAll_notG();
		
		String[] rset_name=new String[riverCursor.getCount()];
		String[] rset_basinName=new String[riverCursor.getCount()];
		String[] rset_atv_code=new String[riverCursor.getCount()];
		
		riverCursor.moveToFirst();
		// Column 3 is the display name, column 1 the basin name and column 2 the code; the adapter
		// receives them as code, name, basin name.
		for(int n=0;n<riverCursor.getCount();n++){
			rset_name[n]=riverCursor.getString(3);
			rset_basinName[n]=riverCursor.getString(1);
			rset_atv_code[n]=riverCursor.getString(2);
			riverCursor.moveToNext();
		}
		riverCursor.close();
		river.close();

		getOneSpinner().setAdapter(new ObsWstAdapter(this, rset_atv_code,rset_name, rset_basinName));
		/*監控spinner被選取時*/
		getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parentView, View selectedView, int position,
					long id) {
				// The selected row's tag is read as "basinNo,key", so split index 0 is the basin
				// number and index 1 the river key.
				TextView MainItemName = (TextView)parentView.findViewById(R.id.MainItemName);
				// Logs the values from the previous selection, because the fields are updated only
				// below.
				Log.e(TAG,spinner_atv_name+"_"+spinner_basinNo+"_"+spinner_atv_key);
				if(MainItemName !=null && MainItemName.getText() !=null && MainItemName.getTag() != null)
				{
					spinner_atv_name = MainItemName.getText().toString();
					spinner_basinNo = MainItemName.getTag().toString().split(",")[0];
					spinner_atv_key = MainItemName.getTag().toString().split(",")[1];
				}
				// Reloads even when the tag is missing, reusing the last basin and key.
				showSelectData(0);//第 0 項
			}

			@Override
			public void onNothingSelected(AdapterView parentView) {
			}
		});
		}
		catch(Exception ex)
		{
			Log.v(TAG,ex.toString());
		}
	}
	
	private void showSelectData(int selectedGroup)
	{
		try
		{
		 JsonUrl = getResources().getString(R.string.WraWstInfoJson);
		 JsonUrl = DataUtil.ConvertString(JsonUrl, "oid", spinner_basinNo);

		 // AsyncTask parameters are strings, so the group index travels as text and is parsed back
		 // in doInBackground.
		 new LoadingDataAsyncTask().execute(JsonUrl,String.valueOf(selectedGroup));
		}
		catch(Exception ex)
		{
			Log.v(TAG,ex.toString());
		}
	}


	public void init() 
	{
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",
				getResources().getString(R.string.ObsWstTainanActivity));
		
		sourceFullClassName = getResources().getString(R.string.StartActivity);

		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("activityName", "Start~");
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(map));
		
		expandable_listView = (ExpandableListView) findViewById(R.id.ExpandManListView);
		
		
		//Header : 
		head = LayoutInflater.from(this).inflate(R.layout.head,null);
		headtext = (TextView) head.findViewById(R.id.head);
		foot = LayoutInflater.from(this).inflate(R.layout.foot,null);
		foottext = (TextView) foot.findViewById(R.id.foot);
		// Passing false makes the header and footer unselectable.
		expandable_listView.addHeaderView(head,null, false);
		expandable_listView.addFooterView(foot,null,false);
		
	}
	
	/**
	 * synchronized so that two overlapping loads, such as a refresh during a spinner change,
	 * cannot rebuild group and children at the same time. It runs on the background thread and
	 * returns nothing; its results are left in the fields.
	 */
	public synchronized void getData(String url)
	{
		    JSONObject json = null;
			JSONArray array = null;
		    List<String> tmplist = new ArrayList<String>();		    	
		    int count=0;
		    ///先讀JSON計數
		    try
		    {
		    	array = JSONModal.getJSONArrayByName(url,"warns");//取得根結點的標籤
		    	if(array != null)
		    	{
				RiverInfo riverInfo  = new RiverInfo(this,false);
				// River-info rows for the current river key; their order decides the order of the
				// final list.
				Cursor riverInfoCursor = riverInfo.getRiverInfoBy_fk_river_key_sort("rl",spinner_atv_key);

				riverInfoCursor.moveToFirst();

				int j=0;//計數JSON

				// For each river-info row, the whole JSON array is scanned, so the output follows
				// cursor order and a station is added once for every row its filtered name
				// matches.
				for(count = 0;count < riverInfoCursor.getCount();count++)
		    	{
					// The id counter restarts at 1 for each river-info row.
					int i=1;//計數
					for(j = 0;j < array.length();j++)//巡審每當JSON回應資料
					{
					 json = array.getJSONObject(j);

						String basin_no = json.getString("basin_no");
						Log.e(TAG, "to:" + json.getString("name_c") + "_" + ListUtil.filter_string_remove_bridge(json.getString("name_c")));

						String[] datetmp = json.getString("date").split(" ");
						// Turns a "YYYY-MM-DD hh:mm:ss" value into "MM-DD hh:mm" by dropping the
						// first five characters of the date and keeping five of the time.
						String dateStr =  datetmp[0].substring(5)+" "+datetmp[1].substring(0, 5);
						String change = "";

						// When the JSON gives no rise rate, the detail text shows 0.00 instead of
						// an empty value.
						if(!json.getString("change").equals(""))
							change =  "時間:"+json.getString("date")+"\n"+
									"水位:"+json.getString("info")+"公尺\n"+
									"上升速率:"+json.getString("change")+"公尺/分鐘";
						else {
							change =  "時間:"+json.getString("date")+"\n"+
									"水位:"+json.getString("info")+"公尺\n"+
									"上升速率:0.00"+"公尺/分鐘";
						}
						if(ListUtil.compare_both_side(ListUtil.filter_string_remove_bridge(json.getString("name_c")),ListUtil.filter_string_remove_bridge(riverInfoCursor.getString(2))))
						{
							// Ten comma-separated fields. The trailing space keeps the last field
							// non-empty, so split(",") still yields index 9 when water_name is
							// empty; a comma inside any value would shift the later fields.
							tmplist.add(i+","+basin_no+","+
									json.getString("basin_name")+","+
									json.getString("name_c")+","+
									json.getString("st_no")+","+
									json.getString("info")+","+
									dateStr+","+
									json.getString("change")+","+
									change+","+
									json.getString("water_name")+" ");
							i++;
						}
					}//For
					riverInfoCursor.moveToNext();

		    	}//for


				riverInfoCursor.close();
				riverInfo.close();
		    	}
		    }
		    catch(Exception ex)
		    {
		    	// count tells how many river-info rows were handled before the failure; rows
		    	// already collected in tmplist are still shown.
		    	Log.e(TAG,"Error! count=" + count +", e="+ex.toString());
		    }
		    finally
		    {
		    	Log.e(TAG,"count=" + count);
		    }
		 
			int i=0;//計數recount

		    try
		    {
		    int realcount = tmplist.size();
			Log.e(TAG, "長度:" + realcount + " vs  " + count);
		    //最後清單
			group = new ArrayList<ObsWst_expand_list_data_type>(count);
			
			if(!group.isEmpty())
			{
				group.clear();
			}
		    children.clear();

			for(i=0;i<realcount;i++)
			{
					String id = tmplist.get(i).split(",")[0].toString();
					String basin_no = tmplist.get(i).split(",")[1].toString();
					// When the spinner basin is 1590, every station row takes that basin number,
					// whatever the JSON gave.
					if(spinner_basinNo.equals("1590"))
					{
						basin_no = "1590";//流域 1590 固定使用 1590
					}
					Log.i(TAG, "basin_no = " + basin_no);
					String basin_name = tmplist.get(i).split(",")[2].toString();
					String name_c = tmplist.get(i).split(",")[3].toString();
					String st_no = tmplist.get(i).split(",")[4].toString().replace(" ","");
					// An empty level shows as "--"; otherwise the metre unit is appended.
					String info =  tmplist.get(i).split(",")[5].length()>0 ?
									tmplist.get(i).split(",")[5].toString()+"(公尺)": "--";
					String date = tmplist.get(i).split(",")[6].toString();
					String change = tmplist.get(i).split(",")[7].toString();
					String changeX = tmplist.get(i).split(",")[8].toString();
					String water_name = tmplist.get(i).split(",")[9];

				water_name = water_name.length()>0?water_name:"--";
					
					ObsWst_expand_list_data_type item = new ObsWst_expand_list_data_type(id, basin_no, basin_name, name_c, st_no, info, date, change, changeX);
					group.add(item);
					
					
					ArrayList<String> itemchild = new ArrayList<String>();
					itemchild.add("所在河川:"+water_name+"\n"+changeX);
					children.add(itemchild);

			}
		    }
		    catch(Exception ex)
		    {

		    	Log.e(TAG,"realcount="+i + "e="+ex.toString());
		    	
		    }
		    finally
		    {
		    	Log.e(TAG,"realcount="+i);
		    }
	}
        
	public void showData(int selectedGroup) 
    {
		// With no stations, the previous adapter stays in place and only a no-data toast is shown.
		if(group !=null && group.size() !=0)
		{
			// A new adapter is built from the freshly rebuilt lists, and the list then jumps to
			// the requested group.
			getLocalActivityManager().removeAllActivities();
			obswst_expandlist_adapter = new ObsWstExpandListAdapter(this, group, children);
			expandable_listView.setAdapter(obswst_expandlist_adapter);
			expandable_listView.setSelectedGroup(selectedGroup);
		}
		else
		{
			Toast.makeText(this,getResources().getString(R.string.toast_nodata),Toast.LENGTH_SHORT).show();
		}
    }



    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> 
    {	
    	ProgressDialog dialog = null;
    	int selectedGroup = 0;
    	@Override
    	protected void onPreExecute() 
    	{
    		// The dialog belongs to the parent activity, so this screen is expected to run inside
    		// a parent activity. It can be cancelled by the user, but the load keeps running.
    		dialog =  ProgressDialog.show(ObsWstTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
    	}
 	
		@Override
		protected Integer doInBackground(String... url) 
		{
			// url[1] is the group index sent by showSelectData.
			selectedGroup =  Integer.parseInt(url[1]);
    		getData(url[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// Runs on the UI thread after getData has finished, so showData sees the completed
			// lists.
			showData(selectedGroup);
			dialog.dismiss();
		}	
    }
    
}
