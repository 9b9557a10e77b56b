/*
 * Shows reservoir stations on a Google map inside a tab hosted by an ActivityGroup parent. Each
 * onResume asks the map fragment for its map. onMapReady wraps the map in BMapApi and registers
 * the info-window adapter and marker listener, then getData loads the station list off the main
 * thread and hands it to showDataOnMap. showDataOnMap draws one tagged marker per station, picks
 * its icon from status and storage percentage, and moves the camera. Marker clicks fill and show
 * the bottom detail panel in infoLayout, a second click on the same marker hides it again, and
 * ivCurrentMarker records which marker the panel belongs to.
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
import com.jalnolio.b.activity.obs.datatype.BReservoirInfo;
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
 * Serves as its own info-window adapter and marker click listener, both registered in initMapApi;
 * both cast the marker tag to BReservoirInfo, so every marker on this map has to be one added by
 * showDataOnMap.
 */
public class BObsReservoirMapActivity extends BOneMenuTwoSpinnerMapTemplate implements
        OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener{

    public static String TAG = "BObsReservoirMapActivity";



    /**
     * Container of the bottom detail panel; it is hidden at start, by the close button, on each
     * redraw and on a repeat marker click, and only showDetailData makes it visible.
     */
    private RelativeLayout infoLayout = null;

    /**
     * Created anew in every onMapReady and null before the first map callback, so showDataOnMap
     * cannot run before the map is ready.
     */
    private BMapApi ivMapApi = null;
    /**
     * Marker whose details the bottom panel shows, or null when none is selected; onMarkerClick
     * compares against it to tell a repeat click from a new one.
     */
    private Marker ivCurrentMarker = null;

    /**
     * Touched only on the main thread: the loading task builds its own list in the background and
     * copies it in here in onPostExecute.
     */
    private ArrayList<BReservoirInfo> ivResInfoList = new ArrayList<BReservoirInfo>();


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setMenu("obsmap",getResources().getString(R.string.BObsReservoirMapActivityName));
        // This screen uses neither the template's back button nor its spinners, so they are
        // hidden.
        getGoBackButton().setVisibility(View.GONE);
        getLeftSpinner().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);
        getSelectionLayout().setBackgroundColor(getResources().getColor(R.color.content_title));

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root and then added to infoLayout, so its views join this
        // activity's hierarchy and findViewById, here and in showDetailData, can reach them.
        final View bottomInfoView = inflater.inflate(R.layout.b_obs_reservoir_map_bottom_window, null);
        infoLayout.addView(bottomInfoView);
        infoLayout.setVisibility(View.GONE);

        ImageView closeIV = (ImageView) findViewById(R.id.closeIV);

        // Closing only hides the panel and leaves ivCurrentMarker set, so the next click on that
        // same marker counts as a repeat click.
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

        // Clicks are recorded only when the recordMode string resource equals "1"; the query
        // string names this map screen.
        if (getResources().getString(R.string.recordMode).equals("1")) {
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) +
                    "?func=Water&subfunc=ResStnNews&screen=Map");
        }
    }

    /**
     * Replaces what the parent ActivityGroup shows in its empty_active_group container with the
     * list activity, whose class name comes from a string resource. The old views are removed
     * first. The list activity is then started under the fixed id "SubBActivity" with
     * FLAG_ACTIVITY_CLEAR_TOP, and its decor view is stretched to fill the container. Any
     * exception, such as an unknown class name, is caught and only logged.
     */
    private void goBackToListActivity() {
        String className = getResources().getString(R.string.BObsReservoirListActivity);
        try {

            LinearLayout button_empty_active_group =
                    (LinearLayout)((ActivityGroup)BObsReservoirMapActivity.this.getParent())
                        .getWindow().findViewById(R.id.empty_active_group);

            button_empty_active_group.removeAllViews();

            Intent intent = new Intent(BObsReservoirMapActivity.this, Class.forName(className));

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            View newActivityView = ((ActivityGroup)BObsReservoirMapActivity.this.getParent())
                                .getLocalActivityManager()
                                .startActivity("SubBActivity", intent)
                                .getDecorView();

            button_empty_active_group.addView(newActivityView);

            android.widget.LinearLayout.LayoutParams layoutParams =
                    (android.widget.LinearLayout.LayoutParams) newActivityView.getLayoutParams();

            layoutParams.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;

            newActivityView.setLayoutParams(layoutParams);

        } catch (Exception e) {

            Log.e(TAG, e.toString());


        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Stores which screen is current under the "which_now_activity" key before the map is set
        // up again.
        BSharedPreferencesModal.saveSharedPreferences(BObsReservoirMapActivity.this,
                "which_now_activity",
                    getResources().getString(R.string.BObsReservoirMapActivity));

        // Map setup runs on every resume, so each return to this screen builds a new BMapApi and
        // loads the data again.
        initialMap();
    }

    /**
     * Needs the map fragment with id map in the layout; getMapAsync calls back onMapReady on this
     * activity once the map is available.
     */
    private void initialMap() {


        SupportMapFragment mf = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);


        mf.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap map) {

        ivMapApi = new BMapApi(map,
                getSupportFragmentManager().findFragmentById(R.id.map).getView(),
                this,this);

        // Listeners are set and data loaded only when BMapApi reports the map ready; otherwise the
        // failure is logged and the map stays empty.
        if (ivMapApi.checkMapReady() == true) {
            initMapApi();
        }  else {


            Log.e(TAG," initialMap  wrong");


        }

    }


    private void initMapApi() {

        // Listeners are registered before getData, so markers drawn later already use this adapter
        // and click handler.
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

        getData();
    }


    /**
     * Returning null lets the map draw its default frame and ask getInfoContents for the inner
     * view.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }


    /**
     * Redraws every station in ivResInfoList from scratch: markers first, then the detail panel
     * for a preselected reservoir, then the camera.
     */
    public void showDataOnMap(){


        infoLayout.setVisibility(View.GONE);

        Log.i(TAG,"map showData()");


        // clear removes the old markers, so ivCurrentMarker is reset rather than left pointing at
        // a marker no longer on the map.
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        // The sums give the plain average position used to centre the camera; for two stations at
        // latitudes 24.0 and 25.0 the centre latitude is 24.5.
        double sumX = 0;
        double sumY = 0;

        for (BReservoirInfo obj :  ivResInfoList){
            sumX += obj.getLon();
            sumY += obj.getLat();
        }


        for (int i = 0 ; i < ivResInfoList.size() ;i++){


            BReservoirInfo info  = ivResInfoList.get(i);

            Drawable drawable = null;

            // The first status literal gets the no-data icon and either of the next two gets the
            // discharge icon. The last one is banded by storage percentage. A status matching none
            // of them leaves drawable null.
            if (info.getStatus().equals("\u66ab\u7121\u8cc7\u6599")){

                drawable = getResources().getDrawable(R.drawable.map_icon_res_nodata);

            } else if (info.getStatus().equals("\u6d29\u6d2a\u4e2d")
                    || info.getStatus().equals("\u9810\u8a08\u6d29\u6d2a")){

                drawable = getResources().getDrawable(R.drawable.map_icon_res_discharge);

            } else if (info.getStatus().equals("\u672a\u6d29\u6d2a")){

                // Bands are inclusive at the top: 25 gives res_0, 40 gives res_25, 70 gives res_50
                // and 70.5 gives res_70.
                if (Double.parseDouble(info.getPercentageOfStorage()) <= 25){

                    drawable = getResources().getDrawable(R.drawable.map_icon_res_0);

                }else if (Double.parseDouble(info.getPercentageOfStorage()) <= 50){

                    drawable = getResources().getDrawable(R.drawable.map_icon_res_25);

                }else if (Double.parseDouble(info.getPercentageOfStorage()) <= 70){

                    drawable = getResources().getDrawable(R.drawable.map_icon_res_50);

                }else {

                    drawable = getResources().getDrawable(R.drawable.map_icon_res_70);
                }
            }

            LatLng location = new LatLng(info.getLat(),
                    info.getLon());


            // 這裡設定marker的內容視窗與顯示資訊
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions()
                    .position(location)
                    .title(info.getResName())
                    .icon(ivMapApi.produceIconText(this,"",drawable)));


            // 設定marker的tag訊息, 以方便之後抓取
            marker.setTag(info);


            // 已選定的水庫：顯示其資訊視窗與詳細資料
            if (BReservoirInfo.st_currentReservoirInfo != null
                    && BReservoirInfo.st_currentReservoirInfo.getResNo()
                            .equals(info.getResNo())){

                // Matched by resNo against the static st_currentReservoirInfo; the match opens its
                // info window, becomes the current marker and fills the panel.
                marker.showInfoWindow();

                ivCurrentMarker = marker;

                showDetailData(info);
                
            }
        }


        // Without a preselection the camera goes to the average position at zoom 10, and an empty
        // list skips this so there is no division by zero. With one, it goes to that reservoir at
        // zoom 11 and the static is cleared, so later redraws fall back to the average view.
        if (BReservoirInfo.st_currentReservoirInfo == null && !ivResInfoList.isEmpty()){
            LatLng location = new LatLng(sumY/ivResInfoList.size() ,
                    sumX/ivResInfoList.size());

            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    location, 10));
        } else if (BReservoirInfo.st_currentReservoirInfo != null) {
            LatLng location = new LatLng(BReservoirInfo.st_currentReservoirInfo.getLat() ,
                    BReservoirInfo.st_currentReservoirInfo.getLon());

            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    location, 11));

            BReservoirInfo.st_currentReservoirInfo = null;
        }


    }


    /**
     * Adds a black 16sp TextView with the given text to the SnippetContainer inside v and returns
     * that same v.
     */
    private View addSnippetContain(View v, String snippet){

        TextView ivSnippet = new TextView(BObsReservoirMapActivity.this);
        ivSnippet.setText(snippet);
        ivSnippet.setTextColor(getResources().getColor(R.color.black));
        ivSnippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);



        LinearLayout snippetContainer = (LinearLayout) v.findViewById(R.id.SnippetContainer);
        snippetContainer.addView(ivSnippet);
        return v;

    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on every call and filled only with the reservoir name from the
        // marker tag.
        View v = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);



        BReservoirInfo info  = (BReservoirInfo)marker.getTag();

        addSnippetContain(v,info.getResName());


        return v;

    }




    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false below keeps the map's default handling, which opens the info window and
        // moves the camera to the marker.
        BReservoirInfo p = (BReservoirInfo)marker.getTag();

        if (ivCurrentMarker != null){

            BReservoirInfo ivCurrentMarkerp = (BReservoirInfo) ivCurrentMarker.getTag();


            // A click on the marker already selected hides its window and the panel through
            // MapHideInfoWindowTask; any other click makes the clicked marker current and fills
            // the panel.
            if(p.getResNo().equals(ivCurrentMarkerp.getResNo())){

                MapHideInfoWindowTask task = new MapHideInfoWindowTask();
                task.execute();

            } else {

                ivCurrentMarker = marker;

                showDetailData(p);
            }
        } else {

            ivCurrentMarker = marker;

            showDetailData(p);
        }


        return false;
    }


    /**
     * Fills the bottom panel's texts from info and colours it by status. The two statuses given
     * the discharge icon get a white background and the warning colour. The status banded by
     * percentage gets the normal background, white text and a storage icon. The no-data status
     * uses the no-data colour. Any other status only updates the texts and keeps the colours and
     * icon set by the previous call.
     */
    private void showDetailData(BReservoirInfo info) {


        TextView stNameTV = (TextView) findViewById(R.id.stNameTV);
        TextView warnTV = (TextView) findViewById(R.id.warnTV);
        final ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
        final RelativeLayout bottomRootLayout = (RelativeLayout) findViewById(R.id.bottomRootLayout);
        GifImageView warnIV = (GifImageView) findViewById(R.id.warnIV);


        TextView resNameTV = (TextView) findViewById(R.id.resNameTV);
        TextView statusTV = (TextView) findViewById(R.id.statusTV);
        TextView timeTitleTV    = (TextView) findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView) findViewById(R.id.waterLevelTitleTV);
        TextView fullWaterLevelTitleTV = (TextView) findViewById(R.id.fullWaterLevelTitleTV);
        TextView effectiveCapacityTitleTV = (TextView) findViewById(R.id.effectiveCapacityTitleTV);
        TextView percentageTV = (TextView) findViewById(R.id.percentageTV);
        TextView warnAreaTV = (TextView) findViewById(R.id.warnAreaTV);

        TextView timeTV = (TextView) findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView) findViewById(R.id.waterLevelTV);
        TextView fullWaterLevelTV = (TextView) findViewById(R.id.fullWaterLevelTV);
        TextView effectiveCapacityTV = (TextView) findViewById(R.id.effectiveCapacityTV);
        TextView percentageTitleTV =  (TextView) findViewById(R.id.percentageTitleTV);


        resNameTV.setText(info.getResName());
        warnAreaTV.setText(info.getWarnArea());
        timeTV.setText(info.getInfoTime());
        statusTV.setText(info.getStatus());
        // Units are appended as literal text to the raw strings from the server, with no number
        // formatting.
        waterLevelTV.setText(info.getWaterHeight() + "公尺");
        fullWaterLevelTV.setText(info.getFullWaterHeight() + "公尺");
        effectiveCapacityTV.setText(info.getEffectiveStorage() + "萬立方公尺");
        percentageTV.setText(info.getPercentageOfStorage() + "%");

        if (info.getStatus().equals("\u6d29\u6d2a\u4e2d")
                || info.getStatus().equals("\u9810\u8a08\u6d29\u6d2a")){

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


        } else if (info.getStatus().equals("\u672a\u6d29\u6d2a")) {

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
            // Same bands as the map icons: 25 or less, up to 50, up to 70, and above 70.
            if (Double.parseDouble(info.getPercentageOfStorage()) <= 25){

                warnIV.setImageResource(R.drawable.icon_res_0);

            }else if (Double.parseDouble(info.getPercentageOfStorage()) <= 50){

                warnIV.setImageResource(R.drawable.icon_res_25);

            }else if (Double.parseDouble(info.getPercentageOfStorage()) <= 70){

                warnIV.setImageResource(R.drawable.icon_res_50);

            }else {

                warnIV.setImageResource(R.drawable.icon_res_70);
            }


        } else if (info.getStatus().equals("\u66ab\u7121\u8cc7\u6599")) {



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




        // Shown only after all texts, colours and icons are set.
        infoLayout.setVisibility(View.VISIBLE);

    }


    /************************ 網路功能 ***************************/

    /**
     * 從Server取得資料
     */
    private void getData() {
        // The download runs on an AsyncTask, and its onPostExecute draws the result.
        LoadingReservoirInfoAsyncTask task = new LoadingReservoirInfoAsyncTask();
        task.execute();
    }



    /**
     * Fetches the station list from the URL in BGetReservoirInfoJson, with the testMode resource
     * appended as a query parameter. doInBackground parses into loadedList. Only onPostExecute, on
     * the main thread, swaps that list into ivResInfoList and redraws. The Integer result is
     * always null and is not used.
     */
    protected class LoadingReservoirInfoAsyncTask extends android.os.AsyncTask<String, Integer, Integer> {

        ProgressDialog progressDialog = null;
        /**
         * Kept apart from ivResInfoList, so the background thread never writes the list the map
         * reads.
         */
        private final ArrayList<BReservoirInfo> loadedList = new ArrayList<BReservoirInfo>();

        protected void onPreExecute(){

            // Attached to the parent activity, the window hosting this tab; the dialog is
            // indeterminate and can be cancelled by the user.
            progressDialog = ProgressDialog.show(BObsReservoirMapActivity.this.getParent(), "",
                    getResources().getString(R.string.dialog_loading), true, true);
        }

        protected Integer doInBackground(String... params) {
            try {

                String theURL = getResources().getString(R.string.BGetReservoirInfoJson) + "?testMode=" + getResources().getString(R.string.testMode);
                Log.i(TAG,"theURL="+theURL);
                JSONArray jsonArray  = JSONUtil.getJSONArrayByArrayName(theURL, "res_infos");

                Log.i(TAG,jsonArray.toString());


                // Each element becomes one BReservoirInfo with lon and lat read as doubles and all
                // other fields as strings, and its dists array is copied entry by entry into
                // getDists. A JSONException or missing resource stops parsing, and the stations
                // parsed so far stay in loadedList and are still shown.
                loadedList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jObj = jsonArray.getJSONObject(i);

                    BReservoirInfo resInfo = new BReservoirInfo(
                            jObj.getString("st_no"),        //測站編號
                            jObj.getString("st_name"),      //測站名字
                            jObj.getString("basin_no"),     //流域編號
                            jObj.getString("full_water_height"),   //滿水位
                            jObj.getDouble("lon"),      //經度
                            jObj.getDouble("lat"),      //緯度
                            jObj.getString("status"),       //狀態
                            jObj.getString("warn_area"),    //淹水警戒
                            jObj.getString("info_time"),     //資料時間
                            jObj.getString("water_height"),  //水位
                            jObj.getString("effective_storage"),    //有效蓄水量
                            jObj.getString("percentage_of_storage") //蓄水百分比
                            );

                    JSONArray mDistsArray = jObj.getJSONArray("dists");
                    for (int j = 0;j < mDistsArray.length(); j++)
                        resInfo.getDists().add(mDistsArray.getString(j));
                    loadedList.add(resInfo);

                }

            } catch(Resources.NotFoundException e) {

                Log.e(TAG,e.toString());

            } catch (JSONException e) {
                Log.e(TAG,e.toString());
            }

            return null;
        }

        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // The list is replaced, not appended to, so a reload shows only the stations of the
            // latest response.
            ivResInfoList.clear();
            ivResInfoList.addAll(loadedList);
            showDataOnMap();
        }
    }

    /**
     * 再次點選目前的marker時，隱藏Infowindow與底部資訊
     *
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer>

    {

        /**
         * onPreExecute and doInBackground do nothing. The task only serves to run onPostExecute on
         * the main thread after onMarkerClick has returned, which is after the map's default
         * handling has opened the info window.
         */
        @Override
        protected void onPreExecute() {



        }

        @Override
        protected void onPostExecute(Integer result) {

            // The null check covers a selection cleared in the meantime, for example by a redraw
            // in showDataOnMap.
            if (ivCurrentMarker != null){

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



}
