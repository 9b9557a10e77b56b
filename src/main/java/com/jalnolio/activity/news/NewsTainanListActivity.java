/*
 * Lists news items for the category chosen in the spinner. Each load runs in LoadingDataAsyncTask.
 * First getData downloads the list JSON and fetches every item's detail. insertNewsToSQLite then
 * stores the parallel arrays and deletes rows whose keys vanished. Next, showData reads SQLite
 * back, filters by type and hands the rows to createView. Tapping a row marks it read and opens
 * the content activity inside the parent ActivityGroup's container. Loads start from spinner
 * selection and the refresh button; onCreate also fires countAsyncTask, which posts a JSON body to
 * the count URL.
 */
package com.jalnolio.activity.news;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.NewsListTwoFieldCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.News;
import com.jalnolio.template.OneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTainanListActivity extends OneSpinnerTemplate implements
		BaseActivity {

	/**
	 * news_ary_id holds the tag of the selected spinner row and filters showData by column 6; the
	 * value "0" disables filtering.
	 */
	private String JsonUrl = "",activityName = "", sourceFullClassName = "", targetFullClassName = "",news_ary_id,news_ary_name;;
	private static final String TAG = "NewsTainanListActivity";
	private MenuButton menubutton;
	/**
	 * Parallel arrays indexed by position in the downloaded list; getData reallocates all of them
	 * whenever the list fetch returns a non-null array.
	 */
	private String[] key = null, title = null, date = null, content = null,
			url = null, type = null,stickyDate = null;
	private boolean[] hasRead = null;
	Context _ctxt = this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMenuTitle(getResources().getString(R.string.NewsTainanListActivityName));
		init();
		initSpinner();
		initRefreshButton();
		setAbstractContentView(R.layout.listview_board);
		count();
	}

	@Override
	public void init() {
		
		SharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources().getString(R.string.NewsTainanListActivity));
		
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		targetFullClassName = getResources().getString(
				R.string.NewsTainanContentActivity);
		JsonUrl = getResources().getString(R.string.NewsJson);
		String _json = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
		JsonUrl = _json;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("activityName");
		}

		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("activityName",
				getResources().getString(R.string.NewsTainanListActivityName));
		// Back navigation goes to the start activity with this screen's title in the bundle.
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(ht));	
	}
	
	private void initSpinner(){
		
		try{
		// parse xml array
		String[] code = getResources()
				.getStringArray(R.array.NewsSpinner);
		String[] spinner_array_id = new String[code.length];
		String[] spinner_array_value = new String[code.length];

		// Each NewsSpinner entry is split on commas into id and label, so "3,Sports" gives id "3"
		// and label "Sports"; an entry with no comma throws, and the catch below leaves the
		// spinner without an adapter.
		for (int i = 0; i < code.length; i++) {

			spinner_array_id[i] = code[i].split(",")[0];
			spinner_array_value[i] = code[i].split(",")[1];
		}

		OneFieldCustomAdapter spinnerAdapter = new OneFieldCustomAdapter(this,
				spinner_array_value, spinner_array_id);

		getOneSpinner().setAdapter(spinnerAdapter);
		getOneSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int position, long id) {
						// The selected type id comes from the tag of the MainItemName view found
						// under the spinner; if that view or tag is missing, news_ary_id keeps its
						// previous value.
						TextView txt = (TextView) parent
								.findViewById(R.id.MainItemName);
						if (txt != null && txt.getTag() != null) {
							news_ary_id = (String) txt.getTag().toString();
							news_ary_name = (String) txt.getText().toString();
						}
						
						// The type id, not the position, is saved under news_spinner_position
						// before reloading.
						SharedPreferencesModal.saveSharedPreferences(_ctxt,"news_spinner_position",news_ary_id);
						
						// Every reported selection, including the one the spinner reports when
						// first laid out, reloads the list; onCreate never starts a load itself.
						showSelectData();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		Log.i(TAG,"儲存值:"+SharedPreferencesModal.getSharedPreferences(_ctxt,"news_spinner_position"));
		
		// The saved id is passed to setSelection as a position, so id "2" selects the third entry;
		// a non-numeric value throws NumberFormatException, which the catch only logs.
		if(SharedPreferencesModal.getSharedPreferences(_ctxt,"news_spinner_position")!=null && SharedPreferencesModal.getSharedPreferences(_ctxt,"news_spinner_position").length()>0){
			getOneSpinner().setSelection(Integer.valueOf(SharedPreferencesModal.getSharedPreferences(this, "news_spinner_position")));
		}
		
		
		}catch(Exception e){
			Log.v(TAG, e.toString());
		}
	}

	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}


	private void initRefreshButton() {

		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectData();
			}
		});
	}

	@Override
	public void getData(String _url) {

		Log.i(TAG, "_url=" + _url);
		JSONArray jsonArray = null;
		String JsonKey = "news";
		String keyNoStr = "keyNo";
		try {

			// The list request uses the URL converted with keyNo and "-1"; each detail request
			// below converts keyNo to that item's KEY instead.
			String return_all_json_url = DataUtil.ConvertString(_url, keyNoStr, "-1");
			jsonArray = JSONModal.getJSONArrayByName(return_all_json_url, JsonKey);
			

			// A null array wipes every stored row in the else branch, while an empty array
			// allocates zero-length arrays and leaves SQLite untouched.
			if (jsonArray != null) {

				int list_len = jsonArray.length();
				key = new String[list_len];
				title = new String[list_len];
				date = new String[list_len];
				content = new String[list_len];
				url = new String[list_len];
				hasRead = new boolean[list_len];
				type = new String[list_len];
				stickyDate = new String[list_len];
				if (jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// org.json getString throws JSONException on a missing KEY, TITLE, DATE,
						// TYPE or StickyDate field. The outer catch then ends the whole loop, so
						// nothing from this fetch is inserted.
						key[i] = jsonObj.getString("KEY");
						title[i] = jsonObj.getString("TITLE");
						date[i] = jsonObj.getString("DATE");
						hasRead[i] = false;
						type[i] = jsonObj.getString("TYPE");
						
						stickyDate[i]= jsonObj.getString("StickyDate");

						String return_json_url = DataUtil.ConvertString(
								_url, keyNoStr, key[i]);
						// One extra request per item, so N items cost N+1 fetches; a null detail
						// array makes length() throw and the outer catch aborts the sync.
						JSONArray detailArray = JSONModal.getJSONArrayByName(
								return_json_url, JsonKey);
						// Only the first detail object is read; an empty detail array stores ""
						// for both content and URL.
						if (detailArray.length() > 0) {
							jsonObj = detailArray.getJSONObject(0);
							content[i] = jsonObj.getString("Content");
							url[i] = jsonObj.getString("URL");
						} else {
							content[i] = "";
							url[i] = "";
						}

					}

					// Runs only when at least one item was parsed without error.
					insertNewsToSQLite(key, date, title, content, url, hasRead,
							type,stickyDate);

				}

			} else {				// 如果JSONdata 為空.將SQL資料庫清除
				// Deletes every stored row by its column 0 key.
				Log.i(TAG, "清空news 資料庫");
				News news = new News(this,false);
				Cursor cursor = news.getNewsList();
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					Log.i(TAG, "需刪掉news , key=" + cursor.getString(0));
					news.deleteNews_by_key(cursor.getString(0));
					cursor.moveToNext();
				}
				cursor.close();
				news.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// SQLITE insert News data
	private void insertNewsToSQLite(String[] id, String[] date, String[] title,
			String[] content, String[] url, boolean[] hasRead, String[] type,String[] stickyDate) {

		try {
			News news = new News(this,false);
			// Each array is indexed up to id.length, which holds because getData allocates them
			// all with the same length.
			for (int i = 0; i < id.length; i++) {
				Log.i(TAG, "有insert資料,key=" + id[i]);
				news.insertNews(id[i], date[i], title[i], content[i], url[i],
						hasRead[i], type[i],stickyDate[i]);
			}

			Cursor cursor = news.getNewsList();
			cursor.moveToFirst();

			// Second pass: deletes each stored row whose column 0 key is not among this fetch's
			// ids, as judged by ListUtil.is_list_equal_string. Items dropped from the downloaded
			// list therefore disappear locally.
			for (int i = 0; i < cursor.getCount(); i++) {

				String s = "";
				for (int index = 0; index < cursor.getColumnCount(); index++) {
					s += index + " : " + cursor.getString(index) + " , ";
				}

				// 如果key不在本次取得的資料中,刪掉
				if (!ListUtil.is_list_equal_string(Arrays.asList(id),
						cursor.getString(0))) {
					Log.i(TAG, "需刪掉news , key=" + cursor.getString(0));
					news.deleteNews_by_key(cursor.getString(0));
				}

				cursor.moveToNext();
			}

			cursor.close();

			news.close();
		} catch (Exception e) {
			Log.e(TAG, "insertNewsToSQLite error >> " + e.toString());
		}
	}

	@Override
	public void showData() {

		// 根目錄都已經更新完成後,呈現內目錄資料
		News news = new News(this,false);
		Cursor cursor = news.getNewsList();
		cursor.moveToFirst();

		List< String> string = new ArrayList<String> ();
		for (int i = 0; i < cursor.getCount(); i++) {

			// Type "0" keeps every row; any other id keeps only rows whose column 6 is non-null
			// and equal to it, so news_ary_id must be set before this runs.
			if(news_ary_id.equals("0")){
				// Rows are flattened as "col0;col2;col1;", so key "K1", column 2 "X" and column 1
				// "Y" give "K1;X;Y;".
				string.add(cursor.getString(0) + ";" + cursor.getString(2)
						+ ";" + cursor.getString(1) + ";");
			}
			else{
				if(!cursor.isNull(6) && cursor.getString(6).equals(news_ary_id)){

					string.add(cursor.getString(0) + ";" + cursor.getString(2)
							+ ";" + cursor.getString(1) + ";");
				}
			}
			
			  cursor.moveToNext();

		}
		String[] id = new String[string.size()];
		String[] date = new String[string.size()];
		String[] title = new String[string.size()];
		
		for(int i=0;i<string.size();i++){
			// Token 0 becomes id, token 1 (column 2) date and token 2 (column 1) title; a ';'
			// inside a stored value shifts the later tokens.
			id[i] = string.get(i).split(";")[0].toString();
			date[i] = string.get(i).split(";")[1].toString();
			title[i] = string.get(i).split(";")[2].toString();
		}
		
		cursor.close();
		news.close();
		createView(id, date, title);

	}

	/**
	 * With no ids, the no-news dialog appears but execution falls through. Child activities are
	 * still cleared and an empty adapter installed, so old rows disappear.
	 */
	private void createView(final String[] id, String[] date,
			final String[] title) {

		if (id == null || id.length == 0) {

			new AlertDialog.Builder(getParent())
					.setMessage(
							getResources().getString(R.string.toast_nonews))
							.setPositiveButton(
									getResources().getString(R.string.btn_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

		}

		// 清除先前載入的子Activity
		getLocalActivityManager().removeAllActivities();

		ListView listview = (ListView) findViewById(R.id.MainListView);
		ListAdapter adapter = new NewsListTwoFieldCustomAdapter(this,
				title, date, id);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {

					// The parent must be an ActivityGroup whose window contains
					// empty_active_group, otherwise the cast or removeAllViews throws and the
					// click is only logged.
					LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent())
							.getWindow().findViewById(R.id.empty_active_group);
					ll.removeAllViews();

					Object title_id = ((TextView) view
							.findViewById(R.id.TitleItem)).getTag();

					News news = new News(NewsTainanListActivity.this,false);
																																									
					ContentValues root2EditValue = new ContentValues();
					// The row is marked read in SQLite before it opens.
					root2EditValue.put("hasRead", true);

					news.updateNews(title_id.toString(), root2EditValue);

					news.close();

					// The target class is loaded by the name in the NewsTainanContentActivity
					// resource string.
					Intent intent = new Intent(view.getContext(), Class
							.forName(targetFullClassName));

					// 將不需要的Activity從Stack上清除
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// 將對應data存放Bundle分享變數
					Bundle bundle = new Bundle();

					bundle.putString("id", title_id.toString());
					bundle.putString(
							"activityName",
							getResources().getString(
									R.string.NewsTainanContentActivityName));

					intent.putExtras(bundle);
					
					// The content activity runs under the fixed id "SubBActivity" in the parent's
					// LocalActivityManager. Its decor view goes into the container and is
					// stretched to fill it.
					Window window =  ((ActivityGroup) getParent())
							.getLocalActivityManager()
							.startActivity("SubBActivity", intent);
					View decorview = window.getDecorView();
					ll.addView(decorview);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) decorview
							.getLayoutParams();
					lp.width = LinearLayout.LayoutParams.FILL_PARENT;
					lp.height = LinearLayout.LayoutParams.FILL_PARENT;
					decorview.setLayoutParams(lp);
				} catch (Exception e) {
					Log.e(TAG, "setOnItemClickListener error >> "
							+ e.toString());
				}
			}
		});
	}

	private void count() {
		countAsyncTask check_update_asy = new countAsyncTask();
		check_update_asy.execute();
	}

	// AsyncTask
	class countAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {

				// Posts {"id":"11"} as a UTF-8 application/json body to the countJson URL on the
				// background thread, then reads the response body into result; any failure only
				// prints a stack trace.
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(getResources().getString(
						R.string.countJson));
				JSONObject holder = new JSONObject();

				holder.put("id", "11");

				StringEntity se = new StringEntity(holder.toString(), "UTF-8");
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost);

				HttpEntity responseEntity = response.getEntity();

				final String result = EntityUtils.toString(responseEntity);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}
	
	// AsyncTask
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			// The dialog attaches to the hosting group activity from getParent().
			sd = ProgressDialog.show(NewsTainanListActivity.this.getParent(), "",
					getResources().getString(R.string.dialog_loading), true,
					true);

		}

		@Override
		protected Integer doInBackground(String... JsonUrl) {

			// Both network fetches and SQLite writes happen here, off the UI thread.
			getData(JsonUrl[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// showData re-queries SQLite on the UI thread before the dialog is dismissed.
			showData();
			sd.dismiss();

		}

	}

}
