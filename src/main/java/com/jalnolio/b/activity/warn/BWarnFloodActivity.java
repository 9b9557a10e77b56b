/*
 * Shows flood warnings for the districts of one city in an expandable list, loading them from a
 * JSON web service in two stages. On creation it hides unused template controls and records itself
 * in shared preferences as the current activity. It then fills the left spinner with a city-wide
 * entry plus every district and starts the summary download. The summary task rebuilds the summary
 * list and a static map holding an empty station list per district; showSelectedData then filters
 * the summaries by the static current district number and binds the adapter. Expanding a group
 * whose station list is still empty fetches that district's stations into the shared map. The back
 * button swaps the parent ActivityGroup's content for the district activity.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnFloodELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BFlood;
import com.jalnolio.b.activity.warn.datatype.BFloodSummary;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnFloodActivity extends BOneMenuTwoSpinnerTemplate {
  public static String TAG = "BWarnFloodActivity";
  private BWarnFloodELVAdapter ivAdapter;
  /**
   * District number of the most recently expanded group; each LoadingFloodAsyncTask copies it when
   * constructed, so a later expand does not change which district a running task fills.
   */
  private String ivExpandDistNo; 
  private String sourceFullClassName ="";
  /**
   * Every district summary from the last download; spinner changes filter this cached list instead
   * of downloading again.
   */
  private ArrayList<BFloodSummary> ivAllFloodSummaryAL = new ArrayList<BFloodSummary>();

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setAbstractContentView(R.layout.b_expandable_listview_board_with_title);

    TextView tvTitle = (TextView)findViewById(R.id.titleTV) ;
    tvTitle.setText("淹水警戒");
    getGroundLayout().setVisibility(View.GONE);    
    getRightSpinner().setVisibility(View.GONE);
    getUpperRightButton().setVisibility(View.GONE);

    sourceFullClassName = getResources().getString(R.string.BWarnFloodActivity);
    // onResume writes the same value again, so the stored name is current after returning to this
    // screen.
    BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);    

    getGoBackButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBackToMainActivity();
      }
    });
    
    setupSpinner();
    getData();
    // A click record is sent only when the recordMode resource equals "1".
    if(getResources().getString(R.string.recordMode).equals("1"))
      BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Alert&subfunc=Flood");              	  
  }

  private void setupSpinner(){	    
    // One slot more than the district count because index 0 holds the city-wide entry; with 37
    // districts there are 38 entries and district n sits at index n+1.
    int m = BDistrict.st_NAMES.length + 1;
    String[] SpinnerStrs = new String[m];
    SpinnerStrs[0] = "臺南市全區";    
    for (int n=0; n<BDistrict.st_NAMES.length; n++) {
  	  SpinnerStrs[n+1] = BDistrict.st_NAMES[n];
    }     
    setLeftSpinnerData(SpinnerStrs);   
    final float spinnerXDP = this.getResources().getDisplayMetrics().density; //裝置的螢幕密度
  	// Converts 135 dp to pixels, with the added 0.5 rounding to nearest; at density 1.5, 135 * 1.5
  	// = 202.5, plus 0.5 gives 203.
  	int spinnerMinPX = (int) (135 * spinnerXDP + 0.5f); 	
  	getLeftSpinner().setMinimumWidth(spinnerMinPX);
  	
  	// Selects the row matching the district chosen on the previous screen and seeds the static
  	// district number from it; if no row matches, both stay as they were.
  	for(int j=0; j<m; j++)
    	if (SpinnerStrs[j].equals(BDistrict.st_currentWarnDistrict.getName())){ //st_currentWarnDistrict就是上一層選擇的行政區
    		getLeftSpinner().setSelection(j);
    		BFloodSummary.st_currentDistrictNo = BDistrict.getDistrictByIDOrName(SpinnerStrs[j]).getId();
    		break;
    	}
  }
    
  @SuppressWarnings({ "unchecked", "rawtypes" })
