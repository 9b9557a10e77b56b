// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): called with the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
