/*
 * Shows the river water-level stations of one basin on a Google map, with a marker icon and a
 * bottom detail panel coloured by each station's warning text, inside a screen hosted by a parent
 * ActivityGroup. Control runs from onResume through initialMap to the async onMapReady callback,
 * then initMapApi and initLeftSpinner, whose selection calls getData. The loader task fills a list
 * and hands it to showDataOnMap on the UI thread. Marker taps go through onMarkerClick to
 * showDetailData. Static fields shared with other screens carry the chosen basin number, a station
 * to focus on, the current district and the per-basin alert counts.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.jalnolio.b.activity.warn.adapter.BBasinWraAlertNumberAdapter;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The Maps callbacks are implemented by the activity itself, so the GoogleMap gets this instance
 * as its info window adapter and marker click listener in initMapApi.
 */
public class BWarnWraWaterLevelMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback,
        GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = "BWarnWraWaterLevelMapActivity";
    /**
     * Container for the inflated bottom detail panel; it stays hidden until a station is chosen,
     * and it is hidden again on close, on reload and on deselect.
     */
    private RelativeLayout infoLayout = null;
    /**
     * Wrapper around the GoogleMap, created in onMapReady, so it is null until the map has loaded;
     * showDataOnMap relies on it being set.
     */
    private BMapApi ivMapApi = null;
    /**
     * Marker whose details are in the bottom panel, or null when none is; onMarkerClick compares
     * taps against it to toggle the panel off.
     */
    private Marker ivCurrentMarker = null;
    /**
     * Stations drawn on the map; it is only replaced wholesale on the UI thread by the loader
     * task's onPostExecute, never filled from the background thread.
     */
    private ArrayList<BWraWaterLevel> ivWaterLevelList = new ArrayList<>();
    /**
     * Adapter of basin names for the left spinner, rebuilt on every initLeftSpinner call.
     */
    private BBasinWraAlertNumberAdapter ivSpinnerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The template's ground layout, menu list and right spinner are hidden, leaving only the
        // left basin spinner for this screen.
        getGroundLayout().setVisibility(View.GONE);
        getMenuList().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);

        ImageView whiteTitleIV = findViewById(R.id.whiteTitleIV);
        whiteTitleIV.setVisibility(View.VISIBLE);

        TextView titleTV = findViewById(R.id.titleTV);
        titleTV.setVisibility(View.VISIBLE);
        // The title is the current warn district's name followed by a fixed suffix, so
        // BDistrict.st_currentWarnDistrict must be set before this screen is created.
        titleTV.setText(BDistrict.st_currentWarnDistrict.getName()+" 對應河川水位警戒");

        infoLayout = findViewById(R.id.infoLayout);


        //取得LAYOUT主控制者
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //載入底部資訊面板
        View view_infoPanel = layoutInflater.inflate(R.layout.b_obs_wra_water_level_map_bottom_window, null);
        // The panel layout is inflated without a parent and then attached, so its child views,
        // such as closeIV and the text fields used by showDetailData, become findable from the
        // activity.
        infoLayout.addView(view_infoPanel);
        infoLayout.setVisibility(View.GONE);

        ImageView closeIV = findViewById(R.id.closeIV);
        // Closing only hides the panel; ivCurrentMarker is left as it is, so the next tap on that
        // same marker is treated as a deselect.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
            }
        });



        // The upper-right button swaps this map for the list view of the same data, while the
        // go-back button returns to the district screen.
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToListActivity();
            }
        });


        getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });


        // A click record with fixed func, subfunc and screen parameters is sent only when the
        // recordMode string resource is exactly "1".
        if (getResources().getString(R.string.recordMode).equals("1"))
            BNetUtil.addClickRecord(  getResources().getString(R.string.BAndroidClick)+ "?func=Alert&subfunc=RiverStn&screen=Map"  );
    }

    /**
     * Replaces what the parent ActivityGroup shows in its empty_active_group layout with the
     * district activity, whose class name comes from a string resource.
     */
    private void goBackToMainActivity() {
        try {
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            // Views are removed before the new activity is started, so an exception thrown after
            // this point leaves the container empty; every exception is only logged.
            linearLayout.removeAllViews(); //先移除LINEAR_LAYOUT內的ACTIVITY
            Class<?> class1 = Class.forName(this.getResources().getString(R.string.BWarnDistrictActivity)); //顯示的ACTIVITY
            Intent intent = new Intent(this, class1); //設定切換後的目標ACTIVITY
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //加入FLAG
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
            // The target activity receives its own class name in the bundle under the key
            // "activityName".
            intent.putExtras( BBundleModel.CreateBundle(hashtable) );

            // The same "SubBActivity" id is used by goBackToListActivity, so both navigations
            // start their target in the same slot of the parent's LocalActivityManager.
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView(); //設定當前欲達到的ACTIVITY
            linearLayout.addView(view); //加入LINEAR_LAYOUT中
            // The decor view is stretched to fill the container in both directions after being
            // added, which is when its LinearLayout params exist.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);

            // After switching, a network error prompt is shown on the parent when
            // checkInternetConnection reports no connection.
            if (!checkInternetConnection()) {
                BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 前往列表
     */
    private void goBackToListActivity() {


        // Same swap as goBackToMainActivity, but to the list activity, without a bundle and
        // without the network check.
        String activityName = getResources().getString(R.string.BWarnWraWaterLevelListActivity);


        try {
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            linearLayout.removeAllViews(); //先移除LINEAR_LAYOUT內的ACTIVITY

            Class<?> class1 = Class.forName(activityName); //顯示的ACTIVITY
            Intent intent = new Intent(this, class1); //設定切換後的目標ACTIVITY
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //加入FLAG

            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView(); //設定當前欲達到的ACTIVITY
            linearLayout.addView(view); //加入LINEAR_LAYOUT中
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Fills the left spinner with only those WRA basin names whose basin number is a key of
     * BWarnDistrictActivity.st_basinWraAlertNumberHT, keeping the order of
     * BBasin.ST_WRA_BASIN_NAMES, and then picks the starting basin.
     */
    public void initLeftSpinner() {


        final int _width = 140;
        float scale = getResources().getDisplayMetrics().density;
        // Converts 140 dp to pixels, rounding to nearest: with density 2.0, 140 * 2.0 + 0.5 =
        // 280.5, truncated to 280 px.
        int width = (int) (_width * scale + 0.5f);

        getLeftSpinner().setMinimumWidth(width);

        ArrayList<String> basinList = new ArrayList<>();
        for (int i = 0; i < BBasin.ST_WRA_BASIN_NAMES.length; i++) {
            if (  BWarnDistrictActivity.st_basinWraAlertNumberHT.keySet().contains(BBasin.getBasinNoByName(BBasin.ST_WRA_BASIN_NAMES[i])     ) )
                basinList.add( BBasin.ST_WRA_BASIN_NAMES[i] );
        }


        //初始化LEFT Spinner
        ivSpinnerAdapter = new BBasinWraAlertNumberAdapter(this, basinList);
        getLeftSpinner().setAdapter(ivSpinnerAdapter);
        // Each selection stores the chosen basin number in the static
        // BWraWaterLevel.st_currentBasinNo and reloads its stations, so the loader always reads
        // the basin last selected here.
        getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The view passed in is the one shown in the spinner's closed state; it gets
                // another background, and its alert count text is hidden there, while the dropdown
                // rows keep it.
                view.setBackground( getDrawable(R.drawable.b_spinner_selector2) );
                TextView warnCountTV = (TextView) view.findViewById(R.id.alertTV);
                warnCountTV.setVisibility(View.GONE);


                BWraWaterLevel.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner().getSelectedItem().toString());

                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        // A basin number already stored statically, for example from an earlier visit, is restored
        // by finding the adapter row whose name maps back to that number; the loop returns at the
        // first match, and if no row matches, no selection is made here.
        if (BWraWaterLevel.st_currentBasinNo != null) {
            for (int i=0; i<ivSpinnerAdapter.getCount(); i++) {
                if (BWraWaterLevel.st_currentBasinNo.equals(   BBasin.getBasinNoByName(ivSpinnerAdapter.getItem(i).toString() )    )) {
                    getLeftSpinner().setSelection(i);
                    return;
                }
            }
        } else {
            // With no stored basin, the first row is chosen and its number stored at once, so
            // st_currentBasinNo is set even before the selection listener runs.
            getLeftSpinner().setSelection(0);
            BWraWaterLevel.st_currentBasinNo = BBasin.getBasinNoByName(getLeftSpinner().getSelectedItem().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's class name under "which_now_activity" each time it comes to the
        // front.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnWraWaterLevelMapActivity));


        // The map is requested again on every resume, so onMapReady, and through it the spinner
        // setup and a data reload, run after each resume, not only once.
        initialMap();

    }

    private  void initialMap() {

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A new BMapApi wrapper replaces any earlier one on every map callback; if checkMapReady
        // fails, the spinner is never set up, so no data is loaded or drawn.
        ivMapApi = new BMapApi(googleMap, getSupportFragmentManager().findFragmentById(R.id.map).getView(),
                this, this);
        if (!ivMapApi.checkMapReady()) {
            Log.e(TAG, " initialMap  wrong");
            return;
        }

        initMapApi();

    }


    /**
     * The info window adapter and click listener are attached before initLeftSpinner, because
     * spinner selection leads to a load that adds markers and may open an info window.
     */
    private void initMapApi() {

        ///控制回到使用者位置按鈕
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);

        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

        initLeftSpinner();

    }




    /**
     * Redraws every marker from ivWaterLevelList and moves the camera; it runs on the UI thread
     * after each load, and it hides the detail panel first so it shows only if a focused station
     * is found again.
     */
    public void showDataOnMap() {

        infoLayout.setVisibility(View.GONE);

        Log.i(TAG, "map showData()");
        if ( BWraWaterLevel.st_currentWraWaterLevel == null) Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel is null");
        else Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel.getStNo()="+ BWraWaterLevel.st_currentWraWaterLevel.getStNo());

        // Clears all markers and builds again with this list of data
        ivMapApi.map.clear();
        // map.clear removes all markers, so the old current marker reference would point to a
        // removed marker and is dropped.
        ivCurrentMarker = null;

        // Coordinates are summed for the centroid used below when no station is focused; with
        // stations at (24.0, 121.0) and (24.2, 121.4), the camera centres on (24.1, 121.2).
        double totalLon = 0.0;
        double totalLat = 0.0;
        for (BWraWaterLevel waterLevel: ivWaterLevelList) {
            totalLon += waterLevel.getLon();
            totalLat += waterLevel.getLat();
        }

        for (int i=0; i<ivWaterLevelList.size(); i++) {
            BWraWaterLevel waterLevel =  ivWaterLevelList.get(i);

            Drawable drawable = null;
            // The icon is chosen by exact match of the warning text against four literals; for the
            // first one, an info value of "--" switches to the no-data icon.
            if (waterLevel.getWarnInfo().equals("未達警戒")) {
                if (waterLevel.getWarnInfo().equals("未達警戒")) {
                    drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_normal);
                    if (waterLevel.getInfo().equals("--")) drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_nodata);
                }
            }
            else if (waterLevel.getWarnInfo().equals("一級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level1);
            }
            else if (waterLevel.getWarnInfo().equals("二級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level2);
            }
            else if (waterLevel.getWarnInfo().equals("三級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level3);
            }
            LatLng latLng = new LatLng(waterLevel.getLat(), waterLevel.getLon());
            // The marker title is the station name, and the icon comes from
            // BMapApi.produceIconText with empty text and the chosen drawable.
            Marker marker = ivMapApi.map.addMarker(  new MarkerOptions().position(latLng).title( waterLevel.getStName() ).icon( ivMapApi.produceIconText(this, "", drawable) )  );
            // Each marker carries its station object as tag; getInfoContents and onMarkerClick
            // cast the tag back, so every marker added to this map must have one.
            marker.setTag(waterLevel);


            // A station set in BWraWaterLevel.st_currentWraWaterLevel before the load is matched
            // by station number, gets its info window opened and becomes the current marker with
            // its panel shown.
            if (BWraWaterLevel.st_currentWraWaterLevel != null) {
                if (BWraWaterLevel.st_currentWraWaterLevel.getStNo().equals(waterLevel.getStNo())) {
                    marker.showInfoWindow();
                    ivCurrentMarker = marker;

                    showDetailData(waterLevel);
                }
            }
        }


        // Without a focused station, the camera zooms to 11 on the centroid; an empty list leaves
        // the camera where it is, which also avoids dividing by zero.
        if (BWraWaterLevel.st_currentWraWaterLevel == null && !ivWaterLevelList.isEmpty()) {
            LatLng latLng = new LatLng(totalLat / ivWaterLevelList.size(), totalLon / ivWaterLevelList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11.0f));
        }
        else if (BWraWaterLevel.st_currentWraWaterLevel != null) {
            LatLng latLng = new LatLng(BWraWaterLevel.st_currentWraWaterLevel.getLat(),  BWraWaterLevel.st_currentWraWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));

            BWraWaterLevel.st_currentWraWaterLevel = null;
        }

    }

    /**
     * Appends a black 16 sp TextView with the given text to the SnippetContainer of the view,
     * returning the same view so the call can be chained.
     */
    private View addSnippetContain(View view, String text) {
        TextView tvLnfo = new TextView(this);
        tvLnfo.setText(text);
        tvLnfo.setTextColor( getResources().getColor(R.color.black)  );
        tvLnfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout linearLayout = view.findViewById(R.id.SnippetContainer);
        linearLayout.addView(tvLnfo);

        return view;
    }


    /**
     * Returning null keeps the default info window frame, so the Maps library asks getInfoContents
     * for the content.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.b_obs_map_info_content, null);

        addSnippetContain(  view, ((BWraWaterLevel) marker.getTag()).getStName()  );

        return view;
    }

    /**
     * Tapping the current marker again deselects it; tapping any other marker makes it current and
     * fills the panel. Returning false keeps the Maps default of moving the camera and showing the
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        BWraWaterLevel waterLevel = (BWraWaterLevel) marker.getTag();

        if (ivCurrentMarker != null) {

            BWraWaterLevel waterLevel1 = (BWraWaterLevel) ivCurrentMarker.getTag();

            if (waterLevel.getStNo().equals(waterLevel1.getStNo())) {
                // The hide is deferred through a task whose onPostExecute runs later on the UI
                // thread, after this handler has returned and the default behaviour has shown the
                // info window again.
                new MapHideInfoWindowTask().execute();
            }
            else {
                ivCurrentMarker = marker;
                showDetailData( waterLevel);
            }
        } else { // ivCurrentMarker == null
            ivCurrentMarker = marker;
            showDetailData( waterLevel);

        }

        return false;
    }

    /**
     * Task with no background work, used only to run onPostExecute on the UI thread after the
     * current marker click is done.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected Integer doInBackground(String... arg0) {

            return null;
        }

        @Override
        protected void onPostExecute(Integer value) {

            // The null check covers the current marker being cleared between the click and this
            // callback, for example by a reload in showDataOnMap.
            if (ivCurrentMarker != null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                infoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the bottom panel with the station's fields and colours it by the warning text, then
     * makes it visible. The views are looked up on every call and reused, so any colour or icon
     * not set in a branch keeps the value from the previous station.
     */
    private void showDetailData(  BWraWaterLevel waterLevel) {

        final TextView stNameTV = findViewById(R.id.stNameTV);
        final TextView warnTV = findViewById(R.id.warnTV);
        final ImageView closeIV = findViewById(R.id.closeIV);
        final RelativeLayout bottomRootLayout = findViewById(R.id.bottomRootLayout);
        final GifImageView warnIV = findViewById(R.id.warnIV);

        TextView riverTitleTV = findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = findViewById(R.id.waterLevelTitleTV);
        TextView warnLevel1TitleTV = findViewById(R.id.warnLevel1TitleTV);
        TextView warnLevel2TitleTV = findViewById(R.id.warnLevel2TitleTV);
        TextView warnLevel3TitleTV = findViewById(R.id.warnLevel3TitleTV);
        TextView topLineTitleTV = findViewById(R.id.topLineTitleTV);
        TextView rateTitleTV = findViewById(R.id.rateTitleTV);

        TextView riverTV = findViewById(R.id.riverTV);
        TextView timeTV = findViewById(R.id.timeTV);
        TextView waterLevelTV = findViewById(R.id.waterLevelTV);
        TextView warnLevel1TV = findViewById(R.id.warnLevel1TV);
        TextView warnLevel2TV = findViewById(R.id.warnLevel2TV);
        TextView warnLevel3TV = findViewById(R.id.warnLevel3TV);
        TextView topLineTV = findViewById(R.id.topLineTV);
        TextView rateTV = findViewById(R.id.rateTV);

        riverTV.setText(waterLevel.getWaterName());
        timeTV.setText(waterLevel.getDate());
        // Values are appended to fixed unit suffixes as received, so a "--" reading shows as "--"
        // followed by the unit.
        waterLevelTV.setText(waterLevel.getInfo()+" 公尺");
        warnLevel1TV.setText(waterLevel.getWarnLevel1()+" 公尺");
        warnLevel2TV.setText(waterLevel.getWarnLevel2()+" 公尺");
        warnLevel3TV.setText(waterLevel.getWarnLevel3()+" 公尺");
        topLineTV.setText(waterLevel.getTopLine()+" 公尺");
        rateTV.setText(waterLevel.getChange()+" 公尺/分鐘");

        String name = waterLevel.getStName();
        stNameTV.setText(name);

        String warnText = waterLevel.getWarnInfo();
        warnTV.setText(warnText);


        // For the first warning literal, the panel uses the normal background, the white close
        // icon and itemTextColor for every title and value.
        if (warnText.equals("未達警戒")) {
            bottomRootLayout.setBackgroundColor(  getResources().getColor(R.color.normalItemBackground )   );
            closeIV.setBackground( getResources().getDrawable(R.drawable.close_window_white)  );
            stNameTV.setTextColor(  getResources().getColor(R.color.itemTextColor)  );
            warnTV.setTextColor(  getResources().getColor(R.color.itemTextColor)  );


            warnIV.setImageResource(R.drawable.icon_wra_normal);

            riverTitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor ) );
            timeTitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            waterLevelTitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor ) );

            warnLevel1TitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            warnLevel2TitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            warnLevel3TitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );

            topLineTitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            rateTitleTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );



            riverTV.setTextColor(  getResources().getColor(R.color.itemTextColor )   );
            timeTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            waterLevelTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );

            warnLevel1TV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            warnLevel2TV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            warnLevel3TV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );

            topLineTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );
            rateTV.setTextColor(  getResources().getColor(R.color.itemTextColor )  );

        } else {

            // For all other warning texts, the background is white, the close icon orange and the
            // titles black; the station name, warning text, icon and values are then coloured by
            // the exact level matched below.
            bottomRootLayout.setBackgroundColor(  getResources().getColor(R.color.white )   );
            closeIV.setBackground(   getResources().getDrawable(R.drawable.close_window_orange)    );

            riverTitleTV.setTextColor(  getResources().getColor(R.color.black )   );
            timeTitleTV.setTextColor(  getResources().getColor(R.color.black )   );
            waterLevelTitleTV.setTextColor(  getResources().getColor(R.color.black )   );

            warnLevel1TitleTV.setTextColor(  getResources().getColor(R.color.black )   );
            warnLevel2TitleTV.setTextColor(  getResources().getColor(R.color.black )   );
            warnLevel3TitleTV.setTextColor(  getResources().getColor(R.color.black )   );

            topLineTitleTV.setTextColor(  getResources().getColor(R.color.black )   );
            rateTitleTV.setTextColor(  getResources().getColor(R.color.black )   );




            if (warnText.equals("一級警戒")) {

                stNameTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )   );
                warnTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )   );
                warnIV.setImageResource(R.drawable.icon_wra_level1);

                riverTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )   );
                timeTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );
                waterLevelTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );

                warnLevel1TV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );
                warnLevel2TV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );
                warnLevel3TV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );

                topLineTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );
                rateTV.setTextColor(  getResources().getColor(R.color.wra_warn_level1 )  );

            }

            else if (warnText.equals("二級警戒")) {
                stNameTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )   );
                warnTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )   );
                warnIV.setImageResource(R.drawable.icon_wra_level2);

                riverTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )   );
                timeTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );
                waterLevelTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );


                warnLevel1TV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );
                warnLevel2TV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );
                warnLevel3TV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );

                topLineTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );
                rateTV.setTextColor(  getResources().getColor(R.color.wra_warn_level2 )  );
            }

            else if (warnText.equals("三級警戒")) {
                stNameTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )   );
                warnTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )   );
                warnIV.setImageResource(R.drawable.icon_wra_level3);

                riverTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )   );
                timeTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );
                waterLevelTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );

                warnLevel1TV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );
                warnLevel2TV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );
                warnLevel3TV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );

                topLineTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );
                rateTV.setTextColor(  getResources().getColor(R.color.wra_warn_level3 )  );
            }
        }


        infoLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Starts a new loader each time it is called; a quick change of basin can start several tasks,
     * and each one redraws the map when it finishes.
     */
    private void getData() {
        new LoadingWraWaterLevelAsyncTask().execute();
    }


    /**
     * Downloads the stations of the basin in BWraWaterLevel.st_currentBasinNo into its own list
     * off the UI thread, then swaps that list into ivWaterLevelList and redraws the map on the UI
     * thread.
     */
    protected class LoadingWraWaterLevelAsyncTask extends AsyncTask<String, Integer, Integer> {

        ProgressDialog sd = null;
        /**
         * Task-local list, so the background thread never changes ivWaterLevelList while the UI
         * may be reading it.
         */
        private final ArrayList<BWraWaterLevel> loadedList = new ArrayList<BWraWaterLevel>();

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the parent activity's context; it can be cancelled and is
            // dismissed in onPostExecute.
            sd = ProgressDialog.show( getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            try {
                String host = getResources().getString(R.string.BGetWraWstInfoJson);
                // The URL template from resources must contain "{basin_no}" and a query string
                // already, since the test-mode value is appended with "&".
                String theURL = host.replace("{basin_no}", BWraWaterLevel.st_currentBasinNo   );

                theURL = theURL+ "&testMode="+getResources().getString(R.string.testMode);

                Log.i(TAG, "theURL="+theURL  );
                // Each element of the JSON array named "warns" becomes one station; a missing key
                // or wrong type throws JSONException, leaving only the stations parsed before it.
                JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(theURL, "warns");
                Log.i(TAG, jsonArray.toString());


                loadedList.clear();
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);

                    String date1= jsonData.getString("date");
                    // The last three characters of the date string are dropped, so a value such as
                    // "12:30:00" is shown as "12:30".
                    String date = date1.substring(0, date1.length()-3);


                    // Fields are read by fixed keys in the order the constructor takes them; lon
                    // and lat are read as doubles and all others as strings.
                    BWraWaterLevel waterLevel =  new BWraWaterLevel
                            (
                                    jsonData.getString("st_no"),
                                    jsonData.getString("name_c"),
                                    jsonData.getString("warninfo"),
                                    jsonData.getString("warn_level1"),
                                    jsonData.getString("warn_level2"),

                                    jsonData.getString("warn_level3"),
                                    jsonData.getString("top_line"),
                                    jsonData.getString("warncontent"),
                                    jsonData.getString("water_name"),
                                    jsonData.getString("info"),

                                    date,
                                    jsonData.getString("change"),
                                    jsonData.getString("basin_name"),
                                    jsonData.getString("basin_no"),
                                    jsonData.getDouble("lon"),

                                    jsonData.getDouble("lat"),
                                    jsonData.getString("dist_name")


                            );

                    loadedList.add(waterLevel);
                }



            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }

            // The result is always null and onPostExecute ignores it; failures show up only as a
            // shorter or empty list.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // The dialog is dismissed before the list is swapped, and a failed load still replaces
            // the stations with whatever was parsed, so it can clear the map.
            sd.dismiss();
            ivWaterLevelList.clear();
            ivWaterLevelList.addAll(loadedList);
            showDataOnMap();

        }

    }

}
