/*
 * Moves the map camera to the device's position, and can install a one-point location source for
 * the my-location layer. moveToMyPosition needs api.map to be non-null and the my-location layer
 * to be on. It prefers the map's own last fix and falls back to the position that api.network
 * reports. The camera then animates to that point at zoom 10.5 and, on finish, hands the BMapApi
 * to the caller's BMapInterface. moveToMyPosition_have_duration only delays that same call by
 * polling on a Handler.
 */
package com.jalnolio.b.util.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class BLocationMain {
    private static final String TAG = "BLocationMain";
    private Context mCtx;
    private MyLocationSource mLocationSource;
    /**
     * Shared facade for map, log and network; its log must be assigned before moveToMyPosition
     * runs.
     */
    public BMapApi api = null;

    public BLocationMain(Context ctx, BMapApi mapapi) {
        mCtx = ctx;
        api = mapapi;
    }


    /**
     * Posts a Runnable that re-posts itself every 16 ms until the bounce curve at elapsed/duration
     * reads above 0.999, then calls moveToMyPosition. The curve value only decides when to stop;
     * nothing is drawn per tick. The Handler binds to the calling thread's Looper, so call this
     * from a thread that has one. With duration 0 the ratio is NaN or infinite, and the first run
     * falls through to the else branch.
     */
    public void moveToMyPosition_have_duration(final long duration, final BMapInterface callback) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);

                // Snaps near-1 values to 1, so the stop test does not hang on float rounding near
                // the curve's end.
                if (t > 0.999) t = 1;
                if (t < 1) {
                    handler.postDelayed(this, 16);   // 16 msec
                } else {
                    moveToMyPosition(callback);
                }
            }

        });
    }

    /**
     * Returns true once a camera animation has started, not when it ends. Returns false if the map
     * is null, the my-location layer is off, or no position is available. callback may be null.
     */
    public boolean moveToMyPosition(BMapInterface callback) {
        if (api.checkMapReady() == false)
            return false;

        LatLng latlng = null;
        // use gps or wifi estimate
        if (api.map.isMyLocationEnabled()) {
            Location location = api.map.getMyLocation();
            if (location != null) {
                api.log.addText("有定到位");
                // The new source holds this fix with a 5000 m accuracy radius. Once it is set on
                // the map and activated, it pushes that single fix to the my-location layer.
                mLocationSource = new MyLocationSource(location, location.getLatitude(), location.getLongitude(), 5000);
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                api.map.setLocationSource(mLocationSource);
            } else {
                // With no map fix yet, falls back to BNetwork's own position; null here means
                // neither source has one.
                latlng = api.network.getLocationLatLon();
                if (latlng == null) {
                    api.log.addText("無連線或定不到位");
                    return false;
                }
                api.log.addText(latlng.toString());
                api.log.addText("有連線~");
            }
        }
        if (latlng == null) {
            return false;
        }

        api.log.addText("執行moveToMyPosition");
        // Zoom is fixed at 10.5; bearing and tilt are not set and take the builder defaults.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latlng).zoom(10.5f).build()), new GoogleMap.CancelableCallback() {
            public void onFinish() {
                Toast.makeText(mCtx, "Animation complete", Toast.LENGTH_SHORT).show();
                // The callback receives api so it can add markers after the camera has arrived.
                if (callback != null) {
                    callback.addMarker(api);
                }
            }

            // Runs instead of onFinish when another camera move or a user gesture interrupts the
            // animation.
            public void onCancel() {
                Toast.makeText(mCtx, "Animation canceled", Toast.LENGTH_SHORT).show();
            }
        });

        return true;
    }

    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        api.map.animateCamera(update, callback);

    }

    /**
     * Location source that reports one stored position and never requests updates from any
     * provider.
     */
    private static class MyLocationSource implements LocationSource {
        private static final String TAG = "MyLocationSource";
        /**
         * 事件 LocationSource.OnLocationChangedListener
         */
        private OnLocationChangedListener mListener;
        /**
         * true：不接收新定位事件；false：接收新定位事件，預設
         */
        private boolean mPaused;
        private Location location;

        public MyLocationSource(Location location,
                                double latitude, double longitude, float accuracy) {
            // Copies the given Location so later changes to the caller's object leave the stored
            // fix alone, then overrides its coordinates and accuracy.
            this.location = new Location(location);
            this.location.setLatitude(latitude);
            this.location.setLongitude(longitude);
            this.location.setAccuracy(accuracy);
        }

        public MyLocationSource(float accuracy) {
            // The provider string is only a label on the Location; the position is the Taiwan demo
            // centre.
            location = new Location("LongPressLocationProvider");
            location.setLatitude(BPlaceLatLng.taiwan_demo_center.latitude);
            location.setLongitude(BPlaceLatLng.taiwan_demo_center.longitude);
            location.setAccuracy(accuracy);
        }

        /**
         * map 呼叫 LocationProvider 的 activate ( 傳入 mListener )，否則 MyLocation 設定失敗
         * activate 的主要任務：設定接收 GPS 訊號、且當有接收到時，呼叫 mListener 的方法（亦即 LocationSource.OnLocationChangedListener ）；
         * 然後 map 接收到有 位置改變 事件監聽時，就會開始動作。
         */
        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            // Delivers the stored fix immediately, since this source has no other trigger to
            // report it; listener must be non-null.
            mListener.onLocationChanged(location);
        }

        @Override
        public void deactivate() {
            // After deactivate no listener is held, so only a new activate pushes the fix again.
            mListener = null;
        }

        public void onPause() {
            mPaused = true;
        }

        public void onResume() {
            mPaused = false;
        }


    }
}
