/*
 * Lists, for one village of one town, each matching mudslide alert record from the feed: debris
 * number, alert value and type, shortened alert time and two stations. On every start and refresh
 * a task runs getData off the UI thread and then createView on it. getData keeps the feed records
 * whose Vill equals the village name received from Mudslide2TainanActivity and spreads their
 * fields over nine index-aligned arrays for the adapter. The town id and title also received are
 * used only to rebuild the back navigation to the village list.
 */
package com.jalnolio.activity.warn;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.Mudslide3Adapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneBackButtonTemplate;
import com.jalnolio.util.DataUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mudslide3TainanActivity extends OneBackButtonTemplate {

	private static final String TAG = Mudslide3TainanActivity.class.getSimpleName();
	private String JsonUrl = "";
	private String id = "";
	private String activityName = "";
	/**
	 * Kept only to rebuild the back bundle for the previous screen.
	 */
	private String leve2_id = "";
	private String leve2_activityName = "";

	private MenuButton menubutton;
	private String sourceFullClassName = "";	

	/**
	 * Village name from the intent. Feed records are kept only when their Vill equals it exactly.
	 */
	private String vill_key = "";

	/**
	 * Nine parallel arrays, all the same length: index i in each one comes from the same feed
	 * record.
	 */
	private String[] vill_ary = null;
	private String[] debrisno_ary = null;
	private String[] art_value_ary = null;
	private String[] art_type_ary = null;
	private String[] art_time_ary = null;
	private String[] stn1_id_ary = null;
	private String[] stn2_id_ary = null;
	private String[] stn1_name_ary = null;
	private String[] stn2_name_ary = null;
	
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initRefreshButton();
		initColumnNameLayout();
		setAbstractContentView(R.layout.listview_board);

	}

	public void init() {
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",getResources().getString(R.string.Mudslide3TainanActivity));
		sourceFullClassName = getResources().getString(R.string.Mudslide2TainanActivity);
		
		// 設置主功能頁json網址
		JsonUrl = getResources().getString(R.string.MudslideJson);
		JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
		JsonUrl = DataUtil.ConvertString(JsonUrl, "臺南市", "%E8%87%BA%E5%8D%97%E5%B8%82");
		// 取得主功能頁id
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			activityName = bundle.getString("activityName");
			leve2_id = bundle.getString("leve2_id") ;
			leve2_activityName = bundle.getString("leve2_activityName") ;
			vill_key = bundle.getString("vill_key") ;
		}
		setTitle(activityName);

		// 設置回上一頁
		Hashtable<String, String> TempHashtable = new Hashtable<String, String>();
		// These keys are the ones Mudslide2TainanActivity.init reads, so going back reloads the
		// same town instead of an empty list.
		TempHashtable.put("id",leve2_id);
		TempHashtable.put("activityName", leve2_activityName);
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
	      
	    LinearLayout line = (LinearLayout) inflater.inflate(R.layout.mudslide3_header_listitem, null);  
	    line.setBackgroundColor(Color.BLACK);
	    ((TextView) line.getChildAt(0)).setTextColor(Color.WHITE);	    
	    ((TextView) line.getChildAt(1)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(1)).setText("編號");
	    ((TextView) line.getChildAt(2)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(2)).setText("時間");
	    ((TextView) line.getChildAt(3)).setTextColor(Color.WHITE);
	    ((TextView) line.getChildAt(3)).setText("警戒值");	    
	    // INVISIBLE still reserves the fifth cell's width, which keeps the header aligned with the
	    // rows.
	    line.getChildAt(4).setVisibility(View.INVISIBLE);	    	    
	    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));  
	    getColumnNameLayout().addView(line);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on each start keeps the list current whenever the screen is shown again.
		showSelectData();
	}

	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		protected void onPreExecute() {
			// The dialog is shown on the parent because this screen lives inside an ActivityGroup.
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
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

	/**
	 * Builds the arrays from the feed in two steps. Matching records are first collected as rows
	 * into a list, then the list is copied column by column into the arrays.
	 */
	public void getData(String url) {
		Log.i(TAG, "url=" + url);

		JSONObject jo = null;
		List<String[]> data = new ArrayList<String[]>();

		try {
			JSONArray result = JSONModal.getJSONArray(url);	

			if (result != null) {
				Log.i(TAG, " result.length() =" + result.length());
				for (int i = 0; i < result.length(); i++) {
					jo = result.getJSONObject(i);
					Log.i(TAG, jo.toString());
					// Comparison is exact, so a name differing only in spacing or form matches
					// nothing.
					if (jo.getString("Vill").toString().equals(vill_key)) {
						// Field order in this row fixes the indexes 0 to 8 used in the copy loop
						// below.
						data.add(new String[] { jo.getString("Vill"), 
								 jo.getString("Debrisno"), 
								 jo.getString("AlertValue"),
								 jo.getString("AlertType"),
								 jo.getString("AlertTime").substring(5,16), 
								 jo.getString("station1ID"),
								 jo.getString("station2ID"),
								 jo.getString("station1StationName"),
								 jo.getString("station2StationName") 
								});
					}
				}
			} else {
				Log.e(TAG, "result is null ");
			}		
			
			// When no record matched, the arrays have length zero, and createView shows the
			// no-data toast.
			vill_ary = new String[data.size()];
			debrisno_ary = new String[data.size()];
			art_value_ary = new String[data.size()];
			art_type_ary = new String[data.size()];
			art_time_ary = new String[data.size()];
			stn1_id_ary = new String[data.size()];
			stn2_id_ary = new String[data.size()];
			stn1_name_ary = new String[data.size()];
			stn2_name_ary = new String[data.size()];
			
			for(int i = 0 ; i < data.size() ; i++){
				
				vill_ary[i] = data.get(i)[0];
				debrisno_ary[i] = data.get(i)[1];
				art_value_ary[i] = data.get(i)[2];
				art_type_ary[i] = data.get(i)[3];
				art_time_ary[i] = data.get(i)[4];
				stn1_id_ary[i] = data.get(i)[5];
				stn2_id_ary[i] = data.get(i)[6];
				stn1_name_ary[i] = data.get(i)[7];
				stn2_name_ary[i] = data.get(i)[8];
				
			}
			
		} catch (Exception e) {
			// On failure the arrays keep whatever they held before this call, which is null on the
			// first load.
			Log.e(TAG, e.toString());
		}

	}

	private void createView() {
		// The check uses debrisno_ary alone, because all nine arrays are allocated together with
		// the same length.
		if (debrisno_ary == null || debrisno_ary.length == 0) {
			Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
		} else {			
			// Clears any activities embedded under this screen before the list is rebuilt.
			getLocalActivityManager().removeAllActivities();	
			ListView lv = (ListView) findViewById(R.id.MainListView);
			lv.setAdapter(new Mudslide3Adapter(this, vill_ary, debrisno_ary, art_value_ary, art_type_ary,art_time_ary,
					stn1_id_ary, stn2_id_ary, stn1_name_ary, stn2_name_ary));
		}
	}
}
