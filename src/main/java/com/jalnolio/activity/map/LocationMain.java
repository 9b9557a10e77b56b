/*
 * Moves the map camera to the device's current position, optionally after a delay.
 * moveToMyPosition_have_duration polls with a bounce interpolator and calls moveToMyPosition once
 * the value reaches 1. moveToMyPosition takes the position from the map's my-location layer, or
 * from api.network when that layer has no fix. With a fix it installs a fixed MyLocationSource,
 * then animates the camera to zoom 10.5. When the animation finishes, the callback's addMarker
 * receives the same api.
 */
package com.jalnolio.activity.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class LocationMain {
	private static final String TAG = "LocationMain";
	private Context mCtx;
	public MapApi api = null;
	
	public LocationMain(Context mCtx, MapApi api) {
		this.mCtx = mCtx;
		this.api = api;
	}

	public void moveToMyPosition_have_duration(
			final long duration, 
			final MapInterface callback){
		final Handler handler = new Handler();
	    final long start = SystemClock.uptimeMillis();
	    
	    final Interpolator interpolator = new BounceInterpolator();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	            long elapsed = SystemClock.uptimeMillis() - start;
	            // The value is the bounce curve at the fraction of duration elapsed. Once it
	            // passes 0.999 it is snapped to 1 and the loop stops; otherwise the runnable
	            // re-posts itself about every 16 ms on the handler's thread.
	            float t = interpolator.getInterpolation((float) elapsed / duration);
	            if (t > 0.999) {//because it may not be exactly one, depending on the floating point math we did earlier
	                t = 1.0f;
	            }
	            if (t < 1.0) {
	                handler.postDelayed(this, 16);
	            } else {
	            	moveToMyPosition(callback);
	            }
	        }
	    });
	}
	/**
	 * A LocationSource that reports one fixed location: activate hands it to the listener at once,
	 * and nothing updates it afterwards.
	 */
	private static class MyLocationSource implements LocationSource {
		private static final String TAG = "MyLocationSource";
		private OnLocationChangedListener mListener;
		@SuppressWarnings("unused")
		private boolean mPaused;
		private Location location;
		
		public MyLocationSource(Location location, double latitude, double longitude, float accuracy){
			// Copies the given location, then sets latitude, longitude and accuracy in metres;
			// moveToMyPosition passes 5000.
			this.location = new Location(location);
			this.location.setLatitude(latitude);
			this.location.setLongitude(longitude);
			this.location.setAccuracy(accuracy);
		}
		
		public MyLocationSource(float accuracy){
			this.location = new Location("LongPressLocationProvider");
			this.location.setLatitude(PlaceLatLng.taiwan_demo_center.latitude);
			this.location.setLongitude(PlaceLatLng.taiwan_demo_center.longitude);
			this.location.setAccuracy(accuracy);
		}
		
		@Override
		public void activate(LocationSource.OnLocationChangedListener mListener) {
			this.mListener = mListener;
			this.mListener.onLocationChanged(location);
		}
		
		@Override
		public void deactivate() {
			this.mListener = null;
		}

		public void onPause() {
			mPaused = true;
		}

		public void onResume() {
			mPaused = false;
		}
	}
	public boolean moveToMyPosition(final MapInterface callback){
		// Returns false without touching the map until api reports it ready.
		if (!api.checkMapReady()) {return false;}
		
		LatLng latlng = null;
		// When the my-location layer is off, latlng stays null and the method returns false below.
		// The network position is tried only when the layer is on but has no fix.
		if(api.map.isMyLocationEnabled()){
			Location getLocation = api.map.getMyLocation();
			if( getLocation != null ){
				api.log.addText("有定到位");
				mLocationSource = new MyLocationSource(
						getLocation,
						getLocation.getLatitude(), 
						getLocation.getLongitude(), 
						5000);
				latlng = new LatLng(getLocation.getLatitude(), getLocation.getLongitude());
		        api.map.setLocationSource(mLocationSource);
			}else{
		        latlng = api.network.getLocationLatLon();
		        if(latlng == null){
					api.log.addText("無連線或定不到位");
					return false;
		        }
		        api.log.addText(latlng.toString());
				api.log.addText("有連線~");
			}
		}
		if(latlng == null){
			return false;
		}
		api.log.addText("執行moveToMyPosition");
		changeCamera(
			CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(latlng)
				.zoom(10.5f)
		        .build()), new GoogleMap.CancelableCallback() {
			
			@Override
			public void onFinish() {
				Toast.makeText(mCtx, "Animation complete", Toast.LENGTH_SHORT).show();
				// callback may be null; then only the toast is shown.
				if(callback!=null)callback.addMarker(api);
			}
			
			@Override
			public void onCancel() {
				Toast.makeText(mCtx, "Animation canceled", Toast.LENGTH_SHORT).show();
			}
		});
		return true;
    }
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
    	api.map.animateCamera(update, callback);
	}
    private MyLocationSource mLocationSource;
    
    
}
