/*
 * Lists the underpass CCTV cameras defined in the underpasscctv string array and opens the chosen
 * camera's image screen inside the parent activity group. onCreate builds the pop-up menu of CCTV
 * categories, wires the refresh button and records this screen as the current one. onStart and
 * refresh run LoadingDataAsyncTask, which parses the array into the parallel id, key and name
 * arrays off the UI thread and then posts createView to fill the list. A row click maps the row's
 * key back to a camera id and starts the target activity with id, key and a title.
 */
package com.jalnolio.activity.cctv;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.TainanCctvAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CCTVUnderpassActivity extends OneMenuTemplate{
	private static final String TAG = CCTVUnderpassActivity.class
			.getSimpleName();

	private String activityName 			= "";
	private String sourceFullClassName 		= "";
	private String targetFullClassName 		= "";
	/**
	 * Parallel arrays filled by getData: index i of id, key and name comes from the same array
	 * entry. They stay null until a load allocates them.
	 */
	private String[] id 					= null;
	private String[] key 					= null;
	private String[] name 					= null;
	
	private MenuButton menubutton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMenuTitle(getResources().getString(R.string.CCTVUnderpassActivityName));
		initMenuButton();
		initRefreshButton();
		
		setAbstractContentView(R.layout.listview_board);
		init();
	}
	
	private void initMenuButton(){
		// A favourites entry is added only when at least one hot spot is saved.
		boolean isHotSpot = false;
		if(CCTVHotSpot.getCCTVList(this).size() > 0){
			isHotSpot = true;
		}
		menubutton = new MenuButton(this, false);
		Cursor mc = menubutton.getMenuButtonList_by_type("cctv");
		
		// Each array gets one extra slot for the favourites entry; for example, 4 menu rows plus
		// saved hot spots give length 5, with favourites at index 0 and cursor row i at index i +
		// 1.
		String[] menu_id = new String[mc.getCount() + (isHotSpot ? 1 : 0)];
		String[] menu_fullclassname = new String[mc.getCount() + (isHotSpot ? 1 : 0)];
		String[] menu_type = new String[mc.getCount() + (isHotSpot ? 1 : 0)];
		String[] menu_name = new String[mc.getCount() + (isHotSpot ? 1 : 0)];
		
		if(isHotSpot){
			menu_id[0] = "999";
			menu_fullclassname[0] = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
			menu_type[0] = "cctv";
			menu_name[0] = "我的最愛";
		}
		
		mc.moveToFirst();
		
		// Cursor columns 0 to 3 are copied as id, full class name, type and name.
		for (int i = 0; i < mc.getCount(); i++) {
			menu_id[i + (isHotSpot ? 1 : 0)] = mc.getString(0);
			menu_fullclassname[i + (isHotSpot ? 1 : 0)] = mc.getString(1);
			menu_type[i + (isHotSpot ? 1 : 0)] = mc.getString(2);
			menu_name[i + (isHotSpot ? 1 : 0)] = mc.getString(3);
			mc.moveToNext();
		}// for
		// Cursor and MenuButton are closed once the values are copied, since the adapter only
		// receives the arrays.
		mc.close();
		menubutton.close();
		
		setMenuButton(
				new MenuButtonCustomAdapter(
						this, menu_id, menu_fullclassname, menu_type, menu_name, 
						getMenuTitle().getText().toString()
				),
			(int)getResources().getDimension(R.dimen.pop_x),
			(int)getResources().getDimension(R.dimen.pop_y_cctv)
		);
	}
	
	private void initRefreshButton(){
		getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh reruns the same load that onStart runs.
				showSelectData();
			}
		});
	}
	
	public void init() {
		// 判斷目前在哪個頁面
		SharedPreferencesModal.saveSharedPreferences(this, 
			"which_now_activity", getResources().getString(R.string.CCTVUnderpassActivity)
		);
		
		// Back navigation goes to the start activity with activityName set to start;
		// targetFullClassName is the screen a row click opens.
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		targetFullClassName = getResources().getString(R.string.CCTVUnderpassShowImgActivity);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
            activityName = bundle.getString("activityName");
        }
		
		Hashtable<String, String> ht = new Hashtable<String, String>();		
		ht.put("activityName", "start");
		
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(ht));
	}

	@Override
	protected void onStart() {
		super.onStart();
		showSelectData();
	}
	
	private void showSelectData() {
		LoadingDataAsyncTask ldat = new LoadingDataAsyncTask();
		ldat.execute(new String[] {});
	}
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading),
					true, true);
		}
		@Override
		protected Integer doInBackground(String... arg0) {
			getData();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// createView is posted through the title view with a 1 ms delay, so it runs on the UI
			// thread after this callback returns.
			getMenuTitle().postDelayed(show, 1L);
			sd.dismiss();
		}
	}
	
	public void getData() {
		// Each array entry is read as id,key,name split on commas; for example "12,ab34,Name"
		// gives id 12, key ab34 and name Name.
		List<String> LL = new ArrayList<String>();
		try{
			// 本地陣列變數
			String[] placearray = getResources().getStringArray(
					R.array.underpasscctv);
			// 放入list
			for (int i = 0; i < placearray.length; i++) {
				LL.add(placearray[i]);
			}
			
			int rowCount = LL.size();
			// The arrays are allocated before parsing, so if an entry has fewer than three fields
			// the exception is logged, the remaining slots stay null and id is still non-null.
			id = new String[rowCount];
			key = new String[rowCount];
			name = new String[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				id[i] = LL.get(i).split(",")[0].toString();
				key[i] = LL.get(i).split(",")[1].toString();
				name[i] = LL.get(i).split(",")[2].toString();
			}
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	private Runnable show = new Runnable() {
		public void run() {
			createView();
		}
	};
	
	private void createView() {
		// The no-data toast shows when loading failed before the arrays were allocated, or when
		// the array resource is empty.
		if (id == null || id.length == 0) {
			Toast.makeText(CCTVUnderpassActivity.this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		}else{
			// Clears the activities hosted by this screen's local manager before the list is
			// rebuilt.
			getLocalActivityManager().removeAllActivities();
			ListView lv = (ListView) findViewById(R.id.MainListView);
			lv.setAdapter(new TainanCctvAdapter(this, name, key, id));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					try {
						// The container in the parent group's window is emptied so the new camera
						// view replaces whatever was shown there.
						LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent())
								.getWindow().findViewById(R.id.empty_active_group);
						ll.removeAllViews();
						
						// 取得被點選項目的名稱與 key
						TextView tvMainItemName = (TextView) v
								.findViewById(R.id.MainItemName);
						
						// The camera key is read from the tag of the row's name view.
						String key = tvMainItemName.getTag().toString();
						
						// 依 key 找出對應的 id
						int whichone = -1;
						// The first entry whose key matches wins.
						for(int i=0;i<CCTVUnderpassActivity.this.id.length;i++){
							if(CCTVUnderpassActivity.this.key[i].equals(key)){
								whichone = i;
								break;
							}
						}
						String cid = "";
						// If no key matches, the last two characters of the key become the id; for
						// example key ab07 gives 07. A key shorter than two characters throws and
						// the click is only logged.
						if (whichone > -1) {
							cid = CCTVUnderpassActivity.this.id[whichone];
						} else {
							// 沒找到 就把 key取後兩碼 當 cctvimgid 抓圖片
							cid = key.substring(key.length() - 2);
						}
	
						Intent in = new Intent(parent.getContext(), Class
								.forName(CCTVUnderpassActivity.this.targetFullClassName));
	
						in.addFlags(in.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("id", cid);
						bundle.putString("key", key);
						// The title template has its text name replaced by the clicked row's
						// label.
						bundle.putString("activityName", getResources().getString(R.string.CCTVUnderpassShowImgActivityName)
								.replaceAll("name",	tvMainItemName.getText()
												.toString()));
						in.putExtras(bundle);
	
						ActivityGroup parentACT = (ActivityGroup) getParent();
						
						// Every click starts the target under the same id SubBActivity in the
						// parent's LocalActivityManager, and its decor view is added to the
						// emptied container.
						View w = parentACT.getLocalActivityManager().startActivity(
										"SubBActivity",
										in).getDecorView();
						
						ll.addView(w);
	
						// The added view is stretched to fill the container in both directions.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) w.getLayoutParams();
						lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
						lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
						w.setLayoutParams(lp);
						
					} catch (Exception e) {
						Log.e("devtag", e.toString());
					}
				}
			});
		}
	}
}
