/*
 * Fixed coordinates in degrees, latitude then longitude, for Australian cities and places in
 * Taiwan, shared as static constants.
 */
package com.jalnolio.b.util.map;

import com.google.android.gms.maps.model.LatLng;

public class BPlaceLatLng {
    /**
     * Southern-hemisphere points carry negative latitudes; eastern longitudes are positive.
     */
    public static final LatLng BRISBANE = new LatLng(-27.47093, 153.0235);
    public static final LatLng MELBOURNE = new LatLng(-37.81319, 144.96298);
    public static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    public static final LatLng ADELAIDE = new LatLng(-34.92873, 138.59995);
    public static final LatLng PERTH = new LatLng(-31.952854, 115.857342);

    /**
     * TAIWAN and taiwan_demo_center differ by one degree of longitude. MyLocationSource's
     * accuracy-only constructor uses taiwan_demo_center.
     */
    public static final LatLng TAIWAN = new LatLng(23.5, 121.0 );
    public static final LatLng taiwan_demo_center = new LatLng(23.5, 120.0 );
    public static final LatLng Taipei = new LatLng(25.018729, 121.537787);
    public static final LatLng Hsinchu = new LatLng(24.805123, 120.965258);
    public static final LatLng Kaohsiung = new LatLng(23.015284, 120.666859);
    public static final LatLng Taichung = new LatLng(24.234442, 120.937294);
    public static final LatLng Penghu = new LatLng(23.566505, 119.613544);
    public static final LatLng Matsu = new LatLng(26.151393,  119.927266);
    public static final LatLng Taitung = new LatLng(22.760036, 121.145159);
    public static final LatLng Tainan = new LatLng(23.144148, 120.252022);
    public static final LatLng Pingtung = new LatLng(22.465133, 120.455449);
    public static final LatLng Keelung = new LatLng(25.129744, 121.741021);
    public static final LatLng Hualien = new LatLng(23.765237, 121.346329);


}
