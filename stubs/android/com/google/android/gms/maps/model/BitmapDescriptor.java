// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a marker's icon, which nothing here draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
