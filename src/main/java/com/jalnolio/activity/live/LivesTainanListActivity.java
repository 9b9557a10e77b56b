/*
 * Lists live-information items by category and opens a tapped item's link in a viewer. init sets
 * the back target and the category JSON url, then initSpinner fetches the categories (ID,
 * TypeName) and fills the spinner. Choosing a category records lives_ary_id and starts
 * LoadingDataAsyncTask. Its getData call fills the parallel key, title and url arrays off the UI
 * thread, and createView builds the ListView from them. insertLivesToSQLite and showData keep and
 * read the same kind of items in a local table through Lives.
 */
package com.jalnolio.activity.live;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.LivesListTwoFieldCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Lives;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivesTainanListActivity extends OneSpinnerTemplate implements
BaseActivity {

	private static final String TAG = LivesTainanListActivity.class
	.getSimpleName();

	private MenuButton menubutton;

	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	private String JsonUrl = "";
	/**
	 * lives_ary_id is the category chosen last and is reused by refresh; content holds the JSON
	 * text of the latest fetch and is "" when it returned nothing.
	 */
	private String lives_ary_id, news_ary_name, content;
	/**
	 * Parallel arrays: index i of key, title and url describe one item. A fetch replaces them only
	 * when it returns a non-empty array.
	 */
	private String[] key = null, title = null, url = null;
	Context _ctxt = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setMenuTitle(this.getResources().getString(
		R.string.LivesTainanListActivityName));

		// init must run first, because initSpinner needs JsonUrl.
		this.init();
		this.initSpinner();
		this.initRefreshButton();

		this.setAbstractContentView(R.layout.listview_board);

	}

	/************************************
	* 初始化元件
	***************************************/
	@Override
	public void init() {
		SharedPreferencesModal
		.saveSharedPreferences(this, "which_now_activity",this.getResources().getString(R.string.LivesTainanListActivity));
		this.sourceFullClassName = this.getResources().getString(R.string.StartActivity);// 來源
		this.targetFullClassName = this.getResources().getString(
		R.string.LivesTainanContentActivity);// 目標
		this.JsonUrl = this.getResources().getString(R.string.LivesJson);

		// 取得Bundle物件
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 取出資料
			this.activityName = bundle.getString("activityName");
			}
			// Back returns to the start activity with activityName set to this screen's name.
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("activityName", this.getResources().getString(R.string.LivesTainanListActivityName));
			this.setBackActivity(this.sourceFullClassName,
			BundleModal.CreateBundle(params));
	}

	/************************************
	* 設定下拉式選單屬性
	***************************************/
	private void initSpinner() {
		try {
			// Reads the "data" array from the category JSON; if it comes back null, length()
			// throws, the generic catch logs it and the spinner stays without an adapter.
			JSONArray jsonarray = JSONModal.getJSONArrayByName(JsonUrl, "data");

			String[] id_Array = new String[jsonarray.length()];
			String[] name_Array = new String[jsonarray.length()];

			if (jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject explrObject = jsonarray.getJSONObject(i);
					id_Array[i] = explrObject.getString("ID");
					name_Array[i] = explrObject.getString("TypeName");
				}
			}
			// Final copies so the anonymous listener below can capture them.
			final String[] id_Array_Final = new String[id_Array.length];
			final String[] name_Array_Final = new String[name_Array.length];
			for (int i = 0; i < id_Array_Final.length; i++) {
				id_Array_Final[i] = id_Array[i];
				name_Array_Final[i] = name_Array[i];
			}
			this.getOneSpinner().setAdapter(
			new OneFieldCustomAdapter(this, name_Array_Final,
			id_Array_Final));
			this.getOneSpinner().setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView parent,
				View view, int position, long id) {

					// The displayed name is read from the selected row's MainItemName view.
					TextView name = (TextView) parent.findViewById(R.id.MainItemName);
					lives_ary_id = id_Array_Final[position];
					news_ary_name=name.getText().toString();
					// Each selection starts a new background load for that category id.
					showSelectData(id_Array_Final[position]);
				}

				public void onNothingSelected(AdapterView arg0) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}

	/************************************
	* 顯示資料
	***************************************/

	private void showSelectData(String ary_id) {

		new LoadingDataAsyncTask().execute(ary_id);
	}
	/************************************
	* 重整按鈕屬性
	***************************************/
	private void initRefreshButton() {
		this.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the category chosen last.
				showSelectData(lives_ary_id);
			}
		});
	}

	/************************************
	* 取得取得網路即時資訊
	***************************************/
	@Override
	public void getData(String ary_id) {
		List<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

		String replace_name, replace_ary_id;
		try {
			// The list url comes from a resource template: "&amp;" becomes "&", then "{typeID}" is
			// replaced by the category id, so ary_id "3" puts 3 where the placeholder was.
			replace_name = this.getResources().getString(R.string.LivesListJson);
			replace_name = DataUtil.ConvertString(replace_name, "&amp;","&");
			replace_ary_id = DataUtil.ConvertString(replace_name,"{typeID}", ary_id);

			JSONArray jsonarray = JSONModal.getJSONArrayByName(replace_ary_id,"data");
			// content is reset on every fetch, so an empty result makes createView show the
			// no-data dialog even though key and title keep the previous items.
			content = "";
			if (jsonarray != null && jsonarray.length() > 0) {
				key = new String[jsonarray.length()];
				title = new String[jsonarray.length()];
				url = new String[jsonarray.length()];
				content = jsonarray.toString();
				if (content.equals("")) {
					key[0] = "";
				} else {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject explrObject = jsonarray.getJSONObject(i);

						// getString throws JSONException for a missing field; the loop stops
						// there, entries before it stay filled and the rest stay null.
						key[i] = explrObject.getString("ID");
						title[i] = explrObject.getString("Describe");
						url[i] = explrObject.getString("Hyperlink");

					}
				}

			}

		} catch (JSONException e) {
			// Only JSONException is caught here; other exceptions reach doInBackground.
			Log.e(TAG, e.toString());
		}
	}   



	/**
	* insert New data to record .
	*
	* @param key
	*/
