package com.jalnolio.b.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class BMapLocation {
    private static final String TAG = BMapLocation.class.getSimpleName();

    public static String getLocationName(Context context, double lat, double lng) {
        String ret = "";
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> lstAddress = gc.getFromLocation(lat, lng, 5);
            for (Address temp : lstAddress) {
                if (temp.getAdminArea() != null && temp.getLocality() != null && temp.getSubLocality() != null) {
                    ret = temp.getAdminArea() + ";" + temp.getLocality() + ";" + temp.getSubLocality();
                    break;
                } else if (temp.getAdminArea() != null && temp.getLocality() != null) {
                    ret = temp.getAdminArea() + ";" + temp.getLocality() + ";" + "null";
                    break;
                }
            }
            Log.e(TAG, "Geocoder成功:" + ret);
        } catch (IOException e) {
            Log.e(TAG, "Geocoder失敗" + e.toString());
        }
        return ret;
    }
}
