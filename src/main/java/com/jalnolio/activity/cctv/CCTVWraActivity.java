/*
 * Lists the monitored cameras and opens the chosen one inside the parent ActivityGroup. On
 * creation it sets the menu title, builds the popup menu from locally stored "cctv" menu rows and
 * points the back action at the start screen. Each onStart and each refresh click runs a
 * LoadingDataAsyncTask. Its background step fills three index-aligned fields (id, name,
 * cameras_id) from a JSON array, and its UI-thread step hands them to createView to bind the
 * ListView. A row click reads the row's tags, starts CCTVWraShowImgActivity through the parent's
 * local activity manager and places that activity's decor view in the parent's container.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.TainanCctvAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

public class CCTVWraActivity extends OneMenuTemplate implements BaseActivity {
	/**
	 * 常數
	 */
	private static final String TAG = CCTVWraActivity.class.getSimpleName();

	/**
	 * 取得外部Json 變數
	 */
	private String JsonUrl = "";

	/**
	 * 本地端變數
	 */
	private String activityName = "";

	/**
	 * 切換頁面(start,menu)
	 */
	private String sourceFullClassName = "";

	/**
	 * 下一頁
	 */
	private String targetFullClassName = "";

	/**
	 * 取得的資料
	 */
	private String[] id = null;
	/**
	 * The three arrays always have the same length and share one index per camera. They are
	 * written by the background thread in getData and read on the UI thread in onPostExecute.
	 */
	private String[] name = null;
	private String[] cameras_id = null;

	/**
	 * 實體化選單按鈕參數
	 */
	private MenuButton menubutton;

	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setMenuTitle(getResources().getString(R.string.CCTVWraActivityName));
		initMenuButton();
		initRefreshButton();
		setAbstractContentView(R.layout.listview_board);
		init();
	}

	private void initMenuButton() {
		// hotSpotList_index is 0 or 1 and offsets every cursor row. When the saved hot-spot list
		// is non-empty, slot 0 is reserved for the fixed hot-spot entry. Example: 3 cursor rows
		// plus saved cameras give arrays of length 4, with the rows at indexes 1..3.
		int hotSpotList_index = 0;
		if (CCTVHotSpot.getCCTVList(this).size() > 0) {
			hotSpotList_index = 1;
		}
		menubutton = new MenuButton(CCTVWraActivity.this, false);
		Cursor menubutton_cursor = menubutton.getMenuButtonList_by_type("cctv");
		String[] ids = new String[menubutton_cursor.getCount() + hotSpotList_index];
		String[] classNames = new String[menubutton_cursor.getCount() + hotSpotList_index];
		String[] isPosts = new String[menubutton_cursor.getCount() + hotSpotList_index];
		String[] names = new String[menubutton_cursor.getCount() + hotSpotList_index];
		if (hotSpotList_index > 0) {
			ids[0] = "999";
			classNames[0] = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
			isPosts[0] = "cctv";
			names[0] = "我的最愛";
		}
		// Columns are read by position as id, class name, isPost and name, so this depends on the
		// column order of the query.
		menubutton_cursor.moveToFirst();
		for (int i = 0; i < menubutton_cursor.getCount(); i++) {
			ids[i + hotSpotList_index] = menubutton_cursor.getString(0);
			classNames[i + hotSpotList_index] = menubutton_cursor.getString(1);
			isPosts[i + hotSpotList_index] = menubutton_cursor.getString(2);
			names[i + hotSpotList_index] = menubutton_cursor.getString(3);
			menubutton_cursor.moveToNext();
		}
		// Cursor and helper are closed before the adapter is built, because the adapter receives
		// only the copied arrays.
		menubutton_cursor.close();
		menubutton.close();

		// 選單按鈕
		super.setMenuButton(new MenuButtonCustomAdapter(this, ids, classNames, isPosts, names, getMenuTitle().getText().toString()),
				(int) getResources().getDimension(R.dimen.pop_x), (int) getResources().getDimension(R.dimen.pop_y_cctv));
	}

	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新顯示畫面
				showSelectData();
			}
		});
	}

	/**
	 * 初始化
	 */
	public void init() {

		// 儲存Activity Name
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",
				getResources().getString(R.string.CCTVWraActivity));
		// The back action always goes to the start screen with activityName "start", whatever
		// arrived in the extras.
		sourceFullClassName = getResources().getString(R.string.StartActivity);
		targetFullClassName = getResources().getString(R.string.CCTVWraShowImgActivity);

		JsonUrl = getResources().getString(R.string.GetWraImageInfoJson);

		// Get Activity Name - Start
		Bundle extras = this.getIntent().getExtras();
		// activityName stays "" without extras and becomes null if the key is absent.
		if (extras != null)// 從背後送過來的資料，要設定返回紐的activity
			activityName = extras.getString("activityName");

		Hashtable<String, String> defaultBundle = new Hashtable<String, String>();// 預設的資料
		defaultBundle.put("activityName", "start");

		super.setBackActivity(sourceFullClassName, BundleModal.CreateBundle(defaultBundle));
		// Get Activity Name - End
	}

	/**
	 * onStart
	 */
	protected void onStart() {
		super.onStart();

		// Running the load here reloads the list every time the screen becomes visible, not only
		// when it is created.
		showSelectData();
	}

	/**
	 * 顯示資料
	 */
	private void showSelectData() {
		// A new task is built per call because an AsyncTask instance can be executed only once.
		LoadingDataAsyncTask task = new LoadingDataAsyncTask();
		task.execute(JsonUrl);
	}

	/**
	 * AsyncTask
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Created on the UI thread in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog sd = null;

		@Override
		protected Integer doInBackground(String... url) {
			getData(url[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The list is bound before the dialog closes.
			showData();
			sd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// The parent is used as the dialog context because this activity is hosted inside an
			// ActivityGroup.
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
	}

	@Override
	public void showData() {
		// The arrays hold whatever the last getData left. They are null before any successful
		// fetch, which createView turns into the no-data toast.
		createView(id, name, cameras_id);
	}

	@Override
	public void getData(String url) {
		List<Hashtable<String, String>> ht = new ArrayList<Hashtable<String, String>>();
		try {
			Log.i(TAG, "url=" + url);
			// Any network, parse or missing-key failure lands in the catch below. If it happens
			// after the arrays are allocated, the unfilled entries stay null.
			JSONArray result = JSONModal.getJSONArray(url);// 取得的資料陣列

			int size = result.length();
			id = new String[size];
			name = new String[size];
			cameras_id = new String[size];
			for (int i = 0; i < size; i++) {
				// 取得資料
				id[i] = result.getJSONObject(i).getString("id");
				// Example: {"id":"12","district":"A","name":"B","cameraId":3} gives id "12", name
				// "A B" and cameras_id "3".
				name[i] = result.getJSONObject(i).getString("district") + " " + result.getJSONObject(i).getString("name");
				cameras_id[i] = result.getJSONObject(i).getInt("cameraId") + "";
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 產生layout
	 * @param idAry
	 * @param nameAry
	 * @param cameras_idAry
	 */
	private void createView(String[] idAry, String[] nameAry, String[] cameras_idAry) {
		// id不等於null且id長度不等於0
		if (idAry != null && idAry.length != 0) {
			String cid[] = new String[idAry.length];
			for (int i = 0; i < idAry.length; i++)
				cid[i] = "";

			// 把上個Activity remove掉
			this.getLocalActivityManager().removeAllActivities();

			ListView lview = (ListView) findViewById(R.id.MainListView);

			// The click handler below reads the item id from the MainItemName tag and the camera
			// id from the SubItemName tag, so the adapter must set both tags on each row.
			TainanCctvAdapter wiweradapter = new TainanCctvAdapter(CCTVWraActivity.this, nameAry, idAry, cameras_idAry);
			// View
			lview.setAdapter(wiweradapter);

			lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The container lives in the parent's window. Emptying it first leaves
						// only the new detail view shown.
						LinearLayout empty_active_group_ll = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(
								R.id.empty_active_group);
						empty_active_group_ll.removeAllViews();
						TextView mainItemName_tv = (TextView) view.findViewById(R.id.MainItemName);
						String _id = mainItemName_tv.getTag().toString();
						TextView SubItemName_tv = (TextView) view.findViewById(R.id.SubItemName);
						String cid = SubItemName_tv.getTag().toString();

						Class<?> toactivity = null;
						// 強制不切換上一層的Activity，而是直接關閉當前的，並啟動一個新的Activity
						toactivity = Class.forName(targetFullClassName);
						Intent intent = new Intent(parent.getContext(), toactivity);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bd = new Bundle();
						bd.putString("id", _id);
						bd.putString("cameras_id", cid);
						// Every "name" in the resource text is replaced by the row's visible
						// title, which becomes the detail screen's title.
						bd.putString("activityName",
								getResources().getString(R.string.CCTVWraShowImgActivityName)
										.replaceAll("name", mainItemName_tv.getText().toString()));
						intent.putExtras(bd);
						// The fixed id "SubBActivity" makes each detail screen use the same slot
						// in the parent's local activity manager.
						Window window = ((ActivityGroup) (getParent())).getLocalActivityManager().startActivity("SubBActivity", intent);
						View view2 = window.getDecorView();
						empty_active_group_ll.addView(view2);
						// The cast holds because the view was just added to a LinearLayout; it is
						// then stretched to fill the container.
						android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view2.getLayoutParams();
						params.width = LinearLayout.LayoutParams.FILL_PARENT;
						params.height = LinearLayout.LayoutParams.FILL_PARENT;
						view2.setLayoutParams(params);

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});
		} else
			// 沒有資料
			Toast.makeText(CCTVWraActivity.this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
	}
}
