/*
 * Follows one river station from the basin warning list to the map screen. It checks that the map
 * shows exactly that station's marker, with its position and title. The test starts its own
 * DataServer with no arguments rather than using ServerTest's per-class copy, and stops it in
 * finally.
 */
package com.jalnolio.activity.map;

import static com.jalnolio.Frames.choose;
import static com.jalnolio.Frames.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalnolio.Frames;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.activity.warn.WstBasinTainanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.DataServer;

@RunWith(RobolectricTestRunner.class)
public class NewMapV2ActivityTest {
	@Test
	public void aRiverStationsMapButtonShowsThatStation() {
		DataServer server = DataServer.start();
		try {
			MainFrameActivity frame = Frames.enter();
			WstBasinTainanActivity basin = (WstBasinTainanActivity) choose(frame, "河川水位警戒");
			select(basin.getOneSpinner(), "曾文溪流域");
			ListView list = basin.findViewById(R.id.MainListView);
			// Clicks the map button in the first row's view, built by the adapter, which starts
			// NewMapV2Activity with the station in its intent.
			list.getAdapter().getView(0, null, list).findViewById(R.id.mapButtonSelector).performClick();
			Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

			// The started intent is only recorded, so the map activity is built from it by hand.
			NewMapV2Activity map = Robolectric.buildActivity(NewMapV2Activity.class, open).setup().get();
			Host.settle();
			AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
			((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap::set);
			Host.settle();
			List<Marker> markers = googleMap.get().getMarkers();
			assertEquals(1, markers.size());
			// The single marker is expected at 曾文溪's first station, with its name and warning
			// level as the title.
			assertEquals(new LatLng(23.1301, 120.3466), markers.get(0).getPosition());
			assertEquals("二溪大橋 一級警戒", markers.get(0).getTitle());
		} finally {
			server.stop();
		}
	}
}
