/*
 * Shows the app's start screen. It locates the device, shows local flood warnings, weather and
 * road closures, and lists news items. onCreate reseeds the SQLite tables from string-array
 * resources on first use or when the installed versionCode changes, then blanks several saved
 * preference keys. It may ask about push notifications, checks the server for a newer version when
 * online, and starts loading news titles. Each onStart, and the refresh menu item, posts lbsRun,
 * which calls LBS(). LBS() resolves coordinates to city and area and stores them in fields that
 * LBSTask then reads to build its requests. News titles go into ivNewsTitleAL, which the list
 * adapter reads and which LoadingSingleNewsAsyncTask indexes through currentIndex.
 */
package com.jalnolio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalnolio.CertificateUtil;
import com.jalnolio.R;
import com.jalnolio.TNFirebaseMessagingService;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Administrative;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.DuringTime;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.News;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.util.AppLocation;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.MapLocation;
import com.jalnolio.util.PromptMsg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	private static final String TAG = StartActivity.class.getSimpleName();
	private Button btn_normal, btn_simulation;
	private TextView locate;
	private ImageView img;
	private TextView warn_info, ivWeatherTV, ivTempTV, ivRoadCloseTitleTV, ivRoadCloseTV;
	private LocationManager locationManager;
	/**
	 * city and area stay empty until LBS() resolves a location name, and LBSTask puts them into
	 * its request URLs; JsonUrl is rebuilt on every LBSTask run.
	 */
	private String JsonUrl = "", city = "", area = "";
	/**
	 * Stays 0 if the package lookup fails. It is compared with the stored code in onCreate and
	 * with the server's number in CheckVersionAsyncTask.
	 */
	private int versionCode = 0;
	/**
	 * Keys for the switch in SetViewListenrer; both cases open MainFrameActivity when a connection
	 * exists.
	 */
	private static final int AppNormal = 1, AppSimulate = 2;
	/**
	 * Item ids for the options menu, offset from Menu.FIRST so each one is distinct in
	 * onOptionsItemSelected.
	 */
	public final static int MENU_ABOUT = Menu.FIRST, MENU_QUIT = Menu.FIRST + 1, MENU_FREASH = Menu.FIRST + 2;
	/**
	 * Written as a side effect of checkInternetConnection: the type name for Wi-Fi, the subtype
	 * name for mobile; other network types leave it unchanged.
	 */
	private String network_type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lbs);
		setUI();

		// 取出存放在Preferences中isFirstUser的值,第一次使用程式時,是否需要初始化SQLite資料庫
		String isFirstUse = SharedPreferencesModal.getSharedPreferences(StartActivity.this, "isFirstUse");
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Log.i(TAG, "versionCode = " + versionCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A returning user still gets a full reseed when the stored versionCode is missing or
		// differs. For example, stored "5" with installed 6 calls initSQLite(true).
		if (isFirstUse != null && !isFirstUse.equals("")) {
			Log.i(TAG, "非第一次使用,isFirstUse=" + isFirstUse);
			String savedVersionCode = SharedPreferencesModal.getSharedPreferences(this, "versionCode");
			if (savedVersionCode == null || savedVersionCode.equals("") || (versionCode != Integer.parseInt(savedVersionCode))) {
				initSQLite(true);
			}
		} else {
			Log.i(TAG, "是第一次使用,isFirstUse=" + isFirstUse);
			// 在第一次使用時,初始化SQLite資料庫
			initSQLite(true);
		}

		// Stores the installed code after the comparison so the next launch compares against it.
		// Then blanks the location and selection keys on every launch, so values from an earlier
		// session do not carry over; LBS() writes city and area again once it resolves a location.
		SharedPreferencesModal.saveSharedPreferences(this, "versionCode", "" + versionCode);
		SharedPreferencesModal.saveSharedPreferences(this, "city", "");
		SharedPreferencesModal.saveSharedPreferences(this, "area", "");
		SharedPreferencesModal.saveSharedPreferences(this, "region_area_spinner_position", "");
		SharedPreferencesModal.saveSharedPreferences(this, "valley_spinner_position", "");
		SharedPreferencesModal.saveSharedPreferences(this, "wst_basin_spinner_position", "");
		SharedPreferencesModal.saveSharedPreferences(this, "drain_spinner_position", "");
		SharedPreferencesModal.saveSharedPreferences(this, "news_spinner_position", "");
		SharedPreferencesModal.saveSharedPreferences(this, "is_enter_tab_group", "");
		SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", "");
		String isFCMPush = SharedPreferencesModal.getSharedPreferences(this, "isFCMPush");
		// The push dialog appears whenever the stored flag is empty; this class only reads the
		// flag.
		if (isFCMPush.equals("")) {
			FCMOptiondialog();
		}

		// The version check runs only with a connection; otherwise it is skipped without a
		// message.
		if (checkInternetConnection()) {
			new CheckVersionAsyncTask().execute();
		}
		setShowDataButton();

		// News loading starts regardless of connectivity; on failure the task only logs and the
		// list stays empty.
		new LoadingNewsAsyncTask().execute();
	}

	private void setShowDataButton() {
		// Shows a bundled asset page in a dialog, so it works without a network.
		Button btnShowData = findViewById(R.id.ivShowDataBtn);
		btnShowData.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				View setvViewAbout = LayoutInflater.from(StartActivity.this).inflate(R.layout.data_comment, null);
				WebView webView = (WebView) setvViewAbout.findViewById(R.id.ivWebView);
				webView.loadUrl("file:///android_asset/warn_readme.html");

				new AlertDialog.Builder(StartActivity.this).setTitle("資料說明").setView(setvViewAbout).setPositiveButton("確定", null).show();
			}

		});
	}

	// 設定UI
	private void setUI() {
		btn_normal = (Button) findViewById(R.id.EnterBtn_normal);
		btn_simulation = (Button) findViewById(R.id.EnterBtn_simulation);
		locate = (TextView) findViewById(R.id.locate);
		img = (ImageView) findViewById(R.id.WarnStatusImg);
		warn_info = (TextView) findViewById(R.id.warn_info);

		SetViewListenrer(btn_normal, AppNormal);
		SetViewListenrer(btn_simulation, AppSimulate);
	}

	/**
	 * type is captured as final for the listener. Each branch needs a connection, marks
	 * is_enter_tab_group as "yes", opens MainFrameActivity and then calls finish(), so Back from
	 * there does not return to this screen.
	 */
	private void SetViewListenrer(View view, final int type) {
		view.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (type) {
					case AppNormal:
						if (checkInternetConnection()) {
							intent.setClass(StartActivity.this, MainFrameActivity.class);
							SharedPreferencesModal.saveSharedPreferences(StartActivity.this, "is_enter_tab_group", "yes");
							startActivity(intent);
							finish();
						}
						else {
							Toast.makeText(StartActivity.this, getResources().getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
						}
						break;
					case AppSimulate:
						if (checkInternetConnection()) {
							intent.setClass(StartActivity.this, MainFrameActivity.class);
							SharedPreferencesModal.saveSharedPreferences(StartActivity.this, "is_enter_tab_group", "yes");
							startActivity(intent);
							finish();
						}
						else {
							Toast.makeText(StartActivity.this, getResources().getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		});
	}

	// 檢查網路是否連線
	public boolean checkInternetConnection() {
		// Returns true only when an active network exists and reports itself connected; a null
		// active network counts as offline.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// check Internet connection
		if (activeNetwork != null && activeNetwork.isConnected()) {
			int netType = activeNetwork.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				network_type = activeNetwork.getTypeName();
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				network_type = activeNetwork.getSubtypeName();
			}
			return activeNetwork.isConnected();
		} else {
			return false;
		}
	}

	// 初始化SQLite
	private void initSQLite(boolean isDrop) {
		Log.i(TAG, "init MenuButton");
		MenuButton menuButton = new MenuButton(StartActivity.this, isDrop);
		menuButton.deleteAllMenuButton();
		String[] menuButtons = getResources().getStringArray(R.array.MenuButton);
		for (int i = 0; i < menuButtons.length; i++) {
			menuButton.insertMenuButton(String.valueOf(i), menuButtons[i].split(",")[0], menuButtons[i].split(",")[1],
					menuButtons[i].split(",")[2]);
		}
		menuButton.close();

		Log.i(TAG, "init Administrative");
		Administrative administrative = new Administrative(StartActivity.this, isDrop);
		administrative.deleteAllAdministrative();
		String[] adminatives = getResources().getStringArray(R.array.Administrative);
		for (int i = 0; i < adminatives.length; i++) {
			administrative.insertAdministrative(i, adminatives[i].split(",")[0], adminatives[i].split(",")[1]);
		}
		administrative.close();

		Log.i(TAG, "init AdministrativeInfo");
		AdministrativeInfo administrativeInfo = new AdministrativeInfo(StartActivity.this, isDrop);
		administrativeInfo.deleteAllAdministrativeInfo();
		String[] adminativeInfos = getResources().getStringArray(R.array.administrative_info);
		for (int i = 0; i < adminativeInfos.length; i++) {
			administrativeInfo.insertAdministrativeInfo(i, adminativeInfos[i].split(",")[0], adminativeInfos[i].split(",")[1],
					adminativeInfos[i].split(",")[2], adminativeInfos[i].split(",")[3], adminativeInfos[i].split(",")[4],
					adminativeInfos[i].split(",")[5], adminativeInfos[i].split(",")[6]);
		}
		administrativeInfo.close();

		Log.i(TAG, "init River");
		River river = new River(StartActivity.this, isDrop);
		river.deleteAllRiver();
		String[] rivers = getResources().getStringArray(R.array.River);
		for (int i = 0; i < rivers.length; i++) {
			// The first field is the drain code but is passed fourth. For example, "A,B,C,D"
			// becomes insertRiver(i, "B", "C", "A", "D").
			String drainCode = rivers[i].split(",")[0];
			river.insertRiver(i, rivers[i].split(",")[1], rivers[i].split(",")[2], drainCode, rivers[i].split(",")[3]);
		}
		river.close();

		Log.i(TAG, "init RiverInfo");
		RiverInfo riverInfo = new RiverInfo(StartActivity.this, isDrop);
		riverInfo.deleteAllRiverInfo();
		String[] riverInfos = getResources().getStringArray(R.array.river_info);
		for (int i = 0; i < riverInfos.length; i++) {
			riverInfo.insertRiverInfo(i, riverInfos[i].split(",")[0], riverInfos[i].split(",")[1], riverInfos[i].split(",")[2],
					riverInfos[i].split(",")[3], riverInfos[i].split(",")[4], riverInfos[i].split(",")[5]);
		}
		riverInfo.close();

		Log.i(TAG, "init DuringTime");
		DuringTime duringTime = new DuringTime(StartActivity.this, isDrop);
		duringTime.deleteAllDuringTime();
		String[] duringTimes = getResources().getStringArray(R.array.Timeduring);
		for (int i = 0; i < duringTimes.length; i++) {
			duringTime.insertDuringTime(duringTimes[i].split(",")[0], duringTimes[i].split(",")[1]);
		}
		duringTime.close();

		// The News helper is only opened and closed, so no rows are seeded. isFirstUse is set to
		// "1" only on this path, and onCreate always passes true.
		if (isDrop) {
			News news = new News(StartActivity.this, isDrop);
			news.close();
			SharedPreferencesModal.saveSharedPreferences(StartActivity.this, "isFirstUse", "1");
		}
	}

	// 在Activity開始時定位出目前位置的縣市區域
	@Override
	protected void onStart() {
		super.onStart();

		// Posting with a 1 ms delay runs LBS() on the UI thread after onStart returns. Because
		// this runs on every onStart, coming back to the screen locates the device again.
		img.postDelayed(lbsRun, 1);
	}

	private Runnable lbsRun = new Runnable() {
		public void run() {
			Log.e(TAG, "run LBS");
			LBS();
		}
	};

	/* 建立選單項目 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, MENU_FREASH, Menu.NONE, getResources().getString(R.string.menu_refreash)).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, getResources().getString(R.string.menu_quit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	public void onResume() {
		super.onResume();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
			case MENU_ABOUT:
				openOptiondialog();
				break;
			case MENU_QUIT:
				finish();
				break;
			case MENU_FREASH:
				// Refresh reuses the same Runnable, so it repeats the full locate-and-fetch cycle.
				img.postDelayed(lbsRun, 1);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onDestroy() {
		// Unregisters the two listeners that getLocation keeps in fields.
		if (locMan != null) {
			if (gpsListener != null) {
				locMan.removeUpdates(gpsListener);
			}
			if (networkListener != null) {
				locMan.removeUpdates(networkListener);
			}
		}
		super.onDestroy();
	}

	/**
	 * locMan is created lazily on first use. The listeners are kept across calls, so a repeated
	 * lookup registers the same object again instead of a new one.
	 */
	private LocationManager locMan = null;
	private AppLocation gpsListener = null, networkListener = null;

	@SuppressLint("MissingPermission")
	private Location getLocation() {

		if (locMan == null) {
			locMan = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}
		// 判斷 GPS 是否正常啟動
		Location gpsLocation = null;
        Location networkLocation  = null;

        try {
            if (locMan.isProviderEnabled( LocationManager.GPS_PROVIDER )){
                if (gpsListener == null) gpsListener = new AppLocation(this);
                locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpsListener);
                gpsLocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (networkListener == null) networkListener = new AppLocation(this);
                locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, networkListener);
                networkLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }catch (IllegalArgumentException e){
            Log.e("error", e.toString());
        }


		// 回傳最後更新的地點
		if ((gpsLocation == null) && (networkLocation == null)) {

			return null;
		} else {
			if (gpsLocation == null || networkLocation == null) {

				if (networkLocation != null) {

					return networkLocation;
				} else {
					return gpsLocation;
				}
			} else {

				if (gpsLocation.getTime() < networkLocation.getTime()) {

					return networkLocation;
				} else {
					return gpsLocation;
				}
			}

		}
	}

	@SuppressLint("MissingPermission")
	private void LBS() {
		Log.i(TAG, "LBS()");
		String longitude = null, latitude = null, locationName = null;
		try {

			Toast.makeText(this, "定位中，請稍候...", Toast.LENGTH_SHORT).show();

			Location myLocation = getLocation();

			if (checkInternetConnection()) {

				if (myLocation == null) {// myLocation==null 改用先前存下的座標
					locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					// A new network listener is registered here and kept only in a local variable.
					AppLocation gl = new AppLocation(this);
					if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, gl);
					}

					longitude = SharedPreferencesModal.getSharedPreferences(this, "Longitude");
					latitude = SharedPreferencesModal.getSharedPreferences(this, "Latitude");
					Log.e(TAG, "SharedPreferencesModal >> longitude=" + SharedPreferencesModal.getSharedPreferences(this, "Longitude") +
							",latitude" + SharedPreferencesModal.getSharedPreferences(this, "Latitude"));
				} else {
					longitude = "" + myLocation.getLongitude();
					latitude = "" + myLocation.getLatitude();
					Log.e(TAG, "location >> longitude=" + myLocation.getLongitude() + ",latitude" + myLocation.getLatitude());
				}

				if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
						&& !longitude.equals("0") && !latitude.equals("0")) {
					// The returned name is split on ';' into city and area. For example, "X;Y"
					// gives city X and area Y; a name with no ';' throws on index 1 and ends in
					// the catch below.
					locationName = MapLocation.getLocationName(this, Double.parseDouble(latitude), Double.parseDouble(longitude));
					if (locationName != null && !locationName.equals("")) {
						city = locationName.split(";")[0];
						area = locationName.split(";")[1];
						// The raw split values are saved first; the literal text "null" is blanked
						// only afterwards, for the label and for LBSTask.
						SharedPreferencesModal.saveSharedPreferences(StartActivity.this, "city", city);
						SharedPreferencesModal.saveSharedPreferences(StartActivity.this, "area", area);
						Log.i(TAG, "city=" + city + ",area=" + area);

						if (city == null || city.equals("null") || city.equals(""))
							city = "";
						if (area == null || area.equals("null") || area.equals(""))
							area = "";
						DataUtil.setTextViewFontColor(locate, city + " " + area, getResources().getColor(R.drawable.blue));
						// Started only after city and area are assigned, because the task reads
						// those fields.
						new LBSTask().execute();
					} else {
						DataUtil.setTextViewFontColor(locate, getResources().getString(R.string.lbs_unknow), getResources()
								.getColor(R.drawable.red));
						Toast.makeText(this, "解析座標失敗！請重新定位！", Toast.LENGTH_SHORT).show();
					}
				} else {
					DataUtil.setTextViewFontColor(locate, getResources().getString(R.string.lbs_unknow), getResources()
							.getColor(R.drawable.red));
					Toast.makeText(this, "定位失敗！請重新定位！", Toast.LENGTH_SHORT).show();
				}
			} else {
				PromptMsg.show_error_msg(this, getResources().getString(R.string.toast_network_error), false, true, true);
			}
		} catch (Exception e) {
			PromptMsg.show_error_msg(this, TAG + "錯誤訊息:" + e.toString(), false, true, true);
			Log.e(TAG, " LBS error >> " + e.toString());
		}
	}

	private void openOptiondialog() {
		// The website button opens the address stored in a string resource with ACTION_VIEW.
		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.dialog_about))
				.setMessage(R.string.about)
				.setPositiveButton(getResources().getString(R.string.btn_website), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(getResources().getString(R.string.website));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}).show();
	}

	/* 定義onKeyDown */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown 來自StartActivity onKeypDown");
		// Back is consumed with true and replaced by a confirmation dialog; only the leave button
		// finishes the activity, and the other button just dismisses it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new android.app.AlertDialog.Builder(this).setTitle("關於本程式").setIcon(R.drawable.icon)
					.setMessage("是否要離開" + getResources().getString(R.string.app_name))
					.setPositiveButton("離開", new DialogInterface.OnClickListener() {
						// 按下AlertDialog「離開」之後的動作
						public void onClick(DialogInterface dialog, int i) {
							finish();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						// 按下AlertDialog「否」之後的動作
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void FCMOptiondialog() {
		String isFCMPush = SharedPreferencesModal.getSharedPreferences(this, "isFCMPush");
		String msg = "";
		// Any stored value other than "1" is shown as not receiving pushes.
		if (isFCMPush.equals("1"))
			msg = "目前狀態：會接收推播";
		else
			msg = "目前狀態：不接收推播";
		
		new AlertDialog.Builder(this).setIcon(R.drawable.gcm_register_icon).setTitle(getResources().getString(R.string.dialog_msg_config))
				.setMessage(msg)
				.setPositiveButton("接受推播", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons fetch the instance token asynchronously and pass it with
						// "1" or "0" to RegisterPushAsyncTask. Only a success listener is
						// attached, so a failed token fetch does nothing.
						FirebaseInstanceId.getInstance().getInstanceId()
								.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
									@Override
									public void onSuccess(InstanceIdResult instanceIdResult) {
										Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
										String deviceToken = instanceIdResult.getToken();
										Log.i(TAG, "deviceToken=" + deviceToken);
										new RegisterPushAsyncTask().execute(new String[] { deviceToken, "1" });
									}
								});
					}
				}).setNegativeButton("不接受推播", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FirebaseInstanceId.getInstance().getInstanceId()
								.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
									@Override
									public void onSuccess(InstanceIdResult instanceIdResult) {
										Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
										String deviceToken = instanceIdResult.getToken();
										Log.i(TAG, "deviceToken=" + deviceToken);
										new RegisterPushAsyncTask().execute(new String[] { deviceToken, "0" });
									}
								});
					}
				}).show();
	}

	// 路況訊息
	class LBSTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled in the background and read in onPostExecute; each stays null if its request
		 * throws.
		 */
		JSONArray lbs = null;
		JSONObject tnlbs = null;

		protected Void doInBackground(Void... params) {
			try {
				Log.i(TAG, "LBSTask.doInBackground()");
				// Takes the URL template from resources, turns escaped "&amp;" back into "&", and
				// hands the cname and tname markers to DataUtil.ConvertString with the URL-encoded
				// city and area. The single-argument URLEncoder.encode uses the platform default
				// charset.
				JsonUrl = getResources().getString(R.string.LbsJson);
				JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
				JsonUrl = DataUtil.ConvertString(JsonUrl, "cname", URLEncoder.encode(city));
				JsonUrl = DataUtil.ConvertString(JsonUrl, "tname", URLEncoder.encode(area));
				Log.i(TAG, JsonUrl);
				
				JSONObject json = JSONUtil.getJSONObject(JsonUrl,CertificateUtil.FHY_CERTIFICATE);
				Log.i(TAG, json.toString());
				lbs = json.getJSONArray("lbs");
				
				// The second request is keyed only by area, sent as the district query parameter.
				tnlbs = JSONModal.getJsonObject(getResources().getString(R.string.TNLBSJson) + "?district=" + URLEncoder.encode(area));
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				// Only entries whose type is the flood string are used. color keeps the highest
				// level seen: levels 2 then 1 leave color at 2, the level-2 icon, and both lines
				// in the text. Unknown levels add a normal-colored line without changing color.
				// With no flood entries, the icon and text keep their previous content.
				if (lbs != null) {
					int color = 0;
					String lbs_warn = "";
					for (int i = 0; i < lbs.length(); i++) {
						JSONObject ni = lbs.getJSONObject(i);
						// A missing field becomes "...", so a missing level falls to the normal
						// branch.
						String type = ni.isNull("type") ? "..." : ni.getString("type");
						String level = ni.isNull("level") ? "..." : ni.getString("level");
						String warn = ni.isNull("warn") ? "..." : ni.getString("warn");
						if (type.equals("淹水")) {
							if (level.equals("1")) {
								lbs_warn += "<Font Color='" + getResources().getString(R.string.lbs_warn1) + "'>" + warn + "</Font><BR>";
								color = (color > 1) ? color : 1;
							} else if (level.equals("2")) {
								lbs_warn += "<Font Color='" + getResources().getString(R.string.lbs_warn2) + "'>" + warn + "</Font><BR>";
								color = (color > 2) ? color : 2;
							} else if (level.equals("3")) {
								lbs_warn += "<Font Color='" + getResources().getString(R.string.lbs_warn3) + "'>" + warn + "</Font><BR>";
								color = (color > 3) ? color : 3;
							} else {
								lbs_warn += "<Font Color='" + getResources().getString(R.string.lbs_normal) + "'>" + warn + "</Font><BR>";
								color = (color == 0) ? 0 : color;
							}
							if (color == 1)
								img.setBackgroundResource(R.drawable.warring_icon_level_1);
							else if (color == 2)
								img.setBackgroundResource(R.drawable.warring_icon_level_2);
							else if (color == 3)
								img.setBackgroundResource(R.drawable.warring_icon_level_3);
							else if (color == 0)
								img.setBackgroundResource(R.drawable.warring_icon_level_0);
							Log.e(TAG, "lbs_warn=" + lbs_warn);
							warn_info.setText(Html.fromHtml(lbs_warn));
						}
					}
				} else {
					Log.d(TAG, "LBS  is null");
				}
				
				// Road-closure views are hidden first and shown only for a non-empty road_closed
				// array, so a stale list from an earlier run disappears.
				ivWeatherTV = (TextView)findViewById(R.id.ivWeatherTV);
				ivTempTV = (TextView)findViewById(R.id.ivTempTV);
				ivRoadCloseTitleTV = (TextView)findViewById(R.id.ivRoadCloseTitleTV);
				ivRoadCloseTV = (TextView)findViewById(R.id.ivRoadCloseTV);
				ivRoadCloseTitleTV.setVisibility(View.GONE);
				ivRoadCloseTV.setVisibility(View.GONE);
				if(tnlbs != null) {
					if (tnlbs.has("weather")){
						DataUtil.setTextViewFontColor(ivWeatherTV, tnlbs.getString("weather"), getResources().getColor(R.drawable.blue));
					}
					if (tnlbs.has("temp")) {
						DataUtil.setTextViewFontColor(ivTempTV, tnlbs.getString("temp") + "度", getResources().getColor(R.drawable.blue));
					}
					if (tnlbs.has("road_closed") && tnlbs.getJSONArray("road_closed").length() != 0) {
						ivRoadCloseTitleTV.setVisibility(View.VISIBLE);
						ivRoadCloseTV.setVisibility(View.VISIBLE);
						JSONArray jArray = tnlbs.getJSONArray("road_closed");
						String roadClose = "";
						// Joins items with newlines and no trailing newline; ["A","B"] gives
						// "A\nB".
						for (int i=0; i<jArray.length(); i++) {
							roadClose += jArray.get(i).toString();
							if (i < jArray.length()-1) roadClose += "\n";
						}
						DataUtil.setTextViewFontColor(ivRoadCloseTV, roadClose, getResources().getColor(R.drawable.blue));
					}
				}
				// Shown even when one or both requests failed.
				Toast.makeText(StartActivity.this, "定位完成！", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	protected class CheckVersionAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;
		/**
		 * -1 is the value kept when the request or parsing fails, so versionCode < -1 is false and
		 * no update prompt appears.
		 */
		int newestVersionCode = -1;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(StartActivity.this, "", "版本檢查中", true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String getAndroidVersionURL = getResources().getString(R.string.GetAndroidVersion);
				try {

					URL url = new URL(getAndroidVersionURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					// Only the connect timeout is set. Only the first line of the response is
					// read, and it must parse as an integer.
					urlConnection.setConnectTimeout(10 * 1000);
					urlConnection.connect();
					InputStream in = urlConnection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					StringBuffer temp = new StringBuffer();
					String line = reader.readLine();
					String data = line;
					Log.e(TAG, "data=" + data);
					newestVersionCode = Integer.parseInt(data);
					Log.i(TAG, "newestVersionCode=" + newestVersionCode);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		protected void onPostExecute(Integer result) {
			sd.dismiss();
			// Prompts only when the server number is strictly greater than the installed one.
			if (versionCode < newestVersionCode) {
				AlertDialog.Builder updaateDialog = new AlertDialog.Builder(StartActivity.this);
				updaateDialog.setTitle("有更新的版本");
				updaateDialog.setIcon(R.drawable.attention_icon);
				updaateDialog.setMessage("請下載最新版本!");
				updaateDialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 進入Google Play 更新
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id=com.jalnolio&hl=zh_TW")));
					}
				});
				updaateDialog.setNegativeButton("取消", null);
				updaateDialog.show();
			}
		}
	}
	
	public static String get2DigitString(int i) {// 輸入單數字（<10）時，補成兩位數
		// Pads single digits with a leading zero: 7 gives "07" and 12 gives "12".
		return (i > 9 ? "" : "0") + i;
	}

	public static String getCurrentTimeStringProjectID() {// yyyy-M-d H:m:s >yyyy-MM-dd HH:mm:ss
		Calendar cal = Calendar.getInstance();
		// The Date getters are offsets: getYear counts from 1900, so 1900 is added back, and
		// getMonth is zero-based, so month index 2 becomes "03".
		String time = (cal.getTime().getYear() + 1900) + "-" + get2DigitString(cal.getTime().getMonth() + 1) + "-"
				+ get2DigitString(cal.getTime().getDate()) + " " + get2DigitString(cal.getTime().getHours()) + ":" +
				get2DigitString(cal.getTime().getMinutes()) + ":" + get2DigitString(cal.getTime().getSeconds());
		return time;
	}
	
	class RegisterPushAsyncTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			sd = ProgressDialog.show(StartActivity.this, "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// params[0] is the device token and params[1] is the flag: "1" registers, anything
			// else unregisters. The result is not used; onPostExecute only closes the dialog.
			Boolean isSuccess = false;

			if (params[1].equals("1")) {
				isSuccess = TNFirebaseMessagingService.registerPush(StartActivity.this, params[0]);
			} else {
				isSuccess = TNFirebaseMessagingService.unregisterPush(StartActivity.this, params[0]);
			}
			return isSuccess;
		}

		protected void onPostExecute(Boolean result) {
			sd.dismiss();
		}

	}
	
	/**
	 * One list row. key is sent back to the server to fetch that item's full content.
	 */
	static class NewsTitleInfo {
		public String title, date, key;
	}

    protected class LoadingNewsAsyncTask extends AsyncTask<String, Integer, Integer>{
        ProgressDialog sd = null;

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(StartActivity.this, "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String theUrl = getResources().getString(R.string.NewsJson);
                // "-1" fills the keyNo marker when requesting the title list; a single item uses
                // its own key instead.
                theUrl = DataUtil.ConvertString(theUrl, "keyNo", "-1");
                Log.i(TAG, "theURL=" + theUrl);
                JSONObject jsonObj = JSONModal.getJsonObject(theUrl);
                Log.i(TAG, "jsonObj=" + jsonObj);
                JSONArray jsonArray = jsonObj.getJSONArray("news");
                Log.i(TAG, jsonArray.toString());
                // 新聞標題
                ivNewsTitleAL.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    NewsTitleInfo newsTitleObj = new NewsTitleInfo();
                    newsTitleObj.title = obj.getString("TITLE");
                    newsTitleObj.date = obj.getString("DATE");
                    newsTitleObj.key = obj.getString("KEY");
                    ivNewsTitleAL.add(newsTitleObj);
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        protected void onPostExecute(Integer result) {
            sd.dismiss();
            ListView lv = (ListView)findViewById(R.id.ivNewsLV);
            // The adapter reads ivNewsTitleAL directly, so it shows whatever the background step
            // managed to add.
            lv.setAdapter(new NewsTitleAdapter());
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped row is passed through the shared currentIndex field, not as a
                    // task parameter.
                    currentIndex = position;
                    new LoadingSingleNewsAsyncTask().execute();
                }
            });
        }
    }

    /**
     * -1 until a row is tapped; it is read as an index into ivNewsTitleAL.
     */
    int currentIndex = -1;
    protected class LoadingSingleNewsAsyncTask extends AsyncTask<String, Integer, Integer>{
        ProgressDialog sd = null;
        String content = "", url = "";

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(StartActivity.this, "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String theUrl = getResources().getString(R.string.NewsJson);
                theUrl = DataUtil.ConvertString(theUrl, "keyNo", ivNewsTitleAL.get(currentIndex).key);
                Log.i(TAG, "theURL=" + theUrl);
                JSONObject jsonObj = JSONModal.getJsonObject(theUrl);
                JSONArray jsonArray = jsonObj.getJSONArray("news");
                Log.i(TAG, jsonArray.toString());
                // Only the first element of the returned array is used. content and url stay empty
                // on a JSON or resource error, and the dialog still opens.
                JSONObject obj = jsonArray.getJSONObject(0);
                content = obj.getString("Content");
                url = obj.getString("URL");
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        protected void onPostExecute(Integer result) {
            sd.dismiss();

            LayoutInflater inflater= LayoutInflater.from(StartActivity.this);
            View modifyRemark = inflater.inflate(R.layout.news_content,null);

            TextView tv = modifyRemark.findViewById(R.id.ItemText);
            tv.setText(content);

            TextView urlTV = modifyRemark.findViewById(R.id.URLText);
            urlTV.setText(Html.fromHtml("<U>" + url + "</U>"));
            urlTV.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    // Blank or whitespace-only links are ignored; the URL is trimmed before
                    // parsing.
                    if(url.trim().equals("")) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                    startActivity(intent);
                }});

            new android.app.AlertDialog.Builder(StartActivity.this).setTitle("訊息內容").setView(modifyRemark).setPositiveButton("確定", null).show();
        }
    }

    private ArrayList<NewsTitleInfo> ivNewsTitleAL = new ArrayList<>();
    private class NewsTitleAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return ivNewsTitleAL.size();
        }

        @Override
        public Object getItem(int position) {
            return ivNewsTitleAL.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=convertView;
            // Recycled rows are reused, and the white background is set only when a row is first
            // inflated.
            if (view == null) {
                view = LayoutInflater.from(StartActivity.this).inflate(R.layout.newslistitem, null);
                view.setBackgroundColor(Color.WHITE);
            }

            TextView TitleItem = (TextView)view.findViewById(R.id.TitleItem);
            TextView DateTimeItem = (TextView)view.findViewById(R.id.DateTimeItem);

            // Titles beginning with the pinned prefix use the warn1 color, and all others use
            // normal. A 'T' in the date becomes a line break, so "xTy" shows x and y on two lines.
            if(ivNewsTitleAL.get(position).title.startsWith("[置頂]")){
                DataUtil.setTextViewFontColor(DateTimeItem, ivNewsTitleAL.get(position).date.replace("T","\n"), getResources().getColor(R.drawable.warn1));
                DataUtil.setTextViewFontColor(TitleItem, ivNewsTitleAL.get(position).title, getResources().getColor(R.drawable.warn1));
            }
            else {
                DataUtil.setTextViewFontColor(DateTimeItem, ivNewsTitleAL.get(position).date.replace("T","\n"), getResources().getColor(R.drawable.normal));
                DataUtil.setTextViewFontColor(TitleItem, ivNewsTitleAL.get(position).title, getResources().getColor(R.drawable.normal));
            }

            return view;
        }
    }
}
