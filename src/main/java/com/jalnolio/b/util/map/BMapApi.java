/*
 * Wraps a GoogleMap with camera helpers, device location tracking and marker icon rendering.
 * Construction starts GPS and network location updates into a BNetwork listener before the map is
 * checked. Only if the map is non-null does it configure the map UI and create the
 * BMapApiFunctions, BLocationMain and BToolsLogMain helpers, which other classes reach through
 * this object's public fields. Every moveTo, setMapCenter and zoom method packs latlon, zoom,
 * bearing, tilt and animate into a HashMap that BMapApiFunctions turns into one camera update. A
 * lifecycle observer on the activity removes the location updates when the activity is destroyed.
 */
package com.jalnolio.b.util.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public final class BMapApi {
    private static final String TAG = "BMapApi";

    // 加入需要使用的 GoogleMap 函數， GoogleMap (必須是 non-null)
    public GoogleMap map;
    /**
     * Replaced inside getLocation; the instance left here is the one registered for updates and
     * removed on destroy.
     */
    public BNetwork network = null;
    /**
     * Filled lazily by getLocation from the application context, and read by the destroy observer.
     */
    private LocationManager locMan = null;
    public View mapView = null;
    private Context mCtx;
    private FragmentActivity frameActivity;
    private BMapApiFunctions functions;
    /**
     * location and log stay null unless initialize_after_map_check runs, so with a null map the
     * camera and log helpers must not be called.
     */
    public BLocationMain location;
    public BToolsLogMain log;


    public BMapApi(GoogleMap mMap, View mapView, Context ctx, FragmentActivity activity) {
        mCtx = ctx;
        frameActivity = activity;
        // Runs whether or not the map is null, so location updates are requested even when map
        // setup is skipped.
        initialize_before_map_check();

        map = mMap;
        this.mapView = mapView;
        if (checkMapReady() != false) {
            initialize_after_map_check();
        } else {
            Log.e(TAG, "→ 錯誤 :mapApi mMap is null");
        }
    }

    /**
     * Ready here means only that a GoogleMap reference was supplied.
     */
    public boolean checkMapReady() {
        if (map != null)
            return true;
        // else...
        return false;
    }

    private void initialize_before_map_check() {
        initialNetwork();
    }

    private void initialize_after_map_check() {
        // GoogleMap enable
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        // Turning on the my-location layer needs location permission already granted, or the Maps
        // API throws SecurityException. The built-in button is hidden, so moving to the device
        // position goes through BLocationMain.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // log is created last; the helpers reach it through api.log only when their methods run
        // later.
        functions = new BMapApiFunctions(mCtx, this);
        location = new BLocationMain(mCtx, this);
        log = new BToolsLogMain(mCtx, this);
    }

    public LatLng getCenter() {
        return map.getCameraPosition().target;
    }

    public LatLng latlon(double lat, double lon) {
        return new LatLng(lat, lon);
    }

    /**
     * Only the target is set. Zoom, bearing and tilt go to BMapApiFunctions as null and are not
     * put on the builder, so the builder's defaults apply instead of the current camera values.
     * animate null means animated.
     */
    public void moveTo(LatLng latlon) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", latlon);
        hashmap.put("zoom", null);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    public void setMapCenter(LatLng latlon) {
        this.moveTo(latlon);
    }


    public void moveTo(double lat, double lon) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", this.latlon(lat, lon));
        hashmap.put("zoom", null);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    /**
     * false jumps at once through moveCamera; true animates.
     */
    public void setMapCenter(double lat, double lon, boolean animated) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", this.latlon(lat, lon));
        hashmap.put("zoom", null);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", animated);
        functions.moveTo(hashmap);
    }

    /**
     * zoom is autoboxed to Float, the type BMapApiFunctions casts back to float.
     */
    public void moveTo(LatLng latlon, float zoom) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", latlon);
        hashmap.put("zoom", zoom);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    public void setMapCenter(LatLng latlon, float zoom) {
        this.moveTo(latlon, zoom);
    }


    public void moveTo(double lat, double lon, float zoom) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", this.latlon(lat, lon));
        hashmap.put("zoom", zoom);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    public void moveTo(double lat, double lon, boolean animated) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", this.latlon(lat, lon));
        hashmap.put("zoom", null);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", animated);
        functions.moveTo(hashmap);
    }

    /**
     * The only overload that sets bearing and tilt; all three floats travel as Float.
     */
    public void moveTo(double lat, double lon, float zoom, float bearing, float tilt) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", this.latlon(lat, lon));
        hashmap.put("zoom", zoom);
        hashmap.put("bearing", bearing);
        hashmap.put("tilt", tilt);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    public void setMapCenter(double lat, double lon, float zoomlevel, float dir, float tilt) {
        this.moveTo(lat, lon, zoomlevel, dir, tilt);
    }

    /**
     * Keeps the current target, but bearing and tilt are not carried over from the current camera.
     */
    public void zoomTo(float zoom) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", map.getCameraPosition().target);
        hashmap.put("zoom", zoom);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    public void zoomTo(float zoom, boolean animated) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", map.getCameraPosition().target);
        hashmap.put("zoom", zoom);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", animated);
        functions.moveTo(hashmap);
    }

    /**
     * One whole level up from the current zoom, so 10.5 becomes 11.5; bearing and tilt are not
     * kept.
     */
    public void zoomIn() {
        float zoom = map.getCameraPosition().zoom;
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", map.getCameraPosition().target);
        hashmap.put("zoom", zoom + 1);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    /**
     * One whole level down from the current zoom, so 10.5 becomes 9.5.
     */
    public void zoomOut() {
        float zoom = map.getCameraPosition().zoom;
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("latlon", map.getCameraPosition().target);
        hashmap.put("zoom", zoom - 1);
        hashmap.put("bearing", null);
        hashmap.put("tilt", null);
        hashmap.put("animate", null);
        functions.moveTo(hashmap);
    }

    private void initialNetwork() {
        network = new BNetwork(mCtx);
        LocationManager locMan = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);

        // Registers network for updates from each enabled provider.
        getLocation();
        // Without an activity no observer is added, so nothing here removes the updates.
        if (frameActivity != null) {
            frameActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Reads the fields rather than locals, so it unregisters the same
                        // LocationManager and BNetwork that getLocation used.
                        if (BMapApi.this.locMan != null && BMapApi.this.network != null) {
                            BMapApi.this.locMan.removeUpdates(BMapApi.this.network);
                        }
                        // Removes itself so the cleanup runs at most once.
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

    }

    // 取得GPS的座標資訊
    private Location getLocation() {
        // 取得網路元件
        network = new BNetwork(mCtx);

        // 取得系統定位服務
        if (locMan == null)
            locMan = (LocationManager) mCtx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // 是否為GPS位置控制器
        boolean isGPSEnabled = false;

        // 是否為網路位置控制器
        boolean isNetworkEnabled = false;

        // getLocation returns the newer of the last known GPS and network fixes, or null when
        // neither has one, and leaves both providers registered.
        Location gpsLocation = null;
        Location networkLocation = null;

        try {
            // Only IllegalArgumentException is caught, so location permission must be granted
            // first. requestLocationUpdates without a Looper argument needs one on the calling
            // thread.
            isGPSEnabled = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // A 3000 ms interval with 0 m distance delivers fixes on time alone, even when the
            // device does not move.
            if (isGPSEnabled) {
                // 取得GPS或基地台的資訊
                locMan.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, // 位置提供者(LocationManager.GPS_PROVIDER/LocationManager.NETWORK_PROVIDER)
                        3000, // 更新位置資訊的時間間隔(毫秒)
                        0, // 更新位置資訊的距離間隔(公尺)
                        network);
                gpsLocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            isNetworkEnabled = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                // 取得GPS或基地台的資訊
                locMan.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, // 位置提供者(LocationManager.GPS_PROVIDER/LocationManager.NETWORK_PROVIDER)
                        3000, // 更新位置資訊的時間間隔(毫秒)
                        0, // 更新位置資訊的距離間隔(公尺)
                        network);
                networkLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

        } catch (IllegalArgumentException e) {
            Log.e("error", e.toString());
        }

        if (null == gpsLocation && null == networkLocation) {
            return null;
        } else if (null != gpsLocation && null != networkLocation) {
            // The later getTime wins: GPS at 1000 and network at 2000 returns the network fix, and
            // equal times return GPS.
            if (gpsLocation.getTime() < networkLocation.getTime()) {
                return networkLocation;
            } else {
                return gpsLocation;
            }
        } else if (null == gpsLocation) {
            return networkLocation;
        } else if (null == networkLocation) {
            return gpsLocation;
        }
        return null;
    }

    /**
     * Builds a marker icon with gText drawn above gDrawable, both centred horizontally. gText must
     * be non-null and gDrawable must have a positive intrinsic size.
     */
    public BitmapDescriptor produceIconText(Context ctx, String gText, Drawable gDrawable) {
        final Resources resources = ctx.getResources(); // use Context
        final float scale = resources.getDisplayMetrics().density;

        talk_about_resource(resources);

        Log.e(TAG, "scale=" + scale);

        Bitmap drawable_bitmap = drawableToBitmap(gDrawable);
        Bitmap new_bitmap;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 0, 100)); // text color
        // 14 scaled by screen density, so density 2.0 gives 28 px text.
        paint.setTextSize((int) (scale * 14)); // text size
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE); // drop shadow
        Rect bounds = new Rect();

        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(gText, 0, gText.length(), bounds);

        Log.e(TAG, "gText = " + gText);
        Log.e(TAG, "drawable_bitmap.getWidth()=" + drawable_bitmap.getWidth() + ",drawable_bitmap.getHeight()=" + drawable_bitmap.getHeight());
        Log.e(TAG, "textBounds.width()=" + bounds.width() + ",textBounds.height()=" + bounds.height());

        // Width is the larger of the text and icon widths, and height is their sum. For example,
        // text 60x20 and icon 40x48 give 60x68, with title_x 0, bitmap_x 10 and y 20.
        if (bounds.width() > drawable_bitmap.getWidth()) {
            new_bitmap = Bitmap.createBitmap(bounds.width(), bounds.height() + drawable_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            new_bitmap = Bitmap.createBitmap(drawable_bitmap.getWidth(), bounds.height() + drawable_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Log.e(TAG, "new_bitmap.getWidth()=" + new_bitmap.getWidth() + ",new_bitmap.getHeight()=" + new_bitmap.getHeight());

        Canvas canvas = new Canvas(new_bitmap);
        int title_x = (new_bitmap.getWidth() - bounds.width()) / 2;
        int bitmap_x = (new_bitmap.getWidth() - drawable_bitmap.getWidth()) / 2;

        // The icon's top edge and the text baseline share this y, so glyphs sit in the strip above
        // the icon; descenders can overlap the icon's top.
        int y = bounds.height();
        Log.e(TAG, "title_x=" + title_x + " , bitmap_x=" + bitmap_x + "y=" + y);
        canvas.drawBitmap(drawable_bitmap, bitmap_x, y, paint);
        canvas.drawText(gText, title_x, y, paint);
        return BitmapDescriptorFactory.fromBitmap(new_bitmap);
    }

    /**
     * Logs the display metrics at error level; it has no effect on the icon.
     */
    private void talk_about_resource(final Resources resources) {
        Log.e(TAG, " resources.getDisplayMetrics().density = " + resources.getDisplayMetrics().density);
        Log.e(TAG, " resources.getDisplayMetrics().densityDpi = " + resources.getDisplayMetrics().densityDpi);
        Log.e(TAG, " resources.getDisplayMetrics().scaledDensity = " + resources.getDisplayMetrics().scaledDensity);
        Log.e(TAG, " resources.getDisplayMetrics().heightPixels = " + resources.getDisplayMetrics().heightPixels);
        Log.e(TAG, " resources.getDisplayMetrics().widthPixels = " + resources.getDisplayMetrics().widthPixels);
        Log.e(TAG, " resources.getDisplayMetrics().xdpi = " + resources.getDisplayMetrics().xdpi);
        Log.e(TAG, " resources.getDisplayMetrics().ydpi = " + resources.getDisplayMetrics().ydpi);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565 with no alpha, others ARGB_8888. A drawable with no
        // intrinsic size reports -1, which makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay changed after this call.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


}
