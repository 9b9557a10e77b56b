/*
 * Shows a map of local drainage water-level stations for the current basin, with one marker per
 * entry in the static list st_showWaterLevelList and a bottom panel with details of the selected
 * station. Each onResume records this screen in shared preferences and requests the map
 * asynchronously. onMapReady wraps the map in BMapApi, registers this class as info-window adapter
 * and marker-click listener, and then calls showDataOnMap to draw markers and move the camera. The
 * static BLocalDrainWaterLevel.st_currentLDWaterLevel can carry a preselected station in; it is
 * opened and zoomed to once, then cleared. The back buttons replace the parent ActivityGroup's
 * content with another screen.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuTitleMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.droidsonroids.gif.GifImageView;

public class BWarnBasinLocalDrainMapActivity extends BOneMenuTitleMapTemplate implements
        OnMapReadyCallback,
        GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMarkerClickListener {

    public static String TAG = "BWarnBasinLocalDrainMapActivity";
    /**
     * Must be filled before the map becomes ready, because showDataOnMap iterates it with no null
     * check. An empty list makes the average centre 0.0/0, which is NaN.
     */
    public static ArrayList<BLocalDrainWaterLevel> st_showWaterLevelList;
    /**
     * Holds the inflated bottom detail panel; it stays hidden until a station is selected.
     */
    private RelativeLayout infoLayout = null;

    private BMapApi ivMapApi = null;
    /**
     * Marker whose details are showing, or null when none is. onMarkerClick compares against it to
     * tell a second tap on the same station apart from a tap on a new one.
     */
    private Marker ivCurrentMarker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getGroundLayout().setVisibility(View.GONE);
        getMenuList().setVisibility(View.GONE);
        // Title is the current basin's name, a dash, then the fixed suffix.
        setTitle(BBasin.getBasinNameByNo(BBasin.st_currentBasinNo)+"-"+"區域排水警戒");
        getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });

        infoLayout = (RelativeLayout)findViewById(R.id.infoLayout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bottom window is added to the activity's view tree, so the findViewById calls here
        // and in showDetailData can reach its child views.
        View bottomWindow = inflater.inflate(R.layout.b_obs_ld_water_level_map_bottom_window, null);
        infoLayout.addView(bottomWindow);
        infoLayout.setVisibility(View.GONE);

        ImageView imageView = (ImageView)findViewById(R.id.closeIV);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                // Clearing the preselection keeps a later showDataOnMap from reopening this
                // station.
                BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
            }
        });

        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToListActivity();
            }
        });
    }

    /**
     * Empties the parent's container, starts the district screen under the id "SubBActivity" and
     * adds its decor view stretched to fill. The class is looked up by name from a string
     * resource. Any exception, such as a parent that is not an ActivityGroup or a name that does
     * not resolve, is only logged and this screen stays shown.
     */
    private void goBackToMainActivity() {
        try {
            LinearLayout llMain = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            llMain.removeAllViews();
            Intent intent = new Intent(BWarnBasinLocalDrainMapActivity.this, Class.forName(getResources().getString(R.string.BWarnDistrictActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Hashtable<String, String> table = new Hashtable<>();
            table.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
            intent.putExtras(BBundleModel.CreateBundle(table));
            Window w = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View wd = w.getDecorView();
            llMain.addView(wd);
            // After addView into a LinearLayout the decor view carries LinearLayout.LayoutParams,
            // so this cast holds.
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) wd.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            wd.setLayoutParams(lp);
            // The offline warning is shown after the switch and is parented to the ActivityGroup.
            if (!checkInternetConnection()) {
                BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
            }
        }
        catch(Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Same swap as goBackToMainActivity, but for the basin list screen, with no extras and no
     * network check.
     */
    private void goBackToListActivity() {
        String androidClassName = getResources().getString(R.string.BWarnBasinListActivity);
        try {
            LinearLayout llMain = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            llMain.removeAllViews();
            Intent intent = new Intent(BWarnBasinLocalDrainMapActivity.this, Class.forName(androidClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Window w = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View wd = w.getDecorView();
            llMain.addView(wd);
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) wd.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            wd.setLayoutParams(lp);
        }
        catch(Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen under the key "which_now_activity".
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnBasinLocalDrainMapActivity));
        // Runs on every resume, so the markers are rebuilt each time the screen comes back.
        initialMap();
    }

    private void initialMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    // MAP

    @Override
    public void onMapReady(GoogleMap googleMap) {
        View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
        ivMapApi = new BMapApi(googleMap, mapView, this, this);
        // The map is configured only when BMapApi reports it ready. Otherwise only a log line is
        // written and no markers appear.
        if (ivMapApi.checkMapReady()) {
            initMapApi();
        }
        else {
            Log.e(TAG, " initialMap  wrong");
        }

    }

    private void initMapApi() {
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);
        showDataOnMap();
    }

    public void showDataOnMap() {
        // The panel is hidden first and reopened below only if the preselected station is found in
        // the list.
        infoLayout.setVisibility(View.GONE);

        Log.i(TAG, "map showData()");

        // Clearing removes the markers from an earlier resume so they are not duplicated. The old
        // current marker is gone too, so its reference is dropped.
        ivMapApi.map.clear();

        ivCurrentMarker = null;
        // Sums for the average centre; for example, stations at latitudes 24.0 and 24.2 give a
        // centre latitude of 24.1.
        double aveLon=0, aveLat=0;
        for (BLocalDrainWaterLevel waterLevel:st_showWaterLevelList) {
            aveLon += waterLevel.getLon();
            aveLat += waterLevel.getLat();
        }

        for (int i=0; i<st_showWaterLevelList.size(); i++) {
            BLocalDrainWaterLevel waterLevel = st_showWaterLevelList.get(i);
            Drawable drawable = null;
            // Only an exact match with this normal-state text gets the normal icon; every other
            // alert level gets the warning icon.
            if (waterLevel.getAlertLevel().equals("未達警戒")) {
                drawable = getResources().getDrawable(R.drawable.map_icon_local_drain_normal);
            }
            else {
                drawable = getResources().getDrawable(R.drawable.map_icon_local_drain_warn);
            }

            LatLng newLatLng = new LatLng(waterLevel.getLat(), waterLevel.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions()
                    .position(newLatLng)
                    .title(waterLevel.getStName())
                    .icon(ivMapApi.produceIconText(this, "", drawable))
            );
            // The tag links the marker back to its record; getInfoContents and onMarkerClick cast
            // it back.
            marker.setTag(waterLevel);

            // Matching is by station number rather than by object, so a preselected record from
            // another list still finds its marker.
            if (BLocalDrainWaterLevel.st_currentLDWaterLevel != null) {
                if (BLocalDrainWaterLevel.st_currentLDWaterLevel.getStNo().equals(waterLevel.getStNo())) {
                    marker.showInfoWindow();
                    ivCurrentMarker = marker;
                    showDetailData(waterLevel);
                }
            }
        }

        // With no preselection the camera centres on the average position at zoom 11. Otherwise it
        // zooms to 12 on the chosen station and clears the preselection so it is used only once.
        if (BLocalDrainWaterLevel.st_currentLDWaterLevel == null) {
            LatLng firstLatLng = new LatLng(aveLat / (double) st_showWaterLevelList.size(), aveLon / (double) st_showWaterLevelList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatLng, 11));
        } else {
            LatLng firstLatLng = new LatLng(BLocalDrainWaterLevel.st_currentLDWaterLevel.getLat(), BLocalDrainWaterLevel.st_currentLDWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatLng, 12));
            BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
        }
    }

    /**
     * Appends a 16sp black line to the SnippetContainer in the given view and returns that same
     * view.
     */
    private View addSnippetContain(View view, String string) {
        TextView textView = new TextView(this);
        textView.setText(string);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((LinearLayout)view.findViewById(R.id.SnippetContainer)).addView(textView);
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and getInfoContents supplies only
        // the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated on each call, and it shows only the station name from the
        // marker's tag.
        View view = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
        BLocalDrainWaterLevel waterLevel = (BLocalDrainWaterLevel)marker.getTag();

        view = addSnippetContain(view, waterLevel.getStName());
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        BLocalDrainWaterLevel waterLevel = (BLocalDrainWaterLevel)marker.getTag();
        if (ivCurrentMarker != null) {
            BLocalDrainWaterLevel currentWaterLevel = (BLocalDrainWaterLevel)ivCurrentMarker.getTag();
            if (waterLevel.getStNo().equals(currentWaterLevel.getStNo())) {
                // The hide runs in onPostExecute, which is posted to the main thread after this
                // callback returns. That puts it after the default info-window opening rather than
                // before it.
                new MapHideInfoWindowTask().execute();
            }
            else {
                ivCurrentMarker = marker;
                showDetailData(waterLevel);
            }
        }
        else {
            ivCurrentMarker = marker;
            showDetailData(waterLevel);
        }
        return false;
    }

    /**
     * Fills the bottom panel from the record and switches between two colour schemes. The normal
     * scheme uses item colours with a white close icon; any other alert level uses a white
     * background with warning-coloured text.
     */
    private void showDetailData(BLocalDrainWaterLevel waterLevel) {
        TextView stNameTV = (TextView)findViewById(R.id.stNameTV);
        TextView warnTV = (TextView)findViewById(R.id.warnTV);
        ImageView closeIV = (ImageView)findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout = (RelativeLayout)findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView)findViewById(R.id.warnIV);
        TextView riverTitleTV = (TextView)findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView)findViewById(R.id.timeTitleTV);
        TextView warnInfoTitleTV = (TextView)findViewById(R.id.warnInfoTitleTV);
        TextView riverTV = (TextView)findViewById(R.id.riverTV);
        TextView timeTV = (TextView)findViewById(R.id.timeTV);
        TextView warnInfoTV = (TextView)findViewById(R.id.warnInfoTV);

        riverTV.setText(waterLevel.getRiverName());
        timeTV.setText(waterLevel.getDate());
        warnInfoTV.setText(waterLevel.getWarnInfo());

        stNameTV.setText(waterLevel.getStName());
        warnTV.setText(waterLevel.getAlertLevel());

        // Uses the same exact-text test as the marker icon, so the panel and the marker agree.
        if (waterLevel.getAlertLevel().equals("未達警戒")) {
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
        }
        else {
            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));
            riverTitleTV.setTextColor(getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(getResources().getColor(R.color.black));
            warnInfoTitleTV.setTextColor(getResources().getColor(R.color.black));
            stNameTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnIV.setImageResource(R.drawable.icon_local_drain_warn);
            riverTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            timeTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
            warnInfoTV.setTextColor(getResources().getColor(R.color.local_drain_warn));
        }

        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * doInBackground does no work; the task only defers onPostExecute to a later turn of the main
     * thread.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The check covers the case where the current marker was already cleared before this
            // deferred step runs.
            if (ivCurrentMarker != null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                infoLayout.setVisibility(View.GONE);
            }
        }
    }
}
