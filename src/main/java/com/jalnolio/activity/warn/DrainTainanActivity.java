/*
 * Shows drainage-station warnings for one river basin at a time, chosen from a spinner filled from
 * the local River table. Selecting a basin stores its number in now_basinNo and calls
 * showSelectData, which puts that number into a URL template and starts LoadingDataAsyncTask. On
 * the worker thread getData fetches the JSON array, sorts the records and splits them into
 * parallel field arrays. createView then runs on the UI thread and binds those arrays to the list,
 * or shows a one-row placeholder when there is nothing to show. The refresh button repeats the
 * load for the current basin, and the back target is the start activity.
 */
package com.jalnolio.activity.warn;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.DrainWarnAdapter;
import com.jalnolio.adapter.EmptyCustomAdapter;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.ObsRstExpandListAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.datatype.ObsRst_expand_list_data_type;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrainTainanActivity extends OneMenuOneSpinnerTemplate{

	private static final String TAG=DrainTainanActivity.class.getSimpleName();


	private String JsonUrl = "";	
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";


    private MenuButton menubutton;
    private River river;

    /**
     * Parallel arrays written by getData on the worker thread and read by createView on the UI
     * thread. Index i in every array belongs to the same record, in sorted order. st_no_array also
     * serves as the no-data flag: null or empty means the placeholder is shown.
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
     * Basin number put into the URL. It keeps this starting value until the spinner listener reads
     * a non-null tag from a selected row.
     */
    private String now_basinNo="1580";

    ArrayList<ObsRst_expand_list_data_type> group = null;
    ExpandableListView expandable_listView=null;
    ObsRstExpandListAdapter obsrst_expandlist_adapter = null;
    View head=null;
    TextView headtext=null;
    View foot=null;
    TextView foottext=null;
    boolean up_shouldRefresh=true;
    boolean up_isRefreshing=false;
    boolean down_shouldRefresh=true;
    boolean down_isRefreshing=false;
    LinkedList<Integer> down_extrusion_level = new LinkedList<Integer>();
    
    
    
    /**
     * Loading starts from the spinner selection, not from this method. The content layout is set
     * last, but the task's onPostExecute runs later on the UI thread, so MainListView already
     * exists when createView looks it up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setMenuTitle(getResources().getString(R.string.DrainTainanActivityName));
        init();
        initMenuButton();    
        initRefreshButton(); 
        initSpinner();
        setAbstractContentView(R.layout.listview_board);
    }
    
    
    /**
     * Reads the "warn" menu rows. Columns 0 to 3 are number, text, image and class name. The
     * cursor and the helper are closed before the adapter is built, so the adapter only gets the
     * copied arrays.
     */
    private void initMenuButton(){
        menubutton = new MenuButton(this, false);
        Cursor c = menubutton.getMenuButtonList_by_type("warn");
        String[] number = new String[c.getCount()];
        String[] text = new String[c.getCount()];
        String[] img = new String[c.getCount()];
        String[] classname = new String[c.getCount()];
        c.moveToFirst();
        for(int counter=0;counter<c.getCount();counter++){	        	
        	number[counter] = c.getString(0);
        	text[counter] = c.getString(1);
        	img[counter] = c.getString(2);
        	classname[counter] = c.getString(3);
        	c.moveToNext();
        }
        c.close();
        menubutton.close();	
    	MenuButtonCustomAdapter adapter =new MenuButtonCustomAdapter(this,number,text,img,classname,getMenuTitle().getText().toString());
        setMenuButton(adapter, (int)getResources().getDimension(R.dimen.pop_x), (int)getResources().getDimension(R.dimen.pop_y));
    }
    
    private void initRefreshButton(){
    	// Reloads the basin currently held in now_basinNo.
    	getRefreshButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
    			showSelectData();				
			}
		});
    }
    
    /**
     * Everything is inside one try, so a database or parsing failure is only logged, and the
     * spinner may then have no adapter or no listener.
     */
    private void initSpinner(){
    	try{
    		river = new River(this, false);		    	
	        Cursor c = river.getRiver_notAll();
	    	String[] co = new String[c.getCount()];
	    	String[] ID = new String[c.getCount()];
	    	String[] text = new String[c.getCount()];
	    	c.moveToFirst();    
	        if(SharedPreferencesModal.getSharedPreferences(DrainTainanActivity.this,"drain_spinner_position")==null || SharedPreferencesModal.getSharedPreferences(DrainTainanActivity.this,"drain_spinner_position").length()<=0){
	        	// No saved position yet: default to the first basin, or the Bazhang River basin if present
	        	SharedPreferencesModal.saveSharedPreferences(DrainTainanActivity.this,"drain_spinner_position", 0+"");
		        for(int i=0; i< c.getCount();i++){
		    		ID[i] = c.getString(1);
		    		co[i] = c.getString(2);
		    		text[i] = c.getString(3);    		
		    		c.moveToNext();
		    		// Each match overwrites the saved index, so if several rows share that name
		    		// the last one wins. If none match, the 0 saved above stays.
		    		if(co[i].equals("八掌溪流域")){		    			
		    			SharedPreferencesModal.saveSharedPreferences(DrainTainanActivity.this,"drain_spinner_position", i+"");	
		    		}		    		
		    	}
	        }
	        else{
	        	// A position is already saved, so the arrays are only filled. Columns 2 and 3 are
	        	// what reach the adapter.
	        	for(int i=0; i< c.getCount();i++){
		    		ID[i] = c.getString(1);
		    		co[i] = c.getString(2);
		    		text[i] = c.getString(3);    		
		    		c.moveToNext();		    			
		    	}	        
	        }
	        c.close();
	        river.close();	
		    OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this,co,text);
		    getOneSpinner().setAdapter(adapter);		    
	    	getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {				
			        // The adapter's row view holds the basin number as the tag of its name view. A
			        // missing view or tag keeps the previous basin, but the data is still
			        // reloaded.
			        TextView t3 = (TextView)arg0.findViewById(R.id.MainItemName);	        
			        if(t3!=null && t3.getTag()!=null){		        	
			        	DrainTainanActivity.this.now_basinNo =t3.getTag().toString();
			        }
			        showSelectData();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {		
				}	    		
	    	});
	    	// Restores the saved index, and this selection is what reaches onItemSelected and
	    	// starts the first load. A non-numeric stored value makes Integer.valueOf throw, and
	    	// the outer catch only logs it.
	    	getOneSpinner().setSelection(Integer.valueOf(SharedPreferencesModal.getSharedPreferences(DrainTainanActivity.this,"drain_spinner_position")));
    	}catch(Exception e){
    		Log.e(TAG,e.toString());
    	}   	
    }
    
    
    private void showSelectData(){
        try{
    		// The template is re-read on every call so the literal token "basinNo" is present to
    		// replace. For example, "...?basin=basinNo" becomes "...?basin=1580" with the starting
    		// value.
    		JsonUrl = getResources().getString(R.string.WarnDrainInfoJson);
    		JsonUrl=JsonUrl.replace("basinNo", this.now_basinNo);
			Log.i(TAG,"JsonUrl=" + JsonUrl);
			new LoadingDataAsyncTask().execute(new String[]{JsonUrl});
        }catch(Exception e){
        	Log.e(TAG,e.toString());
        }
    }
    
    /**
     * Records this screen as the current activity in preferences. It also makes the back action
     * return to the start activity with activityName "Start~".
     */
    public void init(){
    	SharedPreferencesModal.saveSharedPreferences(DrainTainanActivity.this, "which_now_activity", getResources().getString(R.string.DrainTainanActivity));
    	sourceFullClassName=getResources().getString(R.string.StartActivity);
    	Hashtable<String,String> t=new Hashtable<String,String>();	    	
        t.put("activityName", "Start~");	        
        setBackActivity(sourceFullClassName,BundleModal.CreateBundle(t));		
    }
    
    /**
     * Runs on the worker thread. It flattens each JSON object into one ';'-joined string so the
     * records can be sorted as text, then splits the strings back into the field arrays.
     */
    public void getData(String url){  
    	List<String> result_list= new ArrayList<String>();  

		try{
			Log.i(TAG,"url=" + url);
			JSONArray result = JSONModal.getJSONArrayByName(url,"local_wst_warn_info");
			if(result!=null){					
				for(int i=0;i<result.length();i++){
						JSONObject abc = result.getJSONObject(i);
						// Field order is st_no, st_name, info, alert_level, warn_info, date,
						// river, change. substring(5) drops the first five characters of the date.
						// A missing key throws JSONException, which lands in the catch.
						result_list.add(abc.getString("st_no") + ";" + abc.getString("st_name") + ";" + abc.getString("info") + ";" + abc.getString("alert_level") + ";" + abc.getString("warn_info")+ ";" + abc.getString("date").substring(5) + ";" + abc.getString("river")	+ ";" + abc.getString("change"));								
				}
				// Field index 3, alert_level, is passed as the sort key together with the ';'
				// separator.
				ListUtil.sort_list_by_warn_level(result_list,3,";");
			}

			// When the JSON array is null, result_list stays empty and every array gets length
			// zero, which createView treats as no data.
			st_no_array=new String[result_list.size()];
			st_name_array=new String[result_list.size()];
			info_array=new String[result_list.size()];
			alert_level_array=new String[result_list.size()];			
			warn_info_array =new String[result_list.size()];
			date_array=new String[result_list.size()];
			river_array=new String[result_list.size()];
			change_array=new String[result_list.size()];
			
			for(int counter=0; counter<result_list.size();counter++){			
				// The -1 limit keeps trailing empty fields, so "a;b;c;d;e;f;g;" still gives eight
				// parts and change "".
				st_no_array[counter]=result_list.get(counter).split(";", -1)[0].toString();
				st_name_array[counter]=result_list.get(counter).split(";", -1)[1].toString();
				info_array[counter]=result_list.get(counter).split(";", -1)[2].toString();
				alert_level_array[counter]=result_list.get(counter).split(";", -1)[3].toString();
				warn_info_array[counter]=result_list.get(counter).split(";", -1)[4].toString();
				date_array[counter]=result_list.get(counter).split(";", -1)[5].toString();
				river_array[counter]=result_list.get(counter).split(";", -1)[6].toString();		
				change_array[counter]=result_list.get(counter).split(";", -1)[7].toString();		
			}				    			
		}catch(Exception e){
			Log.e(TAG,e.toString());
			// Only st_no_array is cleared, and that alone makes createView show the placeholder.
			st_no_array=null;
		}
	
	}
	
	private void createView(){
		if(st_no_array==null || st_no_array.length==0){
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
			String[] nodata = {"查無資料"};
			ListView listView=(ListView)findViewById(R.id.MainListView);
	        EmptyCustomAdapter adapter = new EmptyCustomAdapter(this,nodata);
			listView.setAdapter(adapter);
		}else{		
			// Drops any child activities hosted through the local activity manager before the new
			// list is bound.
			this.getLocalActivityManager().removeAllActivities();			
			ListView listView=(ListView)findViewById(R.id.MainListView);
			DrainWarnAdapter adapter = new DrainWarnAdapter(this,st_no_array,st_name_array,info_array,alert_level_array,warn_info_array,date_array,river_array,change_array);
			listView.setAdapter(adapter);
		}	        	   
	}
		
	
			



	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{

	    ProgressDialog progressDialog = null;

		 @Override
	     protected void onPreExecute() {
	         // The dialog is attached to the parent activity, which hosts this one. The last
	         // argument makes it cancelable, and cancelling it does not stop the task.
	         progressDialog =  ProgressDialog.show(DrainTainanActivity.this.getParent() ,"", getResources().getString(R.string.dialog_loading),true,true);   
	     }
		
		@Override
		protected Integer doInBackground(String... params) {
			// The Integer result is unused, so null is returned. The fetched data travels through
			// the instance arrays instead.
			getData(params[0]);
			return null;
		}
	
		@Override
		protected void onPostExecute(Integer v) {
			createView();
			// The dialog is dismissed only after the list has been rebuilt.
			progressDialog.dismiss();
		}	
	
	}
}
