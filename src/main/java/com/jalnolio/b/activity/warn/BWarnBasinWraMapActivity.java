/*
 * Shows river water-level stations on a Google map, one marker per station with an icon chosen by
 * its warning level, and a bottom panel with the selected station's readings. On each resume the
 * map is requested again. When it is ready, onMapReady wraps it in BMapApi and initMapApi
 * registers this class as the info-window adapter and marker listener before calling
 * showDataOnMap. showDataOnMap rebuilds every marker from the static stWaterLevelList and the
 * static BWraWaterLevel.st_currentWraWaterLevel target, so both have to be set before the map
 * becomes ready. Marker taps toggle the panel through ivCurrentMarker, and the two header buttons
 * swap the parent ActivityGroup's container over to another child activity.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuTitleMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.droidsonroids.gif.GifImageView;

public class BWarnBasinWraMapActivity extends BOneMenuTitleMapTemplate implements
        OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = "BWarnBasinWraMapActivity";

    /**
     * Stations drawn by showDataOnMap; it is iterated without a null check each time the map
     * becomes ready, so it must hold a list (possibly empty) by then.
     */
    public static ArrayList<BWraWaterLevel> stWaterLevelList = null;

    private BBasinWraAlertNumberAdapter ivSpinnerAdapter;

    private RelativeLayout infoLayout = null;

    /**
     * Assigned in onMapReady, so showDataOnMap and the marker handlers only work once the map is
     * ready; a new wrapper replaces it on each resume.
     */
    private BMapApi ivMapApi = null;

    /**
     * Marker whose station is shown in the bottom panel, or null when none is selected;
     * onMarkerClick compares the tapped station against it to decide between opening and closing.
     */
    private Marker ivCurrentMarker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title is the current basin's name, looked up from the static basin number, with the
        // river water-level warning suffix.
        setTitle(BBasin.getBasinNameByNo(BBasin.st_currentBasinNo) + "-河川水位警戒");

        getGroundLayout().setVisibility(View.GONE);

        getMenuList().setVisibility(View.GONE);

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The bottom window is inflated into infoLayout before any lookups, because closeIV here
        // and every view in showDetailData are found through the activity's findViewById and only
        // exist once this view is attached.
        View view = inflater.inflate(R.layout.b_obs_wra_water_level_map_bottom_window, null);
        infoLayout.addView(view);
        // Hidden until a station is selected; showDetailData makes it visible.
        infoLayout.setVisibility(View.GONE);

        ImageView closeButton = (ImageView) findViewById(R.id.closeIV);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the panel is hidden; ivCurrentMarker keeps its value, so tapping that same
                // marker next goes through the hide path in onMarkerClick rather than reopening
                // the panel.
                infoLayout.setVisibility(View.GONE);
            }
        });

        // 右上角切換成清單模式
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToListActivity();
            }
        });

        // 左上角回BWarnDistrictActivity
        getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToMainActivity();
            }
        });

    }

    // 左上角回BWarnDistrictActivity
    private void goBackToMainActivity() {
        // Replaces the content of the parent ActivityGroup's container: clear it, start the
        // district activity under the fixed id "SubBActivity", add its decor view and stretch it
        // to fill. Any failure (the parent cast, the class lookup by name, a missing layout) is
        // only logged. Because removeAllViews runs first, a failure after that step leaves the
        // container empty.
        try {
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent()).getWindow()
                    .findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            // The target class is resolved by name from a string resource, so that string must
            // hold a fully qualified class name or Class.forName throws.
            Intent intent = new Intent(BWarnBasinWraMapActivity.this, Class.forName(getResources()
                    .getString(R.string.BWarnDistrictActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Hashtable<String, String> params = new Hashtable<>();
            // The target receives its own resource name under the "activityName" key, packed into
            // a Bundle by BBundleModel.
            params.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
            intent.putExtras(BBundleModel.CreateBundle(params));
            View view =
                    ((ActivityGroup) getParent()).getLocalActivityManager()
                            .startActivity("SubBActivity", intent).getDecorView();
            layout.addView(view);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
            params1.width = LinearLayout.LayoutParams.FILL_PARENT;
            params1.height = LinearLayout.LayoutParams.FILL_PARENT;
            view.setLayoutParams(params1);

            // Only this return path checks connectivity, showing the network error prompt on the
            // parent after the new screen is in place.
            if (!checkInternetConnection())
                BPromptMsg.showErrorMsg(getParent(),
                        getResources().getString(R.string.toast_network_error), true, true, false);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // 右上角切換成清單模式
    private void goBackToListActivity() {
        // Same container swap as goBackToMainActivity but to the list screen, with no extras and
        // no network check.
        String targetActivity = getResources().getString(R.string.BWarnBasinListActivity);
        try {
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent()).getWindow()
                    .findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            Intent intent = new Intent(BWarnBasinWraMapActivity.this,
                    Class.forName(targetActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            View view =
                    ((ActivityGroup) getParent()).getLocalActivityManager()
                            .startActivity("SubBActivity", intent).getDecorView();
            layout.addView(view);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
            params1.width = LinearLayout.LayoutParams.FILL_PARENT;
            params1.height = LinearLayout.LayoutParams.FILL_PARENT;
            view.setLayoutParams(params1);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stores this screen's name under "which_now_activity" on every resume.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources()
                .getString(R.string.BWarnBasinWraMapActivity));

        // Initializing map
        initialMap();
    }

    /**
     * Runs from onResume, so each resume triggers onMapReady again, and with it a full rebuild of
     * the markers and camera position.
     */
    private void initialMap() {
        SupportMapFragment fragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // wait for the map to load
        fragment.getMapAsync(this);
    }

    /**
     * A fresh BMapApi is built each time. If checkMapReady fails, only an error is logged and the
     * map stays without markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // GoogleMap object ready to use

        ivMapApi =
                new BMapApi(googleMap, getSupportFragmentManager().findFragmentById(R.id.map)
                        .getView(), this, this);

        if (ivMapApi.checkMapReady())
            initMapApi();
        else
            Log.e(TAG, " initialMap  wrong");

    }

    private void initMapApi() {

        // This activity acts as both the info-window adapter and the marker click listener, so
        // getInfoContents and onMarkerClick receive the markers added in showDataOnMap.
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

        showDataOnMap();
    }

    /**
     * Rebuilds the whole map. It hides the panel, clears all markers and sums the coordinates,
     * then adds one tagged marker per station. A station matching the static target gets its info
     * window and panel opened. Finally it moves the camera: with no target and a non-empty list it
     * goes to the average position at zoom 11. With a target it goes to that station at zoom 12
     * and the target is cleared. With no target and an empty list the camera stays put.
     */
    public void showDataOnMap() {

        infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showData()");
        if (BWraWaterLevel.st_currentWraWaterLevel == null) {
            Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel is null");
        } else {
            Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel.getStNo()="
                    + BWraWaterLevel.st_currentWraWaterLevel.getStNo());
        }

        // map.clear removes every marker, so the old ivCurrentMarker reference is dropped right
        // after to keep it from pointing at a removed marker.
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        // 記錄所有站點的座標總和，算出中心位置，Camera移過去
        LatLng centerLatLng = null;
        // Running sums of longitude and latitude, later divided by the list size. Example:
        // stations at (24.0, 121.0) and (24.2, 121.4) sum to (48.2, 242.4), which gives a centre
        // of (24.1, 121.2).
        double centerLng = 0;
        double centerLat = 0;
        for (BWraWaterLevel waterLevel : stWaterLevelList) {
            centerLng = centerLng + waterLevel.getLon();
            centerLat = centerLat + waterLevel.getLat();
        }

        for (int i = 0; i < stWaterLevelList.size(); i++) {
            BWraWaterLevel waterLevel = stWaterLevelList.get(i);
            // Stays null when getWarnInfo matches none of the four level strings, and is passed to
            // produceIconText that way.
            Drawable drawable = null;

            // Below-warning stations get the normal icon, switched to the no-data icon when
            // getInfo is exactly "--". Any other warnInfo text compared with equals must match
            // these literals character for character.
            if (waterLevel.getWarnInfo().equals("未達警戒")) {
                if (waterLevel.getWarnInfo().equals("未達警戒")) {
                    drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_normal);
                    if(waterLevel.getInfo().equals("--")){
                        drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_nodata);
                    }
                }

            } else if (waterLevel.getWarnInfo().equals("一級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level1);
            } else if (waterLevel.getWarnInfo().equals("二級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level2);
            } else if (waterLevel.getWarnInfo().equals("三級警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level3);
            }

            LatLng latLng = new LatLng(waterLevel.getLat(), waterLevel.getLon());

            Marker marker =
                    ivMapApi.map.addMarker(new MarkerOptions().position(latLng)
                            .title(waterLevel.getStName())
                            .icon(ivMapApi.produceIconText(this, "", drawable)));

            // The station object rides on the marker so that getInfoContents and onMarkerClick can
            // read it back; both cast the tag to BWraWaterLevel.
            marker.setTag(waterLevel);

            // 如果有設定過targetStationNo 就輪到該站的時候直接打开InfoWindow
            if (BWraWaterLevel.st_currentWraWaterLevel != null
                    && BWraWaterLevel.st_currentWraWaterLevel.getStNo().equals(
                    waterLevel.getStNo())) {
                // Matching is by station number. If several entries share the target's number,
                // each opens its window in turn, and the last one ends up as ivCurrentMarker and
                // in the panel.
                marker.showInfoWindow();
                ivCurrentMarker = marker;

                showDetailData(waterLevel);
            }

        }

        // The size check keeps the average from dividing by zero. The target branch uses the
        // target's own coordinates, even if no listed station matched it.
        if (BWraWaterLevel.st_currentWraWaterLevel == null && !stWaterLevelList.isEmpty()) {
            // 如果沒有targetStationNo 取所有站點的中心位置為camera位置
            centerLatLng = new LatLng(centerLat/stWaterLevelList.size(),centerLng/stWaterLevelList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 11));
        } else if (BWraWaterLevel.st_currentWraWaterLevel != null) {
            // 如果有targetStationNo 就找到那筆資料為camera位置
            centerLatLng = new LatLng(BWraWaterLevel.st_currentWraWaterLevel.getLat(),
                    BWraWaterLevel.st_currentWraWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 12));
            // Clearing the target means the next rebuild, for example after a resume, centres on
            // the average position and opens no panel.
            BWraWaterLevel.st_currentWraWaterLevel = null;
        }
    }

    /**
     * Appends a 16sp black TextView holding message to the SnippetContainer inside the given
     * inflated view, and returns that same view.
     */
    private View addSnippetContain(View view, String message) {
        // Add the message as a textview to the snippet container
        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout snippetContain = (LinearLayout) view.findViewById(R.id.SnippetContainer);
        snippetContain.addView(textView);

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default info-window frame, so the map asks
        // getInfoContents for the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated fresh on each call; the only content added is the station name taken from the
        // marker's tag.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.b_obs_map_info_content, null);

        // Setting the station name
        BWraWaterLevel tag = (BWraWaterLevel) marker.getTag();

        addSnippetContain(view, tag.getStName());

        return view;
    }

    /**
     * Tapping the selected station again closes it; tapping any other station selects it and
     * refills the panel. Returning false keeps the map's default handling, which centres on the
     * marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 如果點擊的站點和ivCurrentMarker的站點相同 則關閉
        BWraWaterLevel tag = (BWraWaterLevel) marker.getTag();
        if (ivCurrentMarker != null) {

            BWraWaterLevel currentTag = (BWraWaterLevel) ivCurrentMarker.getTag();

            // Stations are compared by number, not by marker identity, so a rebuilt marker for the
            // same station still counts as the current one.
            if (tag.getStNo().equals(currentTag.getStNo())) {

                // The hide is deferred through an AsyncTask whose onPostExecute runs on the main
                // thread after this handler returns, so it happens after the default handling has
                // opened the window.
                MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                mapHideInfoWindowTask.execute();
            } else {
                ivCurrentMarker = marker;
                showDetailData(tag);
            }
        } else {
            ivCurrentMarker = marker;
            showDetailData(tag);
        }

        return false;
    }

    /**
     * Fills the bottom panel from the station and colours it by warning text. "未達警戒" uses the
     * normal background, a white close icon and itemTextColor everywhere. The other texts use a
     * white background, an orange close icon, black titles, and name, status and values in the
     * colour of level 1, 2 or 3. For any other text only the background, close icon and titles
     * change, so the name and value colours and the status icon keep whatever the previous call
     * set.
     */
    private void showDetailData(BWraWaterLevel tag) {
        TextView stNameTV = (TextView)this.findViewById(R.id.stNameTV);
        TextView warnTV = (TextView)this.findViewById(R.id.warnTV);
        ImageView closeIV = (ImageView)this.findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout = (RelativeLayout)this.findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView)this.findViewById(R.id.warnIV);

        TextView riverTitleTV = (TextView)this.findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView)this.findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView)this.findViewById(R.id.waterLevelTitleTV);
        TextView warnLevel1TitleTV = (TextView)this.findViewById(R.id.warnLevel1TitleTV);
        TextView warnLevel2TitleTV = (TextView)this.findViewById(R.id.warnLevel2TitleTV);
        TextView warnLevel3TitleTV = (TextView)this.findViewById(R.id.warnLevel3TitleTV);
        TextView topLineTitleTV = (TextView)this.findViewById(R.id.topLineTitleTV);
        TextView rateTitleTV = (TextView)this.findViewById(R.id.rateTitleTV);

        TextView riverTV = (TextView)this.findViewById(R.id.riverTV);
        TextView timeTV = (TextView)this.findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView)this.findViewById(R.id.waterLevelTV);
        TextView warnLevel1TV = (TextView)this.findViewById(R.id.warnLevel1TV);
        TextView warnLevel2TV = (TextView)this.findViewById(R.id.warnLevel2TV);
        TextView warnLevel3TV = (TextView)this.findViewById(R.id.warnLevel3TV);
        TextView topLineTV = (TextView)this.findViewById(R.id.topLineTV);
        TextView rateTV = (TextView)this.findViewById(R.id.rateTV);

        riverTV.setText(tag.getWaterName());
        timeTV.setText(tag.getDate());
        // Values are shown as returned with a metre unit appended, so a no-data reading of "--"
        // appears as "-- 公尺"; the rate uses metres per minute.
        waterLevelTV.setText(tag.getInfo() + " 公尺");
        warnLevel1TV.setText(tag.getWarnLevel1() + " 公尺");
        warnLevel2TV.setText(tag.getWarnLevel2() + " 公尺");
        warnLevel3TV.setText(tag.getWarnLevel3() + " 公尺");
        topLineTV.setText(tag.getTopLine() + " 公尺");
        rateTV.setText(tag.getChange() + " 公尺/分鐘");
        stNameTV.setText(tag.getStName());
        warnTV.setText(tag.getWarnInfo());


        if(tag.getWarnInfo().equals("未達警戒")) {

            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
            stNameTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnIV.setImageResource(R.drawable.icon_wra_normal);

            riverTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            waterLevelTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel1TitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel2TitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel3TitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            topLineTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            rateTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));

            riverTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel1TV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel2TV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnLevel3TV.setTextColor(getResources().getColor(R.color.itemTextColor));
            topLineTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            rateTV.setTextColor(getResources().getColor(R.color.itemTextColor));

        }else{

            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));

            riverTitleTV.setTextColor(getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(getResources().getColor(R.color.black));
            warnLevel1TitleTV.setTextColor(getResources().getColor(R.color.black));
            warnLevel2TitleTV.setTextColor(getResources().getColor(R.color.black));
            warnLevel3TitleTV.setTextColor(getResources().getColor(R.color.black));
            topLineTitleTV.setTextColor(getResources().getColor(R.color.black));
            rateTitleTV.setTextColor(getResources().getColor(R.color.black));

            if (tag.getWarnInfo().equals("一級警戒")) {

                stNameTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                warnTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                warnIV.setImageResource(R.drawable.icon_wra_level1);

                riverTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                timeTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                warnLevel1TV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                warnLevel2TV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                warnLevel3TV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                topLineTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));
                rateTV.setTextColor(getResources().getColor(R.color.wra_warn_level1));


            } else if (tag.getWarnInfo().equals("二級警戒")) {

                stNameTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                warnTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                warnIV.setImageResource(R.drawable.icon_wra_level2);

                riverTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                timeTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                warnLevel1TV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                warnLevel2TV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                warnLevel3TV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                topLineTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));
                rateTV.setTextColor(getResources().getColor(R.color.wra_warn_level2));

            } else if (tag.getWarnInfo().equals("三級警戒")) {

                stNameTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                warnTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                warnIV.setImageResource(R.drawable.icon_wra_level3);

                riverTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                timeTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                waterLevelTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                warnLevel1TV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                warnLevel2TV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                warnLevel3TV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                topLineTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));
                rateTV.setTextColor(getResources().getColor(R.color.wra_warn_level3));

            }
        }

        // Shown last, after every field and colour is set.
        infoLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Inner (non-static) class so it can reach ivCurrentMarker and infoLayout. doInBackground does
     * no work, and the task only exists to run onPostExecute on the main thread after the current
     * click has been handled.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // If the selection was cleared in the meantime, nothing happens. Otherwise the info
            // window is closed, the selection is reset so the next tap on that station opens it
            // again, and the panel is hidden.
            if (ivCurrentMarker != null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;

                infoLayout.setVisibility(View.GONE);
            }

        }
    }
}
