/*
 * Shows the reservoirs of the current basin as map markers and, for a selected one, a bottom panel
 * with its release status, time, water levels, effective storage and fill percentage. onCreate
 * builds the hidden panel and the navigation buttons. Each onResume requests the map, onMapReady
 * wraps it in BMapApi, and initMapApi registers this class as info-window adapter and marker-click
 * listener before showDataOnMap draws the markers. Data arrives through the static
 * st_showResInfoList and the optional static BReservoirInfo.st_currentReservoirInfo, which picks a
 * reservoir to open and is cleared once used. Navigation swaps this screen out of the parent
 * ActivityGroup's container rather than finishing the activity.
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
import android.view.KeyEvent;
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
import com.jalnolio.b.activity.warn.datatype.BReservoirInfo;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuTitleMapTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.droidsonroids.gif.GifImageView;

public class BWarnBasinReservoirMapActivity extends BOneMenuTitleMapTemplate implements
        OnMapReadyCallback, GoogleMap.InfoWindowAdapter,GoogleMap.OnMarkerClickListener{

    public static String TAG = "BWarnBasinReservoirMapActivity";

    /**
     * Bottom detail panel; it holds the inflated bottom-window layout, stays GONE until
     * showDetailData fills it, and is hidden again by its close button, by each redraw and by a
     * second click on the open marker.
     */
    private RelativeLayout   infoLayout = null;

    private BMapApi          ivMapApi=null;
    /**
     * Reservoirs to draw, shared statically and read by showDataOnMap on every map-ready; it must
     * be non-null and filled before the map becomes ready, and the centring average is only
     * meaningful with at least one entry.
     */
    public static ArrayList<BReservoirInfo> st_showResInfoList;
    /**
     * Marker whose reservoir is shown in the panel, or null when none is; its tag is compared by
     * reservoir number to detect a repeated click.
     */
    private  Marker ivCurrentMarker = null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getGroundLayout().setVisibility(View.GONE);
        getMenuList().setVisibility(View.GONE);

        this.setTitle(BBasin.getBasinNameByNo(BBasin.st_currentBasinNo) + "-水庫洩洪警戒");

        this.getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });

        infoLayout = (RelativeLayout) this.findViewById(R.id.infoLayout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so it takes its layout params from infoLayout.addView;
        // showDetailData later finds its text and image views through this activity's
        // findViewById, so this must run before any marker is selected.
        View infoContent = inflater.inflate(R.layout.b_obs_reservoir_map_bottom_window, null);
        infoLayout.addView(infoContent);
        infoLayout.setVisibility(View.GONE);

        ImageView closeIV = (ImageView) this.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
            }
        });


        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToListActivity();
            }
        });
    }
    private void goBackToMainActivity( )
    {
        try
        {
            // Both navigation methods assume the parent is an ActivityGroup whose window holds the
            // empty_active_group LinearLayout; a failed cast, a missing view or an unknown class
            // name from Class.forName is caught below and only logged.
            LinearLayout activityLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            activityLayout.removeAllViews();
            String nextClass = this.getResources().getString(R.string.BWarnDistrictActivity);
            Intent intent = new Intent(BWarnBasinReservoirMapActivity.this, Class.forName(nextClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Hashtable<String,String> bundleHashtable = new Hashtable<String, String>();
            // The district screen receives its own class name under the key "activityName", packed
            // into the Intent extras through BBundleModel.
            bundleHashtable.put("activityName",this.getResources().getString(R.string.BWarnDistrictActivity));
            intent.putExtras(BBundleModel.CreateBundle(bundleHashtable));

            // Reusing the id "SubBActivity" lets the LocalActivityManager hand back a window for
            // the same slot, and its decor view is placed into the emptied container in place of
            // this screen.
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            activityLayout.addView(view);
            // The cast to LinearLayout.LayoutParams works only because addView on the LinearLayout
            // has already given the view params of that type; moving this above addView would
            // break it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            // The network warning is raised after the switch, with the parent activity as context,
            // so it appears over the newly shown district screen.
            if (checkInternetConnection() == false) {
                BPromptMsg.showErrorMsg(this.getParent(), getResources().getString(R.string.toast_network_error), true,  true ,false);
            }
        }
        catch ( Exception e )
        {
            Log.e(TAG, e.toString());
        }
    }

    private void goBackToListActivity( )
    {
        // Same container swap as goBackToMainActivity but without extras and without the network
        // check.
        String nextClass = this.getResources().getString(R.string.BWarnBasinListActivity);
        try
        {
            LinearLayout activityLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            activityLayout.removeAllViews();
            Intent intent = new Intent(BWarnBasinReservoirMapActivity.this, Class.forName(nextClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            activityLayout.addView(view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
        catch ( Exception e )
        {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's class name under "which_now_activity" before the map is requested
        // again.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BWarnBasinReservoirMapActivity));
        initialMap();
    }

    /**
     * Runs on every resume, so onMapReady creates a fresh BMapApi and every marker is redrawn each
     * time the screen returns.
     */
    private void initialMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

       ivMapApi = new BMapApi(googleMap,
               getSupportFragmentManager().findFragmentById(R.id.map).getView(),
              this,this);
        // When the check fails nothing is drawn and only an error is logged; listeners and markers
        // are set up only for a ready map.
        if( ivMapApi.checkMapReady() )
        {
            initMapApi();
        }
        else
            Log.e(TAG, " initialMap  wrong");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the activity's default key handling is skipped
        // and every key is reported as not consumed here.
        return false;
    }

    private void initMapApi()
    {
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        // With this class as adapter, getInfoWindow returning null makes the map keep its default
        // frame and ask getInfoContents for the body.
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

         showDataOnMap();
    }

    public void showDataOnMap()
    {
        // The panel is hidden and the map cleared first; ivCurrentMarker is reset because the
        // markers it could point to are removed by clear().
        infoLayout.setVisibility(View.GONE);
        Log.i(TAG, "map showDataOnMap()");
        ivMapApi.map.clear();
        ivCurrentMarker = null;
        LatLng latLng =null;
        double avgLon  = 0;
        double avgLat   = 0;

        //計算最中心經緯度
        for( BReservoirInfo ivIterBReservoirInfo : st_showResInfoList)
        {
            // Sums only; the average is taken later, for example latitudes 24.0 and 25.0 give 49.0
            // here and a centre latitude of 24.5.
            avgLon = avgLon + ivIterBReservoirInfo.getLon();
            avgLat = avgLat + ivIterBReservoirInfo.getLat();
        }

        // 依據水庫狀態量數值顯示圖片
        for( int i=0;i<st_showResInfoList.size();i++ )
        {
            BReservoirInfo ivIterBReservoirInfo = st_showResInfoList.get(i);
            Drawable imageResource = null ;

            // Status picks the icon: "暫無資料" gives the no-data icon, "洩洪中" or "預計洩洪" the discharge
            // icon, and "未洩洪" an icon chosen by fill percentage; any other status leaves
            // imageResource null.
            if (ivIterBReservoirInfo.getStatus().equals("暫無資料")) {
                imageResource = getResources().getDrawable(R.drawable.map_icon_res_nodata);
            } else if (ivIterBReservoirInfo.getStatus().equals("洩洪中") ||
                    ivIterBReservoirInfo.getStatus().equals("預計洩洪")) {
                imageResource = getResources().getDrawable(R.drawable.map_icon_res_discharge);
            } else if (ivIterBReservoirInfo.getStatus().equals("未洩洪")) {
                // Percentage bands are upper-inclusive: 60.0 fails <=25 and <=50 but passes <=70,
                // giving map_icon_res_50, while 25.0 gives res_0. The string is parsed on each
                // test, so a null or non-numeric value throws here.
                if( Double.parseDouble(ivIterBReservoirInfo.getPercentageOfStorage()) <= 25 )
                    imageResource = getResources().getDrawable(R.drawable.map_icon_res_0);
                else if( Double.parseDouble(ivIterBReservoirInfo.getPercentageOfStorage()) <= 50 )
                    imageResource = getResources().getDrawable(R.drawable.map_icon_res_25);
                else if( Double.parseDouble(ivIterBReservoirInfo.getPercentageOfStorage()) <= 70 )
                    imageResource = getResources().getDrawable(R.drawable.map_icon_res_50);
                else
                    imageResource = getResources().getDrawable(R.drawable.map_icon_res_70);
            }
            latLng = new LatLng(ivIterBReservoirInfo.getLat(), ivIterBReservoirInfo.getLon());

            Marker ivIterMarker = ivMapApi.map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(ivIterBReservoirInfo.getResName())
                    .icon(ivMapApi.produceIconText(this, "", imageResource)));
            // The tag carries the reservoir itself, which getInfoContents and onMarkerClick read
            // back instead of looking it up.
            ivIterMarker.setTag(ivIterBReservoirInfo);

            // A preselected reservoir is matched by reservoir number, not by object identity; the
            // match opens its info window, makes it the current marker and fills the panel.
            if(  BReservoirInfo.st_currentReservoirInfo!=null &&
                    (BReservoirInfo.st_currentReservoirInfo.getResNo().equals(ivIterBReservoirInfo.getResNo() ) ))
            {
                ivIterMarker.showInfoWindow();
                ivCurrentMarker = ivIterMarker;
                showDetailData(ivIterBReservoirInfo);
            }
        }

        if(BReservoirInfo.st_currentReservoirInfo==null)
        {
            // With nothing preselected, the camera goes to the mean of all positions at zoom 10;
            // an empty list would make both divisions 0/0.
            latLng = new LatLng(avgLat / st_showResInfoList.size(), avgLon / st_showResInfoList.size());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
        else // 聚焦於已選取的水庫並清除選取
        {
            // A preselected reservoir gets zoom 11 on its own position, and clearing the static
            // afterwards makes the next redraw, such as after a resume, fall back to the averaged
            // centre.
            latLng = new LatLng(BReservoirInfo.st_currentReservoirInfo.getLat(), BReservoirInfo.st_currentReservoirInfo.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
            BReservoirInfo.st_currentReservoirInfo =null;
        }
    }


    /**
     * Adds one 16sp black line of text to the SnippetContainer of the given layout and returns
     * that same layout for the caller to use.
     */
    private View addSnippetContain( View iVLayout,  String text)
    {
        TextView singleLineTextView = new TextView(this);
        singleLineTextView.setText(text);
        singleLineTextView.setTextColor(getResources().getColor(R.color.black));
        singleLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout iVSnippetContainer = (LinearLayout) iVLayout.findViewById(R.id.SnippetContainer);
        iVSnippetContainer.addView(singleLineTextView);
        return  iVLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;

    }

    @Override
    public View getInfoContents(Marker marker)
    {
        // Builds a new content view on every request and shows only the reservoir name taken from
        // the marker tag.
        View LocationDetail = getLayoutInflater()
                .inflate(R.layout.b_obs_map_info_content, null);
        BReservoirInfo iVTempBReservoirInfo = (BReservoirInfo) marker.getTag();
        addSnippetContain( LocationDetail, iVTempBReservoirInfo.getResName() );
        return LocationDetail;
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Every marker here carries a BReservoirInfo tag set in showDataOnMap, so the cast holds
        // for any marker on this map.
        BReservoirInfo iVTempMarkerParser = (BReservoirInfo) marker.getTag();
        if(ivCurrentMarker !=null )
        {
            BReservoirInfo iVCurrentMarkerParser = (BReservoirInfo) ivCurrentMarker.getTag();
            if(iVTempMarkerParser.getResNo().equals(iVCurrentMarkerParser.getResNo()))
            {
                // A second click on the open reservoir closes it. The hide goes through an
                // AsyncTask so that onPostExecute runs on the UI thread after this handler has
                // returned, after the default click handling that the false return allows.
                new MapHideInfoWindowTask().execute();
            }
            else
            {
                ivCurrentMarker = marker;
                showDetailData(iVTempMarkerParser);
            }
        }
        else
        {
            ivCurrentMarker = marker;
            showDetailData(iVTempMarkerParser);
        }
        // Returning false keeps the map's default behaviour of opening the marker's info window
        // and moving the camera to it.
        return false;
    }

    private void showDetailData( BReservoirInfo iVCurrentParser )
    {
        // Views are looked up on every call; they come from the bottom window inflated into
        // infoLayout in onCreate.
        ImageView closeIV = (ImageView) this.findViewById(R.id.closeIV);
        RelativeLayout bottomRootLayout = (RelativeLayout) this.findViewById(R.id.bottomRootLayout);

        GifImageView warnIV = (GifImageView) this.findViewById(R.id.warnIV);
        TextView resNameTV = (TextView) this.findViewById(R.id.resNameTV);
        TextView statusTV = (TextView) this.findViewById(R.id.statusTV);
        TextView timeTitleTV = (TextView) this.findViewById(R.id.timeTitleTV);
        TextView waterLevelTitleTV = (TextView) this.findViewById(R.id.waterLevelTitleTV);
        TextView fullWaterLevelTitleTV = (TextView) this.findViewById(R.id.fullWaterLevelTitleTV);
        TextView effectiveCapacityTitleTV = (TextView) this.findViewById(R.id.effectiveCapacityTitleTV);
        TextView percentageTV = (TextView) this.findViewById(R.id.percentageTV);

        TextView warnAreaTV = (TextView) this.findViewById(R.id.warnAreaTV);
        TextView timeTV = (TextView) this.findViewById(R.id.timeTV);
        TextView waterLevelTV = (TextView) this.findViewById(R.id.waterLevelTV);
        TextView fullWaterLevelTV = (TextView) this.findViewById(R.id.fullWaterLevelTV);
        TextView effectiveCapacityTV = (TextView) this.findViewById(R.id.effectiveCapacityTV);
        TextView percentageTitleTV = (TextView) this.findViewById(R.id.percentageTitleTV);



        resNameTV.setText(iVCurrentParser.getResName());
        warnAreaTV.setText(iVCurrentParser.getWarnArea());
        timeTV.setText(iVCurrentParser.getInfoTime());
        statusTV.setText(iVCurrentParser.getStatus());
        // Levels are shown with a metres suffix, effective storage in units of ten thousand cubic
        // metres, and the percentage with a % sign.
        waterLevelTV.setText(iVCurrentParser.getWaterHeight() + "公尺");
        fullWaterLevelTV.setText(iVCurrentParser.getFullWaterHeight() + "公尺");
        effectiveCapacityTV.setText(iVCurrentParser.getEffectiveStorage() + "萬立方公尺");

        percentageTV.setText(iVCurrentParser.getPercentageOfStorage()+"%");

        // Colours follow the status: releasing or planned release uses a white panel with
        // warning-coloured values and black titles, not releasing uses the normal background with
        // white text, and no data uses the no-data colour. Any other status keeps the colours and
        // image left by the previous call.
        if (iVCurrentParser.getStatus().equals("洩洪中") ||
                iVCurrentParser.getStatus().equals("預計洩洪")) {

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
        } else if (iVCurrentParser.getStatus().equals("未洩洪")) {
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

            // Same upper-inclusive bands as the map icons, for example 80.0 shows icon_res_70; a
            // non-numeric percentage throws here.
            if( Double.parseDouble(iVCurrentParser.getPercentageOfStorage()) <=25 )
                warnIV.setImageResource(R.drawable.icon_res_0);
            else if(Double.parseDouble(iVCurrentParser.getPercentageOfStorage()) <=50 )
                warnIV.setImageResource(R.drawable.icon_res_25);
            else if(Double.parseDouble(iVCurrentParser.getPercentageOfStorage()) <=70 )
                warnIV.setImageResource(R.drawable.icon_res_50);
            else
                warnIV.setImageResource(R.drawable.icon_res_70);
        }
        else if( iVCurrentParser.getStatus().equals("暫無資料"))
        {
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
        // The panel is shown whichever branch ran, including a status that matched none.
        infoLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Used only to defer hiding the current marker's info window and panel to a later UI-thread
     * step; it does no background work.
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
            // The null check covers a redraw in showDataOnMap having cleared ivCurrentMarker
            // between execute and this callback; when set, the window and panel close and no
            // marker stays current.
            if(ivCurrentMarker!=null)
            {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
                infoLayout.setVisibility(View.GONE);
            }

        }
        @Override
        protected Integer doInBackground(String... strings)
        {
            // No background work; the null result is ignored by onPostExecute.
            return null;
        }
    }
}
