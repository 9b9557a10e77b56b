/*
 * Shows road flood detection stations on a Google map inside a parent ActivityGroup, filtered by
 * the district chosen in the left spinner. Each resume requests the map asynchronously; once it is
 * ready, onMapReady wraps it in BMapApi, registers this class as info-window adapter and marker
 * listener, and starts a background load. The load parses the station JSON, then on the UI thread
 * replaces the station list and district set and rebuilds the spinner, whose selection callback
 * redraws the markers through showDataOnMap. Marker clicks open or close a bottom detail panel.
 * The static BRoadFloodDetect.st_currentDistrictName and st_currentRoadFloodDetect carry the
 * chosen district and a preselected station between this screen and the list screen.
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
import com.jalnolio.b.activity.obs.datatype.BRoadFloodDetect;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.map.BMapApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own map-ready callback, info-window adapter and marker-click listener, so every map
 * event lands in this class.
 */
public class BObsRoadFloodDetectMapActivity extends BOneMenuTwoSpinnerMapTemplate  implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = BObsRoadFloodDetectMapActivity.class.getSimpleName();
    /**
     * Holds the bottom detail panel inflated in onCreate; it stays hidden until a marker is
     * chosen.
     */
    private RelativeLayout infoLayout = null;

    //--------------------------------------------------------------------------------------------
    private BMapApi ivMapApi = null;
    /**
     * Marker whose detail panel is open, or null when none is; onMarkerClick compares against it
     * to toggle the panel.
     */
    private Marker  ivCurrentMarker = null;
    /**
     * Every enabled station from the last load; it is replaced as a whole in onPostExecute and
     * filtered by district in showDataOnMap.
     */
    ArrayList<BRoadFloodDetect> ivRoadFloodDetectList = new ArrayList<>();
    /**
     * District names that appear among enabled stations; initLeftSpinner builds the spinner
     * entries from it.
     */
    HashSet<String>             ivDistrictSet         = new HashSet<String>();

    //--------------------------------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenu("obsmap",getResources().getString(R.string.BObsRoadFloodDetectMapActivityName));
        getGoBackButton().setVisibility(View.GONE);
        // set View
        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        // The bottom window is inflated once into infoLayout and hidden, so
        // showRoadFloodDetectInfo can later find its views by id and only toggle visibility.
        LayoutInflater mInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View gpsView= mInflater.inflate(R.layout.b_obs_rfd_map_bottom_window ,null);
        infoLayout.addView(gpsView);
        infoLayout.setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.closeIV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                // Clearing the static selection keeps the next showDataOnMap from reopening this
                // station or re-centering on it.
                BRoadFloodDetect.st_currentRoadFloodDetect = null;
            }
        });

        // The right spinner has no use on this screen; the upper-right button switches back to the
        // list view instead.
        getRightSpinner().setVisibility(View.GONE);
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToListActivity();
            }
        });


        //-----------------------------------------------------------------------------------------
        //統計資料
        if ( getResources().getString(R.string.recordMode).equals("1")){
            // The click is recorded only when the recordMode resource is "1".
            BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick)+ "?func=Water&subfunc=FloodWaterStnNews&screen=Map");
        }
    }

    /**
     * Swaps this screen for the list screen inside the parent ActivityGroup. It clears the
     * container, starts the list activity under the id "SubBActivity" with CLEAR_TOP, and adds the
     * new decor view. Any exception, such as a parent that is not an ActivityGroup or an unknown
     * class name, is only logged, and the current screen stays.
     */
    private void goBackToListActivity(){
        String which_now_activity = getResources().getString(R.string.BObsRoadFloodDetectListActivity);
        // 啟動新的Activity
        try {
            LinearLayout empty_active_group = (LinearLayout) ((ActivityGroup) this.getParent())
                    .getWindow().findViewById(R.id.empty_active_group);
            empty_active_group.removeAllViews();
            // The string resource must hold a fully qualified class name for Class.forName to
            // resolve.
            Intent intent = new Intent(this, Class.forName(which_now_activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Window window = ((ActivityGroup)this.getParent())
                    .getLocalActivityManager()
                    .startActivity("SubBActivity", intent);
            // 取得新Activity的畫面
            View view = window.getDecorView();
            // 顯示新Activity
            empty_active_group.addView(view);
            // 取得新Activity畫面的參數

            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) view.getLayoutParams();
            // The new screen is stretched to fill the whole container.
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores which screen is current before loading the map, so the saved value names this map
        // screen.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsRoadFloodDetectMapActivity));
        // Runs on every resume, so each return to this screen goes through onMapReady again and
        // reloads the data.
        initialMap();

    }

    private void initialMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back later with the map instance; nothing map-related can run
        // before that.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ivMapApi = new BMapApi(googleMap,this.getSupportFragmentManager().findFragmentById(R.id.map).getView(),this,this);

        // Listeners are set and data is loaded only when BMapApi reports the map ready; otherwise
        // the map stays empty and only a log line is written.
        if ( ivMapApi.checkMapReady() ) {
            initMapApi();
        }else{
            Log.e(TAG," initialMap  wrong");
        }
    }

    private void initMapApi() {
        // The info-window adapter must be set before markers are shown, because getInfoContents
        // builds every popup.
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);// 左上角回定位按鈕
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);
        // Loading starts only after the map is configured, because the spinner callback that
        // follows the load draws markers on ivMapApi.map.
        getData();
    }

    //==============================================================================================
    public void showDataOnMap() {

        // Called from the spinner selection callback; redraws all markers for the chosen district
        // and decides where the camera goes.
        Log.i(TAG, "showDataOnMap() BRoadFloodDetect.st_currentRoadFloodDetect==null?" + (BRoadFloodDetect.st_currentRoadFloodDetect==null) );

        // Any open detail panel is hidden first; it reopens below only if a preselected station is
        // still on the map.
        infoLayout.setVisibility(View.GONE);

        Log.i(TAG, "map showData()");

        //  顯示指定行政區
        BRoadFloodDetect.st_currentDistrictName = getLeftSpinner().getSelectedItem().toString();
        //資料篩選

        ArrayList<BRoadFloodDetect> listShowOnMap = new ArrayList<>();
        for(BRoadFloodDetect data : ivRoadFloodDetectList){
            // The first spinner entry, "臺南市全區", matches every station; any other entry keeps only
            // stations whose district name is exactly equal.
            if ( data.getDistrictName().equals(BRoadFloodDetect.st_currentDistrictName) ||
                    BRoadFloodDetect.st_currentDistrictName.equals("臺南市全區")){
                listShowOnMap.add(data);
            }
        }

        // Clearing the map removes all old markers, so ivCurrentMarker must be reset too; it would
        // otherwise point at a removed marker.
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        //計算中間點

        double lonest =0.0,latsum=0.0;
        // The coordinate sums give the average position used as the camera center when no station
        // is preselected. For example, latitudes 23.0 and 23.2 average to 23.1.
        for(BRoadFloodDetect data : listShowOnMap){
            lonest += data.getLon();
            latsum += data.getLat();
        }
        //add marker
        for (int i=0; i < listShowOnMap.size() ; i++ ) {

            BRoadFloodDetect data = listShowOnMap.get(i);

            Drawable icon=null;
            // Only the status "未警戒" gets the normal icon; any other status text gets the warning
            // icon.
            if ( data.getStatus().equals("未警戒")){
                icon = getResources().getDrawable(R.drawable.map_icon_road_flood_detect_normal);
            }else{
                icon = getResources().getDrawable(R.drawable.map_icon_road_flood_detect_warn);
            }

            LatLng stn = new LatLng(data.getLat(), data.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(stn).title(data.getStationName()).icon(ivMapApi.produceIconText(this, "", icon)));
            // The station object is stored as the marker tag, so getInfoContents and onMarkerClick
            // can read it back.
            marker.setTag(data);
            // A station preselected through the static field gets its popup and bottom panel
            // opened, and becomes the current marker.
            if ( BRoadFloodDetect.st_currentRoadFloodDetect != null &&
                    BRoadFloodDetect.st_currentRoadFloodDetect.getStationID().equals(data.getStationID()) ){
                marker.showInfoWindow();
                ivCurrentMarker = marker;
                showRoadFloodDetectInfo(data);
            }
        }



        // With no preselection, the camera goes to the average point: zoom 10 for spinner position
        // 0, the all-districts entry, and zoom 12 for a single district.
        if ( BRoadFloodDetect.st_currentRoadFloodDetect == null ) {
            //計算中間點

            LatLng centerLatLng = new LatLng(latsum/listShowOnMap.size(),lonest/listShowOnMap.size());
            if ( getLeftSpinner().getSelectedItemPosition() == 0 )
                ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 10));
            else
                ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 12));
        }else{
            LatLng centerLatLng = new LatLng(BRoadFloodDetect.st_currentRoadFloodDetect.getLat(), BRoadFloodDetect.st_currentRoadFloodDetect.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 12));
            // The preselection is consumed here, so later redraws fall back to centering on the
            // average point.
            BRoadFloodDetect.st_currentRoadFloodDetect = null;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default popup frame and fill it from
        // getInfoContents.
        return null;
    }

    /**
     * Appends a 16sp black text line to the view's SnippetContainer and returns the same view.
     */
    private View addSnippetContain(View view, String content){

        TextView tv;
        tv = new TextView(this);
        tv.setText(content);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((LinearLayout) view.findViewById(R.id.SnippetContainer)).addView(tv);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on each call; it shows the station name and its water depth in
        // centimetres.
        View view = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);

        BRoadFloodDetect data = (BRoadFloodDetect) marker.getTag();
        addSnippetContain(view,data.getStationName());
        addSnippetContain(view,"水深:"+data.getWaterInner()+"公分");

        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Three cases: with no open panel, the clicked station opens; clicking the open station
        // again closes it; any other station replaces it.
        BRoadFloodDetect data = (BRoadFloodDetect)marker.getTag();

        if ( ivCurrentMarker == null ){
            ivCurrentMarker = marker;
            showRoadFloodDetectInfo(data);
        }else {
            BRoadFloodDetect nowData = (BRoadFloodDetect) ivCurrentMarker.getTag();
            // The hide is deferred to an AsyncTask, whose onPostExecute runs on the UI thread only
            // after this listener has returned and the map's default click handling has run.
            if (data.getStationID().equals(nowData.getStationID()))
                new MapHideInfoWindowTask().execute();
            else {
                ivCurrentMarker = marker;
                showRoadFloodDetectInfo(data);
            }
        }

        // Returning false keeps the map's default click behaviour, which shows the popup and moves
        // the camera to the marker.
        return false;
    }

    /**
     * Fills the bottom panel from one station and colours it by status, then makes it visible. The
     * views come from the layout inflated in onCreate.
     */
    private void showRoadFloodDetectInfo(BRoadFloodDetect data) {
        TextView         stNameTV          = (TextView)findViewById(R.id.stNameTV);
        TextView         statusTV          = (TextView)findViewById(R.id.statusTV);
        ImageView        closeIV           = (ImageView)findViewById(R.id.closeIV);
        RelativeLayout   bottomRootLayout = (RelativeLayout)findViewById(R.id.bottomRootLayout);
        GifImageView     warnIV            = (GifImageView) findViewById(R.id.warnIV);
        TextView         distTitleTV       = (TextView)findViewById(R.id.distTitleTV);
        TextView         timeTitleTV       = (TextView)findViewById(R.id.timeTitleTV);
        TextView         warnTitleTV       = (TextView)findViewById(R.id.warnTitleTV);
        TextView         waterLevelTitleTV = (TextView)findViewById(R.id.waterLevelTitleTV);

        TextView         distTV            = (TextView)findViewById(R.id.distTV);
        TextView         timeTV            = (TextView)findViewById(R.id.timeTV);
        TextView         warnTV            = (TextView)findViewById(R.id.warnTV);
        TextView         waterLevelTV      = (TextView)findViewById(R.id.waterLevelTV);

        stNameTV.setText(data.getStationName());
        statusTV.setText(data.getStatus());

        // Values get one decimal place: 3 becomes "3.0" and 12.34 becomes "12.3".
        DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");

        distTV.setText(data.getDistrictName());
        timeTV.setText(data.getInfoTime());
        warnTV.setText(oneDecimalFormat.format(data.getWarningLevel()) + "公分");
        waterLevelTV.setText(oneDecimalFormat.format(data.getWaterInner())+"公分");

        // As with the marker icons, only "未警戒" counts as normal; every other status gets the white
        // background with warning colours.
        if ( data.getStatus().equals("未警戒")){

            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
            distTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            stNameTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            statusTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnIV.setImageResource(R.drawable.icon_road_flood_detect_normal);

            distTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            waterLevelTitleTV.setTextColor(getResources().getColor(R.color.itemTextColor));

            distTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            timeTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            warnTV.setTextColor(getResources().getColor(R.color.itemTextColor));
            waterLevelTV.setTextColor(getResources().getColor(R.color.itemTextColor));
        }else{
            bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));
            stNameTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
            statusTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
            warnIV.setImageResource(R.drawable.icon_road_flood_detect_warn);

            distTitleTV.setTextColor(getResources().getColor(R.color.black));
            timeTitleTV.setTextColor(getResources().getColor(R.color.black));
            warnTitleTV.setTextColor(getResources().getColor(R.color.black));
            waterLevelTitleTV.setTextColor(getResources().getColor(R.color.black));

            distTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
            timeTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
            warnTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
            waterLevelTV.setTextColor(getResources().getColor(R.color.road_flood_detect_warn));
        }

        infoLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Has no background work; it exists only to run the hide on the UI thread after the current
     * click has been handled.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Integer doInBackground(String... params) { return null;}

        @Override
        protected void onPostExecute(Integer result){
            // The marker may already be null because a redraw cleared it in the meantime, so it is
            // checked before hiding.
            if ( ivCurrentMarker != null ) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                infoLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the district spinner: "臺南市全區" first, then the loaded districts in the order of
     * BDistrict.st_NAMES. It restores the earlier choice and draws the map through the selection
     * callback.
     */
    private void initLeftSpinner() {


        // The array is sized for every loaded district plus the all-districts entry, but only
        // names also found in BDistrict.st_NAMES are copied.
        String[] list = new String[ivDistrictSet.size()+1];
        list[0] = "臺南市全區";

        int count =1;
        for(int i=0; i < BDistrict.st_NAMES.length; i++){
            if ( ivDistrictSet.contains(BDistrict.st_NAMES[i]) ){
                list[count] = BDistrict.st_NAMES[i];
                count++;
            }
        }
        // Trims unused slots. For example, a set {A, B, X} where X is not in st_NAMES gives length
        // 4 but count 3, so the array is cut to 3 entries.
        list = Arrays.copyOf(list, count);


        // Defaults to 0, the all-districts entry, when the stored district is null or no longer in
        // the list.
        int star_item = 0;
        for(int i=0; i < list.length ; i++ ){
            if ( list[i].equals(BRoadFloodDetect.st_currentDistrictName) ){
                star_item = i;
                break;
            }
        }

        setLeftSpinnerData(list);
        // Converts 135dp to pixels, rounding to the nearest pixel: a density of 2.0 gives 270.5,
        // which is cut to 270.
        final int min_width = (int)(getResources().getDisplayMetrics().density * 135 + 0.5f);
        getLeftSpinner().setMinimumWidth(min_width);
        getLeftSpinner().setSelection(star_item);
        getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //記住第一次selection一定會跑
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //更新選取對象
                BRoadFloodDetect.st_currentDistrictName = getLeftSpinner().getSelectedItem().toString();
                // showDataOnMap is called only from this listener, so the first map drawing after
                // each load depends on this selection callback.
                showDataOnMap();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void getData() {
        // Each call starts a new task; the results reach the activity fields only in
        // onPostExecute.
        LoadingRoadFloodDetectAsyncTask task = new LoadingRoadFloodDetectAsyncTask();
        task.execute();
    }

    //==============================================================================================
    protected class LoadingRoadFloodDetectAsyncTask extends AsyncTask<String, Integer, Integer> {

        /**
         * The loading dialog; it is shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog sd = null;
        /**
         * The task fills its own collections in the background. The activity fields change only on
         * the UI thread, so showDataOnMap never iterates a list that is being filled.
         */
        private final HashSet<String> loadedDistrictSet = new HashSet<String>();
        private final ArrayList<BRoadFloodDetect> loadedRoadFloodDetectList = new ArrayList<BRoadFloodDetect>();
        @Override
        //執行前
        protected void onPreExecute() {
            // The dialog uses the parent activity as its context and can be cancelled by the user.
            sd = ProgressDialog.show(BObsRoadFloodDetectMapActivity.this.getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        //執行中 在背景做事情
        protected Integer doInBackground(String... params) {

            try {

                JSONArray jsonArray = JSONUtil.getJSONArrayWOContentType(getResources().getString(R.string.BGetRoadFloodDetectInfoJson));

                Log.i(TAG, jsonArray.toString());

                // Clearing first means a failure mid-parse leaves only the stations parsed before
                // it. onPostExecute still publishes those stations.
                loadedDistrictSet.clear();
                loadedRoadFloodDetectList.clear();
                for(int i=0; i <jsonArray.length();i++){

                    JSONObject data = jsonArray.getJSONObject(i);

                    // Disabled stations are skipped completely; they add neither a marker nor a
                    // district.
                    if ( data.getBoolean("IsEnabled") == false ){
                        continue;
                    }

                    // InfoTime "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM": the T becomes a
                    // space, and the last three characters are cut. The original length can be
                    // used because the replace keeps the length unchanged.
                    BRoadFloodDetect roadFloodDetect =
                    new BRoadFloodDetect(data.getString("StationID"),
                                         data.getString("StationName"),
                                         data.getString("InfoTime").replace("T", " ").substring(0,data.getString("InfoTime").length()-3),
                                         data.getString("DistrictName"),
                                         data.getDouble("WarningLevel"),
                                         data.getDouble("WaterInner"),
                                         data.getDouble("Longitude"),
                                         data.getDouble("Latitude") );
                    // Districts are collected only from enabled stations, so the spinner offers no
                    // district without a marker.
                    loadedDistrictSet.add(data.getString("DistrictName"));
                    if ( getResources().getString(R.string.testMode).equals("1") ) {
                        // In test mode, fixed values override the parsed depth and status before
                        // the station is stored.
                        setTestData(roadFloodDetect);
                    }
                    loadedRoadFloodDetectList.add(roadFloodDetect);
                }

            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        /**
         * Replaces water depth and status for five fixed station IDs; every other station keeps
         * its parsed values.
         */
        private void setTestData(BRoadFloodDetect roadFloodDetect) {
            if ( roadFloodDetect.getStationID().equals("f034")){
                roadFloodDetect.setWaterInner(12);
                roadFloodDetect.setStatus("警戒中");
            }
            if ( roadFloodDetect.getStationID().equals("f036")){
                roadFloodDetect.setWaterInner(18);
                roadFloodDetect.setStatus("警戒中");
            }
            if ( roadFloodDetect.getStationID().equals("f054")){
                roadFloodDetect.setWaterInner(4);
                roadFloodDetect.setStatus("未警戒");
            }
            if ( roadFloodDetect.getStationID().equals("TNWG044")){
                roadFloodDetect.setWaterInner(8);
                roadFloodDetect.setStatus("未警戒");
            }
            if ( roadFloodDetect.getStationID().equals("TNWG045")){
                roadFloodDetect.setWaterInner(6);
                roadFloodDetect.setStatus("未警戒");
            }
        }

        @Override
        //執行後 可存取doInBackground回傳的結果
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // The dialog is dismissed before the UI update, and only when the activity still
            // exists.
            sd.dismiss();
            ivDistrictSet.clear();
            // Both collections are replaced as a whole, so stations from an earlier load do not
            // stay on the map.
            ivDistrictSet.addAll(loadedDistrictSet);
            ivRoadFloodDetectList.clear();
            ivRoadFloodDetectList.addAll(loadedRoadFloodDetectList);
            // Rebuilding the spinner restores the previous district and triggers the redraw
            // through its selection callback.
            initLeftSpinner();
        }
    }
}
