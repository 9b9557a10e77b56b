/*
 * Shows a news list filtered by category, refreshed from a JSON service and cached in a local
 * SQLite table through News. A spinner selection starts LoadingDataAsyncTask. Its doInBackground
 * calls getData, which fills parallel arrays and, through insertNewsToSQLite, writes them and
 * deletes rows no longer served; a null reply clears the table instead. onPostExecute calls
 * showData, which reads the table, filters it by category and calls createView to bind the list.
 * Tapping an item marks it read and opens the content screen inside the parent ActivityGroup.
 * checkFunctionName can instead redirect to another menu entry named by the static
 * BMainFrameActivity.st_functionName.
 */
package com.jalnolio.b.activity.more;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.more.adapter.BNewsListAdapter;
import com.jalnolio.b.activity.more.datatype.BNewsTitle;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.data.BDataUtil;
import com.jalnolio.b.util.BListUtil;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BUtil;
import com.jalnolio.data.sqldata.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BNewsActivity extends BOneMenuTwoSpinnerTemplate {
	private static final String TAG = BNewsActivity.class.getSimpleName();
	/**
	 * Base URL from resources; getData turns it into the request URL through
	 * BDataUtil.ConvertString and appends the testMode parameter.
	 */
	private String JsonUrl = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	/**
	 * key through stickyDate are parallel arrays: index i in each refers to the same fetched news
	 * item, and getData replaces all of them together.
	 */
	private String[] key = null;
	private String news_ary_id;
	private String[] title = null;
	private String[] date = null;
	private String[] content = null;
	private String[] url = null;
	private boolean[] hasRead = null;
	private String[] type = null;
	private String[] stickyDate = null;
	Context _ctxt = this;

	private ArrayList<BNewsTitle> ivNewsTitleAL = null;
	/**
	 * ids and names are aligned by spinner position; the chosen id is compared against column 6 of
	 * the news table in showData.
	 */
	private String[] ids, names;

	// 已導向其他功能時為 true
	private boolean isChangingFunction = false;

	AlertDialog alertDialog ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setMenu("more", getResources().getString(
				R.string.BNewsActivityName));
		// Runs before the screen setup so that a successful redirect sets isChangingFunction and
		// the block below is skipped.
		checkFunctionName();

		if (!isChangingFunction) {
			/* 設define 轉成 pixel 以方便一致顯示 */
			final float scale = getResources().getDisplayMetrics().density;
			// 80 dp converted to pixels; at density 1.5 this gives 80*1.5+0.5 = 120.5, truncated
			// to 120.
			int pixels = (int) (80 * scale + 0.5f);
			getLeftSpinner().setMinimumWidth(pixels);
			initSpinner();
			// 設Board Layout (未含分頁符號)
			setAbstractContentView(R.layout.b_listview_board);
			getGoBackButton().setVisibility(View.GONE);
			getRightSpinner().setVisibility(View.GONE);
			getUpperRightButton().setVisibility(View.GONE);

		}
		// 記錄點擊次數
		if (getResources().getString(R.string.recordMode).equals("1")) {
			// A click is recorded when this screen was asked for by name or was not opened from
			// favorites. st_isFromMyFavorite is reset in both branches, so it affects only one
			// entry.
			if (BMainFrameActivity.st_functionName
					.equals(getString(R.string.BNewsActivityName))
					|| (!BWarnDistrictActivity.st_isFromMyFavorite)) {
				BWarnDistrictActivity.st_isFromMyFavorite = false;
				BNetUtil.addClickRecord(getResources().getString(
						R.string.BAndroidClick) + "?func=More&subfunc=Message");
			} else
				BWarnDistrictActivity.st_isFromMyFavorite = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume(); 
	}

	// ///////////////////////////////公用func//////////////////////////
	private void checkFunctionName() {
		// No redirect is pending when the name is null or empty, or when it names this screen
		// itself.
		if ((BMainFrameActivity.st_functionName == null)
				|| (BMainFrameActivity.st_functionName.equals(""))
				|| (BMainFrameActivity.st_functionName
						.equals(getString(R.string.BNewsActivityName))))
			return;
		String funcName = BMainFrameActivity.st_functionName;
		// Cleared before navigating so that the redirect happens only once.
		BMainFrameActivity.st_functionName = "";
		int position = 0;
		for (int i = 0; i < ivMenuAL.size(); i++) {
			if (ivMenuAL.get(i).getItemName().equals(funcName)) {
				position = i;
				break;
			}
		}
		// A name not found in the menu leaves position at 0, so no redirect happens; a match at
		// index 0 is treated the same way.
		if (position == 0)
			return;

		Toast.makeText(getParent(),
				"導向" + ivMenuAL.get(position).getItemName() + ",請稍後...",
				Toast.LENGTH_SHORT).show();
		String className = ivMenuAL.get(position).getClassName();
		Log.i(TAG, "funcName=" + funcName + ",position=" + position
				+ ",className=" + className);
		try {
			LinearLayout contentLayout;
			contentLayout = (LinearLayout) ((ActivityGroup) getParent())
					.getWindow().findViewById(R.id.empty_active_group);
			// The target activity's window replaces everything in the parent group's content
			// container.
			contentLayout.removeAllViews();

			Intent mainIntent = new Intent(this, Class.forName(className));
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Window childActivity = ((ActivityGroup) getParent())
					.getLocalActivityManager().startActivity("SubBActivity",
							mainIntent);
			contentLayout.addView(childActivity.getDecorView());

			Boolean isConnected = checkInternetConnection(); // Check if you've
																// got internet
																// connection

			if (!isConnected) { // Toast if you dont got connection
				BPromptMsg.showErrorMsg(getParent(),
						getString(R.string.toast_network_error), true, true,
						false);
			}
			// Set only after the child has started, so an exception above leaves it false and
			// onCreate builds this screen as usual.
			isChangingFunction = true;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	// ///////////////////////////////公用func//////////////////////////
	public void init() {
		BSharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources().getString(R.string.BNewsActivity));
		targetFullClassName = getResources().getString(
				R.string.BNewsContentActivity);
		JsonUrl = getResources().getString(R.string.BGetNewsJson); // 取得Json網址
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) { // bundle 可能為 null
			activityName = bundle.getString("activityName");
		}
		Hashtable<String, String> laststep = new Hashtable<String, String>();
		laststep.put("activityName",
				getResources().getString(R.string.BNewsActivityName));

	}

	/* 初始化Spinner */
	private void initSpinner() {
		try {
			// Position 1 selects "氣象", whose id "1" is stored and then used as the filter value.
			ids = new String[] { "0", "1", "2", "3" };
			names = new String[] { "全部", "氣象", "水利", "市府" };
			setLeftSpinnerData(names);
			getLeftSpinner().setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView parent, View view,
								int position, long id) {
							news_ary_id = ids[position];
							// The id is saved so the same category is selected again when the
							// screen is next opened.
							BSharedPreferencesModal.saveSharedPreferences(
									_ctxt, "news_spinner_position",
									news_ary_id);
							showSelectData();
						}

						public void onNothingSelected(AdapterView parent) {
						}
					});
			Log.i(TAG,
					"儲存值:"
							+ BSharedPreferencesModal.getSharedPreferences(_ctxt,
									"news_spinner_position"));
			if ((BSharedPreferencesModal.getSharedPreferences(_ctxt,
					"news_spinner_position") != null)
					&& (BSharedPreferencesModal.getSharedPreferences(_ctxt,
							"news_spinner_position").length() > 0)) {
				// Restores the saved id as a position, which works because ids equal their
				// indexes; a non-numeric value throws and is logged by the catch.
				getLeftSpinner().setSelection(
						Integer.valueOf(BSharedPreferencesModal
								.getSharedPreferences(this,
										"news_spinner_position")).intValue());
			} 
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}
	
	private void showSelectData() {
		new LoadingDataAsyncTask().execute(JsonUrl);
	}

	public void getData(String _url) {
		Log.i(TAG, "_url=" + _url);
		new ArrayList<>();
		try {
			String key_str = BDataUtil.ConvertString(_url, "keyNo", "-1")
					+ "&testMode=" + BUtil.getTestMode(this);
			JSONArray result = JSONUtil.getJSONArrayByArrayName(key_str,
					"news");
			Log.i(TAG, "result==null?" + (result == null));
			if (result != null) {
				// The arrays are replaced on every successful fetch and sized to the reply, so
				// index i always stays within bounds in the loop below.
				int array_count = result.length();
				key = new String[array_count];
				title = new String[array_count];
				date = new String[array_count];
				content = new String[array_count];
				url = new String[array_count];
				hasRead = new boolean[array_count];
				type = new String[array_count];
				stickyDate = new String[array_count];
				// For an empty array, nothing is inserted or pruned, so the cached rows are kept
				// as they are.
				if (result.length() > 0) {
					for (int i = 0; i < result.length(); i++) {
						JSONObject jsonObj = result.getJSONObject(i);
						// A missing field makes getString throw, which skips the rest of the loop
						// and the insert; the catch below only logs it.
						key[i] = jsonObj.getString("KEY");
						title[i] = jsonObj.getString("TITLE");
						date[i] = jsonObj.getString("DATE");
						// Every fetched item is passed to the insert with hasRead set to false.
						hasRead[i] = false;
						type[i] = jsonObj.getString("TYPE");
						stickyDate[i] = jsonObj.getString("StickyDate");
						content[i] = jsonObj.getString("Content");
						url[i] = jsonObj.getString("URL");
					}
					// insert 到資料庫
					insertNewsToSQLite(key, date, title, content, url, hasRead,
							type, stickyDate);
				}
			} else {
				// delete 表 news
				Log.i(TAG, "清空news 資料庫");
				// A null reply from the service deletes every cached row, one key at a time, using
				// column 0 as the key.
				News m_News = new News(this, false);
				Cursor m_cur_news = m_News.getNewsList();
				m_cur_news.moveToFirst();
				for (int i = 0; i < m_cur_news.getCount(); i++) {
					Log.i(TAG, "需刪掉news , key=" + m_cur_news.getString(0));
					m_News.deleteNews_by_key(m_cur_news.getString(0));
					m_cur_news.moveToNext();
				}
				m_cur_news.close();

				m_News.close();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// 儲存到sqlite并删除过期记录
	private void insertNewsToSQLite(String[] m_key, String[] m_date,
			String[] m_title, String[] m_content, String[] m_url,
			boolean[] m_hasRead, String[] m_type, String[] m_stickyDate) {
		try {
			News m_news = new News(this, false);
			// 新增记录
			for (int i = 0; i < m_key.length; i++) {
				Log.i(TAG, "有insert資料,key=" + m_key[i]);
				m_news.insertNews(m_key[i], m_date[i], m_title[i], m_content[i],
						m_url[i], m_hasRead[i], m_type[i], m_stickyDate[i]);
			}

			// 刪除過期記錄
			Cursor m_cur_news = m_news.getNewsList();
			m_cur_news.moveToFirst();
			for (int i = 0; i < m_cur_news.getCount(); i++) {
				boolean can_delete = true;
				// A cached row survives only if its key in column 0 is in the fetched list. For
				// example, cached keys A, B, C with fetched keys A, C delete B.
				if (BListUtil.isStringInList(Arrays.asList(m_key),
						m_cur_news.getString(0))) {
					can_delete = false;
				}

				if (can_delete) {
					Log.i(TAG, "需刪掉news , key=" + m_cur_news.getString(0));
					m_news.deleteNews_by_key(m_cur_news.getString(0));
				}
				m_cur_news.moveToNext();
			}
			m_cur_news.close();

			m_news.close();

		} catch (Exception e) {
			Log.e(TAG, "insertNewsToSQLite error >> " + e.toString());
		}
	}

	public void showData() {
		News m_News = new News(this, false);
		Cursor m_cur_news = m_News.getNewsList();
		m_cur_news.moveToFirst();
		ivNewsTitleAL = new ArrayList<BNewsTitle>();
		// Before any category has been chosen, this returns without building the list or calling
		// createView.
		if (news_ary_id == null)
			return;
		for (int i = 0; i < m_cur_news.getCount(); i++) {
			// Id "0" means all categories; any other id must equal the non-null column 6. Each
			// BNewsTitle takes columns 0, 2 and 1 in that order.
			if (news_ary_id.equals("0"))
				ivNewsTitleAL.add(new BNewsTitle(m_cur_news.getString(0),
						m_cur_news.getString(2), m_cur_news.getString(1)));
			else {
				if (!(m_cur_news.isNull(6))
						&& m_cur_news.getString(6).equals(news_ary_id)) {
					ivNewsTitleAL.add(new BNewsTitle(m_cur_news.getString(0),
							m_cur_news.getString(2), m_cur_news.getString(1)));
				}
			}
			m_cur_news.moveToNext();
		}
		m_cur_news.close();
		m_News.close();
		createView();
	}

	private void createView() {
		// 如果沒有新聞，則彈出提示
		if ((ivNewsTitleAL == null) || (ivNewsTitleAL.size() == 0)) {
				alertDialog = new AlertDialog.Builder(getParent()).create();

			alertDialog.setMessage(getResources().getString(R.string.toast_nonews));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
 
				}
			});
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();  
                    layoutParams.weight = 1;  
                    layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;  
                    btnPositive.setLayoutParams(layoutParams);

                }
            });
			alertDialog.show();			
		}

		// Clears the activities held by this screen's own local activity manager before rebuilding
		// the list.
		getLocalActivityManager().removeAllActivities();
		ListView mainlistView = (ListView) findViewById(R.id.MainListView);
		BNewsListAdapter dsla = new BNewsListAdapter(this, ivNewsTitleAL);

		mainlistView.setAdapter(dsla);// 設資料

		// 設定每一個項目被選取後的程式
		mainlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					LinearLayout contentLayout;
					contentLayout = (LinearLayout) ((ActivityGroup) getParent())
							.getWindow().findViewById(R.id.empty_active_group);
					contentLayout.removeAllViews();
					// The key is taken from the list built by showData, whose positions match the
					// adapter's rows.
					String key = ivNewsTitleAL.get(position).getKey();
					// 設置為已閱讀
					News m_News = new News(BNewsActivity.this, false);
					ContentValues cv = new ContentValues();
					// Marks the item read before opening it.
					cv.put("hasRead", true);
					m_News.updateNews(key, cv);
					m_News.close();
					Log.i(TAG, "targetFullClassName=" + targetFullClassName);
					Intent mainIntent = new Intent(parent.getContext(),
							Class.forName(targetFullClassName));
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// The content screen receives the news key as "id" together with its own title
					// and this class as the source.
					bundle.putString("id", key);
					bundle.putString(
							"activityName",
							getResources().getString(
									R.string.BNewsContentActivityName));
					bundle.putString("sourceFullClassName",
							getResources().getString(R.string.BNewsActivity));
					mainIntent.putExtras(bundle);

					Window childActivity = ((ActivityGroup) getParent())
							.getLocalActivityManager().startActivity(
									"SubBActivity", mainIntent);
					View childView = childActivity.getDecorView();
					contentLayout.addView(childView);
					// Forces the child view to fill the container in both directions after it has
					// been added.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView
							.getLayoutParams();
					params.width = LinearLayout.LayoutParams.FILL_PARENT;
					params.height = LinearLayout.LayoutParams.FILL_PARENT;
					childView.setLayoutParams(params);
				} catch (Exception e) {
					Log.e(TAG, "setOnItemClickListener error >> "
							+ e.toString());
				}
			}
		});
	}

	
	
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(BNewsActivity.this.getParent(), "", 
					getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] is the JsonUrl passed by showSelectData.
			getData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after getData has updated the table, and dismisses the dialog
			// only after the list has been rebuilt.
			showData();
			sd.dismiss();
		}
	}
}// end Activity
