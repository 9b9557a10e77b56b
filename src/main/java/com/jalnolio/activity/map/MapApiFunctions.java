/*
 * Moves the map camera to a position described by a key-value map, either animated or immediately.
 */
package com.jalnolio.activity.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class MapApiFunctions {

	private static final String TAG = "MapApiFunctions";
	MapApi api;
	Context mCtx;
	
	public MapApiFunctions(Context ctx,MapApi GoogleMapApi) {
		api = GoogleMapApi;
		mCtx = ctx;
	}

	
	
	
	/**
	 * Every key is optional. "latlon" must hold a LatLng, and "zoom", "bearing" and "tilt" boxed
	 * Floats, because the casts unbox from Object and a Double would throw ClassCastException.
	 * "animate" must be a Boolean and defaults to true.
	 */
	protected void moveTo(HashMap<String, Object> params) {
		CameraPosition.Builder cp = new CameraPosition.Builder();
		if (params.get("latlon") != null)cp.target((LatLng)params.get("latlon"));
		if (params.get("zoom") != null)cp.zoom((float)params.get("zoom"));
		if (params.get("bearing") != null)cp.bearing((float)params.get("bearing"));
		if (params.get("tilt") != null)cp.tilt((float)params.get("tilt"));
		final CameraPosition CP = cp.build();

		boolean animate = true;
		if (params.get("animate") != null)animate = (boolean)params.get("animate");
		changeCamera(
				CameraUpdateFactory.newCameraPosition(CP), 
				new GoogleMap.CancelableCallback() {
					@Override
					public void onFinish() {
					}
					@Override
					public void onCancel() {
					}
				},
				animate);
	}
	/**
	 * moveCamera jumps without animation and never calls the callback, which is used only on the
	 * animated path.
	 */
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback,boolean animate) {
		if(animate)
			api.map.animateCamera(update, callback);
		else
			api.map.moveCamera(update);
    }
}
