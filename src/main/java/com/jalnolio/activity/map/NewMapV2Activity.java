/*
 * Marks one water station on a map. onCreate starts the map load and a background JSON lookup at
 * the same time, and both callbacks call showStation. showStation draws only once both the
 * GoogleMap and the station are set, so whichever callback finishes last places the marker and
 * moves the camera. The lookup reads a station list and matches entries against the st_no extra.
 */
package com.jalnolio.activity.map;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnolio.R;
import com.jalnolio.data.JSONModal;
import com.jalnolio.util.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

// 測站地圖: 列表的地圖按鈕開啟, 帶入 name, st_no, level, kind(warn_basin 河川 / warn_drain 區排), title
public class NewMapV2Activity extends FragmentActivity implements OnMapReadyCallback {
	private WaterStationLocation station;
	private GoogleMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_map_v2);
		setTitle(getIntent().getStringExtra("title"));
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		new LoadingStationAsyncTask().execute();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		showStation();
	}

	// 地圖與測站座標都取得後標示測站
	private void showStation() {
		// The first of the two callbacks returns here. If no station matched or the fetch failed,
		// station stays null and nothing is drawn.
		if (map == null || station == null) return;
		LatLng latlng = new LatLng(station.lat, station.lon);
		map.addMarker(new MarkerOptions().position(latlng).title(station.st_name + " " + getIntent().getStringExtra("level"))).showInfoWindow();
		// Zoom 14 centres the camera on the station.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));
	}

	class LoadingStationAsyncTask extends AsyncTask<Void, Void, WaterStationLocation> {
		protected WaterStationLocation doInBackground(Void... params) {
			try {
				// Any kind other than exactly warn_drain, including a missing extra, uses the
				// basin list.
				boolean drain = "warn_drain".equals(getIntent().getStringExtra("kind"));
				String url = drain ? DataUtil.ConvertString(getResources().getString(R.string.WarnDrainInfoJson), "basinNo", "-1")
						: DataUtil.ConvertString(getResources().getString(R.string.WraWstInfoJson), "oid", "-1");
				// Drain data lists its stations under local_wst_warn_info, and basin data lists
				// them under warns.
				JSONArray stations = JSONModal.getJSONArrayByName(url, drain ? "local_wst_warn_info" : "warns");
				for (int i = 0; i < stations.length(); i++) {
					JSONObject o = stations.getJSONObject(i);
					// The first entry whose st_no equals the extra is used. Its name comes from
					// the extra, not from the JSON.
					if (o.getString("st_no").equals(getIntent().getStringExtra("st_no"))) {
						WaterStationLocation s = new WaterStationLocation();
						s.st_no = o.getString("st_no");
						s.st_name = getIntent().getStringExtra("name");
						s.basin_no = o.getString("basin_no");
						s.lat = o.getDouble("lat");
						s.lon = o.getDouble("lon");
						return s;
					}
				}
			} catch (Exception e) {
				// A network or JSON error ends in null, the same result as no match.
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(WaterStationLocation result) {
			// onPostExecute runs on the main thread, so station is set on the same thread as map.
			station = result;
			showStation();
		}
	}
}
