/*
 * Adapts AppLocation's last coordinates into a Maps LatLng.
 */
package com.jalnolio.b.util.map;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalnolio.util.AppLocation;

// 定位更新的接收者, 提供最後收到的座標
public class BNetwork extends AppLocation {
    public BNetwork(Context context) {
        super(context);
    }

    // 還沒收到座標時為null
    public LatLng getLocationLatLon() {
        // Only the exact pair 0.0, 0.0 counts as no fix. A point with just one zero coordinate
        // still gets a LatLng.
        if (getLatitude() == 0.0 && getLongitude() == 0.0) return null;
        return new LatLng(getLatitude(), getLongitude());
    }
}
