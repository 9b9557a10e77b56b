/*
 * Shows reservoir readings as a list. onCreate records this screen in shared preferences, sets the
 * back target and fills the popup menu from the local "warn" button rows. Each onStart or refresh
 * click starts LoadingDataAsyncTask, whose background getData downloads the "res_infos" array,
 * folds each reservoir into one comma-joined row, sorts the rows and splits them into four
 * parallel field arrays. On the UI thread, onPostExecute calls showData, which hands those arrays
 * to a list adapter or shows a no-data toast.
 */
package com.jalnolio.activity.warn;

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

public class ResTainanActivity extends OneMenuTemplate implements BaseActivity {

	private static final String TAG = ResTainanActivity.class.getSimpleName();//"ResTainanActivity"
    private String JsonUrl = "";
    private String activityName = "";
    private String sourceFullClassName = "";
    /**
     * The four arrays are parallel: index i of each describes the same reservoir. getData replaces
     * all four together on the background thread, and showData reads them afterwards on the UI
     * thread.
     */
    private String[] res_name = null; 
	private String[] res_warnarea = null;
    private String[] res_warninfo = null;
    private String[] res_warncontent = null;
    private MenuButton menubutton;
    private RiverInfo riverInfo;    
   //----------------------------------------------------------------
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.ResTainanActivityName));
		// init runs before the menu and refresh setup, so JsonUrl and the back target are set
		// before any load can start; the first load itself waits for onStart.
		init();
		initMenuButton();
		initRefreshButton();
		setAbstractContentView(R.layout.listview_board);			
	}
    //----------------------------------------------------------------
    private void initMenuButton(){
		// Copies columns 0 to 3 of each "warn" button row into four parallel arrays. An empty
		// cursor gives arrays of length 0, and the loop never runs.
		menubutton = new MenuButton(this, false);				
	    Cursor cur = menubutton.getMenuButtonList_by_type("warn");
	    String[] btn_name = new String[cur.getCount()];
	    String[] btn_url = new String[cur.getCount()];
	    String[] btn_remark = new String[cur.getCount()];
	    String[] btn_image = new String[cur.getCount()];
	    // The cursor row advances once per loop pass, so row i always fills index i.
	    cur.moveToFirst();
	    
	    for(int i=0; i<cur.getCount(); i++){
	    	btn_name[i] = cur.getString(0);
	    	btn_url[i] = cur.getString(1);
	    	btn_remark[i] = cur.getString(2);
	    	btn_image[i] = cur.getString(3);
	    	cur.moveToNext();
	    }
	    // The cursor and the MenuButton are closed before the adapter is built, so the adapter
	    // works only from the copied arrays.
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
    	// Refresh reuses the loader that onStart runs, so each click issues a new download and
    	// rebuilds the list.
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
		// Stored before the try block, so the current-screen key is saved even if the resource or
		// bundle reads below throw.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.ResTainanActivity));
	    try {
			sourceFullClassName = getResources().getString(R.string.StartActivity);
			JsonUrl = getResources().getString(R.string.WarnReservoirJson);
			Bundle b = getIntent().getExtras();
			if (b != null) {
				activityName = b.getString("activityName");
			}
			Hashtable<String, String> data = new Hashtable<String, String>();
			// Back navigation goes to the class named by the StartActivity resource, with the
			// single extra activityName set to "Start~".
			data.put("activityName", "Start~");
			setBackActivity(this.sourceFullClassName, BundleModal.CreateBundle(data));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
    //-------------------------------------------------------------------------		   
	@Override
	protected void onStart() {
		super.onStart();
		// The data is reloaded every time the activity becomes visible, not only on refresh
		// clicks.
		showSelectData();
	}
	//-------------------------------------------------------------------------
    private void showSelectData()
    {
    	// A new task object is made per call, because an AsyncTask instance can be executed only
    	// once.
    	new LoadingDataAsyncTask().execute(JsonUrl);
    }
  //----------非同步ASYNCTASK抓JSON並更新介面----------------------------------
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so the
		 * dialog covers the whole download.
		 */
		ProgressDialog progressDialog = null;

		@Override
		protected Integer doInBackground(String... params) {
			// The result is always null; the outcome reaches showData through the array fields.
			getData(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			showData();
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable are both true, with getParent() as the dialog's
			// context.
			progressDialog = ProgressDialog.show(getParent(), "", getResources()
					.getString(R.string.dialog_loading), true, true);
		}
	}
	//-------------------------------------------------------------------------
    @Override
	public void showData() {
		this.createView(this.res_name, this.res_warninfo,this.res_warnarea,this.res_warncontent);
	}
    //-------------------------------------------------------------------------
	@Override
	public void getData(String url) {
		//--------------------------------------------------------------------		
		Log.i(TAG, "url="+url);
		// Runs on the background thread. Each "res_infos" element becomes one row
		// "warn_area,info,status,st_name", where info is a multi-line label built from five
		// readings with unit suffixes.
		int count;
		List<String> tmp = new ArrayList<String>();
		try {
			JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "res_infos", CertificateUtil.FHY_CERTIFICATE);				
			// When the array is null, the four fields keep their earlier values. The last list
			// stays on screen, or the no-data toast appears if nothing has loaded yet.
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsono = jsonArray.getJSONObject(i);
					String info = "水情時間:" + jsono.getString("info_time")
					+ "\n即時水位:" + jsono.getString("water_height")
					+ "(公尺)\n滿水位標高:" + jsono.getString("full_water_height")
					+ "(公尺)\n有效蓄水量:" + jsono.getString("effective_storage")
					+ "(萬立方公尺)\n蓄水百分比:" + jsono.getString("percentage_of_storage")+"%";
					// Columns are recovered later with split(","), so every value, including the
					// built info text, must be comma-free; otherwise every later column shifts.
					tmp.add(jsono.getString("warn_area") + "," + info + "," + jsono.getString("status") + ","
							+ jsono.getString("st_name"));//warncontent, warnarea,warninfo, name
				}
			
				// Sorting happens before the split, so all four arrays share whatever order
				// ListUtil.sort_warn_res_list leaves in tmp.
				ListUtil.sort_warn_res_list(tmp);
				count = tmp.size();
				Log.e(TAG, "count=" + count);
				res_warncontent = new String[count];
				res_warnarea = new String[count];
				res_warninfo = new String[count];
				res_name = new String[count];
				for (int i = 0; i < count; i++) {
					// Mapping by position: column 0 (warn_area) goes to res_warncontent, 1 (info)
					// to res_warnarea, 2 (status) to res_warninfo and 3 (st_name) to res_name. For
					// example, row "A,T,S,N" gives content A, area T, info S and name N.
					res_warncontent[i] = tmp.get(i).split(",")[0].toString();
					res_warnarea[i] = tmp.get(i).split(",")[1].toString();
					res_warninfo[i]= tmp.get(i).split(",")[2].toString();
					res_name[i] = tmp.get(i).split(",")[3].toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	/**
	 * Repeats getData step for step, filling the same four fields from the same "res_infos" array.
	 */
	public void getData_back(String url) {
		//--------------------------------------------------------------------		
		Log.i(TAG, "url="+url);
		int count;
		List<String> tmp = new ArrayList<String>();
		try {
			JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "res_infos", CertificateUtil.FHY_CERTIFICATE);				
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsono = jsonArray.getJSONObject(i);
					String info = "水情時間:" + jsono.getString("info_time")
					+ "\n即時水位:" + jsono.getString("water_height")
					+ "(公尺)\n滿水位標高:" + jsono.getString("full_water_height")
					+ "(公尺)\n有效蓄水量:" + jsono.getString("effective_storage")
					+ "(萬立方公尺)\n蓄水百分比:" + jsono.getString("percentage_of_storage")+"%";
					tmp.add(jsono.getString("warn_area") + "," + info + "," + jsono.getString("status") + ","
							+ jsono.getString("st_name"));//warncontent, warnarea,warninfo, name
				}
			
				ListUtil.sort_warn_res_list(tmp);
				count = tmp.size();
				Log.e(TAG, "count=" + count);
				res_warncontent = new String[count];
				res_warnarea = new String[count];
				res_warninfo = new String[count];
				res_name = new String[count];
				for (int i = 0; i < count; i++) {
					res_warncontent[i] = tmp.get(i).split(",")[0].toString();
					res_warnarea[i] = tmp.get(i).split(",")[1].toString();
					res_warninfo[i]= tmp.get(i).split(",")[2].toString();
					res_name[i] = tmp.get(i).split(",")[3].toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
    //---------------------------------------------------------------------------
    private void createView(String[] name, String[] info,String[] area,String[] content){
		// A null or empty name array counts as no data. Otherwise the embedded activities are
		// removed and the adapter receives (name, info, content, area), so content and area trade
		// places relative to this method's parameter order.
		if (name != null && name.length != 0)
		{						
			getLocalActivityManager().removeAllActivities();
			ListView lv = (ListView) findViewById(R.id.MainListView);
			lv.setAdapter(new ResFieldCustomAdapter(this, name, info,content,area));
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.toast_nodata),
					Toast.LENGTH_SHORT).show();
		}
    }
    //-------------------------------------------------------------------------
}
