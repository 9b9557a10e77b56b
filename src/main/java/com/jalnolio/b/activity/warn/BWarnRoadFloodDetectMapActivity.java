/*
 * Shows the city's road flood detection stations on a Google map, filtered by the district picked
 * in the left spinner, with a detail panel at the bottom for the selected station. Each resume
 * runs a chain in order: it asks for the map, and once the map is ready it starts a background
 * load of the station JSON. When the load finishes, it fills the district spinner, and the
 * spinner's selection listener redraws the markers. Static fields on BRoadFloodDetect and
 * BDistrict carry the chosen station and district between this screen and the list and district
 * screens. Marker clicks and the close button keep the panel, the open info window and
 * ivCurrentMarker in step.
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
import com.jalnolio.b.activity.warn.datatype.BRoadFloodDetect;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class BWarnRoadFloodDetectMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter,GoogleMap.OnMarkerClickListener {
    /**
     * Log tag used by every log call in this activity and its inner tasks.
     */
    public static String TAG = "BWarnRoadFloodDetectMapActivity";
    private RelativeLayout infoLayout = null;
    private BMapApi ivMapApi = null;
    /**
     * Marker whose station is shown in the bottom panel, or null when none is. It is reset
     * whenever the map is cleared, because the old marker objects are gone.
     */
    private Marker ivCurrentMarker = null;
    /**
     * Every enabled station from the last load, across all districts. showDataOnMap filters it per
     * district rather than reloading.
     */
    ArrayList<BRoadFloodDetect> ivRoadFloodDetectList=new ArrayList<BRoadFloodDetect>();
    /**
     * Names of the districts that have at least one enabled station. initLeftSpinner uses it to
     * decide which districts get a spinner entry.
     */
    HashSet<String> ivDistrictSet=new HashSet<String>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Hides the template's ground layout and menu list, leaving the map, the title and the
        // spinner bar.
        getGroundLayout().setVisibility(View.GONE);
        getMenuList().setVisibility(View.GONE);
        ImageView whiteTitleIV = (ImageView) findViewById(R.id.whiteTitleIV);
        whiteTitleIV.setVisibility(View.VISIBLE);
        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("路面淹水警戒");
        getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });
        // The panel starts hidden and only becomes visible through showRoadFloodDetectInfo.
        infoLayout=(RelativeLayout)findViewById(R.id.infoLayout);
        LayoutInflater i=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated bottom window holds the stNameTV, statusTV, closeIV and other views that
        // later findViewById calls look up. It must be added to infoLayout before those lookups
        // can find anything.
        View v=i.inflate(R.layout.b_obs_rfd_map_bottom_window,null);
        infoLayout.addView(v);
        infoLayout.setVisibility(View.GONE);
        ImageView backBT = (ImageView) findViewById(R.id.closeIV);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
                // Clearing the shared selection as well as hiding the panel stops the next
                // showDataOnMap from reopening this station and zooming to it.
                BRoadFloodDetect.st_currentRoadFloodDetect=null;
            }
        });
        // Only the district spinner is used on this screen.
        getRightSpinner().setVisibility(View.GONE);
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToListActivity();
            }
        });
        // Sends a usage record only when the recordMode string resource is "1".
        if(getResources().getString(R.string.recordMode).equals("1")) {
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Alert&subfunc=FloodWater&screen=Map");
        }
    }

    /**
     * Swaps the parent ActivityGroup's container content for the district warning activity,
     * started under the shared id "SubBActivity" with CLEAR_TOP. The activity name is also passed
     * in the bundle under "activityName". Any failure, such as a bad class name or a parent that
     * is not an ActivityGroup, is only logged, and the screen is left as it was at that point.
     */
    private void goBackToMainActivity(){
        try {
            LinearLayout mainContentLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            mainContentLayout.removeAllViews();
            Intent intent = new Intent(this, Class.forName(this.getResources().getString(R.string.BWarnDistrictActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Hashtable<String, String> acticityHT=new Hashtable<String, String>();
            acticityHT.put("activityName",this.getResources().getString(R.string.BWarnDistrictActivity));
            Bundle b=BBundleModel.CreateBundle(acticityHT);
            intent.putExtras(b);
            View view = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView();
            mainContentLayout.addView(view);
            // The decor view is stretched to fill the container in both directions after it has
            // been added.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
            // The network error prompt is shown after the swap, so it appears over the district
            // screen.
            if(!this.checkInternetConnection()){
                BPromptMsg.showErrorMsg(getParent(),this.getResources().getString(R.string.toast_network_error),true,true,false);
            }
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Does the same container swap as goBackToMainActivity, but to the list activity and without a
     * bundle. The selected district name is first stored in the shared static field. The spinner
     * must already have a selection, so this relies on the data load having filled it.
     */
    private void goBackToListActivity(){
        BRoadFloodDetect.st_currentDistrictName=getLeftSpinner().getSelectedItem().toString();
        String activityName=this.getResources().getString(R.string.BWarnRoadFloodDetectListActivity);
        try {
            LinearLayout mainContentLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            mainContentLayout.removeAllViews();
            Intent intent = new Intent(this, Class.forName(activityName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            View view = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("SubBActivity", intent).getDecorView();
            mainContentLayout.addView(view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Records this screen as the current one in shared preferences under "which_now_activity".
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",this.getResources().getString(R.string.BWarnRoadFloodDetectMapActivity));
        // Runs on every resume, so each return to this screen rebuilds the map wrapper and fetches
        // the station data again.
        initialMap();
    }

    private void initialMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // BMapApi wraps the map together with the fragment's view. If its readiness check fails,
        // no listeners are set and no data is loaded.
        ivMapApi = new BMapApi(googleMap,getSupportFragmentManager().findFragmentById(R.id.map).getView(),this,this);
        if(ivMapApi.checkMapReady()) {
            initMapApi();
        } else{
            Log.e(TAG, " initialMap  wrong");
        }
    }
    private void initMapApi(){
        // The adapter and click listener are set before getData, so they are in place for the
        // markers that the load eventually creates.
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);
        getData();
    }

    /**
     * Redraws the markers for the spinner's district and then moves the camera. If a station is
     * already selected in the shared field, its marker opens its info window and panel, and the
     * camera zooms to it at 12. Otherwise the camera goes to the average position of the shown
     * stations, at zoom 10 for the whole-city entry at position 0 and 12 for a single district.
     * For example, two stations at latitudes 23.0 and 23.2 give a centre latitude of 23.1.
     */
    public void showDataOnMap() {
        Log.i(TAG, "showDataOnMap() BRoadFloodDetect.st_currentRoadFloodDetect==null?" + (BRoadFloodDetect.st_currentRoadFloodDetect==null));
        // The panel is hidden first and is reopened below only if the selected station is among
        // the drawn markers.
        infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showData()");
        BDistrict.st_currentWarnDistrict= BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
        ArrayList<BRoadFloodDetect> roadFloodDetectList=new ArrayList<>();
        for(BRoadFloodDetect roadFloodDetect: ivRoadFloodDetectList){
            // The whole-city entry, which initLeftSpinner puts first, matches every station, so
            // all loaded stations pass this filter.
            if(roadFloodDetect.getDistrictName().equals(BDistrict.st_currentWarnDistrict.getName())||BDistrict.st_currentWarnDistrict.getName().equals("臺南市全區")){
                roadFloodDetectList.add(roadFloodDetect);
            }
        }
        // Removes every old marker before the new ones are added.
        ivMapApi.map.clear();
        ivCurrentMarker=null;
        double lon=0.0;
        double lat=0.0;
        for(BRoadFloodDetect roadFloodDetect: roadFloodDetectList){
            lon=lon+roadFloodDetect.getLon();
            lat=lat+roadFloodDetect.getLat();
        }
        for(int i=0; i<roadFloodDetectList.size(); i++) {
            BRoadFloodDetect roadFloodDetect = roadFloodDetectList.get(i);
            Drawable iconImage=null;
            // Any status other than the not-on-alert string gets the warning icon, so unknown
            // statuses also appear as warnings.
            if(roadFloodDetect.getStatus().equals("未警戒")){
                iconImage = getResources().getDrawable(R.drawable.map_icon_road_flood_detect_normal);
            } else {
                iconImage = getResources().getDrawable(R.drawable.map_icon_road_flood_detect_warn);
            }
            LatLng newLatLng = new LatLng(roadFloodDetect.getLat(), roadFloodDetect.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(newLatLng).title(roadFloodDetect.getStationName()).icon(ivMapApi.produceIconText(this, "", iconImage)));
            // The station object stored as the tag is what getInfoContents and onMarkerClick read
            // back. Every marker must have one.
            marker.setTag(roadFloodDetect);
            if(BRoadFloodDetect.st_currentRoadFloodDetect!=null){
                if(BRoadFloodDetect.st_currentRoadFloodDetect.getStationID().equals(roadFloodDetect.getStationID())) {
                    marker.showInfoWindow();
                    ivCurrentMarker = marker;
                    showRoadFloodDetectInfo(roadFloodDetect);
                }
            }
        }
        // An empty filtered list leaves the camera where it is, which also avoids dividing by a
        // size of zero.
        if(BRoadFloodDetect.st_currentRoadFloodDetect==null && !roadFloodDetectList.isEmpty()) {
            LatLng newLatLng = new LatLng(lat/roadFloodDetectList.size(), lon/roadFloodDetectList.size());
            if (getLeftSpinner().getSelectedItemPosition() == 0) {
                ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 10.0f));
            } else {
                ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 12.0f));
            }
        } else if (BRoadFloodDetect.st_currentRoadFloodDetect != null) {
            LatLng newLatLng = new LatLng(BRoadFloodDetect.st_currentRoadFloodDetect.getLat(), BRoadFloodDetect.st_currentRoadFloodDetect.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 12.0f));
            // The selection is used once here and then cleared, so later spinner changes centre on
            // the district instead of this station.
            BRoadFloodDetect.st_currentRoadFloodDetect=null;
        }
    }

    /**
     * Appends one black 16sp line of text to the SnippetContainer inside v and returns the same
     * view, so calls can be chained.
     */
    private View addSnippetContain(View v,String msg){
        TextView tv=new TextView(this);
        tv.setText(msg);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout ll=(LinearLayout)v.findViewById(R.id.SnippetContainer);
        ll.addView(tv);
        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default info window frame and asks getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Builds a two-line info window body from the marker's tagged station: the station name,
        // then the water depth in cm. The depth is joined as a raw double, so 12.0 appears as
        // "12.0".
        LayoutInflater inflater=getLayoutInflater();
        View v=inflater.inflate(R.layout.b_obs_map_info_content, null);
        BRoadFloodDetect roadFloodDetect=(BRoadFloodDetect) marker.getTag();
        v=addSnippetContain(v,roadFloodDetect.getStationName());
        v=addSnippetContain(v,"水深:"+roadFloodDetect.getWaterInner()+"公分");
        return v;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        BRoadFloodDetect roadFloodDetect=(BRoadFloodDetect)marker.getTag();
        if(ivCurrentMarker!=null) {
            BRoadFloodDetect currentRFD = (BRoadFloodDetect) ivCurrentMarker.getTag();
            if (roadFloodDetect.getStationID().equals(currentRFD.getStationID())) {
                // The hide is deferred to the task's onPostExecute, which runs on the main thread
                // after this click returns. By then the default handling has already opened the
                // info window, so the hide closes it again.
                new MapHideInfoWindowTask().execute();
            } else{
                ivCurrentMarker=marker;
                showRoadFloodDetectInfo(roadFloodDetect);
            }
        } else{
            ivCurrentMarker=marker;
            showRoadFloodDetectInfo(roadFloodDetect);
        }
        return false;
    }

    /**
     * Fills the bottom panel with the station's name, status, district, time, warning level and
     * water depth, then shows the panel. Depths use "#0.0", so 5 becomes "5.0" and 0.5 stays
     * "0.5". Not-on-alert stations get the normal background with a single text colour. All other
     * stations get a white background with warning-coloured values and black titles.
     */
    private void showRoadFloodDetectInfo(BRoadFloodDetect roadFloodDetect){
        TextView stNameTV=(TextView)findViewById(R.id.stNameTV);
        TextView statusTV=(TextView)findViewById(R.id.statusTV);
        ImageView closeIV=(ImageView)findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout=(RelativeLayout)findViewById(R.id.bottomRootLayout);
        GifImageView warnIV=(GifImageView)findViewById(R.id.warnIV);
        TextView distTitleTV=(TextView)findViewById(R.id.distTitleTV);
        TextView timeTitleTV=(TextView)findViewById(R.id.timeTitleTV);
        TextView warnTitleTV=(TextView)findViewById(R.id.warnTitleTV);
        TextView waterLevelTitleTV=(TextView)findViewById(R.id.waterLevelTitleTV);
        TextView distTV=(TextView)findViewById(R.id.distTV);
        TextView timeTV=(TextView)findViewById(R.id.timeTV);
        TextView warnTV=(TextView)findViewById(R.id.warnTV);
        TextView waterLevelTV=(TextView)findViewById(R.id.waterLevelTV);
        stNameTV.setText(roadFloodDetect.getStationName());
        statusTV.setText(roadFloodDetect.getStatus());
        DecimalFormat df = new DecimalFormat("#0.0");
        distTV.setText(roadFloodDetect.getDistrictName());
        timeTV.setText(roadFloodDetect.getInfoTime());
        warnTV.setText(df.format(roadFloodDetect.getWarningLevel())+"公分");
        waterLevelTV.setText(df.format(roadFloodDetect.getWaterInner())+"公分");
        if(roadFloodDetect.getStatus().equals("未警戒")){
            int color = getResources().getColor(R.color.normalItemBackground);
            bottomRootLayout.setBackgroundColor(color);
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_white));
            color = getResources().getColor(R.color.itemTextColor);
            distTV.setTextColor(color);
            stNameTV.setTextColor(color);
            statusTV.setTextColor(color);
            warnIV.setImageResource(R.drawable.icon_road_flood_detect_normal);
            distTitleTV.setTextColor(color);
            timeTitleTV.setTextColor(color);
            warnTitleTV.setTextColor(color);
            waterLevelTitleTV.setTextColor(color);
            distTV.setTextColor(color);
            timeTV.setTextColor(color);
            warnTV.setTextColor(color);
            waterLevelTV.setTextColor(color);
        } else{
            int color=getResources().getColor(R.color.white);
            bottomRootLayout.setBackgroundColor(color);
            closeIV.setBackground(getResources().getDrawable(R.drawable.close_window_orange));
            color=getResources().getColor(R.color.road_flood_detect_warn);
            stNameTV.setTextColor(color);
            statusTV.setTextColor(color);
            warnIV.setImageResource(R.drawable.icon_road_flood_detect_warn);
            color = getResources().getColor(R.color.black);
            distTitleTV.setTextColor(color);
            timeTitleTV.setTextColor(color);
            warnTitleTV.setTextColor(color);
            waterLevelTitleTV.setTextColor(color);
            color=getResources().getColor(R.color.road_flood_detect_warn);
            distTV.setTextColor(color);
            timeTV.setTextColor(color);
            warnTV.setTextColor(color);
            waterLevelTV.setTextColor(color);
        }
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the district entries: the whole-city entry first, then the districts that have
     * stations, in BDistrict.st_NAMES order. The array is sized for every name in the set plus
     * one. It is then trimmed to count because set names missing from st_NAMES are never written.
     * For example, a set of {A, B} with only A in st_NAMES leaves count at 2, and the array
     * shrinks from 3 to 2.
     */
    private void initLeftSpinner() {
        String[] districtNames = new String[ivDistrictSet.size()+1];
        districtNames[0]="臺南市全區";
        int count=1;
        for(int i=0; i<BDistrict.st_NAMES.length; i++){
            if(ivDistrictSet.contains(BDistrict.st_NAMES[i])){
                districtNames[count]=BDistrict.st_NAMES[i];
                count++;
            }
        }
        districtNames = Arrays.copyOf(districtNames, count);
        // Keeps the shared current district selected if it is still listed. Otherwise the
        // whole-city entry at position 0 is selected.
        int selectedPosition = 0;
        for (int i = 0 ; i < districtNames.length; i++) {
            if (districtNames[i].equals(BDistrict.st_currentWarnDistrict.getName())) {
                selectedPosition = i;
                break;
            }
        }
        setLeftSpinnerData(districtNames);
        // Converts 135dp to pixels, rounding to the nearest whole pixel. At density 2.0 this is
        // 270.5, which truncates to 270.
        int width = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
        getLeftSpinner().setMinimumWidth(width);
        getLeftSpinner().setSelection(selectedPosition);
        getLeftSpinner().setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The shared district is updated before redrawing, so goBackToListActivity and
                // later spinner rebuilds see the same choice.
                BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
                showDataOnMap();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getData(){
        new LoadingRoadFloodDetectAsyncTask().execute();
    }

    /**
     * Loads the stations off the main thread into the task's own set and list. onPostExecute
     * copies them into the activity's fields, so those fields are only changed on the main thread.
     */
    protected class LoadingRoadFloodDetectAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;
        private final HashSet<String> loadedDistrictSet = new HashSet<String>();
        private final ArrayList<BRoadFloodDetect> loadedList = new ArrayList<BRoadFloodDetect>();
        @Override
        protected void onPreExecute() {
            // The progress dialog is tied to the parent activity and can be cancelled by the user.
            sd = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading),true,true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try{
                JSONArray jsonArray=JSONUtil.getJSONArrayWOContentType(getResources().getString(R.string.BGetRoadFloodDetectInfoJson));
                Log.i(TAG,jsonArray.toString());
                // Both buffers are cleared before parsing. If a resource or JSON error stops the
                // loop, only the stations parsed before the error are applied in onPostExecute.
                loadedDistrictSet.clear();
                loadedList.clear();
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject json=jsonArray.getJSONObject(i);
                    // Disabled stations are skipped entirely, so neither their marker nor their
                    // district appears.
                    if(json.getBoolean("IsEnabled")) {
                        // InfoTime is shown without its trailing seconds
                        BRoadFloodDetect roadFloodDetect = new BRoadFloodDetect(
                                json.getString("StationID"),
                                json.getString("StationName"),
                                json.getString("InfoTime").replace("T", " ").substring(0, json.getString("InfoTime").length() - 3),
                                json.getString("DistrictName"),
                                json.getDouble("WarningLevel"),
                                json.getDouble("WaterInner"),
                                json.getDouble("Longitude"),
                                json.getDouble("Latitude"));
                        loadedDistrictSet.add(json.getString("DistrictName"));
                        // When the testMode string resource is "1", the parsed values of the
                        // listed station IDs are overridden before the station is stored.
                        if (getResources().getString(R.string.testMode).equals("1")) {
                            setTestData(roadFloodDetect);
                        }
                        loadedList.add(roadFloodDetect);
                    }
                }
            }catch(Resources.NotFoundException e){
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // The activity's list and set are replaced as a whole, then the spinner is rebuilt
            // from them.
            sd.dismiss();
            ivDistrictSet.clear();
            ivDistrictSet.addAll(loadedDistrictSet);
            ivRoadFloodDetectList.clear();
            ivRoadFloodDetectList.addAll(loadedList);
            initLeftSpinner();
        }

        /**
         * Sets a fixed water depth and status on five hard-coded station IDs. Every other station
         * is left as parsed.
         */
        private void setTestData(BRoadFloodDetect roadFloodDetect){
            if(roadFloodDetect.getStationID().equals("f034")){
                roadFloodDetect.setWaterInner(12.0);
                roadFloodDetect.setStatus("警戒中");
            }
            if(roadFloodDetect.getStationID().equals("f036")){
                roadFloodDetect.setWaterInner(18.0);
                roadFloodDetect.setStatus("警戒中");
            }
            if(roadFloodDetect.getStationID().equals("f054")){
                roadFloodDetect.setWaterInner(4.0);
                roadFloodDetect.setStatus("未警戒");
            }
            if(roadFloodDetect.getStationID().equals("TNWG044")){
                roadFloodDetect.setWaterInner(8.0);
                roadFloodDetect.setStatus("未警戒");
            }
            if(roadFloodDetect.getStationID().equals("TNWG045")){
                roadFloodDetect.setWaterInner(6.0);
                roadFloodDetect.setStatus("未警戒");
            }
        }
    }

    /**
     * Does no background work. It exists only so that onPostExecute runs later on the main thread,
     * after the current marker click has been handled.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The null check makes a second pending hide do nothing once the first has already
            // cleared the current marker.
            if(ivCurrentMarker!=null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker=null;
                infoLayout.setVisibility(View.GONE);
            }
        }
        @Override
        protected Integer doInBackground(String... params) {
            return null;
        }
    }

}
