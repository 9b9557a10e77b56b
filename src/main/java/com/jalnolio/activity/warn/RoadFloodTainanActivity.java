/*
 * Shows road flood-warning stations for one city in a list that can be filtered by district. Data
 * loads each time the activity starts and whenever the refresh button is clicked. A background
 * task fetches the JSON array, turns it into station records plus a district list, and hands both
 * to the UI thread. After that, a spinner of districts controls which stations the list shows,
 * with alerting stations listed first.
 */
package com.jalnolio.activity.warn;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.adapter.RoadFloodCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.datatype.RoadFloodWarn;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadFloodTainanActivity extends OneMenuOneSpinnerTemplate implements BaseActivity{
	
	private static final String TAG = RoadFloodTainanActivity.class.getSimpleName();
    //-------------------------------------------------------------------------
    private String JsonUrl = "";
    private String activityName = "";
    private String sourceFullClassName = "";    
    //-------------------------------------------------------------------------
    private List<RoadFloodWarn> ivRFWList = new ArrayList<RoadFloodWarn>();
    /**
     * District names in first-seen order, with the whole-city entry that getData always puts at
     * index 0.
     */
    private List<String> ivDists = new ArrayList<String>();
    private MenuButton menubutton;
    //-------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.RoadFloodTainanActivityName));		
		init();
		initMenuButton();
		initRefreshButton();
		setAbstractContentView(R.layout.listview_board);			
	}
    //----------------------------------------------------------------
    private void initMenuButton(){
		menubutton = new MenuButton(this, false);				
	    Cursor cur = menubutton.getMenuButtonList_by_type("warn");
	    String[] btn_name = new String[cur.getCount()];
	    String[] btn_url = new String[cur.getCount()];
	    String[] btn_remark = new String[cur.getCount()];
	    String[] btn_image = new String[cur.getCount()];
	    cur.moveToFirst();
	    
	    for(int i=0; i<cur.getCount(); i++){
	    	btn_name[i] = cur.getString(0);
	    	btn_url[i] = cur.getString(1);
	    	btn_remark[i] = cur.getString(2);
	    	btn_image[i] = cur.getString(3);
	    	cur.moveToNext();
	    }
	    cur.close();
		menubutton.close();

		setMenuButton(new MenuButtonCustomAdapter(this,
				btn_name,
				btn_url,
				btn_remark,
				btn_image,
				getMenuTitle().getText().toString()),
				(int) getResources().getDimension(R.dimen.pop_x),
				(int) getResources().getDimension(R.dimen.pop_y));
	}
    //-------------------------------------------------------------------------
    private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSelectData();				
			}        		
    	});
    }
    //----------------------------------------------------------------
    @Override
    public void init() {
		// The preference and the back target are set before the try block's reads, so a failing
		// resource or extras lookup only logs and leaves the screen usable.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.RoadFloodTainanActivity));
	    try {
			sourceFullClassName = getResources().getString(R.string.StartActivity);
			JsonUrl = getResources().getString(R.string.WarnRoadFloodJson);
			Bundle b = getIntent().getExtras();
			if (b != null) {
				activityName = b.getString("activityName");
			}
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("activityName", "Start~");
			// Back navigation goes to the start activity, which receives a bundle whose
			// activityName is "Start~".
			setBackActivity(this.sourceFullClassName, BundleModal.CreateBundle(data));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
    //-------------------------------------------------------------------------		   
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on create, so returning to the screen re-fetches the data.
		showSelectData();
	}
	//-------------------------------------------------------------------------
    private void showSelectData()
    {    	
    	// An AsyncTask instance can run only once, so each refresh creates a new task.
    	new LoadingDataAsyncTask().execute(JsonUrl);
    }
  //----------非同步ASYNCTASK抓JSON並更新介面----------------------------------
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog = null;

		@Override
		protected Integer doInBackground(String... params) {
			getData(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			//設定Spinner和顯示資料
			setSpinnerAndShowData();
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is attached to the parent activity and is cancellable. It is dismissed
			// only in onPostExecute.
			progressDialog = ProgressDialog.show(getParent(), "", getResources()
					.getString(R.string.dialog_loading), true, true);
		}
	}
	//-------------------------------------------------------------------------
    @Override
	public void showData() {
    	
	}
	//-------------------------------------------------------------------------
    public void setSpinnerAndShowData(){
    	// Shows a toast and leaves the current spinner and list unchanged when nothing was parsed,
    	// for example after a failed fetch.
    	if(ivRFWList == null || ivRFWList.size() == 0){
    		Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	String[] spin_text = ivDists.toArray(new String[0]);
    	OneFieldCustomAdapter spinadapter = new OneFieldCustomAdapter(this, spin_text, spin_text);    	
    	getOneSpinner().setAdapter(spinadapter);
    	getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				//Spinner sel
				List<RoadFloodWarn> warn = new ArrayList<RoadFloodWarn>();
				List<RoadFloodWarn> noWarn = new ArrayList<RoadFloodWarn>();
				List<RoadFloodWarn> rfwList = new ArrayList<RoadFloodWarn>();
				String sel = getOneSpinner().getSelectedItem().toString();
				for(int i=0; i<ivRFWList.size(); i++){
					RoadFloodWarn rfw = ivRFWList.get(i);
					// The first spinner entry matches every station, whatever its district; any
					// other entry needs an exact district match.
					if(sel.startsWith("全臺南市")){
						if(rfw.WarnStatus.equals("警戒中"))
							warn.add(rfw);
						else
							noWarn.add(rfw);
					}
					else{
						if(rfw.DistrictName.equals(sel)){
							if(rfw.WarnStatus.equals("警戒中"))
								warn.add(rfw);
							else
								noWarn.add(rfw);
						}
					}					
				}
				// Alerting stations come first, then the rest, and each group keeps the source
				// order. For example, A (not alerting), B (alerting), C (not alerting) become B,
				// A, C.
				for(int i=0; i< warn.size(); i++)
					rfwList.add(warn.get(i));
				for(int i=0; i< noWarn.size(); i++)
					rfwList.add(noWarn.get(i));
				RoadFloodCustomAdapter rfca = new RoadFloodCustomAdapter(RoadFloodTainanActivity.this, 
						rfwList.toArray(new RoadFloodWarn[0]));
				getLocalActivityManager().removeAllActivities();
				ListView lv = (ListView) findViewById(R.id.MainListView);
				lv.setAdapter(rfca);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}    		
    	});
    }
    //-------------------------------------------------------------------------
	@Override
	public void getData(String url) {
		Log.i(TAG, "url="+url);
		// Collected into locals so that the fields seen by the UI are not touched while parsing
		// runs on the background thread.
		final List<RoadFloodWarn> rfwList = new ArrayList<RoadFloodWarn>();
		final List<String> dists = new ArrayList<String>();
		dists.add("全臺南市");	
		
		try{
			JSONArray jsonArray = JSONModal.getJSONArray(url);			
			for(int i=0; i< jsonArray.length();i++)
			{
				JSONObject j = jsonArray.getJSONObject(i);
				String _sname = j.getString("StationName");
				// Skips stations whose name carries the under-maintenance marker, so they appear
				// neither in the list nor among the districts.
				if(_sname.contains("維修中")) continue;
				String _dname = j.getString("DistrictName");
				rfwList.add(new RoadFloodWarn(
						j.getString("StationName"),
						_dname,
						j.getString("InfoTime").replace("T", " "),
						j.getDouble("WarningLevel"), 
						j.getDouble("WaterInner")));
				// Adds each district once, the first time it is seen. An empty district is left
				// out of the spinner, but its station is still kept in the list.
				if(!dists.contains(_dname) && !_dname.equals("")) dists.add(_dname);
			}			
		}
		catch(Exception e){
			// A failure part way through stops the loop but keeps the stations already parsed, and
			// those are still published below.
			Log.e(TAG, e.toString());
		}		
		//讀到的資料在UI執行緒才交給畫面的清單, 背景讀取時不改動顯示中的清單
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ivRFWList = rfwList;
				ivDists = dists;
			}
		});
	}	
    //-------------------------------------------------------------------------
}
