package com.jalnolio.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapLocation {
	private static final String TAG = MapLocation.class.getSimpleName();

	public static String getLocationName(Context context, double latitude, double longitude) {
		String tar_addr = "";
		Geocoder coder = new Geocoder(context, Locale.getDefault());
		List<Address> list_addr;
		
		try {
			list_addr = coder.getFromLocation(latitude, longitude, 5);//訪問網路
			Address address;
			
			for (int i = 0; i < list_addr.size(); i++) {
				address = list_addr.get(i);
				
				if (address.getAdminArea() != null && address.getLocality() != null) {
					tar_addr = address.getAdminArea() + ";" + address.getLocality();
					break;
				}
			}
			
			Log.e(TAG, "Geocoder成功" + ":" + tar_addr + "_");
			
			return tar_addr;
		} catch (IOException ex) {
			Log.e(TAG, "Geocoder失敗" + ex.toString());
		}
		
		return tar_addr;
	}

}
