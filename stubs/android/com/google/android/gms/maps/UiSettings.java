// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): the map's UI switches, which nothing here draws.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
