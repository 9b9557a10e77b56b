/*
 * Shows local drain water-level stations for one chosen basin as markers on a Google map, with a
 * bottom panel giving details for the tapped station. Each resume requests the map asynchronously,
 * and onMapReady wires the adapters and triggers getData. A background task fetches JSON for the
 * basin at BLocalDrainWaterLevel.st_currentBasinIndex, then showDataOnMap rebuilds every marker
 * from ivWaterLevelList. That static basin index, and the static station held in
 * st_currentLDWaterLevel, are shared with the list screen, so switching between the two screens
 * keeps the same basin and can reopen the chosen station. The upper right button swaps this screen
 * for the list activity inside the parent ActivityGroup.
 */
package com.jalnolio.b.activity.obs;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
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
import com.jalnolio.b.activity.obs.datatype.BLocalDrainWaterLevel;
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

public class BObsLocalDrainWaterLevelMapActivity extends BOneMenuTwoSpinnerMapTemplate
        implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = "BObsLocalDrainWaterLevelMapActivity";
    /**
     * Bottom detail panel. It holds the inflated bottom window and is hidden until showDetailData
     * makes it visible.
     */
    private RelativeLayout infoLayout = null;
    private BMapApi ivMapApi = null;
    /**
     * Marker whose station details are showing, or null. It is cleared whenever the map is cleared
     * or the panel is hidden by a repeated tap.
     */
    private Marker ivCurrentMarker = null;
    /**
     * Stations drawn on the map. Only onPostExecute of the loading task refills it, and it keeps
     * the same list instance across reloads.
     */
    private ArrayList<BLocalDrainWaterLevel> ivWaterLevelList = new ArrayList<BLocalDrainWaterLevel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenu("obsmap",
                getResources().getString(R.string.BObsLocalDrainWaterLevelMapActivityName));
        getGoBackButton().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);
        // Converts 140 dp to pixels, and the + 0.5f rounds to nearest. For example, at density 2.0
        // this gives 280.5, which becomes 280.
        int spinnerWidth = (int) (140 * getResources().getDisplayMetrics().density + 0.5f);
        getLeftSpinner().setMinimumWidth(spinnerWidth);
        getLeftSpinner().setSelection(BLocalDrainWaterLevel.st_currentBasinIndex);
        setLeftSpinnerData(BBasin.ST_LOCAL_DRAIN_BASIN_NAMES);

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.b_obs_ld_water_level_map_bottom_window, null);

        // The panel content is inflated once here, so the later findViewById calls in
        // showDetailData and for closeIV resolve inside it.
        infoLayout.addView(view);
        infoLayout.setVisibility(View.GONE);

        ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
            }
        });

        getUpperRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goBackToListActivity();
            }
        });

        // A click record is only sent when the recordMode resource is exactly "1".
        if (getResources().getString(R.string.recordMode).equals("1")) {
            String url = getResources().getString(R.string.BAndroidClick)
                    + "?func=Water&subfunc=WaterStnNews&screen=Map";

            BNetUtil.addClickRecord(url);
        }

    }

    private void goBackToListActivity() {

        // Saves the spinner position first so the list screen opens on the same basin.
        BLocalDrainWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
        String which_now_activity = getResources()
                .getString(R.string.BObsLocalDrainWaterLevelListActivity);
        try {

            // Assumes the parent is an ActivityGroup with an empty_active_group container. Any
            // failure here, such as a bad class name or cast, is only logged, and the screen stays
            // as it is.
            LinearLayout container = (LinearLayout) ((ActivityGroup) getParent()).getWindow()
                    .findViewById(R.id.empty_active_group);
            container.removeAllViews();

            // The target class name comes from a string resource and is resolved by reflection.
            Intent intent = new Intent(this, Class.forName(which_now_activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager()
                    .startActivity("SubBActivity", intent
                    );

            View view = window.getDecorView();
            container.addView(view);
            // Fill the container
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            // The decor view is forced to MATCH_PARENT in both directions so the list screen fills
            // the whole container.
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            view.setLayoutParams(layoutParams);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this map screen as the current activity in shared preferences under
        // which_now_activity.
        BSharedPreferencesModal.saveSharedPreferences(
                this,
                "which_now_activity",
                getResources().getString(R.string.BObsLocalDrainWaterLevelMapActivity));

        // Runs on every resume, so each return to this screen reloads the data through onMapReady
        // and getData.
        initialMap();

    }

    private void initialMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The result arrives later in onMapReady, on the UI thread.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        ivMapApi = new BMapApi(googleMap,
                getSupportFragmentManager().findFragmentById(R.id.map).getView(), this, this);
        // initMapApi runs only when BMapApi reports the map ready; otherwise nothing is loaded and
        // only an error is logged.
        if (ivMapApi.checkMapReady()) {
            initMapApi();
        } else {
            Log.e(TAG, " initialMap  wrong");
        }

    }

    private void initMapApi() {
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        // Registering this activity as info window adapter routes marker windows through
        // getInfoWindow and getInfoContents below.
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

        // Restores the basin chosen earlier, possibly on the list screen, before loading.
        getLeftSpinner().setSelection(BLocalDrainWaterLevel.st_currentBasinIndex);

        getData();

    }

    public void showDataOnMap() {
        infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showData()");

        // Clearing the map removes the old markers, so ivCurrentMarker is reset with them.
        ivMapApi.map.clear();
        ivCurrentMarker = null;
        // Sums every station's coordinates so the camera can be centered on their mean when no
        // station was preselected.
        double sumLon = 0, sumLat = 0;
        for (BLocalDrainWaterLevel waterLevel : ivWaterLevelList) {
            sumLon += waterLevel.getLon();
            sumLat += waterLevel.getLat();
        }

        for (int i = 0; i < ivWaterLevelList.size(); ++i) {
            final BLocalDrainWaterLevel waterLevel = ivWaterLevelList.get(i);
            Drawable icon = null;
            // Only this exact alert text gets the normal icon; any other alert level text gets the
            // warn icon.
            if (waterLevel.getAlertLevel().equals("未達警戒")) {
                icon = getResources().getDrawable(R.drawable.map_icon_local_drain_normal);
            } else {
                icon = getResources().getDrawable(R.drawable.map_icon_local_drain_warn);
            }

            LatLng latlng = new LatLng(waterLevel.getLat(), waterLevel.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions()
                    .position(latlng).title(waterLevel.getStName())
                    .icon(ivMapApi.produceIconText(this, "", icon)));
            // The tag carries the station object, which getInfoContents and onMarkerClick cast
            // back.
            marker.setTag(waterLevel);

            // Reopen the station that was selected before coming to the map
            if (BLocalDrainWaterLevel.st_currentLDWaterLevel != null
                    && BLocalDrainWaterLevel.st_currentLDWaterLevel.getStNo().equals(waterLevel.getStNo())) {
                marker.showInfoWindow();
                ivCurrentMarker = marker;
                showDetailData(waterLevel);
            }

        }

        // With no preselected station, the camera goes to the mean position at zoom 11. For
        // example, two stations at latitudes 25.0 and 25.2 center at 25.1. An empty list skips
        // this, which also avoids dividing by zero.
        if (BLocalDrainWaterLevel.st_currentLDWaterLevel == null && !ivWaterLevelList.isEmpty()) {
            LatLng center = new LatLng((sumLat / ivWaterLevelList.size()),
                    (sumLon / ivWaterLevelList.size()));
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 11));
        } else if (BLocalDrainWaterLevel.st_currentLDWaterLevel != null) {
            // A preselected station gets a closer zoom of 12 on itself. It is then reset to null,
            // so later basin reloads fall back to the mean center.
            LatLng center = new LatLng(BLocalDrainWaterLevel.st_currentLDWaterLevel.getLat(),
                    BLocalDrainWaterLevel.st_currentLDWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 12));
            BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
        }


        // The listener is attached again after each load. Picking a basin stores its index in the
        // shared static field and reloads.
        this.getLeftSpinner().setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        BLocalDrainWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
                        getData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                }
        );


    }

    /**
     * Adds one black 16 sp TextView with the given text to the SnippetContainer of the view, and
     * returns the same view.
     */
    private View addSnippetContain(View view, String val) {
        TextView tv = new TextView(this);
        tv.setText(val);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout root = (LinearLayout) view.findViewById(R.id.SnippetContainer);
        root.addView(tv);

        return view;
    }

    @Override
    public android.view.View getInfoContents(Marker arg0) {

        // The info window only lists the station name, taken from the station object stored in the
        // marker tag.
        View view = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
        BLocalDrainWaterLevel waterLevel = (BLocalDrainWaterLevel) arg0.getTag();

        addSnippetContain(view, waterLevel.getStName());
        return view;
    }

    @Override
    public android.view.View getInfoWindow(Marker arg0) {
        // Use the default info window frame
        return null;
    }

    /**
     * The work is done in onPostExecute, which runs on the UI thread after onMarkerClick has
     * returned, so the hide comes after the map's own handling of the click.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... arg0) {

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (ivCurrentMarker != null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;

                infoLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A tap on the marker already being shown hides its window and panel. A tap on any other
     * marker makes that marker current and fills the panel. Returning false keeps the map's
     * default click handling, which shows the info window and moves the camera to the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        BLocalDrainWaterLevel waterLevel = (BLocalDrainWaterLevel) marker.getTag();
        if (ivCurrentMarker != null) {
            BLocalDrainWaterLevel currentWaterLevel = (BLocalDrainWaterLevel) ivCurrentMarker
                    .getTag();

            if (waterLevel.getStNo().equals(currentWaterLevel.getStNo())) {
                new MapHideInfoWindowTask().execute();
            } else {
                ivCurrentMarker = marker;
                showDetailData(waterLevel);
            }
        } else {
            ivCurrentMarker = marker;
            showDetailData(waterLevel);
        }
        return false;
    }

    /**
     * Fills the bottom panel with the station's river, date, warning info, name and alert level.
     * It then colors the panel by alert level, using the same normal text as the marker icons, and
     * finally shows the panel.
     */
    private void showDetailData(BLocalDrainWaterLevel waterLevel) {
        TextView stNameTV = (TextView) findViewById(R.id.stNameTV);
        TextView warnTV = (TextView) findViewById(R.id.warnTV);
        ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout = (RelativeLayout) findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView) findViewById(R.id.warnIV);

        TextView riverTitleTV = (TextView) findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView) findViewById(R.id.timeTitleTV);
        TextView warnInfoTitleTV = (TextView) findViewById(R.id.warnInfoTitleTV);

        TextView riverTV = (TextView) findViewById(R.id.riverTV);
        TextView timeTV = (TextView) findViewById(R.id.timeTV);
        TextView warnInfoTV = (TextView) findViewById(R.id.warnInfoTV);

        riverTV.setText(waterLevel.getRiverName());
        timeTV.setText(waterLevel.getDate());
        warnInfoTV.setText(waterLevel.getWarnInfo());
        stNameTV.setText(waterLevel.getStName());
        warnTV.setText(waterLevel.getAlertLevel());

        if (waterLevel.getAlertLevel().equals("未達警戒")) {
            // Normal style: normal item background, white close icon and itemTextColor for every
            // text. Note that the background in the warn branch is plain white.
            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
            stNameTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnIV.setImageResource(R.drawable.icon_local_drain_normal);

            riverTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnInfoTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));

            riverTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnInfoTV.setTextColor(getResources().getColor(R.color.itemTextColor));

        } else {
            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));

            riverTitleTV.setTextColor(getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(getResources().getColor(R.color.black));
            warnInfoTitleTV.setTextColor(getResources().getColor(R.color.black));


            // Warn style: titles stay black, while the name, alert and values use the
            // local_drain_warn color.
            stNameTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnIV.setImageResource(R.drawable.icon_local_drain_warn);

            riverTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            timeTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnInfoTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
        }
        infoLayout.setVisibility(View.VISIBLE);
    }

    private void getData() {
        // The current basin index must be within the bounds of both the basin name and basin
        // number arrays, because both are indexed with it.
        Log.i(TAG, "get data:"
                + BBasin.ST_LOCAL_DRAIN_BASIN_NAMES[BLocalDrainWaterLevel.st_currentBasinIndex]);
        new LoadingLocalDrainWaterLevelAsyncTask().execute();

    }

    protected class LoadingLocalDrainWaterLevelAsyncTask extends
            AsyncTask<String, Integer, Integer> {
        /**
         * The dialog uses the parent ActivityGroup as its context and can be cancelled by the
         * user.
         */
        ProgressDialog progressDialog = null;
        /**
         * Each task instance parses into its own list, so the shared ivWaterLevelList is only
         * touched on the UI thread in onPostExecute.
         */
        private final ArrayList<BLocalDrainWaterLevel> loadedList = new ArrayList<BLocalDrainWaterLevel>();

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getParent(), "",
                    getResources().getString(R.string.dialog_loading), true,
                    true);
        }

        @Override
        protected Integer doInBackground(String... arg0) {

            try {
                // The URL template's {basin_no} placeholder is replaced with the basin number at
                // the current index, and the testMode resource value is appended as a query
                // parameter.
                String theURL = getResources().getString(
                        R.string.BGetLocalDrainWstInfoJson).replace(
                        "{basin_no}",
                        BBasin.ST_LOCAL_DRAIN_BASIN_NOS[BLocalDrainWaterLevel.st_currentBasinIndex])
                        + "&testMode="
                        + getResources().getString(R.string.testMode);
                Log.i(TAG, "theURL=" + theURL);
                JSONArray ja = JSONUtil.getJSONArrayByArrayName(theURL,
                        "local_wst_warn_info");

                Log.i(TAG, ja.toString());

                loadedList.clear();
                // Every element must have all listed keys, and lon and lat must be numeric. A
                // JSONException stops the loop, and the stations parsed so far are still shown.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);

                    BLocalDrainWaterLevel drain = new BLocalDrainWaterLevel(jo.getString("basin_no"),
                            jo.getString("st_no"), jo.getString("st_name"),
                            jo.getString("river"), jo.getString("district"),
                            jo.getString("info"), jo.getString("alert_level"),
                            jo.getString("warn_info"), jo.getString("date"),
                            jo.getString("change"), jo.getDouble("lon"),
                            jo.getDouble("lat"));

                    loadedList.add(drain);
                }

            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // The result is always null, and onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // Replaces the contents rather than the list itself, then redraws every marker from
            // the new data.
            ivWaterLevelList.clear();
            ivWaterLevelList.addAll(loadedList);
            showDataOnMap();

        }
    }

}
