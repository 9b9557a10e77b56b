/*
 * Shows reservoirs as markers on a Google Map, hosted inside a parent ActivityGroup container,
 * with a bottom panel giving one reservoir's details. On each resume the map is requested
 * asynchronously; once it is ready, the marker listeners are registered and a background task
 * downloads the reservoir JSON. The parsed list and the set of district ids it mentions are copied
 * into fields, and the district spinner is built from them. The spinner's selection listener calls
 * showDataOnMap, which filters by district, redraws the markers and moves the camera. The static
 * BDistrict.st_currentWarnDistrict and BReservoirInfo.st_currentReservoirInfo carry the chosen
 * district and reservoir between this screen and the others.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 水庫點位查詢之地圖顯示畫面
 */
public class BWarnReservoirMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

	/**
	 * Log tag used by every log call in this class, including the nested tasks.
	 */
	public static String TAG = "BWarnReservoirMapActivity";
	/**
	 * Container for the inflated bottom detail window. showDetailData makes it visible; the close
	 * icon, a repeated marker click and each showDataOnMap hide it again.
	 */
	private RelativeLayout infoLayout = null;
	/**
	 * Null until onMapReady runs, so showDataOnMap and the marker callbacks depend on the map
	 * having been delivered first.
	 */
	private BMapApi ivMapApi = null;
	/**
	 * Marker whose details are currently in the bottom panel, or null when none is. onMarkerClick
	 * compares against it to detect a second click on the same reservoir.
	 */
	private Marker ivCurrentMarker = null;

	/**
	 * Subset of ivResInfoList that matches the selected district, rebuilt from scratch on every
	 * showDataOnMap call.
	 */
	private ArrayList<BReservoirInfo> ivShowResInfoList = new ArrayList<>();
	/**
	 * Full downloaded list, replaced on the UI thread in onPostExecute rather than filled directly
	 * by the background thread.
	 */
	private ArrayList<BReservoirInfo> ivResInfoList = new ArrayList<>();
	/**
	 * District ids that appear in at least one reservoir's dists array; setupSpinner lists only
	 * these districts.
	 */
	private HashSet<String> ivDistSet = new HashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The template's ground layout and menu list are hidden because this screen uses only the
		// left spinner and the map.
		getGroundLayout().setVisibility(View.GONE);
		getMenuList().setVisibility(View.GONE);
		// 白色HEAD
		((ImageView)findViewById(R.id.whiteTitleIV)).setVisibility(View.VISIBLE);
		TextView titleTV = (TextView)findViewById(R.id.titleTV);
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText("水庫淹水警戒");
		// 返回至main可
		getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackToMainActivity();
			}
		});
		// Only the left spinner, holding districts, is used here.
		getRightSpinner().setVisibility(View.GONE);

		// 地圖下方資訊欄
		infoLayout = (RelativeLayout)findViewById(R.id.infoLayout);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bottom window is inflated into infoLayout before closeIV is looked up below, because
		// that view only exists once this layout has been added.
		View window = inflater.inflate(R.layout.b_obs_reservoir_map_bottom_window, null);
		infoLayout.addView(window);
		infoLayout.setVisibility(View.GONE);
		((ImageView)findViewById(R.id.closeIV)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				infoLayout.setVisibility(View.GONE);
			}
		});
		// The upper right button switches back to the list form of the same reservoir data.
		getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackToListActivity();
			}
		});

		// 記錄
		if (getResources().getString(R.string.recordMode).equals("1")) {
			// A click record is sent only when the recordMode string resource equals "1".
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=ResFlood&screen=Map");
		}
	}

	/**
	 * Replaces the content of the parent ActivityGroup's container with the district screen.
	 * getParent must be an ActivityGroup; any exception, including a failed cast or a class that
	 * cannot be found, is only logged.
	 */
	private void goBackToMainActivity() {
		try {
			LinearLayout container = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			container.removeAllViews();
			// The target class name comes from a string resource and is resolved by reflection;
			// ClassNotFoundException lands in the catch below.
			Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Hashtable<String,String> ht_parameters = new Hashtable<String,String>();
			ht_parameters.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
			intent.putExtras(BBundleModel.CreateBundle(ht_parameters));
			// The same local id "SubBActivity" is used when navigating to the list screen, and the
			// started activity's decor view becomes the container's only child.
			View v = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity",intent).getDecorView();
			container.addView(v);
			// This cast holds because v has just been added to a LinearLayout; the params are then
			// stretched to fill the container.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			v.setLayoutParams(params);
			// Once the screen has been switched, a network error message is shown on the parent if
			// there is no connection.
			if (checkInternetConnection() == false) {
				BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
			}
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	/**
	 * Same container swap as goBackToMainActivity, but it sends no extras and makes no network
	 * check.
	 */
	private void goBackToListActivity() {
		String classname = getResources().getString(R.string.BWarnReservoirListActivity);
		try {
			LinearLayout container = (LinearLayout)((ActivityGroup)getParent()).getWindow().findViewById(R.id.empty_active_group);
			container.removeAllViews();
			Intent intent = new Intent(this, Class.forName(classname));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View v = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity",intent).getDecorView();
			container.addView(v);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			v.setLayoutParams(params);
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	private void setupSpinner() {

		//根據資料產生下拉選單
		String[] strings = new String[ivDistSet.size() + 1];
		// Position 0 always means the whole city, and showDataOnMap treats that position as "no
		// filter".
		strings[0] = "臺南市全區";
		int counter = 1;
		// st_IDS and st_NAMES are walked as parallel arrays, so the spinner follows BDistrict's
		// order, not the JSON order. For example, if ivDistSet holds 2 ids found in st_IDS,
		// counter ends at 3 and the array is trimmed to 3 entries; ids missing from st_IDS are
		// dropped.
		for (int i = 0;i < BDistrict.st_NAMES.length;i++) {
			if (ivDistSet.contains(BDistrict.st_IDS[i])) {
				strings[counter] = BDistrict.st_NAMES[i];
				counter++;
			}
		}
		strings = Arrays.copyOf(strings, counter);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.b_selected_spinner_item, strings);
		spinnerAdapter.setDropDownViewResource(R.layout.b_dropdown_spinner_item);
		getLeftSpinner().setAdapter(spinnerAdapter);
		// The 135dp minimum width is converted to pixels with rounding; at density 2.0 this gives
		// (int)(270 + 0.5) = 270.
		float scale = getResources().getDisplayMetrics().density;
		int still_state_screen_width = (int)((135) * scale + 0.5f);
		getLeftSpinner().setMinimumWidth(still_state_screen_width);
		// Reselects the district chosen earlier if its name is present. With no match, the
		// adapter's default first item (whole city) stays selected.
		for (int i = 0;i < strings.length;i++) {
			BDistrict district = BDistrict.st_currentWarnDistrict;
			if (strings[i].equals(district.getName())) {
				getLeftSpinner().setSelection(i);
				break;
			}
		}
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// 鄉鎮市
				BDistrict dist = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
				BDistrict.st_currentWarnDistrict = dist;
				showDataOnMap();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onResume() {
		// Records this screen as the current one in shared preferences. Each resume then requests
		// the map again, which leads to a fresh download.
		super.onResume();
		// 設定現在的Activity
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnReservoirMapActivity));
		// 重新設定監測站地圖
		initialMap();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips the superclass key handling and reports every key as unhandled by this activity.
		return false;
	}

	private void initialMap() {
		// getMapAsync delivers the map later through onMapReady; nothing touches ivMapApi before
		// that.
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// BMapApi wraps the map together with the map fragment's view and this activity; the setup
		// continues only if checkMapReady passes.
		ivMapApi = new BMapApi(googleMap, getSupportFragmentManager().findFragmentById(R.id.map).getView(), this, this);
		if (ivMapApi.checkMapReady()) {
			initMapApi();
		}
		else {
			Log.e(TAG, " initialMap  wrong");
		}
	}

	private void initMapApi() {
		// The info window adapter and the marker listener are registered before the data load
		// starts, so every marker added later uses them.
		ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
		ivMapApi.map.setInfoWindowAdapter(this);
		ivMapApi.map.setOnMarkerClickListener(this);
		getData();
	}

	/**
	 * Redraws the map for the spinner's current district, colours each marker by reservoir status
	 * and storage percentage, and either recentres the camera or reopens a reservoir chosen on
	 * another screen.
	 */
	public void showDataOnMap() {
		//根據條件篩選資料
		ivShowResInfoList.clear();
		for (int i = 0;i < ivResInfoList.size();i++) {
			boolean contained = false;
			BReservoirInfo info = ivResInfoList.get(i);
			// The reservoir's district ids are copied into a set so the district check below is a
			// set lookup.
			HashSet<String> ids = new HashSet<>(info.getDists());
			// 鄉鎮區
			if (getLeftSpinner().getSelectedItemPosition() == 0) {
				contained = true;
			}
			else {
				// The selected district is resolved from the spinner text and matched by id
				// against the reservoir's dists.
				String name = getLeftSpinner().getSelectedItem().toString();
				BDistrict dist = BDistrict.getDistrictByIDOrName(name);
				if (ids.contains(dist.getId())) {//把這個鄉鎮市的id傳進去
					contained = true;
				}
			}
			if (contained) {//是否被選中
				ivShowResInfoList.add(info);
			}
		}
		//隱藏infoLayout(關閉)
		infoLayout.setVisibility(View.GONE);

		Log.i(TAG, "map showDataOnMap()");
		// clear removes every marker, so the old ivCurrentMarker reference would no longer be
		// valid and is reset.
		ivMapApi.map.clear();
		ivCurrentMarker = null;
		// Sums the coordinates of the shown reservoirs to compute their average position below.
		double lonTotal = 0;
		double latTotal = 0;
		for (BReservoirInfo info : ivShowResInfoList) {
			lonTotal += info.getLon();
			latTotal += info.getLat();
		}
		for (int i = 0;i < ivShowResInfoList.size();i++) {
			BReservoirInfo info = ivShowResInfoList.get(i);
			Drawable drawable = null;
			// Icons are chosen by the exact status string. A status outside the four handled
			// values leaves drawable null.
			if (info.getStatus().equals("暫無資料")) {//暫無資料
				drawable = getResources().getDrawable(R.drawable.map_icon_res_nodata);
			}
			else if (info.getStatus().equals("洩洪中") || info.getStatus().equals("預計洩洪")) {//洩洪中或是預計洩洪
				drawable = getResources().getDrawable(R.drawable.map_icon_res_discharge);
			}
			else if (info.getStatus().equals("未洩洪")) {//對蓄水率設下四個等級
				// Storage percentage is split into four bands, each parsed again per branch: for
				// example "60" is above 50 and at most 70, so it gets map_icon_res_50, while "25"
				// falls in the first band.
				if (Double.parseDouble(info.getPercentageOfStorage()) <= 25) {
					drawable = getResources().getDrawable(R.drawable.map_icon_res_0);
				}
				else if (Double.parseDouble(info.getPercentageOfStorage()) <= 50) {
					drawable = getResources().getDrawable(R.drawable.map_icon_res_25);
				}
				else if (Double.parseDouble(info.getPercentageOfStorage()) <= 70) {
					drawable = getResources().getDrawable(R.drawable.map_icon_res_50);
				}
				else {
					drawable = getResources().getDrawable(R.drawable.map_icon_res_70);
				}
			}
			LatLng position = new LatLng(info.getLat(), info.getLon());
			// The icon comes from produceIconText with empty text over the chosen drawable; the
			// title is the reservoir name.
			Marker Marker = ivMapApi.map.addMarker(new MarkerOptions().position(position).title(info.getResName()).icon(ivMapApi.produceIconText(this, "", drawable))
			);//addMarker
			// The tag keeps the BReservoirInfo so that getInfoContents and onMarkerClick can cast
			// it back.
			Marker.setTag(info);
			// 從其他Activity回來時判斷
			if (BReservoirInfo.st_currentReservoirInfo != null && BReservoirInfo.st_currentReservoirInfo.getResNo().equals(info.getResNo())) {
				Marker.showInfoWindow();
				ivCurrentMarker = Marker;
				showDetailData(info);
			}
		}
		//如果沒選取marker 說先地圖移到中間
		if (BReservoirInfo.st_currentReservoirInfo == null && !ivShowResInfoList.isEmpty()) {
			LatLng centerLL = new LatLng(latTotal / ivShowResInfoList.size(), lonTotal / ivShowResInfoList.size());
			ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLL, 10f));
		}
		else if (BReservoirInfo.st_currentReservoirInfo != null) {//slect reservoir
			// A preselected reservoir is centred at zoom 11 even if it is not in the filtered
			// list, and the static is then cleared so the next redraw recentres on the average.
			LatLng centerLL = new LatLng(BReservoirInfo.st_currentReservoirInfo.getLat(), BReservoirInfo.st_currentReservoirInfo.getLon());
			ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLL, 11f));
			BReservoirInfo.st_currentReservoirInfo = null;
		}
	}

	/**
	 * Appends a black 16sp TextView holding the snippet to the SnippetContainer of the given view,
	 * and returns that same view.
	 */
	private View addSnippetContain(View address_info, String snippet) {
		TextView snippet_tv = new TextView(this);
		LinearLayout snippet_list = (LinearLayout)address_info.findViewById(R.id.SnippetContainer);
		snippet_tv.setText(snippet);
		snippet_tv.setTextColor(getResources().getColor(R.color.black));
		snippet_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		snippet_list.addView(snippet_tv);
		return address_info;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map use its default window frame and ask getInfoContents for
		// the body.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A fresh layout is inflated on every call; it shows only the reservoir name from the
		// marker tag.
		View address_info = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
		address_info = addSnippetContain(address_info, ((BReservoirInfo)marker.getTag()).getResName());
		return address_info;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		BReservoirInfo i = (BReservoirInfo)marker.getTag();
		if (ivCurrentMarker != null) {
			BReservoirInfo i2 = (BReservoirInfo)ivCurrentMarker.getTag();
			// 已經顯示此站
			if (i.getResNo().equals(i2.getResNo())) {
				// The hide is queued through an AsyncTask so that it runs on the main thread after
				// this click's default handling, which still opens the info window because false
				// is returned.
				new MapHideInfoWindowTask().execute();
			}
			else {
				ivCurrentMarker = marker;
				showDetailData(i);
			}
		}
		else {
			ivCurrentMarker = marker;
			showDetailData(i);
		}
		// Returning false keeps the map's default click behaviour of moving to the marker and
		// opening its info window.
		return false;
	}

	/**
	 * Fills the bottom panel with the reservoir's values and applies one of three colour schemes
	 * by status. An unrecognised status updates the text but keeps the previous colours and icon.
	 */
	private void showDetailData(BReservoirInfo info) {
		//設定字體顏色及圖片
		TextView stNameTV = (TextView)findViewById(R.id.stNameTV);
		TextView warnTV = (TextView)findViewById(R.id.warnTV);
		ImageView closeIV = (ImageView)findViewById(R.id.closeIV);
		RelativeLayout bottomRootLayout = (RelativeLayout)findViewById(R.id.bottomRootLayout);

		GifImageView warnIV = (GifImageView)findViewById(R.id.warnIV);
		//第一排
		TextView resNameTV = (TextView)findViewById(R.id.resNameTV);
		TextView statusTV = (TextView)findViewById(R.id.statusTV);
		//第二排
		TextView timeTitleTV = (TextView)findViewById(R.id.timeTitleTV);
		TextView waterLevelTitleTV = (TextView)findViewById(R.id.waterLevelTitleTV);
		TextView fullWaterLevelTitleTV = (TextView)findViewById(R.id.fullWaterLevelTitleTV);
		//第三排
		TextView effectiveCapacityTitleTV = (TextView)findViewById(R.id.effectiveCapacityTitleTV);
		TextView percentageTV = (TextView)findViewById(R.id.percentageTV);
		TextView warnAreaTV = (TextView)findViewById(R.id.warnAreaTV);
		TextView timeTV = (TextView)findViewById(R.id.timeTV);
		TextView waterLevelTV = (TextView)findViewById(R.id.waterLevelTV);
		TextView fullWaterLevelTV = (TextView)findViewById(R.id.fullWaterLevelTV);
		TextView effectiveCapacityTV = (TextView)findViewById(R.id.effectiveCapacityTV);
		TextView percentageTitleTV = (TextView)findViewById(R.id.percentageTitleTV);
		resNameTV.setText(info.getResName());
		warnAreaTV.setText(info.getWarnArea());
		timeTV.setText(info.getInfoTime());
		statusTV.setText(info.getStatus());
		// Units are appended to the raw strings from the JSON: metres for levels, ten-thousand
		// cubic metres for storage, and a percent sign.
		waterLevelTV.setText(info.getWaterHeight() + "公尺");
		fullWaterLevelTV.setText(info.getFullWaterHeight() + "公尺");
		effectiveCapacityTV.setText(info.getEffectiveStorage() + "萬立方公尺");
		percentageTV.setText(info.getPercentageOfStorage() + "%");
		// Discharging or planned discharge uses a white background with every value in the reswarn
		// colour and the discharge icon.
		if (info.getStatus().equals("洩洪中") || info.getStatus().equals("預計洩洪")) {
			closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));
			bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
			resNameTV.setTextColor(getResources().getColor(R.color.reswarn));
			statusTV.setTextColor(getResources().getColor(R.color.reswarn));
			timeTitleTV.setTextColor(getResources().getColor(R.color.black));
			waterLevelTitleTV.setTextColor(getResources().getColor(R.color.black));
			fullWaterLevelTitleTV.setTextColor(getResources().getColor(R.color.black));
			effectiveCapacityTitleTV.setTextColor(getResources().getColor(R.color.black));
			percentageTitleTV.setTextColor(getResources().getColor(R.color.black));
			warnAreaTV.setTextColor(getResources().getColor(R.color.reswarn));
			timeTV.setTextColor(getResources().getColor(R.color.reswarn));
			waterLevelTV.setTextColor(getResources().getColor(R.color.reswarn));
			fullWaterLevelTV.setTextColor(getResources().getColor(R.color.reswarn));
			effectiveCapacityTV.setTextColor(getResources().getColor(R.color.reswarn));
			percentageTV.setTextColor(getResources().getColor(R.color.reswarn));
			warnIV.setImageResource(R.drawable.icon_res_discharge);
		}
		else if (info.getStatus().equals("未洩洪")) {
			closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
			bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
			resNameTV.setTextColor(getResources().getColor(R.color.white));
			statusTV.setTextColor(getResources().getColor(R.color.white));
			timeTitleTV.setTextColor(getResources().getColor(R.color.white));
			waterLevelTitleTV.setTextColor(getResources().getColor(R.color.white));
			fullWaterLevelTitleTV.setTextColor(getResources().getColor(R.color.white));
			effectiveCapacityTitleTV.setTextColor(getResources().getColor(R.color.white));
			percentageTitleTV.setTextColor(getResources().getColor(R.color.white));
			warnAreaTV.setTextColor(getResources().getColor(R.color.white));
			timeTV.setTextColor(getResources().getColor(R.color.white));
			waterLevelTV.setTextColor(getResources().getColor(R.color.white));
			fullWaterLevelTV.setTextColor(getResources().getColor(R.color.white));
			effectiveCapacityTV.setTextColor(getResources().getColor(R.color.white));
			percentageTV.setTextColor(getResources().getColor(R.color.white));
			// Uses the same four storage bands as the map icons, so the panel icon matches the
			// marker.
			if (Double.parseDouble(info.getPercentageOfStorage()) <= 25) {
				warnIV.setImageResource(R.drawable.icon_res_0);
			}
			else if (Double.parseDouble(info.getPercentageOfStorage()) <= 50) {
				warnIV.setImageResource(R.drawable.icon_res_25);
			}
			else if (Double.parseDouble(info.getPercentageOfStorage()) <= 70) {
				warnIV.setImageResource(R.drawable.icon_res_50);
			}
			else {
				warnIV.setImageResource(R.drawable.icon_res_70);
			}
		}
		else if (info.getStatus().equals("暫無資料")) {
			closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
			bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
			resNameTV.setTextColor(getResources().getColor(R.color.nodata));
			statusTV.setTextColor(getResources().getColor(R.color.nodata));
			timeTitleTV.setTextColor(getResources().getColor(R.color.nodata));
			waterLevelTitleTV.setTextColor(getResources().getColor(R.color.nodata));
			fullWaterLevelTitleTV.setTextColor(getResources().getColor(R.color.nodata));
			effectiveCapacityTitleTV.setTextColor(getResources().getColor(R.color.nodata));
			percentageTitleTV.setTextColor(getResources().getColor(R.color.nodata));
			warnAreaTV.setTextColor(getResources().getColor(R.color.nodata));
			timeTV.setTextColor(getResources().getColor(R.color.nodata));
			waterLevelTV.setTextColor(getResources().getColor(R.color.nodata));
			fullWaterLevelTV.setTextColor(getResources().getColor(R.color.nodata));
			effectiveCapacityTV.setTextColor(getResources().getColor(R.color.nodata));
			percentageTV.setTextColor(getResources().getColor(R.color.nodata));
			warnIV.setImageResource(R.drawable.icon_res_nodata);
		}
		infoLayout.setVisibility(View.VISIBLE);
	}

	private void getData() {
		// Each call starts a new download task; showDataOnMap is not called directly from here but
		// through the spinner's listener after setupSpinner.
		new LoadingReservoirInfoAsyncTask().execute();
	}

	// 下載水庫資訊執行緒
	protected class LoadingReservoirInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		/**
		 * Results are gathered in the task's own collections off the UI thread and only copied
		 * into the activity fields in onPostExecute.
		 */
		private final ArrayList<BReservoirInfo> loadedList = new ArrayList<BReservoirInfo>();
		private final HashSet<String> loadedDistSet = new HashSet<String>();
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the parent because this activity runs inside an
			// ActivityGroup; it is indeterminate and can be cancelled.
			sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// The testMode resource value is passed as a query parameter to the reservoir JSON
				// URL.
				String theURL = getResources().getString(R.string.BGetReservoirInfoJson) + "?testMode=" + getResources().getString(R.string.testMode);
				Log.i(TAG, "theURL=" + theURL);
				JSONArray resInfosJSONArray = JSONUtil.getJSONArrayByArrayName(theURL, "res_infos");
				Log.i(TAG, resInfosJSONArray.toString());
				// Both collections are cleared before parsing, so every run rebuilds them from
				// scratch.
				loadedList.clear();
				loadedDistSet.clear();
				for (int i = 0;i < resInfosJSONArray.length();i++) {
					JSONObject j = resInfosJSONArray.getJSONObject(i);
					// Every field is read with a strict getter. A JSONException on item k stops
					// the loop, but items 0 to k-1 stay in loadedList and are still published.
					BReservoirInfo info = new BReservoirInfo(j.getString("st_no"), j.getString("st_name"), j.getString("basin_no"), j.getString("full_water_height")
							, j.getDouble("lon"), j.getDouble("lat"), j.getString("status")
							, j.getString("warn_area"), j.getString("info_time"), j.getString("water_height"), j.getString("effective_storage")
							, j.getString("percentage_of_storage"));
					JSONArray distJSONArray = j.getJSONArray("dists");
					for (int k = 0;k < distJSONArray.length();k++) {
						// Each district id goes both into the shared set used by the spinner and
						// into the reservoir's own list used by the filter.
						loadedDistSet.add(distJSONArray.getString(k));//把distJASONArray裡所有的鄉鎮市加到loadedDistSet
						info.getDists().add(distJSONArray.getString(k));//包裝到我的info
					}
					loadedList.add(info);
				}
			}
			catch (Resources.NotFoundException ex) {
				Log.e(TAG, ex.toString());
			}
			catch (JSONException ex) {
				Log.e(TAG, ex.toString());
			}
			// The result value is not read by onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
			if (isDestroyed()) return;
			sd.dismiss();
			ivResInfoList.clear();
			ivResInfoList.addAll(loadedList);
			ivDistSet.clear();
			ivDistSet.addAll(loadedDistSet);
			// Rebuilding the spinner also attaches the selection listener that leads to
			// showDataOnMap.
			setupSpinner();
		}
	}

	// 隱藏InfoWindow工作
	class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Only onPostExecute does work; the empty background step exists to push the hide to a
		 * later main-thread turn.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 把之前visible的marker移掉
			if (ivCurrentMarker != null) {
				ivCurrentMarker.hideInfoWindow();
				ivCurrentMarker = null;
				infoLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// There is no background work; null is returned directly.
			return null;
		}
	}
}