private void goBackToMainActivity(){
	  try {
	      ImageView_matrix.bitmap_recycle();

	      // Assumes this activity runs inside an ActivityGroup whose empty_active_group container
	      // is emptied and then given the new activity's view; any exception here, such as a
	      // failed cast or an unknown class name, is only logged.
	      ActivityGroup parentActivity = (ActivityGroup)getParent();
	      LinearLayout container = (LinearLayout)parentActivity.getWindow().findViewById(R.id.empty_active_group);
	      container.removeAllViews();
					
	      // Replace the parent group's content with the district activity
	  		String createdByNameMethod = getResources().getString(R.string.BWarnDistrictActivity);
		    // The target class is resolved by name from a string resource, so that string must be
		    // a full class name.
		    Intent intent = new Intent(this, Class.forName(createdByNameMethod));	    
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		    
		    Bundle bundle;
		    Hashtable mHashTable = new Hashtable<String, String>();
		    mHashTable.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
		    bundle = BBundleModel.CreateBundle(mHashTable);		    
		    intent.putExtras(bundle);
		    
		    // Started under the id "SubBActivity"; its decor view is added to the container and
		    // stretched to fill it in both directions.
		    Window window = parentActivity.getLocalActivityManager().startActivity("SubBActivity", intent);
		    
		    View view = window.getDecorView();
		    container.addView(view);
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(layoutParams);
	      // The network error is shown on the parent after the switch, and the switch is not
	      // undone.
	      if(!checkInternetConnection()){
	   	   	BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error),  true, true, false);
	      }
	  }catch (Exception ex){        
	      Log.e(TAG, (String)ex.toString());
	  }	      
  }

  public void onResume() {
    super.onResume();
    sourceFullClassName = getResources().getString(R.string.BWarnFloodActivity);
    BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);    
  }

  /**
   * Only a failure to start the task is caught here; download errors are handled inside the task.
   */
  private void getData() { 
    try {
      new LoadingFloodSummaryAsyncTask().execute();      	
    }catch(Exception e){
      Log.v(TAG, e.toString());
    }      
  }
  
  /**
   * A district number of "0" keeps every summary, any other keeps only summaries with an equal
   * district number; the result is sorted by BFloodSummary's natural order and a new adapter is
   * built on each call.
   */
  private void showSelectedData(){
    ArrayList<BFloodSummary> tmpAL = new ArrayList<BFloodSummary>();
    for (int i=0; i<ivAllFloodSummaryAL.size(); i++) {
    	BFloodSummary mFldSmmry = (BFloodSummary)ivAllFloodSummaryAL.get(i);
    	if (BFloodSummary.st_currentDistrictNo.equals("0") || BFloodSummary.st_currentDistrictNo.equals(mFldSmmry.getDistrictNo())) {
    	  tmpAL.add(mFldSmmry);  		  
    	}
    }
    Collections.sort(tmpAL);
    
    ivAdapter = new BWarnFloodELVAdapter(this, tmpAL);
        
    ExpandableListView elv = (ExpandableListView) findViewById(R.id.ExpandableListView);
    elv.setGroupIndicator(null);
    elv.setChildIndicator(null);
    elv.setAdapter(ivAdapter);    
    
  	getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
  	  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) { 
      	// The spinner label is mapped back to a district id and the list is rebuilt from the
      	// cached summaries, with no new download.
      	BFloodSummary.st_currentDistrictNo = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString()).getId();		  
		showSelectedData();
  	  }
  	  public void onNothingSelected(AdapterView<?> adapterView) {return;}
  	});
	    	
    elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
  	  public void onGroupExpand(int groupPosition) {
  	 	BFloodSummary fs = (BFloodSummary) ivAdapter.getGroup(groupPosition);
  	 	ivExpandDistNo = fs.getDistrictNo();
  	 	// The summary task creates each station list empty, so an empty list marks a district not
  	 	// yet fetched; a district whose fetch returned no stations is fetched again on every
  	 	// expand.
  	 	if(BFlood.st_distFloodHT.get(ivExpandDistNo).size()==0){
  	 	  new LoadingFloodAsyncTask().execute();
  	 	}  	 	
  	  }
    });
  }  
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Reports every key as unhandled, so this activity consumes no key events.
      return false;
  }  
  
  class LoadingFloodAsyncTask extends AsyncTask<String, Integer, Integer>     {
    /**
     * Captured on the UI thread at construction, before doInBackground runs.
     */
    private final String distNo = ivExpandDistNo;
    ProgressDialog sd = null;   
  	@Override
    protected void onPreExecute()       {
      // An indeterminate, cancelable dialog on the parent, since this activity's own window is
      // embedded in the group.
      sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
    }
        @SuppressWarnings("rawtypes")
		@Override
        protected Integer doInBackground(String... params)      { 
      try { 
    	// The county id is fixed at 17 and the town id is the expanded district's number.
    	String theUrl = getResources().getString(R.string.BGetFloodWarnJson)+"&counid=17&townid="+distNo;
    	Log.i(TAG,"theURL="+theUrl );
    	JSONArray warns = JSONUtil.getJSONArrayByArrayName(theUrl, "warns");  
    	Log.i(TAG, warns.toString());
    	JSONObject warn;
    	for (int i = 0; i < warns.length(); i++) {
    	  warn = warns.getJSONObject(i);		    
    	  String stnName =warn.getString("name_c");
    	  String warnArea =warn.getString("area");
    	  String warnInfo =warn.getString("warninfo");
    	  // An empty area is replaced with a message saying the status is normal and no area is on
    	  // alert.
    	  if(warnArea.equals("")) {
    		warnArea = "目前狀態正常，無任何警戒區域！";	  
    	  }	    	    	  
    	  String [] rainStr = warn.getString("nowRain").split("\n");
	      String [] nowRains = new String[]{rainStr[1].replace(" ", ""), rainStr[2].replace(" ", ""), rainStr[3].replace(" ", "")};
    	  rainStr = warn.getString("alertRain").split("\n");
	      String [] alertRains = new String[]{rainStr[1].replace(" ", ""), rainStr[2].replace(" ", ""), rainStr[3].replace(" ", "")};
    	  rainStr = warn.getString("floodRain").split("\n");
	      String [] floodRains = new String[]{rainStr[1].replace(" ", ""), rainStr[2].replace(" ", ""), rainStr[3].replace(" ", "")};	      	    	  
	      BFlood fld = new BFlood(stnName, warnArea, warnInfo, nowRains, alertRains, floodRains);
    	  // In test mode two named stations get fixed warning texts and a fixed current rain
    	  // value.
    	  if("1".equals(getString(R.string.testMode)) && fld.getStnName().equals("仁德")) {
    		fld.setWarnArea("測試，勿驚慌");
    		fld.setWarnInfo("二級警戒");
    		fld.getNowRains()[0] = "45";
    	  }  
    	  if("1".equals(getString(R.string.testMode)) && fld.getStnName().equals("永康")) {
    		fld.setWarnArea("測試，勿驚慌");
    		fld.setWarnInfo("一級警戒");
    		fld.getNowRains()[0] = "55";
    	  }    	   	  
    	  // Appends to the list the summary task created for this district; the list is sorted
    	  // once after all stations are added.
    	  BFlood.st_distFloodHT.get(distNo).add(fld);
    	}
    	Collections.sort(BFlood.st_distFloodHT.get(distNo));
      }catch (Resources.NotFoundException nf){
        Log.e(TAG, (String)nf.toString());
      }catch (JSONException je){
        Log.e(TAG, (String)je.toString());
      }
      // The result is not used; onPostExecute runs the same way after success or a caught error.
      return null;
    }
    @Override
    protected void onPostExecute(Integer string) {      
      sd.dismiss();				
      // The adapter is only notified, not rebuilt as it is after the summary load.
      ivAdapter.notifyDataSetChanged();		
    }
  }

  class LoadingFloodSummaryAsyncTask extends AsyncTask<String, Integer, Integer>     {
    ProgressDialog sd = null;   
  	@Override
    protected void onPreExecute()       {
      sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
    }    
	@SuppressWarnings("rawtypes")
	@Override
    protected Integer doInBackground(String... params)      { 
      try { 
    	// A town id of -1 requests the summaries of all districts in one call.
    	String theUrl = getResources().getString(R.string.BGetFloodWarnJson)+"&counid=17&townid=-1";
    	Log.i(TAG,"theURL="+theUrl );
    	JSONArray warns = JSONUtil.getJSONArrayByArrayName(theUrl, "warns");  	    	
    	Log.i(TAG, warns.toString());
    	JSONObject warn;
    	// Both collections are cleared before parsing, so a JSON error midway leaves only the
    	// summaries parsed before it.
    	ivAllFloodSummaryAL.clear();
    	BFlood.st_distFloodHT.clear();
    	for (int i = 0; i < warns.length(); i++) {
    	  warn = warns.getJSONObject(i);		    
    	  // The four warning counts arrive as strings and are parsed to ints; a non-numeric value
    	  // throws NumberFormatException, which is not among the caught exceptions.
    	  BFloodSummary fldSmmry = new BFloodSummary(warn.getString("town_id"), warn.getString("town_name"), warn.getString("warninfo"),
        			  								  Integer.parseInt(warn.getString("warn1")) , Integer.parseInt(warn.getString("warn2")),
        			  								  Integer.parseInt(warn.getString("warn3")) , Integer.parseInt(warn.getString("warn0")));
    	  
          // In test mode four named districts get fixed warning counts and texts.
          if("1".equals(getString(R.string.testMode)) && fldSmmry.getDistrictName().equals("永康區")) {
        	fldSmmry.setWarn1(1);
        	fldSmmry.setWarn2(1);
        	fldSmmry.setWarn0(1);
        	fldSmmry.setWarnInfo("一級警戒");
          }
          if("1".equals(getString(R.string.testMode)) && fldSmmry.getDistrictName().equals("東區")) {
            fldSmmry.setWarn1(0);
            fldSmmry.setWarn2(1);
            fldSmmry.setWarn0(1);
            fldSmmry.setWarnInfo("二級警戒");
          }                  
          if("1".equals(getString(R.string.testMode)) && fldSmmry.getDistrictName().equals("安南區")) {
            fldSmmry.setWarn1(1);
            fldSmmry.setWarn2(0);
            fldSmmry.setWarn0(3);
            fldSmmry.setWarnInfo("一級警戒");
          }
          if("1".equals(getString(R.string.testMode)) && fldSmmry.getDistrictName().equals("仁德區")) {
            fldSmmry.setWarn1(0);
            fldSmmry.setWarn2(1);
            fldSmmry.setWarn0(1);
            fldSmmry.setWarnInfo("二級警戒");
          }    	  
    	  // Gives each district the empty list that marks its stations as not loaded; a repeated
    	  // town_id replaces the earlier list.
    	  BFlood.st_distFloodHT.put(fldSmmry.getDistrictNo(), new ArrayList<BFlood>());
    	  ivAllFloodSummaryAL.add(fldSmmry);
    	}  
      }catch (Resources.NotFoundException nf){
        Log.e(TAG, (String)nf.toString());
      }catch (JSONException je){
        Log.e(TAG, (String)je.toString());
      }
      return null;
    }
    @Override
    protected void onPostExecute(Integer string) {      
      sd.dismiss();
      // Runs on the UI thread after the dialog closes, listing whatever summaries were parsed.
      showSelectedData();
    }
  }  
}
