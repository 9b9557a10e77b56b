/*
 * Shows rainfall warning rows for one area. init builds the request URL from a resource template
 * and the county and town ids passed in the intent, and takes the title and back target from the
 * same extras. Each onStart or refresh click runs LoadingDataAsyncTask, whose background getData
 * reads the "warns" array, joins seven fields per entry into a comma row, sorts the rows and
 * splits them into seven parallel arrays. onPostExecute then calls showData, which passes those
 * arrays to the list adapter or shows a no-data toast.
 */
package com.jalnolio.activity.warn;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.CertificateUtil;
import com.jalnolio.R;
import com.jalnolio.adapter.RstFieldCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RstAreaTainanActivity extends OneBackButtonTemplate implements BaseActivity {

	private static final String TAG = RstAreaTainanActivity.class.getSimpleName();
	//-------------------------------------------------------------------------
    private String JsonUrl = "";
    private String activityName = "";
    private String sourceFullClassName = "";
    /**
     * The seven arrays are parallel: index i of each describes the same warning row.
     */
    private String[] name_c = null;
    private String[] area = null;
    private String[] warninfo= null;
    private String[] rainUnit= null;
    private String[] nowRain= null;
    private String[] alertRain= null;
    private String[] floodRain = null;
    private String coun_id = "";
    private String coun_name = "";
    private String townid = "";
    private String warn_level = "";
    //-------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//設定內容View
		setAbstractContentView(R.layout.listview_board);
		init();
		initRefreshButton();
	}
    //-------------------------------------------------------------------------
    @Override
    public void init() {
		//--------------------------------------------------------------------			 
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.RstAreaTainanActivity));
		JsonUrl = getResources().getString(R.string.WarnAreaJson);
		// The escaped "&amp;" in the resource text becomes a plain "&" before the placeholders are
		// substituted.
		JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
		Bundle b = getIntent().getExtras();
	    if(b!=null){
			coun_id = b.getString("coun_id");
			townid = b.getString("townid");
			// replaceAll treats "cid" and "tid" as patterns and replaces every occurrence. Without
			// extras both placeholders stay in the URL, and a bundle must carry both ids, since
			// replaceAll does not accept a null replacement.
			JsonUrl = JsonUrl.replaceAll("cid", coun_id);
			JsonUrl = JsonUrl.replaceAll("tid", townid);
			coun_name = b.getString("coun_name");
			activityName = b.getString("activityName");
			sourceFullClassName = b.getString("sourceFullClassName");
			warn_level = b.getString("warn_level");
		}
		// Without extras, the title and the back target both stay "".
		setTitle(activityName);
		Hashtable<String,String> data = new Hashtable<String,String>();
		// The back button and the back activity share one target and an empty bundle.
		setListener(getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(data));
		setBackActivity(this.sourceFullClassName, BundleModal.CreateBundle(data),false);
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
    //-------------------------------------------------------------------------
	@Override
	protected void onStart() {
		super.onStart();
		// The warnings are reloaded every time the screen becomes visible.
		showSelectData();
	}
	//-------------------------------------------------------------------------
    private void showSelectData()
    {
    	// A new task per call, as each AsyncTask instance executes only once.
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
			showData();
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable, shown on getParent().
			progressDialog = ProgressDialog.show(getParent(), "", getResources()
					.getString(R.string.dialog_loading), true, true);
		}
	}
	//-------------------------------------------------------------------------
    @Override
    public void showData()
    {
		// The argument order matches createView's parameters one for one.
		this.createView(this.name_c, this.area, this.warninfo, this.rainUnit, this.nowRain,this.alertRain,this.floodRain);
    }
    //-------------------------------------------------------------------------
	@Override
	public void getData(String url) {
		//--------------------------------------------------------------------
		int count;
		// Runs on the background thread and rebuilds all seven arrays on each load.
		List<String> tmp = new ArrayList<String>();
		try{
			JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "warns", CertificateUtil.FHY_CERTIFICATE);				
			if(jsonArray != null){
				for(int i=0; i< jsonArray.length();i++)
				{
					JSONObject j = jsonArray.getJSONObject(i);
					// Each row is "name_c,area,warninfo,rainUnit,nowRain,alertRain,floodRain".
					// Every value must be comma-free for the seven split columns to line up.
					tmp.add(j.getString("name_c") + "," + j.getString("area") + "," + j.getString("warninfo") + "," 
							+ j.getString("rainUnit") + "," + j.getString("nowRain") + "," + j.getString("alertRain") + "," 
							+ j.getString("floodRain"));
			    }
			    // Passes column index 2 (warninfo's position in each row) and the same comma
			    // delimiter used to build the rows.
			    ListUtil.sort_list_by_warn_level(tmp,2,",");
			} 
			// When the array is null, tmp stays empty, so count is 0 and createView shows the
			// no-data toast.
			count= tmp.size();
			this.name_c = new String[count];
			this.area = new String[count];
			this.warninfo=new String[count];
			this.rainUnit = new String[count];
			this.nowRain = new String[count];
			this.alertRain= new String[count];
			this.floodRain= new String[count];
			for(int i=0; i< count; i++){
				// String.split drops trailing empty strings, so an empty floodRain leaves fewer
				// than seven parts and index 6 throws into the catch.
				this.name_c[i] =  tmp.get(i).split(",")[0].toString(); 
				this.area[i]= tmp.get(i).split(",")[1].toString();
				this.warninfo[i] =   tmp.get(i).split(",")[2].toString(); 
				this.rainUnit[i]=tmp.get(i).split(",")[3].toString();
				this.nowRain[i]=tmp.get(i).split(",")[4].toString();
				this.alertRain[i]=tmp.get(i).split(",")[5].toString();
				this.floodRain[i]= tmp.get(i).split(",")[6].toString();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}	
    //---------------------------------------------------------------------------
    private void createView(String[] name_c, String[] area, String[] warninfo, String[] rainUnit, String[] nowRain,String[] alertRain,String[] floodRain)
    {
		// A null or empty name array counts as no data. Otherwise the embedded activities are
		// removed before the list adapter is set.
		if (name_c != null && name_c.length != 0)
		{						
			getLocalActivityManager().removeAllActivities();
			ListView lv = (ListView) findViewById(R.id.MainListView);
			lv.setAdapter(new RstFieldCustomAdapter(this, name_c, area,warninfo,rainUnit,nowRain,alertRain,floodRain));
		}else{
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
	    }
    }
    //-------------------------------------------------------------------------
}
