/*
 * Turns the keyed HashMap built by BMapApi into one camera change, animated unless "animate" holds
 * false.
 */
package com.jalnolio.b.util.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class BMapApiFunctions {
    private static final String TAG = "BMapApiFunctions";
    Context mCtx;
    BMapApi api;

    public BMapApiFunctions(Context ctx, BMapApi mapapi) {
        mCtx = ctx;
        this.api = mapapi;
    }

    /*
    function:
        latlon
        zoom
        bearing
        tilt
        animate
     */
    protected void moveTo(HashMap<String, Object> hashmap) {
        // Values must be a LatLng under "latlon", Float under "zoom", "bearing" and "tilt", and
        // Boolean under "animate"; other types fail the casts. Null or absent keys are left off
        // the builder, so its defaults apply.
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();

        if (hashmap.get("latlon") != null)
            cameraPositionBuilder.target((LatLng) hashmap.get("latlon"));
        if (hashmap.get("zoom") != null)
            cameraPositionBuilder.zoom((float) hashmap.get("zoom"));
        if (hashmap.get("bearing") != null)
            cameraPositionBuilder.bearing((float) hashmap.get("bearing"));
        if (hashmap.get("tilt") != null)
            cameraPositionBuilder.tilt((float) hashmap.get("tilt"));

        CameraPosition cameraPosition = cameraPositionBuilder.build();

        // A null "animate" keeps this default of animating.
        boolean animated = true;
        if (hashmap.get("animate") != null)
            animated = (boolean) hashmap.get("animate");


        // Both callback methods are empty, so completion and cancellation are not reported.
        changeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
            public void onFinish() {
            }

            public void onCancel() {
            }
        }, animated);
    }

    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean animated) {
        // moveCamera applies the update instantly and takes no callback.
        if (animated) {
            api.map.animateCamera(update, callback);
        } else {
            api.map.moveCamera(update);
        }
    }



}
