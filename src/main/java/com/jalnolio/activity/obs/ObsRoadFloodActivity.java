/*
 * Fetches road flood warning stations as JSON and lists them, filtered by a district spinner.
 * onCreate sets the title, runs init to store the data URL and back target, builds the popup menu
 * from "obs" rows in MenuButton, and wires the refresh button. onStart and refresh both run
 * LoadingDataAsyncTask: getData parses the feed in the background and swaps ivRFWList and ivDists
 * on the UI thread. onPostExecute then fills the spinner, and each selection rebuilds the list
 * with stations under alert first.
 */
package com.jalnolio.activity.obs;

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

public class ObsRoadFloodActivity extends OneMenuOneSpinnerTemplate implements
		BaseActivity {
	private static final String TAG = "ObsRoadFloodActivity";
	 private String JsonUrl = "";//資料來源
	  private String activityName = "";//該Activity名稱
	  private String sourceFullClassName = "";//StartActivity路徑	  
	  
	  private MenuButton menubutton;
	  //第1個Spinner item-----------------------------------------------------
	  private List<RoadFloodWarn> ivRFWList = new ArrayList<RoadFloodWarn>();
	  /**
	   * When filled by getData, the first entry is always "全臺南市", followed by each non-empty
	   * district in the order it first appears in the feed.
	   */
	  private List<String> ivDists = new ArrayList<String>();
	
	//-----------------------------------------------------------

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setMenuTitle(this.getResources().getString(R.string.ObsRoadFloodActivityName));
        /* 初始化 */
        init();
        initMenuButton();
        initRefreshButton();
        setAbstractContentView(R.layout.listview_board);	       
    }
	private void initMenuButton(){		
		/** 建立與開啟db */    	     
    	menubutton = new MenuButton(this,false);

        /** Cursor 執行query後回傳的 結果集 */    	
    	Cursor cur = menubutton.getMenuButtonList_by_type("obs");
    
    	// The arrays are sized to the row count, and the loop reads columns 0 to 3 by position, so
    	// the query's column order must stay code, head type, name, activity name.
    	String code[] = new String[cur.getCount()];
    	String headType[] = new String[cur.getCount()];
    	String nameString[] = new String[cur.getCount()];
    	String actName[] = new String[cur.getCount()];
	   
    	cur.moveToFirst();
    	    	   
    	for(int i=0;i<cur.getCount();i++) {
    		code[i] = cur.getString(0);
    		headType[i] = cur.getString(1);
    		nameString[i] = cur.getString(2); 
    		actName[i] = cur.getString(3);
    		
    		cur.moveToNext();
    	} 
    
    	// The cursor and database are closed before the adapter is built; the adapter receives
    	// only these arrays.
    	cur.close();
    	menubutton.close();
    	
    	MenuButtonCustomAdapter menub = new MenuButtonCustomAdapter(this, 
                                                                    code, 
                                                                    headType,
                                                                    nameString,
                                                                    actName,
                                                                    getMenuTitle().getText().toString());	    	   	    		    	
        // The popup size comes from the pop_x and pop_y dimension resources.
        setMenuButton(menub,(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
    }
	private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh repeats the whole fetch and rebuilds both the spinner and the list.
				showSelectData();
			}
		});
    }
	@Override
	public void init() {
		// This stores the RoadFloodTainanActivity string under "which_now_activity", not this
		// activity's own name string.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.RoadFloodTainanActivity));
	      try{						
	    	  
	  		sourceFullClassName = getResources().getString(R.string.StartActivity);
			JsonUrl = getResources().getString(R.string.WarnRoadFloodJson);//資料來源位置
			
			Bundle bundle = this.getIntent().getExtras(); 			
		    // Without extras, activityName keeps its empty default.
		    if(bundle!=null){
			  activityName = bundle.getString("activityName");//該Activity名稱			  
		    }
			
			// Back navigation goes to StartActivity with activityName set to "Start~".
			Hashtable<String, String> sourceClassName = new Hashtable<String, String>();
		    sourceClassName.put("activityName","Start~");
			setBackActivity(sourceFullClassName,BundleModal.CreateBundle(sourceClassName));
	      }catch(Exception e){
	      	Log.e(TAG,e.toString());
	      }
		
	}
	
	@Override
    protected void onStart() {   
       super.onStart();         
       // The fetch runs every time the activity becomes visible, so returning to it reloads the
       // data.
       showSelectData();
    }
	private void showSelectData() {
	   	  new LoadingDataAsyncTask().execute(JsonUrl);
	   }
	@Override
	public void showData() {
	}
	public void setSpinnerAndShowData(){				
		
		// An empty result, for example after a failed fetch, only shows a toast and leaves the
		// spinner and list unchanged.
		if (ivRFWList != null && ivRFWList.size() != 0) {
			
			String[] dists = ivDists.toArray(new String[0]);
			
			OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this, dists, dists);
			getOneSpinner().setAdapter(adapter);
			
			getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {                		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					
				//區分類別
				List<RoadFloodWarn> llRFW = new ArrayList<RoadFloodWarn>();
				List<RoadFloodWarn> lRFW = new ArrayList<RoadFloodWarn>();
				List<RoadFloodWarn> RFW = new ArrayList<RoadFloodWarn>();
					
				// The district is read from the spinner's selected text, not from position.
				String name = getOneSpinner().getSelectedItem().toString();
					for (int i =0; i < ivRFWList.size(); i++) {
					    RoadFloodWarn rfw = ivRFWList.get(i);
					    // The "全臺南市" entry takes every station; other entries keep only exact
					    // DistrictName matches.
					    if(name.startsWith("全臺南市")){
					    	
					    	if(rfw.WarnStatus.equals("警戒中"))
					    		llRFW.add(rfw);
					        else
					        	lRFW.add(rfw);
					    }
					    else{
					    	
					    	if(rfw.DistrictName.equals(name)){
					    		if(rfw.WarnStatus.equals("警戒中"))
					    			llRFW.add(rfw);
					    		else
					    			lRFW.add(rfw);
					    	
					    	}
					    	
					    	
					    }
					}
					//排序
			
					for (int i = 0; i < llRFW.size(); i++) {
						// Joining the two buckets puts stations under alert first, and each bucket
						// keeps feed order. For example, [A normal, B 警戒中, C normal] becomes [B,
						// A, C].
						RFW.add(llRFW.get(i));
					}
					for (int i = 0; i < lRFW.size(); i++) {
						RFW.add(lRFW.get(i));
					}
				//RoadFlood list UI
				RoadFloodCustomAdapter lv_adapter = new RoadFloodCustomAdapter(ObsRoadFloodActivity.this,
						   RFW.toArray(new RoadFloodWarn[0]));
					// Any embedded local activities are removed before the list adapter is
					// replaced.
					getLocalActivityManager().removeAllActivities();
					ListView lv = (ListView) findViewById(R.id.MainListView);
					lv.setAdapter(lv_adapter);
						
				}
		
				@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			
			
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
			}
	}
	@Override
	public void getData(String mURL) {
		Log.i(TAG,"url="+mURL);
		// Results go into new local lists, so the lists on screen are not touched while this runs
		// off the UI thread.
		final List<RoadFloodWarn> rfwList = new ArrayList<RoadFloodWarn>();
		final List<String> dists = new ArrayList<String>();
		dists.add("全臺南市");
		
		
		
		try {
			JSONArray jar = JSONModal.getJSONArray(mURL);
			
			for(int i = 0; i < jar.length(); i++){
				JSONObject jo = jar.getJSONObject(i);
				// Stations whose name contains "維修中" are dropped entirely.
				if(!jo.getString("StationName").contains("維修中"))
			    {
					
					String distName = jo.getString("DistrictName");
					rfwList.add(new RoadFloodWarn(jo.getString("StationName"),
                                                    distName,
                                                    jo.getString("InfoTime").replace("T", " "),
                                                    jo.getDouble("WarningLevel"),
                                                    jo.getDouble("WaterInner")));
			    	// Stations with an empty district are still listed but get no spinner entry,
			    	// so they appear only under "全臺南市".
			    	if (!dists.contains(distName) && !distName.equals(""))
					{
							dists.add(distName);
					}
			    }
					
			}
		    
			
		} catch (Exception e) {
			// Any exception ends the loop, and the stations parsed before it are still handed
			// over.
			Log.e(TAG,e.toString());
		}
		//讀到的資料在UI執行緒才交給畫面的清單, 背景讀取時不改動顯示中的清單
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runnable is posted while doInBackground is still running, so on the main
				// thread it runs ahead of onPostExecute, which then sees the new lists.
				ivRFWList = rfwList;
				ivDists = dists;
			}
		});
	}
	
	// 非同步多執行緒-----------------------------------------------------
			class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
				ProgressDialog sd = null;
				// 要做的事情
				@Override
				protected Integer doInBackground(String... params) {
					getData(params[0]);
					// The result is not used; onPostExecute reads the fields instead.
					return null;
				}

				@Override
				protected void onPostExecute(Integer result) {
					setSpinnerAndShowData();
					// The dialog is dismissed only after the spinner has been set up.
					sd.dismiss();
				}

				// 要先做的事
				@Override
				protected void onPreExecute() {
					// The dialog uses the parent activity as its context. It is indeterminate and
					// can be cancelled.
					sd = ProgressDialog.show(ObsRoadFloodActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
				}

			}
			// ---------------------------------------------------------------------

	
	
	
}
