// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a marker on the map, holding its options' position and title.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
	/** The map that holds the marker and shows its info window (the stand-in's GoogleMap; not an app API). */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);

		View getInfoWindowView(Marker marker);
	}

	private final Host host;
	private final LatLng position;
	private final String title;
	private Object tag;

	public Marker(MarkerOptions options, Host host) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	/** Asks the map's InfoWindowAdapter for getInfoWindow, then getInfoContents, and keeps the view; hides any other info window. */
	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}

	// ---- for tests ----
	/** The view the InfoWindowAdapter gave for the shown info window, or null. */
	public View getInfoWindowView() {
		return host.getInfoWindowView(this);
	}
}
