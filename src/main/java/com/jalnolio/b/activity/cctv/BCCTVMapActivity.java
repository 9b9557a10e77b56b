/*
 * Shows one category of CCTV cameras as markers on a Google Map inside a parent ActivityGroup,
 * with the category chosen by the static st_CurrentType string. Each resume rebuilds the top menu
 * and requests the map. Once the map is ready, it is drawn from that category's static list, and
 * an AsyncTask downloads the list first when it is empty. Marker taps toggle a highlighted
 * selection. Info-window taps store the chosen camera in its type's static current field and swap
 * the parent's container to the matching image screen, while the upper-right button swaps back to
 * the category's list screen.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BLocalDrainCCTV;
import com.jalnolio.b.activity.cctv.datatype.BMudslideCCTV;
import com.jalnolio.b.activity.cctv.datatype.BUnderpassCCTV;
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerMapTemplate;
import com.jalnolio.b.util.map.BMapApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback, info window adapter and marker click listener. All three
 * dispatch on st_CurrentType and cast marker tags to that category's class, so st_CurrentType and
 * the class of every drawn marker's tag must agree.
 */
public class BCCTVMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    public static String TAG = "BCCTVMapActivity";

    /**
     * Created anew in each onMapReady and null until the first map callback, so every drawing
     * method needs the map to be ready first.
     */
    private BMapApi ivMapApi = null;

    /**
     * The marker currently showing the selected icon. Every init*Map method resets it to null
     * because map.clear removes all markers, and MapHideInfoWindowTask clears it when a second tap
     * on the same camera hides its info window.
     */
    private Marker ivCurrentMarker = null;
    /**
     * Category key compared against five fixed strings throughout the class. Being public static,
     * it outlives instances and can be set before this activity starts. Any other value, including
     * the initial empty string, makes every type dispatch here do nothing.
     */
    public static String st_CurrentType = "";

    @Override
    public void onCreate(Bundle passSavedInstanceState) {
        super.onCreate(passSavedInstanceState);

        // 將返回鍵隱藏
        getGoBackButton().setVisibility(View.GONE);

        // 將兩個spinner隱藏，改以右上角的按鈕代之
        getLeftSpinner().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);

        // 設定上方選單區域的背景色
        getSelectionLayout().setBackgroundColor(getResources().getColor(R.color.normalItemBackground));

        // 將Activity資訊側錄
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BCCTVMapActivity));

        // 將右上角的清單圖示作為切換地圖與清單編輯Button
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            // The button only switches back to the category's list screen; goBackToListActivity
            // performs the container swap.
            public void onClick(View arg0) {
                goBackToListActivity();
            }
        });

        // Sends one click record when the screen opens, and only when the recordMode string
        // resource equals "1". The request is the BAndroidClick resource plus a query naming the
        // sub-function for the category and screen=Map. For example, "區排" appends
        // ?func=CCTV&subfunc=WaterCCTV&screen=Map.
        if (st_CurrentType.equals("水利署")) {
            if (this.getResources().getString(R.string.recordMode).equals("1")) {
                BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=WraCCTV&screen=Map");
            }
        } else if (st_CurrentType.equals("區排")) {
            if (this.getResources().getString(R.string.recordMode).equals("1")) {
                BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=WaterCCTV&screen=Map");
            }
        } else if (st_CurrentType.equals("地下道")) {
            if (this.getResources().getString(R.string.recordMode).equals("1")) {
                BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=UnderpassCCTV&screen=Map");
            }
        } else if (st_CurrentType.equals("土石流")) {
            if (this.getResources().getString(R.string.recordMode).equals("1")) {
                BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=EarthRockFlowCCTV&screen=Map");
            }
        } else if (st_CurrentType.equals("熱點影像")) {
            if (this.getResources().getString(R.string.recordMode).equals("1")) {
                BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=MyFavouriteCCTV&screen=Map");
            }
        }
        
    }

    /**
     * Maps st_CurrentType to a fully qualified list activity class name held in a string resource.
     * An unmatched type leaves the name empty, which makes Class.forName throw inside the try
     * below.
     */
    private void goBackToListActivity() {
        String targetClassName = "";

        if (st_CurrentType.equals("水利署")) {
            targetClassName = getResources().getString(R.string.BCCTVWraListActivity);
        } else if (st_CurrentType.equals("區排")) {
            targetClassName = getResources().getString(R.string.BCCTVLocalDrainListActivity);
        } else if (st_CurrentType.equals("地下道")) {
            targetClassName = getResources().getString(R.string.BCCTVUnderpassListActivity);
        } else if (st_CurrentType.equals("土石流")) {
            targetClassName = getResources().getString(R.string.BCCTVMudslideListActivity);
        } else if (st_CurrentType.equals("熱點影像")) {
            targetClassName = getResources().getString(R.string.BCCTVHotSpotListActivity);
        }

        try {
            // The parent must be an ActivityGroup whose window holds the empty_active_group
            // LinearLayout. The casts and the lookup sit inside the try, so any other parent only
            // produces a log entry.
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            // Old content is removed first so the container ends up holding only the new screen's
            // decor view.
            linearLayout.removeAllViews();
            // The intent, with FLAG_ACTIVITY_CLEAR_TOP, goes to the parent's LocalActivityManager,
            // which runs the target embedded in the parent under the fixed id "SubBActivity".
            Intent intent = new Intent(this, Class.forName(targetClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Window window = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);

            View view = window.getDecorView();
            linearLayout.addView(view);
            // A view added to a LinearLayout without explicit params gets LinearLayout params, so
            // this cast holds. Setting both sides to MATCH_PARENT makes the embedded screen fill
            // the container.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // Any failure, such as an unknown class name or a missing container, is only logged
            // and nothing is rethrown.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Picks the image screen for the current category and writes this map activity's class name
     * into that CCTV type's static st_sourceClassName. The selected camera itself was already
     * stored in the type's static current field by the info window click.
     */
    private void goToShowImageActivity() {

        Log.i(TAG, "goToShowImageActivity()");

        String targetClassName = "";
        if (st_CurrentType.equals("水利署")) {
            targetClassName = getResources().getString(R.string.BCCTVWraShowImgActivity);
            BWraCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
        } else if (st_CurrentType.equals("區排")) {
            targetClassName = getResources().getString(R.string.BCCTVLocalDrainShowImgActivity);
            BLocalDrainCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
        } else if (st_CurrentType.equals("地下道")) {
            targetClassName = getResources().getString(R.string.BCCTVUnderpassShowImgActivity);
            BUnderpassCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
        } else if (st_CurrentType.equals("土石流")) {
            targetClassName = getResources().getString(R.string.BCCTVMudslideShowImgActivity);
            BMudslideCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
        } else if (st_CurrentType.equals("熱點影像")) {
            // For hot spots, the image screen follows the hot spot's own type. st_CurrentHotSpot
            // must be non-null here; the info window listener in initHotSpotMap sets it from the
            // tapped marker's tag before starting MapShowImgTask.
            if (BCCTVHotSpot.st_CurrentHotSpot.type.equals(("水利署"))) {
                targetClassName = getResources().getString(R.string.BCCTVWraShowImgActivity);
                BWraCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
                // When the static Wra list is already loaded, the full entry is looked up by the
                // hot spot's name. Otherwise an entry is built from the hot spot's fields.
                if (BWraCCTV.st_WraCCTVList.size() > 0) {
                    BWraCCTV.st_CurrentBWraCCTV = BWraCCTV.getBWraCCTVByName(BCCTVHotSpot.st_CurrentHotSpot.name);
                } else {
                    // The built entry gets an empty district and cameras_id parsed as an int. A
                    // non-numeric cameras_id throws NumberFormatException here, outside any try.
                    BWraCCTV.st_CurrentBWraCCTV =
                            new BWraCCTV("", BCCTVHotSpot.st_CurrentHotSpot.name, BCCTVHotSpot.st_CurrentHotSpot.id,
                                    Integer.parseInt(BCCTVHotSpot.st_CurrentHotSpot.cameras_id), BCCTVHotSpot.st_CurrentHotSpot.lon,
                                    BCCTVHotSpot.st_CurrentHotSpot.lat);
                }
            } else if (BCCTVHotSpot.st_CurrentHotSpot.type.equals(("區排"))) {
                targetClassName = getResources().getString(R.string.BCCTVLocalDrainShowImgActivity);
                BLocalDrainCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
                // The other three types follow the same pattern. Their built entries take name,
                // id, key, lon and lat instead of a camera number.
                if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() > 0) {
                    BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = BLocalDrainCCTV.getBLocalDrainCCTVByName(BCCTVHotSpot.st_CurrentHotSpot.name);
                } else {
                    BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = new BLocalDrainCCTV(BCCTVHotSpot.st_CurrentHotSpot.name, BCCTVHotSpot.st_CurrentHotSpot.id,
                            BCCTVHotSpot.st_CurrentHotSpot.key, BCCTVHotSpot.st_CurrentHotSpot.lon, BCCTVHotSpot.st_CurrentHotSpot.lat);
                }
            } else if (BCCTVHotSpot.st_CurrentHotSpot.type.equals(("地下道"))) {
                targetClassName = getResources().getString(R.string.BCCTVUnderpassShowImgActivity);
                BUnderpassCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
                if (BUnderpassCCTV.st_UnderpassCCTVList.size() > 0) {
                    BUnderpassCCTV.st_CurrentBUnderpassCCTV = BUnderpassCCTV.getBUnderpassCCTVByName(BCCTVHotSpot.st_CurrentHotSpot.name);
                } else {
                    BUnderpassCCTV.st_CurrentBUnderpassCCTV = new BUnderpassCCTV(BCCTVHotSpot.st_CurrentHotSpot.name, BCCTVHotSpot.st_CurrentHotSpot.id,
                            BCCTVHotSpot.st_CurrentHotSpot.key, BCCTVHotSpot.st_CurrentHotSpot.lon, BCCTVHotSpot.st_CurrentHotSpot.lat);
                }
            } else if (BCCTVHotSpot.st_CurrentHotSpot.type.equals(("土石流"))) {
                targetClassName = getResources().getString(R.string.BCCTVMudslideShowImgActivity);
                BMudslideCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVMapActivity);
                if (BMudslideCCTV.st_MudslideCCTVList.size() > 0) {
                    BMudslideCCTV.st_CurrentBMudslideCCTV = BMudslideCCTV.getBMudslideCCTVByName(BCCTVHotSpot.st_CurrentHotSpot.name);
                } else {
                    BMudslideCCTV.st_CurrentBMudslideCCTV = new BMudslideCCTV(BCCTVHotSpot.st_CurrentHotSpot.name, BCCTVHotSpot.st_CurrentHotSpot.id,
                            BCCTVHotSpot.st_CurrentHotSpot.key, BCCTVHotSpot.st_CurrentHotSpot.lon, BCCTVHotSpot.st_CurrentHotSpot.lat);
                }
            }
        }

        // A hot spot whose type matches none of the four branches leaves targetClassName empty, so
        // the start below fails and is only logged.
        Log.i(TAG, "targetClassName=" + targetClassName);

        // The same container swap as in goBackToListActivity, now targeting the image screen.
        try {
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            linearLayout.removeAllViews();
            Intent intent = new Intent(this, Class.forName(targetClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Window window = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);

            View view = window.getDecorView();
            linearLayout.addView(view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public void onResume() {
        // Both steps run on every resume. Returning from a list or image screen therefore rebuilds
        // the menu and requests the map again, which redraws the markers from the static lists and
        // the current selections.
        super.onResume();

        resetMenu();
        initialMap();

    }

    /**
     * Sets the menu title for the current category and installs the item listener. Positions 0 to
     * 4 map in order to the categories backed by BWraCCTV, BLocalDrainCCTV, BUnderpassCCTV,
     * BMudslideCCTV and BCCTVHotSpot.
     */
    private void resetMenu() {

        if (st_CurrentType.equals("水利署")) {
            setMenu("cctv", getResources().getString(R.string.BCCTVWraListActivityName));
        } else if (st_CurrentType.equals("區排")) {
            setMenu("cctv", getResources().getString(R.string.BCCTVLocalDrainListActivityName));
        } else if (st_CurrentType.equals("地下道")) {
            setMenu("cctv", getResources().getString(R.string.BCCTVUnderpassListActivityName));
        } else if (st_CurrentType.equals("土石流")) {
            setMenu("cctv", getResources().getString(R.string.BCCTVMudslideListActivityName));
        } else if (st_CurrentType.equals("熱點影像")) {
            setMenu("cctv", getResources().getString(R.string.BCCTVHotSpotListActivityName));
        }

        getMenuList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the category already shown changes nothing except closing the menu at
                // the end of this handler.
                if (position == 0) {
                    if (st_CurrentType.equals("水利署")) {
                        // 沒反應
                    } else {
                        // Switching category sends a click record, updates the title and
                        // st_CurrentType, and clears that category's current selection. The clear
                        // makes the map center on the whole list rather than an earlier pick
                        // before it is drawn. Position 0 calls setMenu before changing
                        // st_CurrentType; the other positions change it first. setMenu receives
                        // the title directly, so the order does not affect the title.
                        if (BCCTVMapActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                            BNetUtil.addClickRecord(
                                    BCCTVMapActivity.this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=WraCCTV&screen=Map");
                        }
                        setMenu("cctv", getResources().getString(R.string.BCCTVWraListActivityName));
                        BWraCCTV.st_CurrentBWraCCTV = null;
                        // st_CurrentType must be updated before drawing, because the marker click
                        // and info contents callbacks cast tags according to this value.
                        st_CurrentType = "水利署";
                        processWraMap();
                    }
                } else if (position == 1) {
                    if (st_CurrentType.equals("區排")) {
                        // 沒反應
                    } else {
                        if (BCCTVMapActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                            BNetUtil.addClickRecord(
                                    BCCTVMapActivity.this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=WaterCCTV&screen=Map");
                        }
                        st_CurrentType = "區排";
                        setMenu("cctv", getResources().getString(R.string.BCCTVLocalDrainListActivityName));
                        BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = null;
                        processLocalDrainMap();
                    }
                } else if (position == 2) {
                    if (st_CurrentType.equals("地下道")) {
                        // 沒反應
                    } else {
                        if (BCCTVMapActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                            BNetUtil.addClickRecord(
                                    BCCTVMapActivity.this.getResources().getString(R.string.BAndroidClick) + "?func=CCTV&subfunc=UnderpassCCTV&screen=Map");
                        }
                        st_CurrentType = "地下道";
                        setMenu("cctv", getResources().getString(R.string.BCCTVUnderpassListActivityName));
                        BUnderpassCCTV.st_CurrentBUnderpassCCTV = null;
                        processUnderpassMap();
                    }
                } else if (position == 3) {
                    if (st_CurrentType.equals("土石流")) {
                        // 沒反應
                    } else {
                        if (BCCTVMapActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                            BNetUtil.addClickRecord(BCCTVMapActivity.this.getResources().getString(R.string.BAndroidClick)
                                    + "?func=CCTV&subfunc=EarthRockFlowCCTV&screen=Map");
                        }
                        st_CurrentType = "土石流";
                        setMenu("cctv", getResources().getString(R.string.BCCTVMudslideListActivityName));
                        BMudslideCCTV.st_CurrentBMudslideCCTV = null;
                        processMudslideMap();
                    }
                } else if (position == 4) {
                    if (st_CurrentType.equals("熱點影像")) {
                        // 沒反應
                    } else {
                        if (BCCTVMapActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                            BNetUtil.addClickRecord(BCCTVMapActivity.this.getResources().getString(R.string.BAndroidClick)
                                    + "?func=CCTV&subfunc=MyFavouriteCCTV&screen=Map");
                        }
                        st_CurrentType = "熱點影像";
                        setMenu("cctv", getResources().getString(R.string.BCCTVHotSpotListActivityName));
                        BCCTVHotSpot.st_CurrentHotSpot = null;
                        // Hot spots come from BCCTVHotSpot.getCCTVList instead of a download task,
                        // so the map is drawn directly with no cache check.
                        initHotSpotMap();
                    }
                }
                // Runs for every position, including a tap on the current category, closing the
                // list and showing the ground layout again.
                getMenuList().setVisibility(View.GONE);
                getGroundLayout().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds the map fragment by id and requests the map asynchronously; setup continues in
     * onMapReady. The layout must contain that fragment, or this throws before any request is
     * made.
     */
    private void initialMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A new BMapApi wraps the map on every callback, since onResume requests the map each
        // time.
        ivMapApi = new BMapApi(googleMap, this.getSupportFragmentManager().findFragmentById(R.id.map).getView(), this, this);
        // Only a map that passes checkMapReady is configured and drawn. Otherwise the failure is
        // only logged and no markers appear.
        if (ivMapApi.checkMapReady()) {
            initMapApi();
        } else {
            Log.e(TAG, " initialMap  wrong");
        }
    }

    /**
     * Registers this activity for info window contents and marker clicks before any marker is
     * drawn, then dispatches on st_CurrentType. An unmatched type leaves the map empty.
     */
    private void initMapApi() {
        ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
        ivMapApi.map.setInfoWindowAdapter(this);
        ivMapApi.map.setOnMarkerClickListener(this);

        if (st_CurrentType.equals("水利署")) {
            processWraMap();
        } else if (st_CurrentType.equals("區排")) {
            processLocalDrainMap();
        } else if (st_CurrentType.equals("地下道")) {
            processUnderpassMap();
        } else if (st_CurrentType.equals("土石流")) {
            processMudslideMap();
        } else if (st_CurrentType.equals("熱點影像")) {
            initHotSpotMap();
        }
    }

    /**
     * The static list works as a cache across instances. An empty list starts a download whose
     * onPostExecute fills it and calls initWraMap, while a filled list is drawn at once. A
     * download that yields nothing leaves the list empty, so the next call downloads again.
     */
    private void processWraMap() {
        if (BWraCCTV.st_WraCCTVList.size() == 0) {
            new GettingWraImageInfoAsyncTask().execute();
        } else {
            initWraMap();
        }
    }

    /**
     * Draws every Wra camera as an unselected marker, except entries whose name matches the
     * current camera. Those are replaced by one selected marker at the current camera's own
     * coordinates, with its info window open, and that marker becomes ivCurrentMarker. If no entry
     * matches, no selected marker is added, though the camera still moves to the current item.
     */
    private void initWraMap() {
        // clear removes every marker, so ivCurrentMarker is reset here rather than left pointing
        // at a removed marker.
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        Drawable markerDrawableSelected = null;
        Drawable markerDrawableUnselected = null;

        if (BWraCCTV.st_CurrentBWraCCTV == null) {
            // The center helper returns a two-element array read as [longitude, latitude], so
            // index 1 is passed as the latitude argument.
            double[] centerPosition = BWraCCTV.getSTWraCCTVListCenter();
            // Zoom 10 frames the whole list and zoom 11 a single selected camera. The same targets
            // and zooms are animated again after the markers are placed.
            ivMapApi.setMapCenter(centerPosition[1], centerPosition[0], true);
            ivMapApi.zoomTo(10f, true);
        } else {
            ivMapApi.setMapCenter(BWraCCTV.st_CurrentBWraCCTV.getLat(), BWraCCTV.st_CurrentBWraCCTV.getLon(), true);
            ivMapApi.zoomTo(11f, true);
        }

        for (BWraCCTV cctv : BWraCCTV.st_WraCCTVList) {
            LatLng markerPosition = new LatLng(cctv.getLat(), cctv.getLon());

            // Reset for each entry so that only entries needing an unselected icon get a marker in
            // the loop. markerDrawableSelected is never reset, so once any entry matches it stays
            // set for the selected marker added after the loop.
            markerDrawableUnselected = null;

            if (BWraCCTV.st_CurrentBWraCCTV != null) {
                // Selection is matched by name, not by object identity, so the current object can
                // be one built from a hot spot. For example, with current name "A" and a list A,
                // B, C, the loop adds markers for B and C, and the code after the loop adds the
                // selected marker for A.
                if (BWraCCTV.st_CurrentBWraCCTV.getName().equals(cctv.getName())) {
                    markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
                } else {
                    markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
                }
            } else {
                markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
            }

            if (markerDrawableUnselected != null) {
                Marker marker = ivMapApi.map
                        .addMarker(new MarkerOptions().position(markerPosition).title(cctv.getName())
                                .icon(ivMapApi.produceIconText(this, "", markerDrawableUnselected)));
                // The tag carries the camera object so the click and info window callbacks can
                // cast it back to its class.
                marker.setTag(cctv);
            }
        }
        if (markerDrawableSelected != null) {
            LatLng markerPosition = new LatLng(BWraCCTV.st_CurrentBWraCCTV.getLat(), BWraCCTV.st_CurrentBWraCCTV.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(markerPosition).title(BWraCCTV.st_CurrentBWraCCTV.getName())
                    .icon(ivMapApi.produceIconText(this, "", markerDrawableSelected)));
            marker.setTag(BWraCCTV.st_CurrentBWraCCTV);
            // Opening the info window right after drawing makes a restored selection visible
            // without a tap.
            marker.showInfoWindow();
            ivCurrentMarker = marker;
        }

        if (BWraCCTV.st_CurrentBWraCCTV == null) {
            double[] centerPosition = BWraCCTV.getSTWraCCTVListCenter();
            LatLng markerPosition = new LatLng(centerPosition[1], centerPosition[0]);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 10));
        } else {
            LatLng latLng = new LatLng(BWraCCTV.st_CurrentBWraCCTV.getLat(), BWraCCTV.st_CurrentBWraCCTV.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        }

        // Replaced on every draw, so the listener always matches the drawn category. Tapping an
        // info window stores its camera as current and then runs MapShowImgTask to open the image
        // screen.
        ivMapApi.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                BWraCCTV.st_CurrentBWraCCTV = (BWraCCTV) marker.getTag();
                MapShowImgTask mapShowImgTask = new MapShowImgTask();
                mapShowImgTask.execute();
            }
        });
    }

    /**
     * Same cache check as processWraMap, for the BLocalDrainCCTV list and download task.
     */
    private void processLocalDrainMap() {
        if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() == 0) {
            new GettingLocalDrainImageInfoAsyncTask().execute();
        } else {
            initLocalDrainMap();
        }
    }

    /**
     * Follows initWraMap's marker rules but moves the camera only once, by animation at the end.
     * It uses zoom 10 on the list center without a selection and zoom 11 on the selected camera.
     */
    private void initLocalDrainMap() {
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        Drawable markerDrawableSelected = null;
        Drawable markerDrawableUnselected = null;

        for (BLocalDrainCCTV cctv : BLocalDrainCCTV.st_LocalDrainCCTVList) {
            LatLng markerPosition = new LatLng(cctv.getLat(), cctv.getLon());

            markerDrawableUnselected = null;

            if (BLocalDrainCCTV.st_CurrentBLocalDrainCCTV != null) {
                if (BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getName().equals(cctv.getName())) {
                    markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
                } else {
                    markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
                }
            } else {
                markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
            }

            if (markerDrawableUnselected != null) {
                Marker marker = ivMapApi.map
                        .addMarker(new MarkerOptions().position(markerPosition).title(cctv.getName())
                                .icon(ivMapApi.produceIconText(this, "", markerDrawableUnselected)));
                marker.setTag(cctv);
            }
        }

        // At most one selected marker is added even if several list entries share the current
        // name, since the loop skipped all of them.
        if (markerDrawableSelected != null) {
            LatLng markerPosition = new LatLng(BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getLat(), BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(markerPosition).title(BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getName())
                    .icon(ivMapApi.produceIconText(this, "", markerDrawableSelected)));
            marker.setTag(BLocalDrainCCTV.st_CurrentBLocalDrainCCTV);
            marker.showInfoWindow();
            ivCurrentMarker = marker;
        }

        if (BLocalDrainCCTV.st_CurrentBLocalDrainCCTV == null) {
            double[] centerPosition = BLocalDrainCCTV.getSTLocalDrainCCTVListCenter();
            LatLng markerPosition = new LatLng(centerPosition[1], centerPosition[0]);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 10));
        } else {
            LatLng latLng = new LatLng(BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getLat(), BLocalDrainCCTV.st_CurrentBLocalDrainCCTV.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        }

        ivMapApi.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = (BLocalDrainCCTV) marker.getTag();
                MapShowImgTask mapShowImgTask = new MapShowImgTask();
                mapShowImgTask.execute();
            }
        });

    }

    /**
     * Same cache check as processWraMap, for the BUnderpassCCTV list and download task.
     */
    private void processUnderpassMap() {
        if (BUnderpassCCTV.st_UnderpassCCTVList.size() == 0) {
            new GettingUnderpassImageInfoAsyncTask().execute();
        } else {
            initUnderpassMap();
        }
    }

    /**
     * Same marker rules as initLocalDrainMap. Both camera moves use zoom 14, whether centering on
     * the list or on a selection.
     */
    private void initUnderpassMap() {
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        Drawable markerDrawableSelected = null;
        Drawable markerDrawableUnselected = null;

        for (BUnderpassCCTV cctv : BUnderpassCCTV.st_UnderpassCCTVList) {
            LatLng markerPosition = new LatLng(cctv.getLat(), cctv.getLon());

            markerDrawableUnselected = null;

            if (BUnderpassCCTV.st_CurrentBUnderpassCCTV != null) {
                if (BUnderpassCCTV.st_CurrentBUnderpassCCTV.getName().equals(cctv.getName())) {
                    markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
                } else {
                    markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
                }
            } else {
                markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
            }

            if (markerDrawableUnselected != null) {
                Marker marker = ivMapApi.map
                        .addMarker(new MarkerOptions().position(markerPosition).title(cctv.getName())
                                .icon(ivMapApi.produceIconText(this, "", markerDrawableUnselected)));
                marker.setTag(cctv);

            }
        }

        if (markerDrawableSelected != null) {
            LatLng markerPosition = new LatLng(BUnderpassCCTV.st_CurrentBUnderpassCCTV.getLat(), BUnderpassCCTV.st_CurrentBUnderpassCCTV.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(markerPosition).title(BUnderpassCCTV.st_CurrentBUnderpassCCTV.getName())
                    .icon(ivMapApi.produceIconText(this, "", markerDrawableSelected)));
            marker.setTag(BUnderpassCCTV.st_CurrentBUnderpassCCTV);
            marker.showInfoWindow();
            ivCurrentMarker = marker;
        }

        if (BUnderpassCCTV.st_CurrentBUnderpassCCTV == null) {
            double[] centerPosition = BUnderpassCCTV.getSTUnderpassCCTVListCenter();
            LatLng markerPosition = new LatLng(centerPosition[1], centerPosition[0]);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 14));
        } else {
            LatLng latLng = new LatLng(BUnderpassCCTV.st_CurrentBUnderpassCCTV.getLat(), BUnderpassCCTV.st_CurrentBUnderpassCCTV.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
        ivMapApi.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                BUnderpassCCTV.st_CurrentBUnderpassCCTV = (BUnderpassCCTV) marker.getTag();
                MapShowImgTask mapShowImgTask = new MapShowImgTask();
                mapShowImgTask.execute();
            }
        });
    }

    /**
     * Same cache check as processWraMap, for the BMudslideCCTV list and download task.
     */
    private void processMudslideMap() {
        if (BMudslideCCTV.st_MudslideCCTVList.size() == 0) {
            new GettingMudslideImageInfoAsyncTask().execute();
        } else {
            initMudslideMap();
        }
    }

    /**
     * Same marker rules as initLocalDrainMap, with zoom 10 on the list center and zoom 13 on a
     * selected camera.
     */
    private void initMudslideMap() {
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        Drawable markerDrawableSelected = null;
        Drawable markerDrawableUnselected = null;

        for (BMudslideCCTV cctv : BMudslideCCTV.st_MudslideCCTVList) {
            LatLng markerPosition = new LatLng(cctv.getLat(), cctv.getLon());

            markerDrawableUnselected = null;

            if (BMudslideCCTV.st_CurrentBMudslideCCTV != null) {
                if (BMudslideCCTV.st_CurrentBMudslideCCTV.getName().equals(cctv.getName())) {
                    markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
                } else {
                    markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
                }
            } else {
                markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
            }

            if (markerDrawableUnselected != null) {
                Marker marker = ivMapApi.map
                        .addMarker(new MarkerOptions().position(markerPosition).title(cctv.getName())
                                .icon(ivMapApi.produceIconText(this, "", markerDrawableUnselected)));
                marker.setTag(cctv);
            }
        }
        if (markerDrawableSelected != null) {
            LatLng markerPosition = new LatLng(BMudslideCCTV.st_CurrentBMudslideCCTV.getLat(), BMudslideCCTV.st_CurrentBMudslideCCTV.getLon());
            Marker marker = ivMapApi.map.addMarker(new MarkerOptions().position(markerPosition).title(BMudslideCCTV.st_CurrentBMudslideCCTV.getName())
                    .icon(ivMapApi.produceIconText(this, "", markerDrawableSelected)));
            marker.setTag(BMudslideCCTV.st_CurrentBMudslideCCTV);
            marker.showInfoWindow();
            ivCurrentMarker = marker;
        }

        if (BMudslideCCTV.st_CurrentBMudslideCCTV == null) {
            double[] centerPosition = BMudslideCCTV.getSTMudslideCCTVListCenter();
            LatLng markerPosition = new LatLng(centerPosition[1], centerPosition[0]);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 10));
        } else {
            LatLng latLng = new LatLng(BMudslideCCTV.st_CurrentBMudslideCCTV.getLat(), BMudslideCCTV.st_CurrentBMudslideCCTV.getLon());
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        }

        ivMapApi.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                BMudslideCCTV.st_CurrentBMudslideCCTV = (BMudslideCCTV) marker.getTag();
                MapShowImgTask mapShowImgTask = new MapShowImgTask();
                mapShowImgTask.execute();
            }
        });
    }

    /**
     * Draws hot spots read through BCCTVHotSpot.getCCTVList with this context on every call. Name
     * matching and the single selected marker follow initWraMap. Each title prefixes the first
     * character of the hot spot's type in brackets; for example, type "區排" with name N gives
     * "[區]N". An empty type would make substring throw.
     */
    private void initHotSpotMap() {
        ivMapApi.map.clear();
        ivCurrentMarker = null;

        Drawable markerDrawableSelected = null;
        Drawable markerDrawableUnselected = null;

        // Hot spots expose lat and lon as fields, read in latitude-then-longitude order for
        // LatLng.
        for (BCCTVHotSpot cctv : BCCTVHotSpot.getCCTVList(this)) {
            LatLng markerPosition = new LatLng(cctv.lat, cctv.lon);

            markerDrawableUnselected = null;

            if (BCCTVHotSpot.st_CurrentHotSpot != null) {
                // Matching compares only names, so a hot spot of another type with the same name
                // as the current one is also treated as selected.
                if (BCCTVHotSpot.st_CurrentHotSpot.name.equals(cctv.name)) {
                    markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
                } else {
                    markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
                }
            } else {
                markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);
            }

            if (markerDrawableUnselected != null) {
                Marker marker = ivMapApi.map
                        .addMarker(new MarkerOptions().position(markerPosition).title("[" + cctv.type.substring(0, 1) + "]" + cctv.name)
                                .icon(ivMapApi.produceIconText(this, "", markerDrawableUnselected)));
                marker.setTag(cctv);
            }
        }

        if (markerDrawableSelected != null) {
            LatLng markerPosition = new LatLng(BCCTVHotSpot.st_CurrentHotSpot.lat, BCCTVHotSpot.st_CurrentHotSpot.lon);
            Marker marker = ivMapApi.map
                    .addMarker(new MarkerOptions().position(markerPosition)
                            .title("[" + BCCTVHotSpot.st_CurrentHotSpot.type.substring(0, 1) + "]" + BCCTVHotSpot.st_CurrentHotSpot.name)
                            .icon(ivMapApi.produceIconText(this, "", markerDrawableSelected)));
            marker.setTag(BCCTVHotSpot.st_CurrentHotSpot);
            marker.showInfoWindow();
            ivCurrentMarker = marker;
        }

        // getSTCCTVListCenter uses the same [longitude, latitude] order as the other center
        // helpers.
        if (BCCTVHotSpot.st_CurrentHotSpot == null) {
            double[] centerPosition = BCCTVHotSpot.getSTCCTVListCenter(this);
            LatLng markerPosition = new LatLng(centerPosition[1], centerPosition[0]);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 10));
        } else {
            LatLng latLng = new LatLng(BCCTVHotSpot.st_CurrentHotSpot.lat, BCCTVHotSpot.st_CurrentHotSpot.lon);
            ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        }
        ivMapApi.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                // Only st_CurrentHotSpot is set here; goToShowImageActivity later resolves it into
                // the current object of the matching CCTV type.
                BCCTVHotSpot.st_CurrentHotSpot = (BCCTVHotSpot) marker.getTag();
                MapShowImgTask mapShowImgTask = new MapShowImgTask();
                mapShowImgTask.execute();
            }
        });
    }

    /**
     * Appends a 16sp black TextView holding the text to the SnippetContainer LinearLayout of the
     * given view, then returns that same view. The view must contain that container, or this
     * throws.
     */
    private View addSnippetContain(View view, String text) {

        TextView textView2 = new TextView(this);
        textView2.setText(text);
        textView2.setTextColor(getResources().getColor(R.color.black));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((LinearLayout) view.findViewById(R.id.SnippetContainer)).addView(textView2);

        return view;
    }

    /**
     * Builds a fresh content view for each info window and adds the camera name. The tag cast
     * follows st_CurrentType, so it relies on the markers having been drawn for the current
     * category. An unmatched type returns the layout with no text added.
     */
    @Override
    public View getInfoContents(Marker marker) {

        View view = getLayoutInflater().inflate(R.layout.b_cctv_map_info_content, null);

        if (st_CurrentType.equals("水利署")) {
            addSnippetContain(view, ((BWraCCTV) marker.getTag()).getName());
        } else if (st_CurrentType.equals("區排")) {
            addSnippetContain(view, ((BLocalDrainCCTV) marker.getTag()).getName());
        } else if (st_CurrentType.equals("地下道")) {
            addSnippetContain(view, ((BUnderpassCCTV) marker.getTag()).getName());
        } else if (st_CurrentType.equals("土石流")) {
            addSnippetContain(view, ((BMudslideCCTV) marker.getTag()).getName());
        } else if (st_CurrentType.equals("熱點影像")) {
            BCCTVHotSpot cctv = (BCCTVHotSpot) marker.getTag();
            // Hot spot entries show the same bracketed type prefix as their marker titles.
            addSnippetContain(view, "[" + cctv.type.substring(0, 1) + "]" + cctv.name);
        }
        return view;
    }

    /**
     * Marks the tapped camera as current, gives its marker the selected icon and resets the
     * previous marker's icon. A second tap on the current camera leaves it unselected, and
     * MapHideInfoWindowTask then hides its info window and clears ivCurrentMarker, while the
     * type's static current field keeps the camera. Returning false lets the map run its default
     * handling, which centers on the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (st_CurrentType.equals("水利署")) {

            BWraCCTV cctv = (BWraCCTV) marker.getTag();
            BWraCCTV.st_CurrentBWraCCTV = cctv;

            Drawable markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
            Drawable markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);

            // The new icon is set before the previous marker is reset. When both are the same
            // marker, the later unselected icon is the one that stays.
            marker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableSelected));

            if (ivCurrentMarker != null) {
                BWraCCTV ivCurrentCCTV = (BWraCCTV) ivCurrentMarker.getTag();
                ivCurrentMarker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableUnselected));
                // An equal name means the tap hit the camera already selected, so the selection is
                // toggled off instead of moved.
                if (cctv.getName().equals(ivCurrentCCTV.getName())) {
                    // Hiding goes through a task whose onPostExecute runs on the main thread only
                    // after this callback and the click handling that called it have finished.
                    MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                    mapHideInfoWindowTask.execute();
                } else {
                    ivCurrentMarker = marker;
                }
            } else {
                ivCurrentMarker = marker;
            }

        } else if (st_CurrentType.equals("區排")) {

            // The remaining categories repeat the same steps with their own tag class and static
            // current field.
            BLocalDrainCCTV cctv = (BLocalDrainCCTV) marker.getTag();
            BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = cctv;

            Drawable markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
            Drawable markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);

            marker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableSelected));

            if (ivCurrentMarker != null) {
                BLocalDrainCCTV ivCurrentCCTV = (BLocalDrainCCTV) ivCurrentMarker.getTag();
                ivCurrentMarker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableUnselected));
                if (cctv.getName().equals(ivCurrentCCTV.getName())) {
                    MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                    mapHideInfoWindowTask.execute();
                } else {
                    ivCurrentMarker = marker;
                }
            } else {
                ivCurrentMarker = marker;
            }

        } else if (st_CurrentType.equals("地下道")) {

            BUnderpassCCTV cctv = (BUnderpassCCTV) marker.getTag();
            BUnderpassCCTV.st_CurrentBUnderpassCCTV = cctv;

            Drawable markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
            Drawable markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);

            marker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableSelected));

            if (ivCurrentMarker != null) {
                BUnderpassCCTV ivCurrentCCTV = (BUnderpassCCTV) ivCurrentMarker.getTag();
                ivCurrentMarker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableUnselected));
                if (cctv.getName().equals(ivCurrentCCTV.getName())) {
                    MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                    mapHideInfoWindowTask.execute();
                } else {
                    ivCurrentMarker = marker;
                }
            } else {
                ivCurrentMarker = marker;
            }

        } else if (st_CurrentType.equals("土石流")) {

            BMudslideCCTV cctv = (BMudslideCCTV) marker.getTag();
            BMudslideCCTV.st_CurrentBMudslideCCTV = cctv;

            Drawable markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
            Drawable markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);

            marker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableSelected));

            if (ivCurrentMarker != null) {
                BMudslideCCTV ivCurrentCCTV = (BMudslideCCTV) ivCurrentMarker.getTag();
                ivCurrentMarker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableUnselected));
                if (cctv.getName().equals(ivCurrentCCTV.getName())) {
                    MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                    mapHideInfoWindowTask.execute();
                } else {
                    ivCurrentMarker = marker;
                }
            } else {
                ivCurrentMarker = marker;
            }

        } else if (st_CurrentType.equals("熱點影像")) {

            BCCTVHotSpot cctv = (BCCTVHotSpot) marker.getTag();
            BCCTVHotSpot.st_CurrentHotSpot = cctv;

            Drawable markerDrawableSelected = getResources().getDrawable(R.drawable.map_icon_cctv_selected);
            Drawable markerDrawableUnselected = getResources().getDrawable(R.drawable.map_icon_cctv_unselected);

            marker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableSelected));

            if (ivCurrentMarker != null) {
                BCCTVHotSpot ivCurrentCCTV = (BCCTVHotSpot) ivCurrentMarker.getTag();
                ivCurrentMarker.setIcon(ivMapApi.produceIconText(this, "", markerDrawableUnselected));
                // Hot spot tags are compared by their name field, so same-named hot spots of
                // different types count as the same selection.
                if (cctv.name.equals(ivCurrentCCTV.name)) {
                    MapHideInfoWindowTask mapHideInfoWindowTask = new MapHideInfoWindowTask();
                    mapHideInfoWindowTask.execute();
                } else {
                    ivCurrentMarker = marker;
                }
            } else {
                ivCurrentMarker = marker;
            }

        }

        return false;
    }

    /**
     * Returning null keeps the map's default info window frame, and getInfoContents supplies the
     * content inside it.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    /**
     * Downloads the local drain camera list. onPreExecute shows a cancelable loading dialog on the
     * parent activity, and doInBackground parses into this task's own list off the main thread.
     * onPostExecute then copies that list into the static list and draws the map, so the shared
     * static list is only changed on the main thread.
     */
    class GettingLocalDrainImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;
        private final ArrayList<BLocalDrainCCTV> loadedLocalDrainCCTVList = new ArrayList<BLocalDrainCCTV>();

        @Override
        protected Integer doInBackground(String... params) {
            String url = BCCTVMapActivity.this.getResources().getString(R.string.BGetLocalDrainCCTVListJson);

            try {
                Log.i(TAG, "url=" + url);
                // Reads the array stored under "localdraincctv" from the JSON at the URL in the
                // BGetLocalDrainCCTVListJson resource. Each element needs id, name, key, lon and
                // lat, or the getters throw.
                JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "localdraincctv");
                loadedLocalDrainCCTVList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String key = jsonObject.getString("key");
                    double lon = jsonObject.getDouble("lon");
                    double lat = jsonObject.getDouble("lat");
                    BLocalDrainCCTV cctv = new BLocalDrainCCTV(name, id, key, lon, lat);
                    // Each camera is flagged when BCCTVHotSpot.isInHotSpotList reports its name
                    // under the "區排" type. The check is made once per download.
                    cctv.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(BCCTVMapActivity.this, "區排", name));
                    loadedLocalDrainCCTVList.add(cctv);
                }
            } catch (Exception e) {
                // A network or parse failure is only logged. Entries parsed before the failure
                // stay in the list and are still published; if there are none, the map shows no
                // markers.
                Log.e(TAG, e.toString());
            }
            // The result is unused; onPostExecute reads only the loaded list.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            sd.dismiss();
            // clear followed by addAll replaces the cached contents in place, keeping the same
            // static list object that processLocalDrainMap and initLocalDrainMap read.
            BLocalDrainCCTV.st_LocalDrainCCTVList.clear();
            BLocalDrainCCTV.st_LocalDrainCCTVList.addAll(loadedLocalDrainCCTVList);
            initLocalDrainMap();
        }

        @Override
        protected void onPreExecute() {
            // Shows an indeterminate, cancelable dialog on the parent activity and keeps it in sd
            // for onPostExecute. The destroyed check there returns before the dismiss.
            sd = ProgressDialog.show(BCCTVMapActivity.this.getParent(), "", BCCTVMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);

        }

    }

    /**
     * Same flow for underpass cameras, reading the "underpasscctv" array from the
     * BGetUnderpassCCTVListJson resource URL and checking hot spots under the "地下道" type.
     */
    class GettingUnderpassImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;
        private final ArrayList<BUnderpassCCTV> loadedUnderpassCCTVList = new ArrayList<BUnderpassCCTV>();

        @Override
        protected Integer doInBackground(String... params) {
            String url = BCCTVMapActivity.this.getResources().getString(R.string.BGetUnderpassCCTVListJson);

            try {
                Log.i(TAG, "url=" + url);
                JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "underpasscctv");
                loadedUnderpassCCTVList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String key = jsonObject.getString("key");
                    double lon = jsonObject.getDouble("lon");
                    double lat = jsonObject.getDouble("lat");
                    BUnderpassCCTV cctv = new BUnderpassCCTV(name, id, key, lon, lat);
                    cctv.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(BCCTVMapActivity.this, "地下道", name));
                    loadedUnderpassCCTVList.add(cctv);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            // Here the list is published and the map drawn before the loading dialog is dismissed,
            // the reverse of the order in the other download tasks.
            BUnderpassCCTV.st_UnderpassCCTVList.clear();
            BUnderpassCCTV.st_UnderpassCCTVList.addAll(loadedUnderpassCCTVList);
            initUnderpassMap();
            sd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(BCCTVMapActivity.this.getParent(), "", BCCTVMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);

        }

    }

    /**
     * Same flow for mudslide cameras, reading the "mudslidecctv" array from the
     * BGetMudslideCCTVListJson resource URL and checking hot spots under the "土石流" type.
     */
    class GettingMudslideImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;
        private final ArrayList<BMudslideCCTV> loadedMudslideCCTVList = new ArrayList<BMudslideCCTV>();

        @Override
        protected Integer doInBackground(String... params) {
            String urlString = BCCTVMapActivity.this.getResources().getString(R.string.BGetMudslideCCTVListJson);
            try {
                Log.i(TAG, "url=" + urlString);
                JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(urlString, "mudslidecctv");
                loadedMudslideCCTVList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String key = jsonObject.getString("key");
                    double lon = jsonObject.getDouble("lon");
                    double lat = jsonObject.getDouble("lat");
                    BMudslideCCTV cctv = new BMudslideCCTV(name, id, key, lon, lat);
                    cctv.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(BCCTVMapActivity.this, "土石流", name));
                    loadedMudslideCCTVList.add(cctv);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            sd.dismiss();
            BMudslideCCTV.st_MudslideCCTVList.clear();
            BMudslideCCTV.st_MudslideCCTVList.addAll(loadedMudslideCCTVList);
            initMudslideMap();
        }

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(BCCTVMapActivity.this.getParent(), "", BCCTVMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);

        }

    }

    /**
     * Downloads Wra cameras from the BGetWraImageInfoJson resource URL, where the response itself
     * is the array rather than a named field. Elements carry district and an integer cameraId
     * instead of key.
     */
    class GettingWraImageInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;
        private final ArrayList<BWraCCTV> loadedWraCCTVList = new ArrayList<BWraCCTV>();

        @Override
        protected Integer doInBackground(String... params) {
            String url = BCCTVMapActivity.this.getResources().getString(R.string.BGetWraImageInfoJson);
            try {
                Log.i(TAG, "url=" + url);

                JSONArray jsonArray = JSONUtil.getJSONArray(url);
                loadedWraCCTVList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String district = jsonObject.getString("district");
                    String name = jsonObject.getString("name");
                    // getInt throws for a cameraId that cannot be read as an int, which ends the
                    // loop at that element and keeps the entries parsed before it.
                    int cameraId = jsonObject.getInt("cameraId");
                    double lon = jsonObject.getDouble("lon");
                    double lat = jsonObject.getDouble("lat");
                    BWraCCTV cctv = new BWraCCTV(district, name, id, cameraId, lon, lat);
                    // Hot spot membership is checked under the "水利署" type, the same string that
                    // st_CurrentType uses for this category.
                    cctv.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(BCCTVMapActivity.this, "水利署", name));
                    loadedWraCCTVList.add(cctv);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
            if (isDestroyed()) return;
            sd.dismiss();
            BWraCCTV.st_WraCCTVList.clear();
            BWraCCTV.st_WraCCTVList.addAll(loadedWraCCTVList);
            initWraMap();
        }

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(BCCTVMapActivity.this.getParent(), "", BCCTVMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

    }

    /**
     * Does no background work; it only moves hiding the current info window to a later main-thread
     * turn. It then clears ivCurrentMarker so the next tap starts a fresh selection.
     */
    class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The null check covers a redraw or an earlier hide that cleared the marker between
            // scheduling and running.
            if (ivCurrentMarker != null) {
                ivCurrentMarker.hideInfoWindow();
                ivCurrentMarker = null;
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }

    /**
     * Shows the loading dialog, then on the main thread swaps the parent container to the image
     * screen through goToShowImageActivity and dismisses the dialog. The background step is empty,
     * so the dialog stays up only between the two main-thread callbacks.
     */
    class MapShowImgTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog sd = null;

        @Override
        protected Integer doInBackground(String... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The screen swap runs first. The dialog was shown on the parent activity, so it can
            // still be dismissed after this screen's view has been replaced.
            goToShowImageActivity();
            sd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            sd = ProgressDialog.show(BCCTVMapActivity.this.getParent(), "", BCCTVMapActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }
    }

}
