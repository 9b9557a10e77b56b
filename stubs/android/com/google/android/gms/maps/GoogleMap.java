// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): keeps markers, camera and listeners; draws nothing.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private boolean locationSourceActive;
	private Location myLocation;
	private Marker infoWindowMarker;
	private View infoWindowView;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markerHost);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markerHost.hideInfoWindow(infoWindowMarker);
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The my-location layer gets its fixes from the LocationSource set, if any (no Play services location here). */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	public void setLocationSource(LocationSource source) {
		if (locationSourceActive)
			locationSource.deactivate();
		locationSourceActive = false;
		locationSource = source;
		updateLocationSource();
	}

	/** The last fix the LocationSource reported while the my-location layer was on, or null. */
	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	private void updateLocationSource() {
		if (locationSource == null)
			return;
		if (myLocationEnabled && !locationSourceActive) {
			locationSourceActive = true;
			final LocationSource source = locationSource;
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (locationSource == source && locationSourceActive)
						myLocation = location;
				}
			});
		} else if (!myLocationEnabled && locationSourceActive) {
			locationSourceActive = false;
			locationSource.deactivate();
		}
	}

	// the markers' info windows: one at a time, its view from the InfoWindowAdapter
	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			if (!markers.contains(marker))
				return;
			View view = null;
			if (infoWindowAdapter != null) {
				view = infoWindowAdapter.getInfoWindow(marker);
				if (view == null)
					view = infoWindowAdapter.getInfoContents(marker);
			}
			infoWindowMarker = marker;
			infoWindowView = view;
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker != null && marker == infoWindowMarker) {
				infoWindowMarker = null;
				infoWindowView = null;
			}
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return marker != null && marker == infoWindowMarker;
		}

		@Override
		public View getInfoWindowView(Marker marker) {
			return isInfoWindowShown(marker) ? infoWindowView : null;
		}
	};

	// ---- for tests: what a device would show, and taps ----

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<>(markers));
	}

	/**
	 * A tap on the marker: the OnMarkerClickListener is called; if there is none or it returns false,
	 * the default follows as on a device: the camera centres on the marker and its info window is shown.
	 */
	public void clickMarker(Marker marker) {
		boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!consumed && markers.contains(marker)) {
			cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
			marker.showInfoWindow();
		}
	}

	/** A tap on the marker's info window: the OnInfoWindowClickListener is called. */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
