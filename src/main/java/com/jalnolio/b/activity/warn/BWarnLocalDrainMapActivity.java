/*
 * Shows water-level stations for local drainage on a Google map and lets the user filter them by
 * district. On resume it asks for the map asynchronously. When the map is ready, a background task
 * downloads every station, then fills the district spinner, and selecting a district redraws the
 * markers through showDataOnMap. Tapping a marker fills a bottom detail panel. The static
 * BDistrict.st_currentWarnDistrict and BLocalDrainWaterLevel.st_currentLDWaterLevel carry the
 * chosen district and a preselected station, and both are read and written here. Navigation swaps
 * the parent ActivityGroup's content view instead of starting a normal activity.
 */
package com.jalnolio.b.activity.warn;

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
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;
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

public class BWarnLocalDrainMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = BWarnLocalDrainMapActivity.class.getSimpleName();


    /**
     * Bottom panel for station details; it holds the inflated bottom-window layout and starts
     * hidden.
     */
    private RelativeLayout infoLayout = null;

    /**
     * Rebuilt in each onMapReady; its map field is used by every drawing method below.
     */
    private BMapApi ivMapApi = null;
    /**
     * Marker whose details are currently in the bottom panel, or null; onMarkerClick compares
     * against it to tell a second tap on the same station.
     */
    private Marker ivCurrentMarker = null;

    /**
     * District names seen in the last download, used only to build the left spinner's entries.
     */
    HashSet<String> ivDistrictSet = new HashSet<>();

    /**
     * Unfiltered stations from the last successful task run; showDataOnMap filters this list by
     * district on every redraw.
     */
    private ArrayList<BLocalDrainWaterLevel> ivAllWaterLevelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The template's ground layout, menu list and right spinner are hidden, so only the left
        // district spinner and the map remain.
        this.getGroundLayout().setVisibility(View.GONE);
        this.getMenuList().setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.whiteTitleIV)).setVisibility(View.VISIBLE);
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("區域排水警戒");

        this.getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });

        this.infoLayout = (RelativeLayout)findViewById(R.id.infoLayout);
        LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childView = inf.inflate(R.layout.b_obs_ld_water_level_map_bottom_window, null);
        this.infoLayout.addView(childView);
        // Hidden until a station is selected; showDetailData makes it visible.
        this.infoLayout.setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.closeIV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
                // Clearing the static selection stops a later redraw from reopening this station's
                // panel.
                BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
            }
        });

        this.getRightSpinner().setVisibility(View.GONE);
        // upper right button switches to the list view
        this.getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToListActivity();
            }
        });


        // A click is recorded only when the recordMode resource is exactly "1".
        String recordMode = this.getResources().getString(R.string.recordMode);
        if (recordMode.equals("1"))
        {
            BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=WaterStn&screen=Map");
        }

    }


    /**
     * Replaces the parent ActivityGroup's content with the activity named by the
     * BWarnDistrictActivity resource, loaded by class name. It must run inside an ActivityGroup,
     * because getParent is cast to one. Any failure, such as a missing class, is only logged.
     */
    private void goBackToMainActivity()
    {
        String targetActivity = this.getResources().getString(R.string. BWarnDistrictActivity);
        try {

            LinearLayout content = (LinearLayout)((android.app.ActivityGroup) this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            content.removeAllViews();
            Intent intent = new Intent(this, Class.forName(targetActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Hashtable<String, String> data = new Hashtable<String, String>();
            // The target receives its own name under "activityName" as a bundle extra.
            data.put("activityName", targetActivity);
            intent.putExtras(BBundleModel.CreateBundle(data));

            // Uses the same "SubBActivity" id as goBackToListActivity, so both switches go through
            // one slot of the local activity manager.
            Window subActivity=((android.app.ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubB"+"Activity", intent);
            View view = subActivity.getDecorView();
            content.addView(view);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
            // -1 is MATCH_PARENT, so the embedded window fills the container in both directions.
            layout.width=-1;
            layout.height=-1;
            view.setLayoutParams(layout);
            // The network warning is shown after the switch, on the parent, because this
            // activity's content has just been replaced.
            if (!this.checkInternetConnection())
            {
            	BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Same content swap as goBackToMainActivity but targets the list activity and sends no extras.
     */
    private void goBackToListActivity()
    {
        String targetActivity = this.getResources().getString(R.string. BWarnLocalDrainListActivity);
        try
        {

            LinearLayout content = (LinearLayout)((android.app.ActivityGroup) this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            content.removeAllViews();
            Intent intent = new Intent(this, Class.forName(targetActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Window subActivity=((android.app.ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubB"+"Activity", intent);
            View view = subActivity.getDecorView();
            content.addView(view);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
            layout.width=-1;
            layout.height=-1;
            view.setLayoutParams(layout);
        }catch(Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Records this screen as the current one in shared preferences before the map is
        // requested.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BWarnLocalDrainMapActivity));

        // Runs on every resume, so each return to this screen leads to a new onMapReady and a
        // fresh download.
        this.initialMap();
    }

    private void initialMap()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.ivMapApi = new BMapApi(map, this.getSupportFragmentManager().findFragmentById(R.id.map).getView(), this, this);
        if (this.ivMapApi.checkMapReady())
        {
            this.initMapApi();
        }else
        {
            Log.e(TAG, " initialMap  wrong");
        }
    }

    private void initMapApi()
    {
        // This activity acts as the info-window adapter and click listener, so getInfoWindow,
        // getInfoContents and onMarkerClick below control marker behaviour.
        this.ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        this.ivMapApi.map.setInfoWindowAdapter(this);
        this.ivMapApi.map.setOnMarkerClickListener(this);

        // Registering listeners first means the markers added once the download finishes already
        // use them.
        this.getData();

    }

    /**
     * Clears the map and redraws the markers for the current district, then moves the camera. It
     * must run after the download, since it reads ivAllWaterLevelList and needs
     * BDistrict.st_currentWarnDistrict to be non-null.
     */
    public void showDataOnMap()
    {
    	this.infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showData()");
        ivMapApi.map.clear();
        // Old markers are gone after clear(), so the stored current marker must be dropped too.
        this.ivCurrentMarker = null;
        ArrayList<BLocalDrainWaterLevel> filteredLDWaterLevelList = new ArrayList<>();
        for(int i = 0; i < this.ivAllWaterLevelList.size(); i ++)
        {
            BLocalDrainWaterLevel oneLDWaterLevel = this.ivAllWaterLevelList.get(i);
            // The all-districts label keeps every station; any other name keeps only stations
            // whose district name matches exactly.
            if (oneLDWaterLevel.getDistName().equals(BDistrict.st_currentWarnDistrict.getName()) || BDistrict.st_currentWarnDistrict.getName().equals("臺南市全區"))
            {
                filteredLDWaterLevelList.add(oneLDWaterLevel);
            }
        }
        // Sums for the average position; for example, stations at latitudes 23.0 and 23.2 give
        // 46.2, and dividing by 2 gives a centre of 23.1.
        double lon = 0;
        double lat = 0;
        for(BLocalDrainWaterLevel waterLevel : filteredLDWaterLevelList)
        {
            lon += waterLevel.getLon();
            lat += waterLevel.getLat();
        }
        for(int i = 0; i < filteredLDWaterLevelList.size(); i ++)
        {
            BLocalDrainWaterLevel oneLDWaterLevel = filteredLDWaterLevelList.get(i);

            Drawable pointIcon;
            // Only the exact not-alerted text gets the normal icon; any other alert level,
            // including an unknown one, gets the warning icon.
            if (oneLDWaterLevel.getAlertLevel().equals("未達警戒"))
            {
                pointIcon = getResources().getDrawable(R.drawable.map_icon_local_drain_normal);
            }else
            {
                pointIcon = getResources().getDrawable(R.drawable.map_icon_local_drain_warn);
            }

            LatLng center = new LatLng(oneLDWaterLevel.getLat(), oneLDWaterLevel.getLon());

            Marker oneMarker = ivMapApi.map.addMarker(new MarkerOptions().position(center).title(oneLDWaterLevel.getStName())
                            .icon(ivMapApi.produceIconText(this, "", pointIcon))
            );
            // The station object is stored as the marker tag; getInfoContents and onMarkerClick
            // cast it back.
            oneMarker.setTag(oneLDWaterLevel);

            // A preselected station (matched by station number) gets its info window and bottom
            // panel opened and becomes the current marker.
            if (BLocalDrainWaterLevel.st_currentLDWaterLevel != null)
            {
                if (BLocalDrainWaterLevel.st_currentLDWaterLevel.getStNo().equals(oneLDWaterLevel.getStNo()))
                {
                    oneMarker.showInfoWindow();
                    this.ivCurrentMarker = oneMarker;
                    this.showDetailData(oneLDWaterLevel);
                }
            }
        }

        // With no preselection, the camera centres on the average of the shown stations at zoom
        // 11; the isEmpty check keeps the division from running with a zero count.
        if (BLocalDrainWaterLevel.st_currentLDWaterLevel == null && !filteredLDWaterLevelList.isEmpty())
        {
            LatLng centerForSouth = new LatLng(lat / filteredLDWaterLevelList.size(), lon / filteredLDWaterLevelList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerForSouth, 11));
        }else if (BLocalDrainWaterLevel.st_currentLDWaterLevel != null)
        {
            // A preselection centres on that station at zoom 12. It is then cleared, so it applies
            // to this one redraw only and later district changes fall back to the average.
            LatLng newCenter = new LatLng(BLocalDrainWaterLevel.st_currentLDWaterLevel.getLat(), BLocalDrainWaterLevel.st_currentLDWaterLevel.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(newCenter, 12));
            BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
        }
        // listener
        this.getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
                showDataOnMap();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Adds a 16sp black TextView with the station name to the SnippetContainer inside the given
     * view and returns that same view.
     */
    private View addSnippetContain(View subView, String stName)
    {
        TextView textViewSnippet = new TextView(this);
        textViewSnippet.setText(stName);
        textViewSnippet.setTextColor(this.getResources().getColor(R.color.black));
        textViewSnippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout layout = (LinearLayout)subView.findViewById(R.id.SnippetContainer);
        layout.addView(textViewSnippet);

        return subView;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View v = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
        BLocalDrainWaterLevel oneStationWaterLevel = (BLocalDrainWaterLevel) marker.getTag();
        addSnippetContain(v, oneStationWaterLevel.getStName());
        return v;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        BLocalDrainWaterLevel markerWaterLevel = (BLocalDrainWaterLevel) marker.getTag();
        if (this.ivCurrentMarker != null)
        {
            BLocalDrainWaterLevel oneWaterLevel = (BLocalDrainWaterLevel) this.ivCurrentMarker.getTag();
            if (markerWaterLevel.getStNo().equals(oneWaterLevel.getStNo()))
            {
                // The hide goes through an AsyncTask whose onPostExecute runs on the main thread
                // after this handler returns, so it comes after the map's default tap handling.
                MapHideInfoWindowTask execution = new MapHideInfoWindowTask();
                execution.execute();

            }else
            {
                this.ivCurrentMarker = marker;
                this.showDetailData(markerWaterLevel);

            }
        }else
        {
            this.ivCurrentMarker = marker;
            this.showDetailData(markerWaterLevel);
        }
        // Returning false keeps the map's default behaviour of centring on the marker and showing
        // its info window.
        return false;
    }

    /**
     * Fills the bottom panel with river, time, warning info, station name and alert level, then
     * colours it by alert level. The views come from the layout inflated into infoLayout in
     * onCreate.
     */
    private void showDetailData(BLocalDrainWaterLevel theData)
    {
        TextView stNameTV = (TextView)findViewById(R.id.stNameTV);
        TextView warnTV = (TextView)findViewById(R.id.warnTV);
        ImageView closeIV = (ImageView)findViewById(R.id.closeIV);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView) findViewById(R.id.warnIV);

        TextView riverTitleTV = (TextView)findViewById(R.id.riverTitleTV);
        TextView timeTitleTV = (TextView)findViewById(R.id.timeTitleTV);
        TextView warnInfoTitleTV = (TextView)findViewById(R.id.warnInfoTitleTV);

        TextView riverTV = (TextView)findViewById(R.id.riverTV);
        TextView timeTV = (TextView)findViewById(R.id.timeTV);
        TextView warnInfoTV = (TextView)findViewById(R.id.warnInfoTV);

        riverTV.setText(theData.getRiverName());
        timeTV.setText(theData.getDate());
        warnInfoTV.setText(theData.getWarnInfo());

        stNameTV.setText(theData.getStName());
        warnTV.setText(theData.getAlertLevel());

        // Same exact-text test as the marker icons, so a station's panel style always matches its
        // icon.
        if (theData.getAlertLevel().equals("未達警戒"))
        {
            bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.normalItemBackground));
            closeIV.setBackground(this.getResources().getDrawable(R.drawable.close_window_white));
            stNameTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnIV.setImageResource(R.drawable.icon_local_drain_normal);

            riverTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnInfoTitleTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));

            riverTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
            warnInfoTV.setTextColor(this.getResources().getColor(R.color.itemTextColor));
        }else
        {
            bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
            closeIV.setBackground(this.getResources().getDrawable(R.drawable.close_window_orange));

            riverTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(this.getResources().getColor(R.color.black));
            warnInfoTitleTV.setTextColor(this.getResources().getColor(R.color.black));

            stNameTV.setTextColor(this.getResources().getColor(R.color.local_drain_warn));
            warnTV.setTextColor(this.getResources().getColor(R.color.local_drain_warn));
            warnIV.setImageResource(R.drawable.icon_local_drain_warn);

            riverTV.setTextColor(this.getResources().getColor(R.color.local_drain_warn));
            timeTV.setTextColor(this.getResources().getColor(R.color.local_drain_warn));
            warnInfoTV.setTextColor(this.getResources().getColor(R.color.local_drain_warn));
        }

        this.infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the district spinner: the all-districts label first, then each downloaded district in
     * BDistrict.st_NAMES order. It then selects the current warn district and attaches the redraw
     * listener.
     */
    private void initLeftSpinner()
    {
        // Sized for the label plus every downloaded district, which is the most that can be
        // filled.
        String[] schemaStrings = new String[ivDistrictSet.size() + 1];
        schemaStrings[0] = "臺南市全區";

        int targetIndex = 0;
        int j = 1;
        for(int i = 0; i < BDistrict.st_NAMES.length; i ++)
        {
            if (ivDistrictSet.contains(BDistrict.st_NAMES[i]))
            {
                schemaStrings[j] = BDistrict.st_NAMES[i];
                j ++;
            }
        }
        // Trims to the filled count j. For example, a set of three districts where one is not in
        // st_NAMES gives an array of 4 trimmed to 3, so no null entries reach the spinner.
        schemaStrings = Arrays.copyOf(schemaStrings, j);


        for(int i = 0; i < schemaStrings.length; i ++)
        {
            // If the current district is not listed, targetIndex stays 0 and the all-districts
            // entry is selected.
            if (schemaStrings[i].equals(BDistrict.st_currentWarnDistrict.getName()))
            {
                targetIndex = i;
                break;
            }
        }

        this.setLeftSpinnerData(schemaStrings);

        // Converts 135dp to pixels with rounding; for example, density 2.0 gives 270.5, which
        // truncates to 270.
        int dim = (int) (135.0f * this.getResources().getDisplayMetrics().density + 0.5f);
        this.getLeftSpinner().setMinimumWidth(dim);
        this.getLeftSpinner().setSelection(targetIndex);

        // Selecting an entry, including the one made by setSelection above once the spinner lays
        // out, updates the static district and redraws the map.
        this.getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());

                showDataOnMap();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    private void getData()
    {
        // Each call creates a new task, since an AsyncTask instance can be executed only once.
        LoadingLocalDrainWaterLevelAsyncTask excution = new LoadingLocalDrainWaterLevelAsyncTask();
        excution.execute();
    }

    /**
     * Downloads every station into lists private to the task, then copies them into the activity's
     * fields on the main thread, so the background thread never touches the activity's
     * collections.
     */
    protected class LoadingLocalDrainWaterLevelAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        ProgressDialog progressDialog = null;
        private final ArrayList<BLocalDrainWaterLevel> loadedList = new ArrayList<BLocalDrainWaterLevel>();
        private final HashSet<String> loadedDistrictSet = new HashSet<String>();

        @Override
        protected void onPreExecute() {
            // Cancelable indeterminate dialog shown on the parent activity, because this activity
            // is embedded in an ActivityGroup.
            progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {

            try
            {
                String theURL = getResources().getString(R.string.BGetLocalDrainWstInfoJson);
                // The basin placeholder is filled with -1, and the testMode resource value is
                // appended as a query parameter.
                theURL = theURL.replace("{basin_no}", "-1");
                theURL += "&testMode=" + getResources().getString(R.string.testMode);
                Log.i(TAG, "theURL=" + theURL);

                JSONArray theJSONArray = JSONUtil.getJSONArrayByArrayName(theURL, "local_wst_warn_info");
                Log.i(TAG, theJSONArray.toString());

                // Cleared before parsing so the lists hold only this run's rows.
                loadedList.clear();
                loadedDistrictSet.clear();
                for(int i = 0; i < theJSONArray.length(); i ++)
                {
                    JSONObject jsonObject = theJSONArray.getJSONObject(i);
                    // Every field is read with getString/getDouble, so a row missing any key
                    // throws JSONException and ends parsing at that row.
                    BLocalDrainWaterLevel oneLDWaterLevel = new BLocalDrainWaterLevel(jsonObject.getString("basin_no"),
                            jsonObject.getString("st_no"),
                            jsonObject.getString("st_name"),
                            jsonObject.getString("river"),
                            jsonObject.getString("district"),
                            jsonObject.getString("info"),
                            jsonObject.getString("alert_level"),
                            jsonObject.getString("warn_info"),
                            jsonObject.getString("date"),
                            jsonObject.getString("change"),
                            jsonObject.getDouble("lon"),
                            jsonObject.getDouble("lat")
                    );

                    loadedList.add(oneLDWaterLevel);
                    // The district is collected into a set, so each name appears once however many
                    // stations share it.
                    loadedDistrictSet.add(jsonObject.getString("district"));
                }




            }catch(Resources.NotFoundException ex)
            {
                // On a resource or JSON error the rows parsed before the failure are kept and
                // still applied in onPostExecute.
                Log.e(TAG, ex.toString());
            }catch(JSONException ex)
            {
                Log.e(TAG, ex.toString());
            }

            // The result is always null; onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // Dismissed only after the isDestroyed check, so a dialog whose window is gone is left
            // alone.
            progressDialog.dismiss();
            ivAllWaterLevelList.clear();
            // Replaces the whole station list and district set, then rebuilds the spinner, which
            // triggers the redraw through its selection listener.
            ivAllWaterLevelList.addAll(loadedList);
            ivDistrictSet.clear();
            ivDistrictSet.addAll(loadedDistrictSet);
            initLeftSpinner();
        }

    }


    /**
     * Task with no background work; it only defers hiding the current marker's info window and
     * bottom panel to onPostExecute on the main thread.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer>
    {

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Checked again because the current marker may have been cleared, for example by a
            // redraw, before this runs.
            if (ivCurrentMarker != null)
            {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                infoLayout.setVisibility(View.GONE);
            }

        }

        @Override
        protected Integer doInBackground(String... params) {


            return null;
        }


    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


}
