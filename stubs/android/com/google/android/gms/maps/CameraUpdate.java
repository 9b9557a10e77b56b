// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a change of the camera: a whole new position, or a new target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position) {
		this.position = position;
		this.target = null;
		this.zoom = 0;
	}

	CameraUpdate(LatLng target, float zoom) {
		this.position = null;
		this.target = target;
		this.zoom = zoom;
	}

	/** The camera position after this update is applied to {@code current}. */
	CameraPosition applyTo(CameraPosition current) {
		if (position != null)
			return position;
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
