/*
 * Lets the user pick a district and then a village from two spinners, and opens that village's
 * shelter map image, or shows an alert when the village has none. onCreate builds the menu, wires
 * the refresh button, sets the back target and starts LoadingDistrictVillageAsyncTask. That task
 * fills ivDistAL and ivDistVillHT from a JSON array, and only then are the spinners and the query
 * button wired. The chosen ids are saved in shared preferences under "did" and "vid", and the next
 * load restores them.
 */
package com.jalnolio.activity.cctv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.DefaultSpinnerAdapter;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTwoSpinnerAndButtonTemplate;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowShelterActivity extends OneMenuTwoSpinnerAndButtonTemplate {
	//變數宣告
	private String sourceFullClassName = "";
	/**
	 * Opened and closed inside initMenuButton; it is only used to read the "cctv" menu rows.
	 */
	private MenuButton menubutton;
	/**
	 * Kept in JSON order so that each position in the left spinner equals an index here, which the
	 * selection listener relies on.
	 */
	private ArrayList<District> ivDistAL = new ArrayList<District>();
	/**
	 * Keyed by district did; every district parsed gets a list, even an empty one.
	 */
	private Hashtable<String, ArrayList<Village>> ivDistVillHT = new Hashtable<String, ArrayList<Village>>();
	private TextView ivNoDataTV;
	private ExpandableListView ivELV;
	private static final String TAG = ShowShelterActivity.class.getSimpleName();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.underprivileged_listview);
		setMenuTitle(getResources().getString(R.string.ShowShelterActivityName));
		initMenuButton();
		initRefreshButton();
		ivNoDataTV = (TextView) findViewById(R.id.ivNoDataTV); 
		ivELV = (ExpandableListView) findViewById(R.id.ivExpandableListView); 
		// Both views start hidden.
		ivNoDataTV.setVisibility(View.GONE);
		ivELV.setVisibility(View.GONE);

		init();
		new LoadingDistrictVillageAsyncTask().execute();
	}

	private void initMenuButton() {
		// A favourites slot is added only when CCTVHotSpot returns a non-empty list.
		boolean isFavorite = CCTVHotSpot.getCCTVList(this).size() > 0;
		
		menubutton = new MenuButton(ShowShelterActivity.this, false);
		Cursor cursor = menubutton.getMenuButtonList_by_type("cctv");
		// 有我的最愛時，第一格保留給我的最愛
		int offset = isFavorite ? 1 : 0;
		// Arrays are sized as rows plus offset; for example, 4 cursor rows with favourites give 5
		// slots, and the rows fill indexes 1 to 4.
		String menuButtonId[] = new String[cursor.getCount() + offset];
		String menuButtonClss[] = new String[cursor.getCount() + offset];
		String menuButtonType[] = new String[cursor.getCount() + offset];
		String menuButtonText[] = new String[cursor.getCount() + offset];

		if (isFavorite) {
			menuButtonId[0] = "999";
			menuButtonClss[0] = "com.jalnolio.activity.cctv.CCTVHotSpotActivity";
			menuButtonType[0] = "cctv";
			menuButtonText[0] = "我的最愛";
		}
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			// Columns are read by position: 0 is the id, 1 the class, 2 the type and 3 the text.
			menuButtonId[i + offset] = cursor.getString(0);
			menuButtonClss[i + offset] = cursor.getString(1);
			menuButtonType[i + offset] = cursor.getString(2);
			menuButtonText[i + offset] = cursor.getString(3);
			cursor.moveToNext();
		}
		// Both the cursor and the helper are closed once the rows are copied, so the adapter works
		// only from the arrays.
		cursor.close();
		menubutton.close();

		int x = (int) getResources().getDimension(R.dimen.pop_x);
		int y = (int) getResources().getDimension(R.dimen.pop_y_cctv);
		MenuButtonCustomAdapter mbca = new MenuButtonCustomAdapter(
				ShowShelterActivity.this, menuButtonId, menuButtonClss,
				menuButtonType, menuButtonText, getMenuTitle().getText().toString());
		setMenuButton(mbca, x, y);
	}
	
	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does the same as the query button: it saves did and vid, then either alerts or
				// opens the map.
				Village vill = (Village)getRightSpinner().getSelectedItem();
				if (vill == null) return;
				SharedPreferencesModal.saveSharedPreferences(ShowShelterActivity.this,
						"did", vill.district.did);
				SharedPreferencesModal.saveSharedPreferences(ShowShelterActivity.this,
						"vid", vill.vid);
				if(!vill.isShelter){//沒有避難地圖
					AlertDialog.Builder b = new AlertDialog.Builder(getParent());
					b.setTitle("防災地圖查詢");
					b.setIcon(R.drawable.attention_icon);
					b.setMessage("很抱歉，這個里目前沒有提供避難地圖!");
					b.setPositiveButton("確定", null);
					b.show();
				}else{
					// The map address is the UnderprivilegedPicsURL string plus district name,
					// "/", village name and ".jpg"; for district "A" and village "B" it ends in
					// "A/B.jpg".
					String res = getResources().getString(R.string.UnderprivilegedPicsURL)+vill.district.dname+"/"+vill.vname+".jpg";
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(res));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Records this screen as the current one in preferences and sets StartActivity as the back
	 * target, with this screen's name under "activityName".
	 */
	public void init() {
		SharedPreferencesModal.saveSharedPreferences(ShowShelterActivity.this,
				"which_now_activity",
				getResources().getString(R.string.ShowShelterActivity));
		
		sourceFullClassName = getResources().getString(
				R.string.StartActivity);
		// for backActivity
		Hashtable<String, String> sourceSmallHashTable = new Hashtable<String, String>();
		sourceSmallHashTable.put("activityName", getResources().getString(R.string.ShowShelterActivityName));
		Bundle bundle2 = BundleModal.CreateBundle(sourceSmallHashTable);
		setBackActivity(sourceFullClassName, bundle2);
	}
	
	private void initDistrictAndVillageSpinner() {
		Log.i(TAG, "initDistrictAndVillageSpinner()");
		DefaultSpinnerAdapter stadapter = null;
		stadapter = new DefaultSpinnerAdapter(this, ivDistAL);
		getLeftSpinner().setAdapter(stadapter);
		// Restores the last saved district; when no did matches, the spinner keeps its default
		// selection.
		String did = SharedPreferencesModal.getSharedPreferences(this, "did");
		for (int i = 0; i < getLeftSpinner().getCount(); i++) {
			District dstr = (District) getLeftSpinner().getItemAtPosition(i);
			if (dstr.did.equals(did)) {
				getLeftSpinner().setSelection(i);
			}
		}
		
		getLeftSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					// The saved village is restored only on the first selection event; later
					// district changes leave the village spinner at its default.
					boolean isFirst = true;

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						District dist = ivDistAL.get(position);
						// Looks up the villages of the chosen district by did, which the task
						// stored for every district it parsed.
						ArrayList<Village> listdata = ivDistVillHT.get(dist.did);
						DefaultSpinnerAdapter dsaV = new DefaultSpinnerAdapter(
								ShowShelterActivity.this, listdata);
						getRightSpinner().setAdapter(dsaV);
						if (isFirst) {
							String vid = SharedPreferencesModal
									.getSharedPreferences(
											ShowShelterActivity.this, "vid");
							for (int i = 0; i < getRightSpinner().getCount(); i++) {
								Village str = (Village) getRightSpinner().getItemAtPosition(i);
								if (vid.equals(str.vid)) {
									getRightSpinner().setSelection(i);
								}
							}
							isFirst = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		
		// Wired only after loading, so a click always has the loaded village lists behind it.
		getQueryButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Village vill = (Village)getRightSpinner().getSelectedItem();
				if (vill == null) return;
				SharedPreferencesModal.saveSharedPreferences(ShowShelterActivity.this,
						"did", vill.district.did);
				SharedPreferencesModal.saveSharedPreferences(ShowShelterActivity.this,
						"vid", vill.vid);
				if(!vill.isShelter){//沒有避難地圖
					AlertDialog.Builder b = new AlertDialog.Builder(getParent());
					b.setTitle("防災地圖查詢");
					b.setIcon(R.drawable.attention_icon);
					b.setMessage("很抱歉，這個里目前沒有提供避難地圖!");
					b.setPositiveButton("確定", null);
					b.show();
				}else{
					String res = getResources().getString(R.string.UnderprivilegedPicsURL)+vill.district.dname+"/"+vill.vname+".jpg";
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(res));
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * 載入行政區與里資料
	 */
	protected class LoadingDistrictVillageAsyncTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ShowShelterActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}
		@Override
		protected Integer doInBackground(String... params) {
			try {
				JSONArray jsonrealtime = JSONModal.getJSONArray(getResources().getString(R.string.GetVillageJson));
				Log.i(TAG, jsonrealtime.toString());
				// Both collections are cleared first, so a new load replaces the data instead of
				// appending to it.
				ivDistVillHT.clear();
				ivDistAL.clear();
				// Each element must have "did", "dname" and a "villiages" array whose objects
				// carry "vid", "vname" and the boolean "isSheleter".
				for (int i = 0; i < jsonrealtime.length(); i++) {
					JSONObject jsonobject = jsonrealtime.getJSONObject(i);
					District dist = new District();
					dist.did = jsonobject.getString("did");
					dist.dname = jsonobject.getString("dname");
					JSONArray vills = jsonobject.getJSONArray("villiages");
					// The empty list goes in before the villages are read, so a district with zero
					// villages still has an entry.
					ivDistVillHT.put(dist.did, new ArrayList<Village>());
					ivDistAL.add(dist);
					for (int j = 0; j < vills.length(); j++) {
						JSONObject vill = vills.getJSONObject(j);
						Village v = new Village();
						v.district = dist;
						v.vid = vill.getString("vid");
						v.vname = vill.getString("vname");
						v.isShelter = vill.getBoolean("isSheleter");
						ivDistVillHT.get(dist.did).add(v);
					}
				}
			} catch (Resources.NotFoundException nfe) {
				Log.e(TAG, nfe.toString());
			} catch (JSONException nfe) {
				Log.e(TAG, nfe.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer q) {
			progressDialog.dismiss();
			// Runs on the UI thread after the background parse, so the spinners see the full data.
			initDistrictAndVillageSpinner();
		}
	}
	
	/**
	 * Holds a reference to its district so that click handlers can save did and build the map
	 * address from dname; toString gives vname.
	 */
	static class Village {
		public District district;
		public String vid;
		public String vname;
		public boolean isShelter;
		
		@Override
		public String toString() {
			return vname;
		}
	}
	
	/**
	 * toString gives dname.
	 */
	static class District {
		public String did;
		public String dname;
		
		@Override
		public String toString() {
			return dname;
		}
	}
	
}
