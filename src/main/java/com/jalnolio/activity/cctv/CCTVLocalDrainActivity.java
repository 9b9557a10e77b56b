/*
 * Lists drainage-area CCTV cameras fetched as JSON and opens the chosen camera's image page inside
 * the parent ActivityGroup. onCreate builds the menu and refresh button, records this screen in
 * shared preferences and starts a one-off background POST. onStart and the refresh button each
 * start LoadingDataAsyncTask, which fills the parallel id/key/name arrays off the UI thread and
 * then posts the show runnable so that createView builds the list. A row click looks up the row's
 * key to pick the id that is passed to the target activity.
 */
package com.jalnolio.activity.cctv;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.TainanCctvAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;

import java.util.Hashtable;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 台南水情中心-區排CCTV清單
 */
public class CCTVLocalDrainActivity extends OneMenuTemplate {
	private static final String TAG = CCTVLocalDrainActivity.class.getSimpleName();
	private String activityName = "", sourceFullClassName="", targetFullClassName="";
    //group所需的資料---------------------------------------------------------------------------------
	private String[] id = null; // CCTV編號
	/**
	 * Together with id and name, this is a parallel array filled by getData. The same index
	 * describes one camera, and the click handler relies on that to map a clicked key back to its
	 * id.
	 */
	private String[] key = null; // CCTV代碼
	private String[] name = null; // CCTV名稱
	//---------------------------------------------------------------------------------
	private Runnable show = new Runnable(){
		// Posted from LoadingDataAsyncTask.onPostExecute so that the list is built on the UI
		// thread after the background load.
		public void run() {
			createView();
	    }
	};
	//menu
    private MenuButton menubutton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The title must be set before initMenuButton, which passes the title text to
        // MenuButtonCustomAdapter.
        setMenuTitle(getResources().getString(R.string.CCTVLocalDrainActivityName));
        initMenuButton();
        initRefreshButton(); 
		setAbstractContentView(R.layout.listview_board);
		init();
		// Sends a single JSON POST in the background and does not touch the list data.
		count();
	}
	
    /**
     * 初始化選單按鈕 
     */
    private void initMenuButton() {
    	int cctvList = 0;
    	cctvList = CCTVHotSpot.getCCTVList(this).size();
		menubutton = new MenuButton(this, false);
		Cursor c = menubutton.getMenuButtonList_by_type("cctv");
		// When at least one favourite camera is stored, every array gets an extra slot at index 0
		// for the favourites entry, and cursor rows shift up by one. For example, 4 menu rows and
		// 2 favourites give arrays of 5, and cursor row 0 lands at index 1.
		String levelName[] = new String[c.getCount()+((cctvList>0)?1:0)];		
		String activityFullName[] = new String[c.getCount()+((cctvList>0)?1:0)];
		String levelType[] = new String[c.getCount()+((cctvList>0)?1:0)];
		String buttonTitle[] = new String[c.getCount()+((cctvList>0)?1:0)];
		if(cctvList>0) {
			levelName[0] = "999";
			activityFullName[0] = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
			levelType[0] = "cctv";
			buttonTitle[0] = "我的最愛";
		}		
		// Cursor columns are read by position: 0 is the level name, 1 the activity class, 2 the
		// type and 3 the button title.
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			levelName[i+((cctvList>0)?1:0)] = c.getString(0);
			activityFullName[i+((cctvList>0)?1:0)] = c.getString(1);
			levelType[i+((cctvList>0)?1:0)] = c.getString(2);
			buttonTitle[i+((cctvList>0)?1:0)] = c.getString(3);
			c.moveToNext();
		}
		// The cursor and the MenuButton helper are closed only after every row has been read into
		// the arrays.
		c.close(); 
		menubutton.close();		
		setMenuButton(new MenuButtonCustomAdapter(this,levelName,activityFullName,levelType,buttonTitle,getMenuTitle().getText().toString()),(int) getResources().getDimension(R.dimen.pop_x),(int) getResources().getDimension(R.dimen.pop_y_cctv));
	}
    
    /**
     * 初始化刷新按鈕
     */
    private void initRefreshButton(){
    	// Refresh reruns the same load that onStart runs.
    	this.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		showSelectData();
			}
		});
    }
    
	public void init() {
		// Stores this screen's identifier under the key which_now_activity.
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.CCTVLocalDrainActivity));
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		targetFullClassName = getResources().getString(R.string.CCTVLocalDrainShowImgActivity);
		//get parameter
		Bundle extras = this.getIntent().getExtras();
		if (extras!=null) {
			activityName = extras.getString("activityName");
		}
		
		//設定上一頁是誰
		Hashtable<String, String> data = new Hashtable<String, String>();
		// The back target is the start screen, reached with activityName "start" in its bundle.
		data.put("activityName", "start");
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(data));
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart means the list is refetched each time the screen becomes visible, not
		// only when it is first created.
		showSelectData();
	}
	
	//顯示選定資料
	private void showSelectData() {
		new LoadingDataAsyncTask().execute();
	}
	
	public void getData() {
		try {
				JSONArray data = null;
				// Runs on the AsyncTask worker thread. It fetches the array named localdraincctv
				// from the address in the GetLocalDrainCCTVList resource, and each element must
				// carry id, key and name strings.
				data = JSONModal.getJSONArrayByName(this.getResources().getString(R.string.GetLocalDrainCCTVList), "localdraincctv");//取得JSONArray
				JSONObject e = null;
				this.id = new String[data.length()];
				this.key = new String[data.length()];
				this.name = new String[data.length()];
				for(int i=0; i<this.id.length;i++){
					e = data.getJSONObject(i);
					this.id[i] = e.getString("id");
					this.key[i] = e.getString("key");
					this.name[i] = e.getString("name");
				}
		 }catch (Exception e) {
			// Any failure, including a missing field, is only logged. Arrays already assigned keep
			// their contents, so createView may see a partly filled list or the previous one.
			Log.e(TAG, e.toString());
		}
	}
	
	private void createView(){
		// A null array means getData never reached allocation, and an empty one means no cameras
		// came back. Both cases show the no-data toast and leave the list as it was.
		if (this.id==null || this.id.length==0){
			Toast.makeText(this, this.getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		}else{
			// Clears any activities held by this activity's own LocalActivityManager before the
			// list is rebound.
			this.getLocalActivityManager().removeAllActivities();
			final ListView lv = (ListView) findViewById(R.id.MainListView);
		    lv.setAdapter(new TainanCctvAdapter(this, this.name,this.key, this.id));
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long rowId) {
					try{
						// The camera page is hosted in the parent ActivityGroup's
						// empty_active_group container, so getParent must be an ActivityGroup. The
						// container's current content is removed first.
						LinearLayout linearLayout = (LinearLayout) ((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			            linearLayout.removeAllViews();
			            
			            TextView tv = (TextView) v.findViewById(R.id.MainItemName);			            
			            // The row's tag holds the camera key. The loop finds its index so the id
			            // can be taken from the matching entry.
			            String item = tv.getTag().toString(); 	  
			            int key_index = -1;
			            for(int i=0; i<id.length; i++) {
			            	if(key[i].equals(item)) {
			            		key_index = i;
			            		break;
			            	}
			            }
			            // If the key is not found, the last two characters of the tag become the
			            // id; for example, tag "AB07" gives "07". A tag shorter than two
			            // characters throws, and the catch below logs it.
			            String itemid = (key_index>-1)?id[key_index]:item.substring(item.length()-2);
			            
						Intent intent = new Intent(v.getContext(),Class.forName(targetFullClassName));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						Bundle data = new Bundle();
						data.putString("id", itemid);
						data.putString("key", item);
						// Every occurrence of "name" in the title resource is replaced by the
						// row's visible text.
						data.putString("activityName", getResources().getString(R.string.CCTVLocalDrainShowImgActivityName).replaceAll("name", tv.getText().toString()));
						intent.putExtras(data);			
						LocalActivityManager mLocalActivityManager = ((ActivityGroup)getParent()).getLocalActivityManager();
						// A fixed id, SubBActivity, is used for every camera, so each click starts
						// under the same key in the parent's LocalActivityManager.
						Window subActivity = mLocalActivityManager.startActivity("SubBActivity", intent);
						linearLayout.addView(subActivity.getDecorView());
						// Layout params are read after addView because addView assigns the
						// LinearLayout params that the cast expects. They are then widened to fill
						// the container.
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)subActivity.getDecorView().getLayoutParams();
						params.width = LinearLayout.LayoutParams.FILL_PARENT;
						params.height = LinearLayout.LayoutParams.FILL_PARENT;
						subActivity.getDecorView().setLayoutParams(params);
					}catch (Exception e){
						Log.e("iisi", e.toString());
					}
				}
			});
		}
	}
	
  //async task
	class LoadingDataAsyncTask extends AsyncTask<String , Integer, Integer> {
		ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			// The dialog is attached to the parent ActivityGroup's window, and the last two
			// arguments make it indeterminate and cancelable.
			progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true,true);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			getData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {			
			// createView is posted through a view rather than called directly. The dialog is
			// dismissed right after the post, before the posted list build runs.
			getMenuTitle().postDelayed(show, 1);
			progressDialog.dismiss();
		}
	}
	
	private void count() {
		new countAsyncTask().execute();
	}	
	class countAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(String... params) {
			try{  
				//新連線路徑(連向遠端)
		        HttpClient httpclient = new DefaultHttpClient();
		        // Posts {"id":"10"} as a UTF-8 JSON body to the countJson address.
		        HttpPost httppost = new HttpPost(getResources().getString(R.string.countJson));
		        JSONObject holder = new JSONObject();	
		        holder.put("id", "10");	
		        StringEntity se = new StringEntity(holder.toString(), HTTP.UTF_8);
		        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		        httppost.setEntity(se);
		        //發出Request查詢Json字串
		        EntityUtils.toString(httpclient.execute(httppost).getEntity());
		       CCTVLocalDrainActivity.this.runOnUiThread(new Runnable() {
	        		public void run() {
	        			
	    			}
	    		});
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
		
		}
	}

}
