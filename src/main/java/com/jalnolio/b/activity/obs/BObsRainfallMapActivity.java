/*
 * Shows rainfall readings from rain stations as map markers, filtered by the district chosen in
 * the left spinner and the accumulation window chosen in the right spinner. Each resume requests
 * the map asynchronously. onMapReady wraps the map in BMapApi, registers this activity as
 * info-window adapter and marker-click listener, and calls initLeftSpinner, whose getData starts
 * LoadingRainfallAsyncTask. That task fetches a JSON array off the main thread, replaces the
 * static station and accumulation lists, and calls showDataOnMap, which rebuilds the markers;
 * tapping a marker fills a bottom detail panel through showRainfallAcc. Selection state is kept in
 * static fields on BRainfall (st_currentDistIndex, st_currentTimeIndex, st_currentRainfall) so it
 * survives switching to the list screen and back.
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
import android.util.DisplayMetrics;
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
import com.jalnolio.b.activity.obs.datatype.BRainStation;
import com.jalnolio.b.activity.obs.datatype.BRainfall;
import com.jalnolio.b.activity.obs.datatype.BRainfallAcc;
import com.jalnolio.b.data.BDistrict;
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

public class BObsRainfallMapActivity extends BOneMenuTwoSpinnerMapTemplate implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter,GoogleMap.OnMarkerClickListener {

		
	public static String TAG = "BObsRainfallMapActivity";
	/**
	 * Holds the bottom detail panel inflated in onCreate; it is shown by showRainfallAcc and
	 * hidden by the close icon, by each redraw in showDataOnMap and by MapHideInfoWindowTask.
	 */
	private RelativeLayout infoLayout = null;
	/**
	 * Stays null until onMapReady builds it, so initMapApi and showDataOnMap, which dereference
	 * its map, can only run after that callback.
	 */
	private BMapApi ivMapApi = null;
	/**
	 * Indexed by st_currentTimeIndex in the same order as the right spinner labels; here it is
	 * read only for the log line in getData.
	 */
	String[] ivTimeTags = {"M10","H1","H3","H6","H12","H24"};
	/**
	 * Marker whose station fills the bottom panel. It is reset whenever the map is cleared, which
	 * lets onMarkerClick tell a second tap on the same station from a tap on a new one.
	 */
	private Marker ivCurrentMarker=null;
    /**
     * District list with an extra all-area entry at index 0, so left spinner positions index it
     * directly; null until initLeftSpinner runs, which getData checks.
     */
    ArrayList<BDistrict> ivDistrictAL = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        this.setMenu("obsmap", this.getResources().getString(R.string.BObsRainfallMapActivityName));
        // Navigation away from this screen goes through the upper-right button, which switches to
        // the list screen.
        getGoBackButton().setVisibility(View.GONE);
        
        this.infoLayout = (RelativeLayout)findViewById(R.id.infoLayout);
	    
	    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The panel is inflated without a parent and then attached to infoLayout; it starts hidden
	    // until a station is selected.
	    View popupView = layoutInflater.inflate(R.layout.b_obs_rst_map_bottom_window, null);
	    infoLayout.addView(popupView);
	    infoLayout.setVisibility(View.GONE);
	    
	    // closeIV belongs to the panel just attached, so this lookup only succeeds after the
	    // addView above.
	    ImageView closeView = (ImageView)findViewById(R.id.closeIV);
	    closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
			}
		});
	    
	    // Only the right spinner is filled here; the left one is filled once the map is ready,
	    // because filling it also starts the data load.
	    initRightSpinner();
	    
	    this.getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackToListActivity();
			}
		});
		
		// A click record is sent only when the recordMode resource equals "1"; the query string
		// identifies this screen.
		if (getResources().getString(R.string.recordMode).equals("1")) {
			BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=Water&subfunc=RainStnNews&screen=Map");
		}

    }
	
	/**
	 * Six labels in the same order as ivTimeTags and the index branches in showDataOnMap: position
	 * 0 is the 10-minute value and position 5 the 24-hour value.
	 */
	private void initRightSpinner() {
		
		String[] data = {"10分鐘","1小時","3小時","6小時","12小時","24小時"};
		this.setRightSpinnerData(data);
		
		// minimum width of 99dp, converted to pixels
		int dp = 99;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Adding 0.5 rounds to the nearest pixel before truncation: at density 1.5, 99 * 1.5 + 0.5
		// = 149.0, giving 149 px.
		int pixels = (int) (((float) dp * metrics.density) + 0.5f);
		this.getRightSpinner().setMinimumWidth(pixels);
	}

	/**
	 * Saves both spinner positions into the static fields so the list screen can open on the same
	 * district and time window, then replaces this screen's view inside the parent ActivityGroup.
	 */
	private void goBackToListActivity() {
		
		BRainfall.st_currentDistIndex = this.getLeftSpinner().getSelectedItemPosition();
		BRainfall.st_currentTimeIndex = this.getRightSpinner().getSelectedItemPosition();
		// The target activity's class name comes from a string resource and is loaded by
		// reflection below.
		String theThatActivityName = this.getResources().getString(R.string.BObsRainfallListActivity);
	    String targetClassPath = theThatActivityName;

	    try{
	        
	        // Assumes the parent is an ActivityGroup whose window contains empty_active_group; any
	        // failure in this block is only logged.
	        LinearLayout linearLayout = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
	        linearLayout.removeAllViews();
	        
	        Class<?> ourClass = Class.forName(targetClassPath);
	        Intent intent = new Intent(this, ourClass);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // The LocalActivityManager tracks the embedded activity under the id "SubBActivity";
	        // the decor view of the returned Window is what gets placed in the container.
	        Window window = ((ActivityGroup) getParent()).getLocalActivityManager().
	                startActivity("SubBActivity", intent);
	        View view = window.getDecorView();
	        linearLayout.addView(view);
	        // The cast works because addView has already given the view LinearLayout parameters;
	        // both dimensions are then stretched to fill the container.
	        LinearLayout.LayoutParams theLayoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
	        theLayoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
	        theLayoutParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
	        view.setLayoutParams(theLayoutParam);

	    }catch (Exception e) {
	        Log.e(TAG, e.toString());
	    }
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this screen under "which_now_activity" on every resume.
		BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BObsRainfallMapActivity));

		// The map is requested again on every resume, so onMapReady, and with it the spinner setup
		// and a fresh data load, runs each time the screen returns.
		initialMap();
	}
	
	private void initialMap() {

		
		// getMapAsync delivers onMapReady on the main thread once the GoogleMap is available.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
	    mapFragment.getMapAsync(this);
		
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {

	    
		// The wrapper is rebuilt on each callback; if checkMapReady fails, setup stops after the
		// log line and the left spinner and data stay unloaded.
		ivMapApi = new BMapApi(googleMap, getSupportFragmentManager().findFragmentById(R.id.map).getView(), this,this);
		if (ivMapApi.checkMapReady()) {
			initMapApi();
		}
		else {
			Log.e(TAG," initialMap  wrong");
		}
	
	}
	
	private void initMapApi() {

		ivMapApi.map.getUiSettings().setMyLocationButtonEnabled(true);
		// The adapter and click listener are registered before any marker exists, so every marker
		// added later uses them.
		ivMapApi.map.setInfoWindowAdapter(this);
		ivMapApi.map.setOnMarkerClickListener(this);

		// Filling the left spinner is what triggers the data load, so loading always waits for a
		// ready map.
		initLeftSpinner();
		
	}
	
	/**
	 * Clears the map, keeps the accumulation records whose station maps to the selected district,
	 * takes the value for the selected time window, adds one marker per record, reopens a
	 * remembered station if there is one, moves the camera, and then re-installs both spinner
	 * listeners. It runs after every load and on every spinner change.
	 */
	public void showDataOnMap() {
		
		this.infoLayout.setVisibility(View.GONE);
		Log.i(TAG,"map showData()");
		
		if (BRainfall.st_currentRainfall == null) {
			Log.i(TAG,"BRainfall.st_currentRainfall is null");
		}
		else {
			Log.i(TAG,"BRainfall.st_currentRainfall.getStNo()="+BRainfall.st_currentRainfall.getStNo());
		}
		
		// clear removes every marker, so the old ivCurrentMarker would point at a removed marker
		// and must be dropped.
		ivMapApi.map.clear();
		ivCurrentMarker = null;
		
		ArrayList<BRainfall> rainfallAL = new ArrayList<BRainfall>();
		
		// Position 0 selects the all-area entry whose id is "0".
		BDistrict selectedDistrict = this.ivDistrictAL.get(this.getLeftSpinner().getSelectedItemPosition());
		
		double tempTotalLon = 0;
		double tempTotalLat = 0;
		
		for (int i=0; i<BRainfallAcc.st_RainfallAccList.size(); i++) {
			BRainfallAcc theRainfallAcc = BRainfallAcc.st_RainfallAccList.get(i);
			// The station lookup result is used without a null check, so each accumulation record
			// needs a matching station; onPostExecute replaces both lists together from the same
			// JSON elements.
			BRainStation theRainStation = BRainStation.getRainStationByStNo(theRainfallAcc.getStNo());
			if (theRainStation.isMappingToDistrict(selectedDistrict.getId())) {
				BRainfall theRainfall = null;
				// The time index chooses which accumulation field becomes the marker value, e.g.
				// index 2 uses getH3(); an index outside 0 to 5 leaves theRainfall null and the
				// station is skipped.
				if (BRainfall.st_currentTimeIndex==0) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getM10());
				}
				else if (BRainfall.st_currentTimeIndex==1) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getH1());
				}
				else if (BRainfall.st_currentTimeIndex==2) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getH3());
				}
				else if (BRainfall.st_currentTimeIndex==3) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getH6());
				}
				else if (BRainfall.st_currentTimeIndex==4) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getH12());
				}
				else if (BRainfall.st_currentTimeIndex==5) {
					theRainfall = new BRainfall(theRainfallAcc.getStNo(),theRainfallAcc.getH24());
				}
				
				// Coordinates are summed only for stations that enter rainfallAL, so the averages
				// below match its size; two stations at latitude 23.0 and 23.2 give a center
				// latitude of 23.1.
				if (theRainfall!=null) {
					tempTotalLon = tempTotalLon + theRainStation.getLon();
					tempTotalLat = tempTotalLat + theRainStation.getLat();
					theRainfall.setRainfallAcc(theRainfallAcc);
					rainfallAL.add(theRainfall);
				}
				
			}
		}
		
		for (int i=0; i<rainfallAL.size(); i++) {
			
			BRainfall theRainfall = (BRainfall) rainfallAL.get(i);
			Drawable drawableImg = null;
			
			// The icon follows the status string: five fixed values map to map_icon_rain_normal,
			// _80, _200, _350 and _500; any other status leaves drawableImg null and it is passed
			// to produceIconText as it is.
			if (theRainfall.getRainfallAcc().getStatus().equals("正常")) {
				drawableImg = getResources().getDrawable(R.drawable.map_icon_rain_normal);
			}
			else if (theRainfall.getRainfallAcc().getStatus().equals("大雨")) {
				drawableImg = getResources().getDrawable(R.drawable.map_icon_rain_80);
			}
			else if (theRainfall.getRainfallAcc().getStatus().equals("豪雨")) {
				drawableImg = getResources().getDrawable(R.drawable.map_icon_rain_200);
			}
			else if (theRainfall.getRainfallAcc().getStatus().equals("大豪雨")) {
				drawableImg = getResources().getDrawable(R.drawable.map_icon_rain_350);
			}
			else if (theRainfall.getRainfallAcc().getStatus().equals("超大豪雨")) {
				drawableImg = getResources().getDrawable(R.drawable.map_icon_rain_500);
			}
			
				
			BRainStation theRainStation = BRainStation.getRainStationByStNo(theRainfall.getStNo());
			LatLng theLatLng = new LatLng(theRainStation.getLat(),theRainStation.getLon());
			
			// The marker label text is empty; the BRainfall attached as the tag is what
			// getInfoContents and onMarkerClick read back.
			Marker newMarker = ivMapApi.map.addMarker(new MarkerOptions().position(theLatLng).title(theRainStation.getStName()).icon(ivMapApi.produceIconText(this,"",drawableImg)));
			newMarker.setTag(theRainfall);
			
			// When a station was remembered, e.g. by the list screen, its marker opens its info
			// window, becomes current and fills the bottom panel.
			if (BRainfall.st_currentRainfall!=null) {
				if (BRainfall.st_currentRainfall.getStNo().equals(theRainfall.getStNo())) {
					newMarker.showInfoWindow();
					this.ivCurrentMarker = newMarker;
					showRainfallAcc(theRainfall);
				}
			}			

		}
		
		// Without a remembered station the camera goes to the plain average of the shown stations'
		// coordinates, at zoom 10 for the all-area entry and zoom 12 for a single district.
		if (BRainfall.st_currentRainfall==null) {
			LatLng theLatLng = new LatLng((tempTotalLat/rainfallAL.size()),(tempTotalLon/rainfallAL.size()));
			if (this.getLeftSpinner().getSelectedItemPosition()==0) {
				ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(theLatLng, 10));
			}
			else {
				ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(theLatLng, 12));
			}			
		}
		else {
			BRainStation theStation = BRainStation.getRainStationByStNo(BRainfall.st_currentRainfall.getStNo());
			LatLng theNewLatlng = new LatLng(theStation.getLat(),theStation.getLon());
			ivMapApi.map.animateCamera(CameraUpdateFactory.newLatLngZoom(theNewLatlng, 12));
			// Clearing the remembered station means later redraws from spinner changes use the
			// averaged center instead of jumping back to it.
			BRainfall.st_currentRainfall=null;
		}
		
		// Both listeners are set again on every redraw; a selection stores its index in the static
		// field and redraws from the lists already loaded, without fetching again.
		this.getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				BRainfall.st_currentDistIndex = BObsRainfallMapActivity.this.getLeftSpinner().getSelectedItemPosition();
				showDataOnMap();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		this.getRightSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A time-window change only re-picks which accumulation field each marker shows.
				BRainfall.st_currentTimeIndex = BObsRainfallMapActivity.this.getRightSpinner().getSelectedItemPosition();
				showDataOnMap();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		

		
	}
	
	 /**
	  * Appends a black 16sp TextView to the SnippetContainer inside the given view and returns
	  * that same view.
	  */
	 private View addSnippetContain(View theView, String theString) {
		 
		 TextView textView = new TextView(this);
		 textView.setText(theString);
		 textView.setTextColor(this.getResources().getColor(R.color.black));
		 textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		 LinearLayout SnippetContainer = (LinearLayout)theView.findViewById(R.id.SnippetContainer);
		 SnippetContainer.addView(textView);
		 return theView;
		 
	 }
	
	@Override
	public View getInfoContents(Marker marker) {		
		 
		 	// The map calls this for the contents of its default info-window frame, because
		 	// getInfoWindow returns null; a new view holds the station name and the value for the
		 	// selected time window, taken from the BRainfall tag set on each marker in
		 	// showDataOnMap.
		 	View theView = getLayoutInflater().inflate(R.layout.b_obs_map_info_content, null);
		 	BRainfall theRainfall = (BRainfall)marker.getTag();
		 	BRainStation station = BRainStation.getRainStationByStNo(theRainfall.getStNo());
		 	addSnippetContain(theView,station.getStName());
			addSnippetContain(theView,"雨量值:"+theRainfall.getRainfall()+"(mm)");
		    return theView;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the default frame and hands the contents to getInfoContents.
		return null;
	}
	
	/**
	 * A tap on the marker already shown closes its window and panel; any other tap makes the
	 * marker current and fills the panel. Returning false keeps the map's default handling, which
	 * centers on the marker and shows its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker theMarker) {
		
		BRainfall theRainfall = (BRainfall)theMarker.getTag();
		
		if (this.ivCurrentMarker!=null) {
			BRainfall theCurrentRainfall = (BRainfall)(this.ivCurrentMarker).getTag();
			if (theRainfall.getStNo().equals(theCurrentRainfall.getStNo())) {
				// The hide is deferred to the task's onPostExecute, which runs on the main thread
				// only after this handler has returned, so it comes after the default showing of
				// the info window.
				new MapHideInfoWindowTask().execute();
			}
			else {
				this.ivCurrentMarker=theMarker;
				showRainfallAcc(theRainfall);
			}
		}
		else {
			this.ivCurrentMarker=theMarker;
			showRainfallAcc(theRainfall);
		}

		
		return false;
	}
	
	/**
	 * Fills the bottom panel with the record's date, all six accumulations, district and station
	 * names and the value for the selected window, then colors it by status and shows it.
	 */
	private void showRainfallAcc(BRainfall rainfall) {
		
		BRainfallAcc dataAcc = rainfall.getRainfallAcc();
		
		TextView distNameView = (TextView)findViewById(R.id.distNameTV);
		TextView stNameView = (TextView)findViewById(R.id.stNameTV);
		TextView rainfallView = (TextView)findViewById(R.id.rainfallTV);
		ImageView closeView = (ImageView)findViewById(R.id.closeIV);
		RelativeLayout bottomRootLayout = (RelativeLayout)findViewById(R.id.bottomRootLayout);
		GifImageView warnView = (GifImageView)findViewById(R.id.warnIV);
		
		TextView timeView = (TextView)findViewById(R.id.timeTV);
		TextView m10RainfallView = (TextView)findViewById(R.id.m10rainfallTV);
		TextView h1RainfallView = (TextView)findViewById(R.id.h1rainfallTV);
		TextView h3RainfallView =(TextView)findViewById(R.id.h3rainfallTV);
		TextView h6RainfallView = (TextView)findViewById(R.id.h6rainfallTV);
		TextView h12RainfallView = (TextView)findViewById(R.id.h12rainfallTV);
		TextView h24RainfallView = (TextView)findViewById(R.id.h24rainfallTV);
		
		TextView timeTitleView = (TextView)findViewById(R.id.timeTitleTV);
		TextView m10View = (TextView)findViewById(R.id.m10TV);
		TextView h1View = (TextView)findViewById(R.id.h1TV);
		TextView h3View =(TextView)findViewById(R.id.h3TV);
		TextView h6View = (TextView)findViewById(R.id.h6TV);
		TextView h12View = (TextView)findViewById(R.id.h12TV);
		TextView h24View = (TextView)findViewById(R.id.h24TV);
		
		// Accumulation values are strings shown with "(mm)" appended.
		timeView.setText(dataAcc.getDate());
		m10RainfallView.setText(dataAcc.getM10()+"(mm)");
		h1RainfallView.setText(dataAcc.getH1()+"(mm)");
		h3RainfallView.setText(dataAcc.getH3()+"(mm)");
		h6RainfallView.setText(dataAcc.getH6()+"(mm)");
		h12RainfallView.setText(dataAcc.getH12()+"(mm)");
		h24RainfallView.setText(dataAcc.getH24()+"(mm)");
		
		BRainStation theStation = BRainStation.getRainStationByStNo(rainfall.getStNo());
		distNameView.setText(theStation.getDistName());
		stNameView.setText(theStation.getStName());
		rainfallView.setText(rainfall.getRainfall()+"(mm)");
		
		// The normal status uses one item text color on every label and value, with a white close
		// icon.
		if (dataAcc.getStatus().equals("正常")) {
			
			bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
			closeView.setBackground(getResources().getDrawable(R.drawable.close_window_white));
			distNameView.setTextColor(getResources().getColor(R.color.itemTextColor));
			stNameView.setTextColor(getResources().getColor(R.color.itemTextColor));
			rainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			warnView.setImageResource(R.drawable.icon_rain_normal);
			timeView.setTextColor(getResources().getColor(R.color.itemTextColor));
			m10RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			h1RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			h3RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			h6RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			h12RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			h24RainfallView.setTextColor(getResources().getColor(R.color.itemTextColor));
			timeTitleView.setTextColor(getResources().getColor(R.color.itemTextColor));
			m10View.setTextColor(getResources().getColor(R.color.itemTextColor));
			h1View.setTextColor(getResources().getColor(R.color.itemTextColor));
			h3View.setTextColor(getResources().getColor(R.color.itemTextColor));
			h6View.setTextColor(getResources().getColor(R.color.itemTextColor));
			h12View.setTextColor(getResources().getColor(R.color.itemTextColor));
			h24View.setTextColor(getResources().getColor(R.color.itemTextColor));

		}
		else {
			// Other statuses start from a white background and black text; the branches below then
			// color the names, the value and the rows that reach their thresholds.
			bottomRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
			closeView.setBackground(getResources().getDrawable(R.drawable.close_window_orange));
			timeView.setTextColor(getResources().getColor(R.color.black));
			m10RainfallView.setTextColor(getResources().getColor(R.color.black));
			h1RainfallView.setTextColor(getResources().getColor(R.color.black));
			h3RainfallView.setTextColor(getResources().getColor(R.color.black));
			h6RainfallView.setTextColor(getResources().getColor(R.color.black));
			h12RainfallView.setTextColor(getResources().getColor(R.color.black));
			timeTitleView.setTextColor(getResources().getColor(R.color.black));
			m10View.setTextColor(getResources().getColor(R.color.black));
			h1View.setTextColor(getResources().getColor(R.color.black));
			h3View.setTextColor(getResources().getColor(R.color.black));
			h6View.setTextColor(getResources().getColor(R.color.black));
			h12View.setTextColor(getResources().getColor(R.color.black));
			
			// highlight the accumulated values that reach the warning thresholds
			if (dataAcc.getStatus().equals("超大豪雨")) {
				distNameView.setTextColor(getResources().getColor(R.color.rainfall_super_heavy_rain));
				stNameView.setTextColor(getResources().getColor(R.color.rainfall_super_heavy_rain));
				rainfallView.setTextColor(getResources().getColor(R.color.rainfall_super_heavy_rain));
				warnView.setImageResource(R.drawable.icon_rain_500);
				h24RainfallView.setTextColor(getResources().getColor(R.color.rainfall_super_heavy_rain));
				h24View.setTextColor(getResources().getColor(R.color.rainfall_super_heavy_rain));
			}
			else if (dataAcc.getStatus().equals("大豪雨")) {
				distNameView.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
				stNameView.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
				rainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
				warnView.setImageResource(R.drawable.icon_rain_350);
				// The thresholds compare parsed strings; a non-numeric H24 or H3 throws
				// NumberFormatException here. With H24 "120" and H3 "210", the 24-hour row stays
				// black and the 3-hour row is highlighted.
				double h24 = Double.parseDouble(dataAcc.getH24());
				double h3 = Double.parseDouble(dataAcc.getH3());
				if (h24>=350) {
					h24RainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
					h24View.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
				}
				else {
					h24RainfallView.setTextColor(getResources().getColor(R.color.black));
					h24View.setTextColor(getResources().getColor(R.color.black));
				}
				// The 3-hour row needs no else branch, because it was already set black above.
				if (h3>=200) {
					h3RainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
					h3View.setTextColor(getResources().getColor(R.color.rainfall_big_heavy_rain));
				}
			}
			else if (dataAcc.getStatus().equals("豪雨")) {
				distNameView.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
				stNameView.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
				rainfallView.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
				warnView.setImageResource(R.drawable.icon_rain_200);
				double h24 = Double.parseDouble(dataAcc.getH24());
				double h3 = Double.parseDouble(dataAcc.getH3());
				// This status uses thresholds of 200 for the 24-hour row and 100 for the 3-hour
				// row.
				if (h24>=200) {
					h24RainfallView.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
					h24View.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
				}
				else {
					h24RainfallView.setTextColor(getResources().getColor(R.color.black));
					h24View.setTextColor(getResources().getColor(R.color.black));
				}
				if (h3>=100) {
					h3RainfallView.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
					h3View.setTextColor(getResources().getColor(R.color.rainfall_heavy_rain));
				}				

			}
			else if (dataAcc.getStatus().equals("大雨")) {
				distNameView.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
				stNameView.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
				rainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
				warnView.setImageResource(R.drawable.icon_rain_80);
				// This status checks the 24-hour row against 80 and the 1-hour row against 40
				// instead of the 3-hour row.
				double h24 = Double.parseDouble(dataAcc.getH24());
				double h1 = Double.parseDouble(dataAcc.getH1());
				if (h24>=80) {
					h24RainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
					h24View.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
				}
				else {
					h24RainfallView.setTextColor(getResources().getColor(R.color.black));
					h24View.setTextColor(getResources().getColor(R.color.black));
				}
				if (h1>=40) {
					h1RainfallView.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
					h1View.setTextColor(getResources().getColor(R.color.rainfall_big_rain));
				}
			}
		}

		this.infoLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does no background work; it exists only for the timing of onPostExecute, which hides the
	 * current info window, forgets the marker and hides the panel, and does nothing if no marker
	 * is current by then.
	 */
	class MapHideInfoWindowTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (ivCurrentMarker!=null) {
				ivCurrentMarker.hideInfoWindow();	
				ivCurrentMarker=null;
				infoLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected Integer doInBackground(String... arg0) {

			return null;
		}

	}
	
	private void initLeftSpinner() {
		
		// ArrayList.clone makes a shallow copy, so inserting the extra entry does not change the
		// list held by BDistrict.
		ivDistrictAL = (ArrayList<BDistrict>)BDistrict.GetDistrictList().clone();
		// The all-area entry with id "0" goes first, which shifts every real district one position
		// later than in GetDistrictList.
		BDistrict d = new BDistrict("臺南市全區","0");
		ivDistrictAL.add(0,d);
		
		String[] data = new String[ivDistrictAL.size()];
		for (int i=0; i<ivDistrictAL.size(); i++){
			BDistrict theDistrict = (BDistrict) ivDistrictAL.get(i);
			data[i] = theDistrict.getName();
		}
		this.setLeftSpinnerData(data);
		
		// minimum width of 135dp, converted to pixels
		int dp = 135;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// At density 3.0, 135 * 3.0 + 0.5 = 405.5, truncated to 405 px.
		int pixels = (int) (((float) dp * metrics.density) + 0.5f);
		this.getLeftSpinner().setMinimumWidth(pixels);
		
		// Both spinners are restored from the static indices, e.g. after returning from the list
		// screen.
		this.getLeftSpinner().setSelection(BRainfall.st_currentDistIndex);
		this.getRightSpinner().setSelection(BRainfall.st_currentTimeIndex);
		
		getData();
	}
	
	/**
	 * Returns early while the district list is not built; each call otherwise starts a new load
	 * task.
	 */
	private void getData() {
		
		if (ivDistrictAL==null) {
			return;
		}
		
		Log.i(TAG,"get data:"+ivDistrictAL.get(this.getLeftSpinner().getSelectedItemPosition()).getId()+","+ivTimeTags[BRainfall.st_currentTimeIndex]);
		new LoadingRainfallAsyncTask().execute();
	}
	
	/**
	 * Parses into task-local lists in the background and publishes them to the static lists only
	 * in onPostExecute on the main thread, so showDataOnMap never reads a half-filled shared list.
	 */
	protected class LoadingRainfallAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog progressDialog=null;
		private final ArrayList<BRainStation> loadedRainStationList = new ArrayList<BRainStation>();
		private final ArrayList<BRainfallAcc> loadedRainfallAccList = new ArrayList<BRainfallAcc>();
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the parent because this activity is embedded in an
			// ActivityGroup; it is indeterminate and cancelable, and cancelling it only closes the
			// dialog.
			progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
		}

		@Override
		protected Integer doInBackground(String... arg0) {

			try {
				// The URL comes from a string resource, with the testMode resource added as a
				// query parameter.
				String theURL = getResources().getString(R.string.BGetAllAccRainInfoJson)+"?testMode="+getResources().getString(R.string.testMode);
				Log.i(TAG, "theURL="+theURL);
				// JSONUtil is asked for the array under the name "normal".
				JSONArray jArray = JSONUtil.getJSONArrayByArrayName(theURL, "normal");
				Log.i(TAG, jArray.toString());
				loadedRainStationList.clear();
				loadedRainfallAccList.clear();
				// Each kept element yields a station and an accumulation record at the same
				// position in the two lists; the station's district ids come from its "dists"
				// array.
				for (int i=0; i<jArray.length(); i++) {
					JSONObject e = jArray.getJSONObject(i);
					// stations whose number starts with "W" are skipped
					if (!e.getString("st_no").startsWith("W")) {
						BRainStation rainStation = new BRainStation(e.getString("st_no"), e.getString("st_name"), e.getString("dist"),e.getDouble("lon"),e.getDouble("lat"));
						JSONArray jDistArray = e.getJSONArray("dists");
						for (int d=0; d<jDistArray.length(); d++) {
							rainStation.getDistAL().add(jDistArray.getString(d));
						}
						loadedRainStationList.add(rainStation);
						// All six accumulations are kept as strings; showRainfallAcc parses some
						// of them with parseDouble.
						BRainfallAcc rainfallAcc = new BRainfallAcc(e.getString("st_no"),e.getString("status"),e.getString("date"),e.getString("M10"),e.getString("H1"),e.getString("H3"),e.getString("H6"),e.getString("H12"),e.getString("H24"));
						loadedRainfallAccList.add(rainfallAcc);
					}
				}
			} catch (Resources.NotFoundException e) {
				// After a parse error part-way through, the lists keep the elements read so far,
				// and onPostExecute still publishes them.
				Log.e(TAG,e.toString());
			} catch (JSONException e) {
				Log.e(TAG,e.toString());
			} 
			
			// The result is unused; onPostExecute does all the remaining work.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 畫面已離開(或已重建)時, 對話框與畫面都已不在, 不再處理
			if (isDestroyed()) return;
			progressDialog.dismiss();
			// The shared lists are replaced wholesale, each by clear and addAll, before the map is
			// redrawn from them.
			BRainStation.st_rainStationAL.clear();
			BRainStation.st_rainStationAL.addAll(loadedRainStationList);
			BRainfallAcc.st_RainfallAccList.clear();
			BRainfallAcc.st_RainfallAccList.addAll(loadedRainfallAccList);
			showDataOnMap();
		}
	}
	

}
