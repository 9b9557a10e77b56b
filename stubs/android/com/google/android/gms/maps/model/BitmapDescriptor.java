// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a marker's icon image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	// for tests
	public Bitmap getBitmap() {
		return bitmap;
	}
}