private void insertLivesToSQLite(String[] key, String[] title, String[] hyperlink, String[] description, String[] arrageid, boolean[] ifshow, String[] userid, String[] program){
	try{
		Lives lives=new Lives(this,false);

		// Every array is indexed up to key.length, so a shorter one throws; the outer catch logs
		// it and rows inserted before it remain.
		for(int i=0;i<key.length;i++){
		Log.i(TAG,"有insert資料,key="+key[i]);
		lives.insertNews(key[i],title[i],hyperlink[i],description[i],arrageid[i],ifshow[i],userid[i],program[i]);
		}

		// Second pass: every stored row whose key (column 0) is missing from the new key array is
		// deleted, so the table ends up matching the latest list.
		Cursor cur=lives.getNewsList();//整體data
		cur.moveToFirst();
		for(int i=0;i<cur.getCount();i++){
		String log="";
		for(int j=0;j<cur.getColumnCount();j++) log+=j+" : "+cur.getString(j)+" , ";
			/**
				使用List判斷key是否包含此DB key
				using List is_list_equal_string function obtain cursor filter
			*/
			//Arrays.asList(key)原本的key,cur.getString(0)比對的key
			if(!ListUtil.is_list_equal_string(Arrays.asList(key),cur.getString(0))){//判斷回傳if==false就刪除
			Log.i(TAG,"需刪掉news , key="+cur.getString(0));
			lives.deleteNews_by_key(cur.getString(0));
			}
			cur.moveToNext();
		}
		cur.close();
		lives.close();


	}catch(Exception e){
		Log.e(TAG, "insertNewsToSQLite error >> "+ e.toString());
	}
}     



	/************************************
	* 顯示即時資訊資料
	***************************************/
	@Override
	public void showData() {

		Lives lives=new Lives(this,false);// 1.newsprovider
		Cursor cur=lives.getNewsList();// 2.cursor為newsProvider
		cur.moveToFirst();// 3.移至第一筆
		List<String> _newsList=new ArrayList<String>();// 4.宣告list,存ID,Describe,Hyperlink

		for(int i=0;i<cur.getCount();i++){
			// "0" stands for all categories; otherwise only rows whose column 6 equals the chosen
			// id are kept, and rows with a null column 6 are skipped.
			if(lives_ary_id.equals("0")){//選全部為"0"
				// Packed as column 0, column 2, column 1 and split back on ";" below, so the title
				// is column 2 and the url is column 1.
				_newsList.add(cur.getString(0)+";"+cur.getString(2)+";"+cur.getString(1)+";");
			}else{//選特定類別
				if(!cur.isNull(6)){
					if(cur.getString(6).equals(lives_ary_id)){//比對第6欄位
						_newsList.add(cur.getString(0)+";"+cur.getString(2)+";"+cur.getString(1)+";");
					}
				}
			}
			cur.moveToNext();
		}
		String[] _key=new String[_newsList.size()];
		String[] _title=new String[_newsList.size()];
		String[] _url=new String[_newsList.size()];
		for(int i=0;i<_newsList.size();i++){
			_key[i]=_newsList.get(i).split(";")[0].toString();//ID
			_title[i]=_newsList.get(i).split(";")[1].toString();//Describe
			_url[i]=_newsList.get(i).split(";")[2].toString();//Hyperlink
		}
		cur.close();// 8.關閉cursor
		lives.close();// 9.關閉newsProvider   
		createView(_key,_title);
	}

	/************************************
	* 產生ListView元件
	***************************************/
	private void createView(String[] id, String[] title) {

		ListView listview = (ListView) this.findViewById(R.id.MainListView);
		// With no ids, or with an empty last fetch, the list is hidden and a dialog is shown on
		// the parent activity; the adapter is still set below.
		if (id==null||id.length==0||content.equals("")) {
			listview.setVisibility(View.INVISIBLE);

			new AlertDialog.Builder(LivesTainanListActivity.this.getParent())
			.setMessage(LivesTainanListActivity.this.getResources().getString(R.string.toast_nolives))
			.setPositiveButton(LivesTainanListActivity.this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();

		} else {
			listview.setVisibility(View.VISIBLE);
		}

		// Destroys any child activities held by this screen's LocalActivityManager before the list
		// is rebuilt.
		this.getLocalActivityManager().removeAllActivities();

		// Titles are shown with their ids in the two-field row layout.
		listview.setAdapter(new LivesListTwoFieldCustomAdapter(this, title, id));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

				try {

					//取得該Item的ID
					TextView titleText = (TextView) view
					.findViewById(R.id.TitleItem);
					String itemid = titleText.getTag().toString();
					// The link is taken from the url field at the tapped position, which matches
					// the key and title arrays the adapter was given; a null entry throws and is
					// only logged.
					Uri uri = Uri.parse(url[position]);
					Intent gt = new Intent(Intent.ACTION_VIEW, uri);
					LivesTainanListActivity.this.startActivity(gt);
				} catch (Exception e) {
					Log.e(TAG, "setOnItemClickListener error >> "+ e.toString());
				}

			}

		});

	}

	class countAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		// doInBackground方法內部執行後台任務,不可在此方法內修改UI
		@Override
		protected Integer doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost((LivesTainanListActivity.this
				.getResources().getString(R.string.countJson)));
				// Posts the JSON body {"id":"12"} as UTF-8 with an application/json content type
				// to the countJson url.
				JSONObject id = new JSONObject();
				id.put("id", "12");
				StringEntity se = new StringEntity(id.toString(), "UTF-8");
				se
				.setContentType(new BasicHeader("Content-Type",
				"application/json"));
				httppost.setEntity(se);
				HttpResponse response = httpclient.execute(httppost);
				String responseString = EntityUtils.toString(response
				.getEntity());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			} catch (Exception e) {
				// Network or JSON failures are only printed.
				e.printStackTrace();
			}
			return null;

		}

		// onPostExecute方法用於在執行完後台任務後更新UI,顯示結果
		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	private void count() {
		new countAsyncTask().execute();
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {

		// 進度對話盒物件
		ProgressDialog progressDialog = null;

		// onPreExecute方法用於在執行後台任務前做一些UI操作
		@Override
		protected void onPreExecute() {
			// 建立進度對話盒物件
			progressDialog = ProgressDialog.show(LivesTainanListActivity.
			this.getParent(), "", LivesTainanListActivity.this.getResources()
			.getString(R.string.dialog_loading), true, true);
		}

		// doInBackground方法內部執行後台任務,不可在此方法內修改UI
		@Override
		protected Integer doInBackground(String... params) {
			// Fills key, title, url and content in the background; the Integer result is not used.
			getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Builds the list from the arrays of the latest successful fetch, then closes the
			// progress dialog.
			createView(key, title);

			progressDialog.dismiss();
		}
	}
}
