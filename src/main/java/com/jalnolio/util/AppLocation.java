/*
 * A location listener that keeps the most recent fix and saves both coordinates to shared
 * preferences under "Longitude" and "Latitude"; the getters return 0.0 until the first fix
 * arrives.
 */
package com.jalnolio.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.jalnolio.data.SharedPreferencesModal;

public class AppLocation implements LocationListener
{
	private double Longitude=0.0;//如果地標沒有被偵測到，預設的經緯度
	private double Latitude=0.0;
	private Context context;
	public AppLocation( Context con){
		context=con;
	}
	public double getLongitude(){
		return Longitude;
	}
	public double getLatitude(){
		return Latitude;
	}
    @Override
    public void onLocationChanged(Location location) {
        Longitude = location.getLongitude();
        Latitude = location.getLatitude();
        // Saved as decimal text, e.g. 121.5 becomes "121.5", so readers must parse the strings
        // back.
        SharedPreferencesModal.saveSharedPreferences(context,"Longitude", ""+Longitude);
        SharedPreferencesModal.saveSharedPreferences(context,"Latitude", ""+Latitude);
    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
