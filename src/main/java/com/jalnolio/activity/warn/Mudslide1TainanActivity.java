/*
 * Lists, for each district in the MudslideLevel1 resource array, how many red and yellow mudslide
 * alerts the JSON feed reports. init prepares the URL and the navigation targets. Each onStart and
 * each refresh tap runs LoadingDataAsyncTask: getData counts the alerts into parallel arrays on
 * the worker thread, and createView binds them on the UI thread. Tapping a district starts the
 * detail activity inside the parent activity group's container, passing the district id and a
 * title.
 */
package com.jalnolio.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.Mudslide1Adapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mudslide1TainanActivity extends OneMenuTemplate{

	private static final String TAG=Mudslide1TainanActivity.class.getSimpleName();

	
	private String JsonUrl = "";	
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";

    private MenuButton menubutton;

    /**
     * Parallel arrays with one entry per district of the resource array, not per JSON record. The
     * counts are stored as strings.
     */
    private String[] id_Array=null;
    private String[] name_Array=null;
    private String[] red_Array=null;
    private String[] yellow_Array=null;
    
    
    /**
     * The content view is set first so that the column-header container and MainListView exist for
     * the later setup and for createView.
     */
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setAbstractContentView(R.layout.listview_board);
        setMenuTitle(getResources().getString(R.string.Mudslide1TainanActivityName));
        init();
        initMenuButton();
        initRefreshButton();
        initColumnNameLayout();
   }
    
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
        setMenuButton(adapter,(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y));
    }
    
    private void initRefreshButton(){
    	getRefreshButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                showSelectData();
			}
		});
    }
    
    /**
     * Builds a header from the same row layout the list uses, so the column widths line up with
     * the rows.
     */
    private void initColumnNameLayout(){
		LinearLayout layout = (LinearLayout)LayoutInflater.from(Mudslide1TainanActivity.this).inflate(R.layout.mudslide_listitem, null);
		layout.setBackgroundColor(Color.BLACK);
		((TextView)layout.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView)layout.getChildAt(0)).setText(("行政區"));		
		((TextView)layout.getChildAt(1)).setTextColor(Color.WHITE);
		((TextView)layout.getChildAt(1)).setText(("紅色警戒"));		
		((TextView)layout.getChildAt(1)).setBackgroundColor(Color.BLACK);
		((TextView)layout.getChildAt(2)).setTextColor(Color.WHITE);
		((TextView)layout.getChildAt(2)).setText(("黃色警戒"));				
		((TextView)layout.getChildAt(2)).setBackgroundColor(Color.BLACK);
		// INVISIBLE rather than GONE keeps the fourth cell's space, so the header columns stay
		// aligned with the rows.
		layout.getChildAt(3).setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
	   	getColumnNameLayout().addView(layout);	   	
    }
    
   	/**
   	 * Records this screen as the current activity, stores the detail activity class name and
   	 * prepares the feed URL once, then sets the back action to the start activity.
   	 */
   	public void init(){
		SharedPreferencesModal.saveSharedPreferences(Mudslide1TainanActivity.this, "which_now_activity", getResources().getString(R.string.Mudslide1TainanActivity));
       	sourceFullClassName=getResources().getString(R.string.StartActivity);
       	targetFullClassName=getResources().getString(R.string.Mudslide2TainanActivity); 
       	JsonUrl = getResources().getString(R.string.MudslideJson);         	
       	// The resource holds an escaped "&amp;", and it is turned back into a plain '&' before the
       	// URL is used.
       	JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");	       
       	// The literal city name is swapped for a percent-escaped sequence so the query string
       	// holds only ASCII.
       	JsonUrl = DataUtil.ConvertString(JsonUrl, "臺南市", "%E8%87%BA%E5%8D%97%E5%B8%82");
    	Hashtable<String,String> t=new Hashtable<String,String>();	    	
        t.put("activityName", "Start~");	        
        setBackActivity(sourceFullClassName,BundleModal.CreateBundle(t));
   	}
   	
   	/**
   	 * Reloads every time the activity becomes visible. onCreate, and with it init, has already
   	 * run, so JsonUrl is set.
   	 */
   	@Override
   	protected void onStart(){
   		super.onStart();
   		showSelectData();
   	}


    private void showSelectData(){
       new LoadingDataAsyncTask().execute(new String[]{JsonUrl});
    }
    
    
   	
   	/**
   	 * The outer loop runs over districts and the inner loop over feed records, so the work is
   	 * districts × records.
   	 */
   	public void getData(String url){
		List<String> result_list= new ArrayList<String>();
		
	    try {    		
	    	JSONArray result = JSONModal.getJSONArray(url);
	    	// Each entry has the form "id,name". The name is matched against the record's Town
	    	// field, and the id becomes the row tag passed to the detail screen.
	    	String[] keyString=this.getResources().getStringArray(R.array.MudslideLevel1);
			   
			id_Array=new String[keyString.length];
			name_Array=new String[keyString.length];
			red_Array=new String[keyString.length];
			yellow_Array=new String[keyString.length];
			
			// Count red and yellow alerts per district
			for(int i=0;i<keyString.length;i++){
				   id_Array[i]=keyString[i].split(",")[0];
				   name_Array[i]=keyString[i].split(",")[1];
				   int r=0;
				   int y=0;
				   if(result!=null){
					   Log.i(TAG, " result.length() =" + result.length() );
					   for(int f=0;f < result.length();f++){
							JSONObject abc = result.getJSONObject(f);
							Log.i(TAG,abc.toString());
							// A record counts only when its Town equals the district name exactly.
							// AlertType "Y" adds to yellow, "R" adds to red, and any other value
							// is ignored.
							if(abc.getString("Town").toString().equals(name_Array[i])){
								if(abc.getString("AlertType").toString().equals("Y")){
									y++;
								}else if(abc.getString("AlertType").toString().equals("R")){
									r++;
								}
							}
					
					   }
				   }else{	
					   Log.e(TAG, "result is null ");
				   }
				   // For example, three records for one town with types R, Y and R give red "2"
				   // and yellow "1". A null feed gives "0" and "0" for every district, so the rows
				   // are still shown.
				   red_Array[i]=String.valueOf(r);
				   yellow_Array[i]=String.valueOf(y);
			}			    			
	    } catch (Exception e) {
	    	Log.e(TAG,e.toString());
	    }
	}
	
	/**
	 * id_Array is null only if getData failed before allocating it. It is empty only if the
	 * resource array is empty.
	 */
	private void createView(){
		if(id_Array!=null && id_Array.length!=0){
			this.getLocalActivityManager().removeAllActivities();
			ListView listView=(ListView)findViewById(R.id.MainListView);
			Mudslide1Adapter adapter = new Mudslide1Adapter(this,name_Array,red_Array,yellow_Array,id_Array);
			listView.setAdapter(adapter);		
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
					try{
					   // The detail view is placed into the container in the parent group's
					   // window, and that container is cleared first so only one detail view is
					   // shown.
					   LinearLayout group_empty_active=(LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
					   group_empty_active.removeAllViews();
					   TextView t1=(TextView)view.findViewById(R.id.MainItemName);
					   String tag=t1.getTag().toString();
					   // The detail class is loaded by its name from resources. A wrong name
					   // throws ClassNotFoundException, which the catch only logs.
					   Intent intent = new Intent(parent.getContext(), Class.forName(Mudslide1TainanActivity.this.targetFullClassName)); 	
		               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		               Bundle b=new Bundle();
		               b.putString("id", tag);
		               // The title template's "name" is replaced with the district text through
		               // replaceAll, which treats "name" as a regex. For a plain word that gives
		               // the same result.
		               b.putString("activityName",getResources().getString(R.string.Mudslide2TainanActivityName).replaceAll("name", t1.getText().toString()));
		               intent.putExtras(b);
		               // The fixed id "SubBActivity" together with CLEAR_TOP means each tap reuses
		               // the same slot in the group's activity manager.
		               Window window = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent); 
					   View subactivityView = window.getDecorView();  
					   group_empty_active.addView(subactivityView);  
					   // The view is added first so that the LinearLayout container gives it
					   // LinearLayout.LayoutParams. Reading the params before addView would not
					   // give a type this cast accepts.
					   LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) subactivityView.getLayoutParams(); 
					   linearParams.width = LinearLayout.LayoutParams.FILL_PARENT; 
					   linearParams.height =LinearLayout.LayoutParams.FILL_PARENT; 
					   subactivityView.setLayoutParams(linearParams); 
					}catch(Exception e){
						Log.e(TAG, e.toString());
					}
			}
		});
		}else{
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		}		        	   
	}
		
	
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{

	    ProgressDialog progressDialog = null;

		 @Override
	     protected void onPreExecute() {
	         // The dialog is shown on the parent group activity because this activity is embedded
	         // in it. It can be cancelled, and cancelling it does not stop the download.
	         progressDialog =  ProgressDialog.show(Mudslide1TainanActivity.this.getParent() ,"", getResources().getString(R.string.dialog_loading),true,true);   
	     }
		
		@Override
		protected Integer doInBackground(String... arg0) {
			getData(arg0[0]);
			return null;
		}
	
		@Override
		protected void onPostExecute(Integer v) {
			createView();
			progressDialog.dismiss();
		}	
	
	}
	
    
}
