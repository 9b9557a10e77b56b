/*
 * Shows a selected basin's water-level stations as map markers, with a bottom panel that gives one
 * station's details. Each resume asks for the map again; onMapReady builds a BMapApi, and
 * initMapApi wires the info-window and click handlers and then calls getData. getData starts
 * LoadingWraWaterLevelAsyncTask, which downloads and parses the station list off the main thread
 * and hands it to showDataOnMap on the main thread. The static fields
 * BWraWaterLevel.st_currentBasinIndex and st_currentWraWaterLevel carry the chosen basin and a
 * preselected station in and out of this screen. Marker clicks open or close the detail panel.
 */
package com.jalnolio.b.activity.obs;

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
import com.jalnolio.b.activity.obs.datatype.BWraWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the map, as the provider of info-window content and as the marker click handler, so
 * every map callback comes back to this one object.
 */
public class BObsWraWaterLevelMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = "BObsWraWaterLevelMapActivity";
    /**
     * Container for the bottom detail panel, which is inflated into it in onCreate; it is hidden
     * until a station is chosen.
     */
    private RelativeLayout infoLayout = null;
    /**
     * Null until onMapReady runs, so showDataOnMap and initMapApi may only run after the map is
     * ready; that holds because getData is first called from initMapApi.
     */
    private BMapApi ivMapApi = null;
    /**
     * Marker whose station is in the detail panel, or null when none is. showDataOnMap resets it
     * because map.clear removes every marker.
     */
    private Marker ivCurrentMarker = null;
    /**
     * Stations of the current basin, read by showDataOnMap and the camera centring; it is replaced
     * only on the main thread in onPostExecute.
     */
    private ArrayList<BWraWaterLevel> ivWaterLevelList = new ArrayList<>();

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setMenu("obsmap", getResources().getString(R.string.BObsWraWaterLevelMapActivityName));
        // Hides the template's back button and right spinner, so the left spinner, which holds the
        // basin names, is the only chooser.
        getGoBackButton().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);

        // Converts 140 density units to pixels, rounding half up; at density 2.0 that gives 280.5,
        // cast to 280.
        int sp160 = (int) (140 * getResources().getDisplayMetrics().density + 0.5f);
        getLeftSpinner().setMinimumWidth(sp160);
        // Restores the basin stored in the shared static index so the spinner opens on the same
        // basin as before.
        getLeftSpinner().setSelection(BWraWaterLevel.st_currentBasinIndex);
        setLeftSpinnerData(BBasin.ST_WRA_BASIN_NAMES);

        // The detail panel's views are added here once and later found by id in showDataOnMap and
        // showDetailData, so this inflation must happen before those calls.
        this.infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        LayoutInflater layoutInfalter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomLayout = layoutInfalter.inflate(R.layout.b_obs_wra_water_level_map_bottom_window, null);
        infoLayout.addView(bottomLayout);
        infoLayout.setVisibility(View.GONE);
        {
            // The close icon only hides the panel; ivCurrentMarker is left unchanged.
            ImageView imageView = (ImageView) findViewById(R.id.closeIV);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoLayout.setVisibility(View.GONE);
                }
            });
        }
        {

            // The upper-right button switches this group slot back to the list screen.
            getUpperRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackToListActivity();
                }
            });
        }

        // Sends a click record only when the recordMode resource is exactly "1".
        if (getResources().getString(R.string.recordMode).equals("1")) {
            // 記錄使用者使用什麼功能
            String ObsWRALevel = getResources().getString(R.string.BAndroidClick) + "?func=Water&subfunc=RiverStnNews&screen=Map";
            BNetUtil.addClickRecord(ObsWRALevel);
        }
    }

    /**
     * Replaces this screen with the list activity inside the parent ActivityGroup, whose container
     * view empty_active_group holds the current child's window.
     */
    private void goBackToListActivity() {
        // Saves the spinner position to the shared static before switching, so the chosen basin
        // outlives this activity.
        BWraWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
        String BObsWraWaterLevelListActivity = getResources().getString(R.string.BObsWraWaterLevelListActivity);
        // Any failure, such as a class name that cannot be resolved or a parent that is not an
        // ActivityGroup, is only logged, and the current screen stays.
        try {
            Window mainWindow = ((ActivityGroup) getParent()).getWindow();
            LinearLayout mLinearLayout = (LinearLayout) mainWindow.findViewById(R.id.empty_active_group);
            mLinearLayout.removeAllViews();
            // The target class name comes from a string resource and is loaded with Class.forName.
            Intent activityToRun = new Intent(BObsWraWaterLevelMapActivity.this, Class.forName(BObsWraWaterLevelListActivity));
            activityToRun.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starts the list under the fixed id "SubBActivity" in the group's
            // LocalActivityManager; CLEAR_TOP asks for the activity to be started anew.
            Window currentChildWindow = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubBActivity", activityToRun);
            View currentChildWindowView = currentChildWindow.getDecorView();
            mLinearLayout.addView(currentChildWindowView);
            LinearLayout.LayoutParams currentChildWindowViewParams = (LinearLayout.LayoutParams) currentChildWindowView.getLayoutParams();
            // -1 is MATCH_PARENT, so the child's window fills the container in both directions.
            currentChildWindowViewParams.width = -1;
            currentChildWindowViewParams.height = -1;
            currentChildWindowView.setLayoutParams(currentChildWindowViewParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Each resume records this screen under "which_now_activity" and requests the map again, which
     * in turn reloads the data.
     */
    public void onResume() {
        super.onResume();
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsWraWaterLevelMapActivity));
        this.initialMap();
    }

    /**
     * getMapAsync calls onMapReady on this activity once the map is available.
     */
    private void initialMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Wraps the map in BMapApi and continues setup only if its checkMapReady reports success;
     * otherwise it just logs, and no data is loaded.
     */
    public void onMapReady(GoogleMap googleMap) {
        ivMapApi = new BMapApi(googleMap, getSupportFragmentManager().findFragmentById(R.id.map).getView(), this, this);
        boolean isMapReady= ivMapApi.checkMapReady();
        if (isMapReady) {
            this.initMapApi();
        } else {
            Log.e(TAG, " initialMap  wrong");
        }
    }

    /**
     * Sets up the map before the first load: the my-location button, this activity as info-window
     * adapter and click listener, the stored basin in the spinner, and then getData.
     */
    private void initMapApi(){
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);
        this.getLeftSpinner().setSelection(BWraWaterLevel.st_currentBasinIndex);
        this.getData();
    }

    /**
     * Returning null keeps the default window frame, so the map asks getInfoContents for what goes
     * inside it.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Redraws every marker from ivWaterLevelList, opens the preselected station if there is one,
     * centres the camera and then installs the spinner listener.
     */
    public void showDataOnMap() {
        // Hides the panel first; it reopens only if a preselected station is found in the new
        // list.
        this.infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showData()");
        if (BWraWaterLevel.st_currentWraWaterLevel == null) {
            Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel is null");
        } else {
            Log.i(TAG, "BWraWaterLevel.st_currentWraWaterLevel.getStNo()=" + BWraWaterLevel.st_currentWraWaterLevel.getStNo());
        }
        // Clearing the map removes all old markers, so the stale marker reference is dropped at
        // once.
        ivMapApi.map.clear();
        this.ivCurrentMarker = null;
        // Sums of longitude and latitude give the average used to centre the camera when no
        // station is preselected.
        double sumX = 0;
        double sumY = 0;

        for (BWraWaterLevel wraWaterLevel : ivWaterLevelList) {
            sumX += wraWaterLevel.getLon();
            sumY += wraWaterLevel.getLat();
        }

        // Picks each marker's icon from the station's warn text: the normal icon, or the no-data
        // icon when the value is "--", and a separate icon for each of the three warning levels.
        for(int i = 0; i < ivWaterLevelList.size(); ++i)
        {
            BWraWaterLevel wraWaterLevel = ivWaterLevelList.get(i);
            Drawable mapItemImage = null;
            if(wraWaterLevel.getWarnInfo().equals("未達警戒"))
            {
                mapItemImage = this.getResources().getDrawable(R.drawable.map_icon_wra_water_level_normal);
                if(wraWaterLevel.getInfo().equals("--")){
                    mapItemImage = this.getResources().getDrawable(R.drawable.map_icon_wra_water_level_nodata);
                }
            }
            else if(wraWaterLevel.getWarnInfo().equals("一級警戒"))
            {
                mapItemImage = this.getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level1);
            }
            else if(wraWaterLevel.getWarnInfo().equals("二級警戒"))
            {
                mapItemImage = this.getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level2);
            }
            else if(wraWaterLevel.getWarnInfo().equals("三級警戒"))
            {
                mapItemImage = this.getResources().getDrawable(R.drawable.map_icon_wra_water_level_warn_level3);
            }
            LatLng latLng = new LatLng(wraWaterLevel.getLat(), wraWaterLevel.getLon());
            Marker tempMarker = ivMapApi.map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(wraWaterLevel.getStName())
                    .icon(ivMapApi.produceIconText(this, "", mapItemImage))
            );
            // The station object is stored on the marker so that getInfoContents and onMarkerClick
            // can read it back.
            tempMarker.setTag(wraWaterLevel);

            // Matches by station number; on a match the marker's window and the detail panel open,
            // and the marker becomes current.
            if (BWraWaterLevel.st_currentWraWaterLevel != null && BWraWaterLevel.st_currentWraWaterLevel.getStNo().equals(wraWaterLevel.getStNo())) {
                tempMarker.showInfoWindow();
                this.ivCurrentMarker = tempMarker;
                showDetailData(wraWaterLevel);
            }
        }

        // With no preselected station, centres on the average position at zoom 11; for stations at
        // (lat 24, lon 121) and (lat 25, lon 122) that is (24.5, 121.5).
        if (BWraWaterLevel.st_currentWraWaterLevel == null && !ivWaterLevelList.isEmpty()) {
            LatLng latLng = new LatLng(sumY/ivWaterLevelList.size(), sumX/ivWaterLevelList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        } else if (BWraWaterLevel.st_currentWraWaterLevel != null) {
            // A preselected station gets a closer zoom of 12 on its own position.
            LatLng latLng = new LatLng(BWraWaterLevel.st_currentWraWaterLevel.getLat(), BWraWaterLevel.st_currentWraWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
            // Clears the preselection so that later reloads, such as a basin change, centre on the
            // average instead.
            BWraWaterLevel.st_currentWraWaterLevel = null;
        }
        // Installed after each draw; choosing a basin stores the index in the shared static and
        // then reloads.
        this.getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long rowid) {
                BWraWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Appends a black 16sp TextView that holds the given text to the SnippetContainer inside the
     * given view and returns the same view.
     */
    private View addSnippetContain(View view, String inPutText) {
        TextView contain = new TextView(this);
        contain.setText(inPutText);
        // 內文顏色
        contain.setTextColor(getResources().getColor(R.color.black));
        // 內文大小
        contain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout snippetContainer = (LinearLayout) view.findViewById(R.id.SnippetContainer);
        snippetContainer.addView(contain);
        return view;
    }

    /**
     * Builds the window contents from b_obs_map_info_content, with the station name read from the
     * marker's tag as its only text.
     */
    public View getInfoContents(Marker marker) {
        View header = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
        BWraWaterLevel tempWraWaterLevel = (BWraWaterLevel) marker.getTag();
        this.addSnippetContain(header, tempWraWaterLevel.getStName());
        return header;
    }

    /**
     * Clicking the current station's marker again closes its window and panel; clicking any other
     * marker makes it current and shows its details.
     */
    public boolean onMarkerClick(Marker marker) {
        BWraWaterLevel tempWraWaterLevel = (BWraWaterLevel) marker.getTag();
        if (this.ivCurrentMarker != null) {
            BWraWaterLevel wraWaterLevel = (BWraWaterLevel) this.ivCurrentMarker.getTag();
            // Stations are compared by station number rather than by marker object, because
            // markers are recreated on every redraw.
            if (tempWraWaterLevel.getStNo().equals(wraWaterLevel.getStNo())) {
                // Defers the hide to a later main-thread callback, which runs after the default
                // click handling that returning false allows and which would otherwise show the
                // window again.
                new MapHideInfoWindowTask().execute(new String[0]);
            } else {
                this.ivCurrentMarker = marker;
                showDetailData(tempWraWaterLevel);
            }
        } else {
            this.ivCurrentMarker = marker;
            showDetailData(tempWraWaterLevel);
        }
        // Returning false lets the map carry out its default click behaviour, which centres on the
        // marker and shows its info window.
        return false;
    }

    /**
     * Fills the bottom panel with the station's values and colours it by warn level, then shows
     * it. Values are shown as text as received, with units appended.
     */
    private void showDetailData(BWraWaterLevel waterLevel) {
        TextView stNameTV = (TextView) findViewById(R.id.stNameTV);
        TextView warnTV = (TextView) findViewById(R.id.warnTV);
        ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout = (RelativeLayout) findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView) findViewById(R.id.warnIV);

        TextView riverTitleTV = (TextView) findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView) findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView) findViewById(R.id.waterLevelTitleTV);
        TextView warnLevel1TitleTV = (TextView) findViewById(R.id.warnLevel1TitleTV);
        TextView warnLevel2TitleTV = (TextView) findViewById(R.id.warnLevel2TitleTV);
        TextView warnLevel3TitleTV = (TextView) findViewById(R.id.warnLevel3TitleTV);
        TextView topLineTitleTV = (TextView) findViewById(R.id.topLineTitleTV);
        TextView rateTitleTV = (TextView) findViewById(R.id.rateTitleTV);

        TextView riverTV = (TextView) findViewById(R.id.riverTV);
        TextView timeTV = (TextView) findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView) findViewById(R.id.waterLevelTV);
        TextView warnLevel1TV = (TextView) findViewById(R.id.warnLevel1TV);
        TextView warnLevel2TV = (TextView) findViewById(R.id.warnLevel2TV);
        TextView warnLevel3TV = (TextView) findViewById(R.id.warnLevel3TV);
        TextView topLineTV = (TextView) findViewById(R.id.topLineTV);
        TextView rateTV = (TextView) findViewById(R.id.rateTV);

        riverTV.setText(waterLevel.getWaterName());
        timeTV.setText(waterLevel.getDate());
        waterLevelTV.setText(waterLevel.getInfo() + " 公尺");

        warnLevel1TV.setText(waterLevel.getWarnLevel1() + " 公尺");
        warnLevel2TV.setText(waterLevel.getWarnLevel2() + " 公尺");
        warnLevel3TV.setText(waterLevel.getWarnLevel3() + " 公尺");
        topLineTV.setText(waterLevel.getTopLine() + " 公尺");

        rateTV.setText(waterLevel.getChange() + " 公尺/分鐘");

        stNameTV.setText(waterLevel.getStName());
        warnTV.setText(waterLevel.getWarnInfo());

        // The normal level uses the normal background and item text colour for the name, the warn
        // text, every title and every value.
        if (waterLevel.getWarnInfo().equals("未達警戒")) {
            bottomRootLayout.setBackgroundColor(this.getResources().getColor(R.color.normalItemBackground));
            closeIV.setBackground(this.getResources().getDrawable(R.drawable.close_window_white));
            stNameTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnIV.setImageResource(R.drawable.icon_wra_normal);

            riverTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            waterLevelTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel1TitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel2TitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel3TitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            topLineTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            rateTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));

            riverTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel1TV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel2TV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnLevel3TV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            topLineTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            rateTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));

        } else
        {
            // Any other level gets a white background, an orange close icon and black titles;
            // value colours and the icon are set only for the three matched warning levels.
            bottomRootLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
            closeIV.setBackground(this.getResources().getDrawable(R.drawable.close_window_orange));
            riverTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            warnLevel1TitleTV.setTextColor(this.getResources().getColor(R.color.black));
            warnLevel2TitleTV.setTextColor(this.getResources().getColor(R.color.black));
            warnLevel3TitleTV.setTextColor(this.getResources().getColor(R.color.black));
            topLineTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            rateTitleTV.setTextColor(this.getResources().getColor(R.color.black));

            // Each warning level uses its own colour for the name, the warn text and all values,
            // together with the matching animated icon.
            if (waterLevel.getWarnInfo().equals("一級警戒")) {
                stNameTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                warnTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                warnIV.setImageResource(R.drawable.icon_wra_level1);

                riverTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                timeTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                waterLevelTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                warnLevel1TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                warnLevel2TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                warnLevel3TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                topLineTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
                rateTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level1));
            }
            else if (waterLevel.getWarnInfo().equals("二級警戒")) {
                stNameTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                warnTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                warnIV.setImageResource(R.drawable.icon_wra_level2);

                riverTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                timeTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                waterLevelTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                warnLevel1TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                warnLevel2TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                warnLevel3TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                topLineTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
                rateTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level2));
            }
            else if (waterLevel.getWarnInfo().equals("三級警戒")) {
                stNameTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                warnTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                warnIV.setImageResource(R.drawable.icon_wra_level3);

                riverTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                timeTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                waterLevelTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                warnLevel1TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                warnLevel2TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                warnLevel3TV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                topLineTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
                rateTV.setTextColor(this.getResources().getColor(R.color.wra_warn_level3));
            }
        }
        // The panel is shown whichever branch ran, including for a warn text that matches none of
        // them.
        this.infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the chosen basin name and starts a fresh load; the index must fall within the basin
     * arrays, or the lookup throws.
     */
    private void getData()
    {
        Log.i(TAG, "get data:" + BBasin.ST_WRA_BASIN_NAMES[BWraWaterLevel.st_currentBasinIndex]);
        new LoadingWraWaterLevelAsyncTask().execute(new String[0]);
    }

    /**
     * Downloads the station list of the current basin, then replaces the shown list and redraws it
     * on the main thread.
     */
    protected class LoadingWraWaterLevelAsyncTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Loading dialog, shown before the download and dismissed in onPostExecute.
         */
        ProgressDialog sd = null;
        /**
         * Each task fills its own list in the background; only onPostExecute copies it into
         * ivWaterLevelList, so the background thread never touches the list the map reads.
         */
        private final ArrayList<BWraWaterLevel> loadedList = new ArrayList<BWraWaterLevel>();
        protected void onPreExecute() {
            // Uses the parent activity as the dialog's context; the dialog is indeterminate and
            // can be cancelled.
            this.sd = ProgressDialog.show(BObsWraWaterLevelMapActivity.this.getParent(), "", BObsWraWaterLevelMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }
        protected Integer doInBackground(String... parameter) {
            try {
                // Builds the request from a URL template by putting the current basin number in
                // place of {basin_no} and appending the testMode resource value.
                String getWraWaterWarnURL = getResources().getString(R.string.BGetWraWstInfoJson);
                getWraWaterWarnURL = getWraWaterWarnURL.replace("{basin_no}", BBasin.ST_WRA_BASIN_NOS[BWraWaterLevel.st_currentBasinIndex]);
                getWraWaterWarnURL+="&testMode="+getResources().getString(R.string.testMode);
                Log.i(TAG, "theURL=" + getWraWaterWarnURL);
                // Asks JSONUtil for the array named "warns" from that URL.
                JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(getWraWaterWarnURL, "warns");
                Log.i(TAG, jsonArray.toString());
                JSONObject array = null;
                BWraWaterLevel wraWaterLevel;
                // Each entry is read field by field; a missing key throws a JSONException that
                // ends the loop, yet the stations already parsed stay in loadedList and are still
                // shown.
                loadedList.clear();
                for (int i = 0 ; i < jsonArray.length(); ++i){
                    array = jsonArray.getJSONObject(i);
                    // The date string loses its last three characters, so a value 19 characters
                    // long keeps its first 16.
                    wraWaterLevel = new BWraWaterLevel(array.getString("st_no"), // 站碼
                            array.getString("name_c"), // 站名
                            array.getString("warninfo"), // 警戒類別
                            array.getString("warn_level1"), // 一級警戒值
                            array.getString("warn_level2"), // 二級警戒值
                            array.getString("warn_level3"), // 三級警戒值
                            array.getString("top_line"), // 滿水位堤頂高程
                            array.getString("warncontent"), // 警戒內容
                            array.getString("water_name"), // 水系名稱
                            array.getString("info"), // 水位值
                            array.getString("date").substring(0, array.getString("date").length()-3), // 檢測時間
                            array.getString("change"), // 水位變化
                            array.getString("basin_name"), // 防汛區域名稱
                            array.getString("basin_no"), // 防汛區域代碼
                            array.getDouble("lon"), // 經度
                            array.getDouble("lat"), // 緯度
                            array.getString("dist_name")); // 地區名稱
                    loadedList.add(wraWaterLevel);
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // The result is always null; onPostExecute does not use it.
            return null;
        }
        /**
         * Runs on the main thread, so it can safely swap the list and redraw the map.
         */
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // The dialog is dismissed only after the isDestroyed check, because a destroyed screen
            // has already lost its dialog.
            sd.dismiss();
            // Replaces the whole list, so stations of the previous basin disappear even when the
            // new list is empty.
            ivWaterLevelList.clear();
            ivWaterLevelList.addAll(loadedList);
            BObsWraWaterLevelMapActivity.this.showDataOnMap();
        }
    }

    /**
     * Does no background work; it only moves the hide to a later main-thread callback.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {
        protected void onPreExecute() {
        }

        protected Integer doInBackground(String... parameter) {
            return null;
        }

        /**
         * Hides the current marker's window and the panel and clears the current marker, unless
         * another action has already cleared it.
         */
        protected void onPostExecute(Integer result) {
            if (BObsWraWaterLevelMapActivity.this.ivCurrentMarker != null) {
                BObsWraWaterLevelMapActivity.this.ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                BObsWraWaterLevelMapActivity.this.infoLayout.setVisibility(View.GONE);
            }
        }
    }
}
