// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a source of locations for the map's my-location layer.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
