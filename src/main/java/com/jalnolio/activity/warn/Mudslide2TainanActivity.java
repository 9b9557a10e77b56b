/*
 * Shows, for the town whose id and title arrive in the launching intent, one row per village with
 * its counts of red and yellow mudslide alerts. A task runs getData on a background thread and
 * then createView on the UI thread, on every start and on each refresh click. getData matches rows
 * of the MudslideLevel2 resource array to the town id and tallies the feed's alert records per
 * village name into four index-aligned arrays. createView reads those arrays. Clicking a village
 * with at least one alert loads Mudslide3TainanActivity into the host ActivityGroup's container.
 */
package com.jalnolio.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.jalnolio.adapter.Mudslide2Adapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mudslide2TainanActivity extends OneBackButtonTemplate {

	private static final String TAG = Mudslide2TainanActivity.class.getSimpleName();
	private String JsonUrl = "";
	/**
	 * Town id from the intent. It selects resource-array rows and is forwarded to the next screen
	 * as "leve2_id".
	 */
	private String level2_id = "";
	private String activityName = "";

	private MenuButton menubutton;
	private String sourceFullClassName = "", targetFullClassName = "";

	/**
	 * Parallel arrays: index j in each one describes the same village. They stay null until the
	 * first successful load.
	 */
	private String[] id_array = null ,name_array = null ,red_array = null ,yellow_array = null ;		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.listview_board);
		init();
		initRefreshButton();
		initColumnNameLayout();
	}

	public void init() {
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",getResources().getString(R.string.Mudslide2TainanActivity));
		sourceFullClassName = getResources().getString(R.string.Mudslide1TainanActivity);
		targetFullClassName = getResources().getString(R.string.Mudslide3TainanActivity);

		// 設置主功能頁json網址
		JsonUrl = getResources().getString(R.string.MudslideJson);
		// Turns the resource's escaped "&amp;" sequences into plain ampersands so the request URL
		// is valid.
		JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
		// Puts the escaped text given here in place of the literal city name, so the URL carries
		// no raw non-ASCII text.
		JsonUrl = DataUtil.ConvertString(JsonUrl,"臺南市","%E8%87%BA%E5%8D%97%E5%B8%82");
		
		// 取得主功能頁資料
		Bundle bundle = this.getIntent().getExtras();
		// Without extras both values stay empty, and only resource rows whose first field is empty
		// would then match.
		if (bundle != null) {
			level2_id = bundle.getString("id");
			activityName = bundle.getString("activityName");
		}
		setTitle(activityName);

		// 設置回上一頁
		Hashtable<String, String> TempHashtable = new Hashtable<String, String>();
		// Back navigation targets the source screen with an empty bundle, both for the button and
		// for the template's back handling.
		setListener(getBackBtn(), sourceFullClassName, BundleModal.CreateBundle(TempHashtable));
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(TempHashtable), false);
	}


	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectData();
			}
		});
	}

	private void initColumnNameLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);  
	      
	    LinearLayout line = (LinearLayout) inflater.inflate(R.layout.mudslide_listitem, null);  
	    line.setBackgroundColor(Color.BLACK);
	    ((TextView) line.getChildAt(0)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(0)).setText("里");
	    ((TextView) line.getChildAt(1)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(1)).setText("紅色警戒");
	    ((TextView) line.getChildAt(1)).setBackgroundColor(Color.BLACK);
	    ((TextView) line.getChildAt(2)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(2)).setText("黃色警戒");
	    ((TextView) line.getChildAt(2)).setBackgroundColor(Color.BLACK);
	    // INVISIBLE rather than GONE keeps the fourth cell's space, so the header columns stay
	    // aligned with the list rows.
	    line.getChildAt(3).setVisibility(View.INVISIBLE);	    	    
	    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));  
	    getColumnNameLayout().addView(line);		
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart reruns the fetch whenever the screen becomes visible again, so
		// returning from the detail screen refreshes the counts.
		showSelectData();
	}

	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}

	/**
	 * Fetches and parses on a worker thread, then builds the list and closes the dialog on the UI
	 * thread.
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		protected void onPreExecute() {
			// Shown on the parent because this activity is embedded in an ActivityGroup. Being
			// cancelable, the dialog can be closed without stopping the task.
			sd = ProgressDialog.show(getParent(), "",getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			getData(params[0]);
			return null;
		}

		protected void onPostExecute(final Integer result) {
			createView();
			sd.dismiss();
		}
	}

	public void getData(String url) {
		List<String> ary0 = new ArrayList<String>();
		JSONObject jo = null;
		try {
			JSONArray result = JSONModal.getJSONArray(url);	
			
			String[] Activitydata = getResources().getStringArray(R.array.MudslideLevel2);
			int arryCount = 0 ;
			// First pass only counts matching rows so the arrays can be sized exactly. The second
			// pass fills them in the same order, so j ends at arryCount.
			for (int i = 0; i < Activitydata.length; i++) { //將所有資料分割		
				if (Activitydata[i].split(",")[0].equals(level2_id)) {//比較此鄉鎮id是否等於前個activity的id，是的話表示有資料					
					arryCount +=1;
				}				
			}
			
			id_array = new String[arryCount] ;
			name_array = new String[arryCount] ;
			red_array = new String[arryCount] ;
			yellow_array = new String[arryCount] ;
			int j = 0 ;			
			for (int i = 0; i < Activitydata.length; i++) { //將所有資料分割
				if (Activitydata[i].split(",")[0].equals(level2_id)) {//比較此鄉鎮id是否等於前個activity的id，是的話表示有資料					
					// A row matches only when its first field equals level2_id, so every entry
					// here equals level2_id.
					id_array[j] = Activitydata[i].split(",")[0];// id
					name_array[j] = Activitydata[i].split(",")[1];// 名稱					

					int red_count = 0;
					int yellow_count = 0;
					
					// With a null feed, each village is still listed, with red and yellow counts
					// of "0".
					if (result != null) {
						Log.i(TAG, " result.length() =" + result.length());
						for (int k = 0; k < result.length(); k++) {
							jo = result.getJSONObject(k);
							Log.i(TAG, jo.toString());
							//如果這筆資料里別等於點到的里就把數值(R,Y)取出
							if (jo.getString("Vill").toString().equals(name_array[j])) {								
								if(jo.getString("AlertType").toString().equals("Y")){
									yellow_count++;
								}else if(jo.getString("AlertType").toString().equals("R")){
									red_count++;
								}								
							}
						}				
				
					} else {
						Log.e(TAG, "result is null ");
					}					
					red_array[j] = String.valueOf(red_count);
					yellow_array[j] = String.valueOf(yellow_count);
					j++;
				}				
			}			
			Log.i(TAG,Arrays.asList(id_array).toString());
		} catch (Exception e) {
			// If parsing throws, later arrays are left partly filled, or left as they were when
			// the fetch itself threw.
			Log.e(TAG, e.toString());
		}
	}

	private void createView() {
		// A null or empty result shows the no-data toast and leaves the previous list in place.
		if (id_array == null || id_array.length == 0){
			Toast.makeText(this, getResources().getString(R.string.toast_nodata),Toast.LENGTH_SHORT).show();
		} else {
			getLocalActivityManager().removeAllActivities();
			// 設置配接器
			ListView lv = (ListView) findViewById(R.id.MainListView);
			lv.setAdapter(new Mudslide2Adapter(this, name_array, red_array, yellow_array,id_array));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,int position, long rowId) {
					try {
						
						TextView sub_txt1 = (TextView) itemView.findViewById(R.id.SubItemName) ;
						TextView sub_txt2 = (TextView) itemView.findViewById(R.id.SubItem2Name) ;
						
						// The counts are read back from the row's text, and a parse failure is
						// caught and logged below.
						int redValue = Integer.parseInt(sub_txt1.getText().toString());
						int yellowValue = Integer.parseInt(sub_txt2.getText().toString()) ;

						// Villages without alerts open nothing, because the detail screen would be
						// empty.
						if(redValue + yellowValue <= 0){
							Toast.makeText(Mudslide2TainanActivity.this,getResources().getString(R.string.toast_nodata),Toast.LENGTH_SHORT).show();
							return;
						}
						// The next screen's window replaces everything in the host group's
						// container, including this screen's view.
						LinearLayout Parent_view = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
						Parent_view.removeAllViews(); 
						
						TextView town_id = (TextView) itemView.findViewById(R.id.MainItemName) ;			
						Intent i = new Intent(parent.getContext(), Class.forName(targetFullClassName));
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						// 把這二筆資料放到下個activity
						bundle.putString("id", town_id.getTag().toString());
						bundle.putString("leve2_id", level2_id); //上就鄉鎮市的id
						bundle.putString("leve2_activityName", activityName); //上就鄉鎮市的activityName
						// Every occurrence of "name" in the title template is replaced by the
						// village name.
						bundle.putString("activityName", getResources().getString(R.string.Mudslide3TainanActivityName).replaceAll("name", town_id.getText().toString())); //帶入鄉鎮市的activityName
						bundle.putString("vill_key", town_id.getText().toString()); //帶入里的名稱
						
						i.putExtras(bundle);
									
						Window subWindow = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", i);
						View view = subWindow.getDecorView();
						Parent_view.addView(view);
						// The params are read after addView because the container supplies them,
						// and the cast depends on that container being a LinearLayout.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
						layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
						view.setLayoutParams(layoutParams);
					
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});
		}
	}
}
