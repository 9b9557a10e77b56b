/*
 * Shows a list of videos chosen by category. The left spinner is filled from the VideoSpinner
 * string array, and each selection stores its id in videoType and starts LoadingDataAsyncTask.
 * That task calls getData off the UI thread, which fetches JsonUrl plus videoType, parses the JSON
 * array into BVideoData items and hands them over through the volatile loadedVideoDataAL field.
 * onPostExecute then moves that list into ivVideoDataAL and calls showData, which binds the
 * ListView and opens a tapped item's URL. init must run before any load because it sets JsonUrl.
 */
package com.jalnolio.b.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnolio.R;
import com.jalnolio.b.activity.more.adapter.BVideoListAdapter;
import com.jalnolio.b.activity.more.datatype.BVideoData;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BVideoActivity extends BOneMenuTwoSpinnerTemplate{
	
	private static final String TAG = BVideoActivity.class.getSimpleName();
	
	private String JsonUrl = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName="";
	Context _ctxt=this;
	private ArrayList<BVideoData> ivVideoDataAL = new ArrayList<BVideoData>();
	/**
	 * Hand-off slot between getData on the background thread and onPostExecute on the UI thread;
	 * null means no new list was parsed.
	 */
	private volatile ArrayList<BVideoData> loadedVideoDataAL = null;
    AlertDialog alertDialog;
    
    /**
     * Id of the selected spinner entry; getData appends it to JsonUrl, so it must be set before a
     * load starts.
     */
    private String videoType=null;
    /**
     * Parallel arrays filled by initSpinner: ids[i] and names[i] come from the same VideoSpinner
     * entry, and a spinner position indexes both.
     */
    private String [] names,ids;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

		
		// 設定下拉式選單顯示的寬度
		final float scale = getResources().getDisplayMetrics().density;
		// 80 density-independent pixels turned into physical pixels and rounded: at density 2.0
		// this is 80*2+0.5 = 160.5, cut to 160.
		int width = (int) (80 * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(width);		
		initSpinner();		
		
		// 設定顯示此 Activity 將要顯示的相關資訊
		setAbstractContentView(R.layout.b_listview_board);
		getGoBackButton().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);
		getUpperRightButton().setVisibility(View.GONE);
		setMenu("more", getResources().getString(R.string.BVideoActivityName));
		
		
				// 紀錄使用者所點選的功能畫面
				String recordMode = getResources().getString(R.string.recordMode);
				// Clicks are logged only when the recordMode resource is exactly "1".
				if (recordMode.equals("1")) {
					String action = getResources().getString(R.string.BAndroidClick);
					String params = "?func=More&subfunc=Vedio";
					BNetUtil.addClickRecord(action + params);
				}
				
			// 第一次點選該項目，直接顯示第一筆資料
				if( getLeftSpinner().getAdapter().getCount()>1)
					getLeftSpinner().setSelection(1);    		
		 
    	
	}
	
	public void init(){
		
		BSharedPreferencesModal.saveSharedPreferences(this,"which_now_activity"
				,getResources().getString(R.string.BVideoActivity));
		
		// 設定目標 Activity
		this.targetFullClassName =  null;
		// Base URL; getData appends videoType to it for each request.
		JsonUrl=getResources().getString(R.string.BGetVideoJson);
		// 取得從上一個 Activity 傳送下來的資料
		Bundle extras = getIntent().getExtras();
		// activityName stays empty when the Intent carries no extras.
		if(extras!=null) this.activityName = extras.getString("activityName");
		Hashtable<String,String> returnData = new Hashtable<String,String>();
		returnData.put("activityName", getResources().getString(R.string.BVideoActivityName));
	}
	
	private void initSpinner() {

		try {
			String [] filterArray=getResources().getStringArray(R.array.VideoSpinner);
			ids=new String [filterArray.length];
			names=new String [filterArray.length];
			for (int i=0;i< filterArray.length;i++)
			{
				// Each entry is split at commas, with the first field as the id and the second as
				// the shown name: an entry "3,Sports" gives ids[i]="3" and names[i]="Sports". An
				// entry without a comma throws, is caught below, and leaves the spinner without
				// data or listener.
				ids[i]=filterArray[i].split(",")[0];
				names[i]=filterArray[i].split(",")[1];
			}			
			setLeftSpinnerData(names);
			
			
			getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView parentView, View childView, int position, long id) {
					// position lines up with ids because names was built in the same order and
					// given to setLeftSpinnerData.
					videoType=ids[position];
					showSelectData();
					
				}

				@Override
				public void onNothingSelected(AdapterView parentView) {
				}
			});
			
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}
	
	
	private void showSelectData() {

		new LoadingDataAsyncTask().execute(new String[] { this.JsonUrl });
	}
	
	public void getData(String _url){		
		
		Log.i(TAG,"_url="+_url);
		InputStream instream = null;
			try
			{					
				// No separator is added, so the type text follows the base string directly.
				String dataURL=_url+videoType;
				
				Log.i(TAG, "dataURL="+dataURL);
				
				URL url=new URL(dataURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");	
				instream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}	
				
				// Keeps only the text from the first "[" to the last "]" inclusive, dropping any
				// wrapper around the array: "x[{...}]y" becomes "[{...}]". If either bracket is
				// absent, substring or the JSON parse throws, the catch logs it and
				// loadedVideoDataAL stays null.
				String result=sb.toString().substring(sb.indexOf("["), sb.lastIndexOf("]")+1);
				
				Log.i(TAG, "result="+result);
				
								
				JSONArray jArray = new JSONArray(result);
				ArrayList<BVideoData> loaded = new ArrayList<BVideoData>();
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

										
					// Every object needs VideoUrl, Title and InfoTime; a missing key makes
					// getString throw and drops the whole batch, since loaded is published only
					// after the loop.
					loaded.add(new BVideoData(jObj.getString("VideoUrl"),jObj.getString("Title"), jObj.getString("InfoTime")));
				}
				// Set only after a full parse, so the UI thread never sees a half-filled list.
				loadedVideoDataAL = loaded;
			} 
			 catch (Exception e) {
				 Log.e(TAG, e.toString()); 
			}
			
		}
			
			class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {		 	

		 	ProgressDialog sd=null;
			@Override
			protected void onPreExecute() {
				// Shown on the parent activity; the two true flags make it indeterminate and
				// cancelable.
				sd= ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);			
				
			}
			@Override
			protected Integer doInBackground(String... params) {
				// The return value is unused; success is signalled through loadedVideoDataAL.
				getData(params[0]);
				return null;
				
			}
			
			@Override
			protected void onPostExecute(Integer t) {
				// On a failed load the previous list is kept; the slot is cleared so a later
				// failed load cannot pick up this result again.
				if (loadedVideoDataAL != null) ivVideoDataAL = loadedVideoDataAL;
				loadedVideoDataAL = null;
				showData();
				 sd.dismiss();
				
			}
			
		 }	
		 
			public void showData(){
			    // An empty or failed load shows a notice, but the code after this block still runs
			    // and binds the empty list.
			    if(ivVideoDataAL==null || ivVideoDataAL.size()==0){		    	
			    	alertDialog = new AlertDialog.Builder(this.getParent()).create();	
				    alertDialog.setMessage(getResources().getString(R.string.toast_nolives));
						    
				    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok)
				    		, new DialogInterface.OnClickListener(){
				    			public void onClick(DialogInterface dialog,
				    					int whichButton) {
				    				
				    			}
				    });
					// Stretches the OK button across the dialog; the button exists only once the
					// dialog is shown, hence the listener, and the cast needs its layout params to
					// be LinearLayout ones.
					alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				        @Override
				            public void onShow(DialogInterface dialogInterface) {
				                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();				                
				                layoutParams.weight = 1;
				                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				                btnPositive.setLayoutParams(layoutParams);
				            }
			        });	
					alertDialog.show();
			    	
				    }
			    
				// Removes all activities hosted by the local activity manager before the list is
				// rebound.
				getLocalActivityManager().removeAllActivities();
				ListView lista3=(ListView)findViewById(R.id.MainListView);			
				// A new adapter is built on each load over the current ivVideoDataAL.
				lista3.setAdapter(new BVideoListAdapter(this, ivVideoDataAL));
				
				lista3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> adapterView,View view, int position, long id) {
						
						try {	
							//開啟連結網址
							Uri uri = Uri.parse(ivVideoDataAL.get(position).getURL());
							Intent it = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(it);
	
						} catch (Exception e) {
							Log.e(TAG, "setOnItemClickListener error >> "+e.toString());
						}
	
					}			
				});
			}
		
	}
