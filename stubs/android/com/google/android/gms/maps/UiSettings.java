// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): the map's UI switches, stored.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled = false;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
