/*
 * Shows a list of reservoirs with their warning state and water figures. Each onStart and each
 * refresh tap starts LoadingDataAsyncTask. Its background step, getData, downloads the "res_infos"
 * JSON array. It joins each reservoir into one comma-separated string, sorts the strings with
 * ListUtil, and splits them back into four parallel array fields. onPostExecute then runs on the
 * UI thread and calls showData, which hands those arrays to createView. createView binds a
 * ResFieldCustomAdapter, or shows a toast when there is nothing to show. onCreate also fills the
 * popup menu from the local "obs" menu-button rows and sets the back target.
 */
package com.jalnolio.activity.obs;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.CertificateUtil;
import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ResFieldCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.template.OneMenuTemplate;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//水庫資料流程
//onStart()->LoadingDataAsyncTask->getData(JsonUrl)->從網路上Download JSON資料->set陣列
//->showData()->createView()->set adapter
public class ObsResTainanActivity extends OneMenuTemplate implements BaseActivity{
	private RiverInfo riverInfo;
	private static final String TAG="ObsResTainanActivity";
	private String JsonUrl = "";//資料來源
	private String activityName = "";//該Activity名稱
	private String sourceFullClassName = "";//StartActivity路徑
	private MenuButton menubutton;
	/**
	 * Four parallel arrays with one slot per reservoir in sorted order, written on the background
	 * thread and read on the UI thread. They are null until the first load that yields an array,
	 * and are left untouched when the download gives no array.
	 */
	private String res_name[] =null;
	private String res_warnarea[] =null;
	private String res_warninfo[] =null;
	private String res_warncontent[] =null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title must be set before initMenuButton, because the menu adapter is given
		// getMenuTitle()'s text.
		setMenuTitle(this.getResources().getString(R.string.ObsResTainanActivityName));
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
    
    	// Each cursor row fills one slot of the four arrays from columns 0 to 3. An empty result
    	// gives zero-length arrays, and the loop body never runs.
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
    
    	// Both the cursor and the helper are closed once the rows are copied, so the adapter only
    	// ever holds the arrays.
    	cur.close();
    	menubutton.close();
    	
    	MenuButtonCustomAdapter menub = new MenuButtonCustomAdapter(this, 
        		                                                code, 
        		                                                headType,
        		                                                nameString,
        		                                                actName,
        		                                                getMenuTitle().getText().toString());	    	   	    		    	
    	setMenuButton(menub,(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
    }
    
    private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap builds a new task, since an AsyncTask instance can be executed only
				// once.
				new LoadingDataAsyncTask().execute(JsonUrl);//重新載入資料
			}
		});
    }

	@Override
	public void init() {
		// Records this screen as the current one under the key which_now_activity.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.ObsResTainanActivity));
		try{						
			
			sourceFullClassName = getResources().getString(R.string.StartActivity);
			JsonUrl = getResources().getString(R.string.WarnReservoirJson);//資料來源位置
			
			Bundle bundle = this.getIntent().getExtras(); 			
		    // Without extras, activityName stays empty and the title becomes an empty string.
		    if(bundle!=null){
			  activityName = bundle.getString("activityName");
		    }
		    
		    setTitle(activityName);
			
			Hashtable<String, String> sourceClassName = new Hashtable<String, String>();
		    sourceClassName.put("activityName",getResources().getString(R.string.ObsResMainActivityName));
		    // Going back opens StartActivity with a bundle whose activityName is the reservoir
		    // main screen's name.
		    setBackActivity(sourceFullClassName,BundleModal.CreateBundle(sourceClassName));
      	}catch(Exception e){
      		// A failure before JsonUrl is assigned is only logged and leaves JsonUrl empty for
      		// every later load.
      		Log.e(TAG,e.toString());
      	}
	}
	
	@Override
    protected void onStart() {   
       super.onStart();       
       // This runs on every onStart, so returning to the screen downloads the data again.
       new LoadingDataAsyncTask().execute(JsonUrl);//載入資料
    }
	@Override
	public void showData() {
		createView(res_name, res_warninfo, res_warnarea, res_warncontent);
	}

	@Override
	public void getData(String mURL) {
		List<String> warnList = new ArrayList<String>();
		try {
			JSONArray res_array = JSONUtil.getJSONArrayByArrayName(mURL, "res_infos", CertificateUtil.FHY_CERTIFICATE);//取出資料名稱
			if (res_array != null) {
				for (int i = 0;i < res_array.length(); i++) {
					
					JSONObject jo = res_array.getJSONObject(i);
					
					String info = "水情時間" + ":"+ jo.getString("info_time")
							+"\n"+"即時水位" + ":" + jo.getString("water_height")+ "(公尺)"
							+"\n"+"滿水位標高" + ":"+ jo.getString("full_water_height")+ "(公尺)"
							+"\n"+"有效蓄水量" + ":"+ jo.getString("effective_storage")+ "(萬立方公尺)"
							+"\n"+"蓄水百分比" + ":"+ jo.getString("percentage_of_storage")+ "%";
					// The order is warn_area, the multi-line info text, status, then st_name, so
					// the sorter and the split below each see one string per reservoir. A comma
					// inside any field would shift every later part of the split.
					warnList.add(jo.getString("warn_area")+ ","+info+ ","+jo.getString("status")+ ","
							+jo.getString("st_name"));
				}
				//排序
				ListUtil.sort_warn_res_list(warnList);
		        
				int count = warnList.size();
				Log.e(TAG,"count="+count);
				res_warncontent = new String[count];
				res_warnarea = new String[count];
				res_warninfo = new String[count];
				res_name = new String[count];
					
				for (int i = 0; i < count; i++) {			
					
					// Index 0 (warn_area) goes to res_warncontent, 1 (info) to res_warnarea, 2
					// (status) to res_warninfo and 3 (st_name) to res_name. Through showData and
					// createView, the adapter then receives st_name, status, warn_area and info,
					// in that order.
					res_warncontent[i] = warnList.get(i).split(",")[0].toString();
					res_warnarea[i] = warnList.get(i).split(",")[1].toString();
					res_warninfo[i] = warnList.get(i).split(",")[2].toString();
					res_name[i] = warnList.get(i).split(",")[3].toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG,e.toString());
		}
	}
	/**
	 * 畫出頁面 *
	 */
	private void createView(String str[], final String str_ob_at[],final String name[],final String warnarea[]) {
		
		// The null check covers loads that never produced an array. An empty sorted list gives
		// zero-length arrays, which leads to the same toast.
		if (str == null || str.length == 0) {
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		} else {

			// Embedded child activities are removed before the list is bound.
			getLocalActivityManager().removeAllActivities();
			ListView lv = (ListView) findViewById(R.id.MainListView);
			final ResFieldCustomAdapter adapter = new ResFieldCustomAdapter(this, str, str_ob_at, warnarea, name);
			
			lv.setAdapter(adapter);
		}

	}
	
	// 非同步多執行緒-----------------------------------------------------
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected Integer doInBackground(String... params) {
			// getData reports only through the fields, so the task's result is always null and
			// unused.
			getData(params[0]);
			
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, which is what allows the list to be bound here.
			showData();
			sd.dismiss();
		}

		// 要先做的事
		@Override
		protected void onPreExecute() {
			// The dialog is attached to the hosting parent activity, and it is indeterminate and
			// cancelable.
			sd = ProgressDialog.show(ObsResTainanActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
			
		}

	}
	// ---------------------------------------------------------------------
	
}
