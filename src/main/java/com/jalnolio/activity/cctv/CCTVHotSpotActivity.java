/*
 * Shows the saved camera spots as a list inside a parent ActivityGroup, and opens a detail screen
 * for a tapped spot in the parent's container. onCreate first checks the saved list; if it is
 * empty, it places the activity named by a string resource in that container and finishes itself.
 * Each onStart rebuilds the pop-up menu from the "cctv" menu rows and rebinds the list to the
 * shared CCTVHotSpot list, so spots added or removed on a detail screen show up on return. A tap
 * picks the detail activity from the spot's type and passes the spot's fields as extras.
 */
package com.jalnolio.activity.cctv;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnolio.R;
import com.jalnolio.adapter.CCTVHotSpotAdapter;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.base.BaseActivity;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;

import java.util.ArrayList;
import java.util.Hashtable;

public class CCTVHotSpotActivity extends OneMenuTemplate implements
		BaseActivity {

	private MenuButton menubutton;
	private final static String TAG = "CCTVHotSpotActivity";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (CCTVHotSpot.getCCTVList(this).size() == 0) {
			// The container belongs to the parent's window, not to this activity's, so child
			// screens are swapped there. Clearing it first leaves only the new child's view.
			LinearLayout layContainer = (LinearLayout) ((ActivityGroup) getParent())
					.getWindow().findViewById(R.id.empty_active_group);
			layContainer.removeAllViews();
			Intent intent = null;
			try {
				intent = new Intent(this, Class.forName(getResources()
						.getString(R.string.CCTVWraActivity)));
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "class not found!");
			}
			Bundle bundle = new Bundle();
			// Notice !! Set the Intent flag if the Activity plans
			// to be navigated to others by this Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The id "SubBActivity" is also used by the tap handler below, so both paths place
			// their child under the same LocalActivityManager id.
			intent.putExtras(bundle);

			// Get view
			View view = ((ActivityGroup) getParent())
					.getLocalActivityManager()
					.startActivity("SubBActivity", intent).getDecorView();
			layContainer.addView(view);
			// Set view layout
			android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// The params are read after addView, once the container has given the view its
			// LinearLayout params, which is why the cast holds. Setting full width and height
			// makes the child fill the container.
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

			view.setLayoutParams(layoutParams);

			finish();
		}

		setMenuTitle("我的最愛");

		getRefreshButton().setVisibility(View.GONE);

		setAbstractContentView(R.layout.listview_board);

		init();
	}

	/**
	 * Builds four parallel arrays, each one longer than the cursor's row count. Slot 0 is a fixed
	 * entry for this screen (id "999", this class, type "cctv"), and cursor columns 0 to 3 fill
	 * slots 1 onward. With 3 rows the arrays hold 4 entries and the loop runs for cnt 1, 2 and 3.
	 * An empty cursor leaves only the fixed entry.
	 */
	private void initMenuButton() {
		menubutton = new MenuButton(this, false);
		Cursor cursor = menubutton.getMenuButtonList_by_type("cctv");
		String[] _id_Arr = new String[cursor.getCount() + 1];
		String[] ActivityClass_Arr = new String[cursor.getCount() + 1];
		String[] type_Arr = new String[cursor.getCount() + 1];
		String[] menuTitle_Arr = new String[cursor.getCount() + 1];

		_id_Arr[0] = "999";
		ActivityClass_Arr[0] = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
		type_Arr[0] = "cctv";
		menuTitle_Arr[0] = "我的最愛";

		int cnt = 1;
		cursor.moveToFirst();
		while (cnt < cursor.getCount() + 1) {
			_id_Arr[cnt] = cursor.getString(0);
			ActivityClass_Arr[cnt] = cursor.getString(1);
			type_Arr[cnt] = cursor.getString(2);
			menuTitle_Arr[cnt] = cursor.getString(3);
			cursor.moveToNext();
			cnt += 1;
		}
		// The adapter gets only the copied arrays, so the cursor and its helper can be closed
		// before it is built.
		cursor.close();
		menubutton.close();

		MenuButtonCustomAdapter menubuttoCustomAdapter = new MenuButtonCustomAdapter(
				this, _id_Arr, ActivityClass_Arr, type_Arr, menuTitle_Arr,
				getMenuTitle().getText().toString());

		// getDimension returns pixels as a float, and the cast drops the fraction before the
		// values are used as the pop-up offsets.
		setMenuButton(menubuttoCustomAdapter,
				(int) getResources().getDimension(R.dimen.pop_x),
				(int) getResources().getDimension(R.dimen.pop_y_cctv));
	}

	@Override
	public void init() {
		// Records this screen under "which_now_activity" in shared preferences. Back navigation
		// then targets the class named by the StartActivity resource.
		SharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				"com.jalnolio.activity.cctv.CCTVHotSpotActivity");

		sourceFullClassName = getResources().getString(R.string.StartActivity);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("activityName");
		}

		Hashtable<String, String> table = new Hashtable<String, String>();
		// 這邊的"start"只是用來識別用，沒有任何意義
		table.put("activityName", "start");

		// 從哪裡來
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(table));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not just in onCreate, so the menu and list reflect changes
		// made while a detail screen was shown.
		initMenuButton();
		setSpinnerAndShowData();
	}

	public void setSpinnerAndShowData() {
		showSelectData();
	}

	private void showSelectData() {
		String[] showstArr = new String[CCTVHotSpot.getCCTVList(this).size()];
		for (int i = 0; i < showstArr.length; i++)
			showstArr[i] = "";
		// Drops any child activities held by this screen's own LocalActivityManager before the
		// list is rebound.
		getLocalActivityManager().removeAllActivities();
		ListView listview = (ListView) findViewById(R.id.MainListView);
		// The adapter and the click handler share this one list instance with CCTVHotSpot, so pos
		// indexes the same entry that is drawn at that row.
		final ArrayList<CCTVHotSpot> stCCTVList = CCTVHotSpot.getCCTVList(this);
		listview.setAdapter(new CCTVHotSpotAdapter(this, stCCTVList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> av, View v, int pos,
					long id) {
				try {
					Intent it = null;
					// TYPE_WRA opens the Wra screen, TYPE_LOCALDRAIN and TYPE_UNDERPASS share the
					// Local screen, and TYPE_MUDSLIDE opens the MudSlide screen.
					CCTVHotSpot stCCTV = stCCTVList.get(pos);
					// Now choose the correct Activity Intent instance
					if (stCCTV.type.equals(CCTVHotSpot.TYPE_WRA)) {
						targetFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotWraShowImgActivity";
						it = new Intent(av.getContext(),
								CCTVHotSpotWraShowImgActivity.class);
					} else if (stCCTV.type.equals(CCTVHotSpot.TYPE_LOCALDRAIN)
							|| stCCTV.type.equals(CCTVHotSpot.TYPE_UNDERPASS)) {
						targetFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotLocalShowImgActivity";
						it = new Intent(av.getContext(),
								CCTVHotSpotLocalShowImgActivity.class);
					} else if (stCCTV.type.equals(CCTVHotSpot.TYPE_MUDSLIDE)) {
						targetFullClassName = "com.jalnolio.activity.cctv.CCTVHotSpotMudSlideShowImgActivity";
						it = new Intent(av.getContext(),
								CCTVHotSpotMudSlideShowImgActivity.class);
					}
					// A spot of any other type returns here, before the container is cleared, so
					// the current view stays on screen.
					if (it == null)
						return;
					LinearLayout layContainer = (LinearLayout) ((ActivityGroup) getParent())
							.getWindow().findViewById(R.id.empty_active_group);
					layContainer.removeAllViews();

					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// The detail screen reads these keys back. The local screen uses id, key,
					// activityName (the spot's name) and type to rebuild the spot for its
					// favourite checkbox.
					bundle.putString("id", stCCTV.id);
					bundle.putString("cameras_id", stCCTV.cameras_id);
					bundle.putString("activityName", stCCTV.name);
					bundle.putString("key", stCCTV.key);
					bundle.putString("type", stCCTV.type);

					it.putExtras(bundle);

					// Get view
					View view = ((ActivityGroup) getParent())
							.getLocalActivityManager()
							.startActivity("SubBActivity", it).getDecorView();
					layContainer.addView(view);
					// Set view layout
					android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
							.getLayoutParams();
					layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
					layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

					view.setLayoutParams(layoutParams);

				} catch (Exception e) {
					// Any failure while launching is only logged, and the tap has no further
					// effect.
					Log.e(TAG, e.toString());
				}
			}

		});
	}

	@Override
	public void getData(String data) {
	}

	@Override
	public void showData() {
	}

}
