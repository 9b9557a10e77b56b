/*
 * Shows the river warnings for one basin as a list. Creation reads the basin and navigation
 * extras, fills in the feed address and looks up the basin's river key; each start or refresh
 * press then runs a background load. The load fetches the feed's "warns" array and keeps entries
 * whose station name matches a river-info row for that key. It sorts them by warning level and
 * splits them into five parallel array fields. Back on the UI thread, those arrays feed a list
 * adapter, or a no-data toast appears when they are empty.
 */
package com.jalnolio.activity.warn;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.WstFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WstStaTainanActivity extends OneBackButtonTemplate{

	private static final String TAG = WstStaTainanActivity.class.getSimpleName();
	
	/**
	 * Feed address template; init swaps every "oid" for the basin number, so it must run before
	 * any load starts.
	 */
	private String JsonUrl = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	/**
	 * Five parallel arrays, one slot per matched warning in sorted order; getData replaces them
	 * together and createView hands them to the adapter.
	 */
	private String[] st_no = null;
	private String[] name_c = null;
	private String[] warninfo = null;
	private String[] warnarea = null;
	private String[] warncontent = null;
	private String area_no = "";
	private String basin_no = "";
	private String basin_name = "";
	private String river_key = "";
	private String warn_level = "" ;
	
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.listview_board);

		init();
		initRefreshButton();
	}

	
		
	public void init(){
		//初始化
			
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.WstStaTainanActivity));
		JsonUrl = this.getResources().getString(R.string.WraWstInfoJson);
		JsonUrl = DataUtil.ConvertString(JsonUrl,"&amp;", "&");
		Bundle bundleCity = this.getIntent().getExtras();
		if ( bundleCity != null ) {
			area_no = bundleCity.getString( "area_no" );
			basin_no = bundleCity.getString( "staid" );
			JsonUrl = JsonUrl.replaceAll("oid", basin_no);
			basin_name = bundleCity.getString( "basin_name" );
			activityName = bundleCity.getString( "activityName" );
			sourceFullClassName = bundleCity.getString( "sourceFullClassName" );
			warn_level = bundleCity.getString("warn_level");	
			//利用basin_no 查詢 river_key
			River river = new River(WstStaTainanActivity.this,false);
			Cursor c = river.getRiver_by_basin_no( basin_no );
			// When several rows share the basin, river_key ends as column 1 of the last row; with
			// no rows it keeps its empty default.
			c.moveToFirst();
			
			for( int i = 0 ; i < c.getCount() ; i++ )
			{
				river_key = c.getString(1);
				c.moveToNext();
			}
	        
			c.close();
			river.close();
		}			
		setTitle(activityName);
		
		Hashtable<String,String> mHash = new Hashtable<String,String>();
		setListener(getBackBtn(), sourceFullClassName, BundleModal.CreateBundle( mHash ));
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle( mHash ), false);
	}
	
	
	private void initRefreshButton(){
		getRefreshButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSelectData();
			}
		});
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so returning to the screen reloads the feed.
		showSelectData();
	}
	
	
	private void showSelectData(){
		LoadingDataAsyncTask mLoadingDataAsyncTask =  new LoadingDataAsyncTask();
		mLoadingDataAsyncTask.execute( JsonUrl );
	}
	
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(WstStaTainanActivity.this.getParent(), "", WstStaTainanActivity.this.getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... url) {
			getData(url[0]);
			// The result is unused; getData reports through the array fields, which onPostExecute
			// reads after the background work ends.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			createView();
			sd.dismiss();
		}		
	}
	
	public void getData( String url )
	{
		System.out.println("url=" +   url  );
		List<String> list = new ArrayList<String>();
		List<String> warn_array = new ArrayList<String>();	

		try{
			JSONArray jArray = JSONModal.getJSONArrayByName( url, "warns" );
			if( jArray != null ) {				
				RiverInfo riverInfo = new RiverInfo(WstStaTainanActivity.this,false);
				Cursor c = riverInfo.getRiverInfoBy_fk_river_key_sort("rl", river_key);
				c.moveToFirst();
				// Every river-info row is checked against every feed entry, so an entry is added
				// once for each row whose column-2 name it matches.
				for( int i = 0 ; i < c.getCount() ; i++ )
				{
					for( int j = 0 ; j<jArray.length() ; j++ )
					{
						JSONObject jsonData = jArray.getJSONObject(j);						
						if(ListUtil.compare_both_side(ListUtil.filter_string_remove_bridge(jsonData.getString("name_c")),ListUtil.filter_string_remove_bridge(c.getString(2)))){
							// Record fields: 0 warncontent, 1 name_c, 2 warninfo, 3 "所在河川:" plus
							// water_name, a newline and warnarea, 4 st_no. E.g. A, B, C, river R,
							// area D, station S give "A,B,C,所在河川:R\nD,S", so warnarea[i] becomes
							// "所在河川:R\nD".
							list.add(jsonData.getString("warncontent")+","+jsonData.getString("name_c")+","+jsonData.getString("warninfo")+",所在河川:"+jsonData.getString("water_name")+"\n"+jsonData.getString("warnarea")+","+jsonData.getString("st_no"));	
						}						
					}
					c.moveToNext();
				}
				c.close();
				riverInfo.close();
				// Sorts on field 2, the warninfo value, using the same comma separator as the
				// records.
				ListUtil.sort_list_by_warn_level(list, 2, ",");
			}
			
			// Arrays are sized to the match count even when the feed had no "warns" array, giving
			// length-zero arrays that createView reports as no data.
			st_no = new String[list.size()];			
			name_c = new String[list.size()];
			warninfo = new String[list.size()];
			warnarea = new String[list.size()];
			warncontent = new String[list.size()];
			
			for( int i=0; i<list.size(); i++ ){
				warncontent[i] = list.get(i).split(",")[0].toString();
				name_c[i] = list.get(i).split(",")[1].toString();
				warninfo[i] = list.get(i).split(",")[2].toString();
				warnarea[i] = list.get(i).split(",")[3].toString();
				st_no[i] = list.get(i).split(",")[4].toString();	
			}	
			
			
		}catch( Exception ex ) {
			// Fetch or parse failures are only logged; arrays not yet reassigned keep their
			// earlier values, and createView decides from them.
			Log.e( TAG, ex.toString() );
		}

	}
	
	
	private void createView()
	{	
		// Null means no load has reached the array assignment yet; length zero means nothing
		// matched.
		if( st_no == null || st_no.length == 0 ){
			Toast.makeText(WstStaTainanActivity.this, this.getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		}else{	
			LocalActivityManager lam = getLocalActivityManager();   
			lam.removeAllActivities();
			ListView lv = (ListView) findViewById(R.id.MainListView);
			WstFieldCustomAdapter adapter = new WstFieldCustomAdapter(WstStaTainanActivity.this, name_c , warncontent , warninfo, warnarea, st_no );
			lv.setAdapter(adapter);
		}
	}

}
