// Stand-in for Google Maps (its map needs Google Play services on a device, which is not here): a fragment holding one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// the map's area: an empty view, nothing is drawn in it
		return new FrameLayout(inflater.getContext());
	}

	/** As on a device: the fragment's one map is handed to the callback later, on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		// Callable from any thread, unlike Google Maps (main thread only).
		if (map == null)
			map = new GoogleMap();
		final GoogleMap ready = map;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(ready);
			}
		});
	}
}
