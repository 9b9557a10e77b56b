/*
 * Drives each screen of the B warn tab under Robolectric, starting from the dashboard with a
 * district picked in its spinner and following its section icons, list rows, map buttons and back
 * buttons. After every tap the helpers run Host.settle, then take the current screen from the
 * inherited frame, so each test reads whichever activity the tap left showing. List rows are built
 * straight from the adapters and flattened to space-joined text. Map screens are checked by marker
 * titles, info windows, camera position and the drawable resource of the warning icon.
 */
package com.jalnolio.b.warn;

import static com.jalnolio.BFrames.map;
import static com.jalnolio.BFrames.marker;
import static com.jalnolio.BFrames.shared;
import static com.jalnolio.BFrames.titles;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.jalnolio.BFrameTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.b.activity.warn.BWarnBasinListActivity;
import com.jalnolio.b.activity.warn.BWarnBasinLocalDrainMapActivity;
import com.jalnolio.b.activity.warn.BWarnBasinReservoirMapActivity;
import com.jalnolio.b.activity.warn.BWarnBasinWraMapActivity;
import com.jalnolio.b.activity.warn.BWarnDebrisActivity;
import com.jalnolio.b.activity.warn.BWarnDebrisDetailActivity;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.activity.warn.BWarnDroughtActivity;
import com.jalnolio.b.activity.warn.BWarnFloodActivity;
import com.jalnolio.b.activity.warn.BWarnLocalDrainListActivity;
import com.jalnolio.b.activity.warn.BWarnLocalDrainMapActivity;
import com.jalnolio.b.activity.warn.BWarnReservoirListActivity;
import com.jalnolio.b.activity.warn.BWarnReservoirMapActivity;
import com.jalnolio.b.activity.warn.BWarnRoadFloodDetectListActivity;
import com.jalnolio.b.activity.warn.BWarnRoadFloodDetectMapActivity;
import com.jalnolio.b.activity.warn.BWarnWraWaterLevelListActivity;
import com.jalnolio.b.activity.warn.BWarnWraWaterLevelMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The B warn tab's screens, each reached from the dashboard's (BWarnDistrictActivity) section icons. */
@RunWith(RobolectricTestRunner.class)
public class BWarnScreensTest extends BFrameTest {
	/**
	 * Text view ids a row may hold, in the order row() joins them; ids absent from a row are
	 * skipped, so one array serves group rows, child rows and plain list rows alike. Reordering it
	 * changes every expected row string.
	 */
	private static final int[] ROW = {R.id.titleTV, R.id.distNameTV, R.id.villNameTV, R.id.stNameTV, R.id.resNameTV,
			R.id.alertTV, R.id.warnLevelTV, R.id.statusTV, R.id.readAlertTV, R.id.yellowAlertTV};

	/** The dashboard with that district chosen in its spinner. */
	private Activity dashboard(String district) {
		// After the selection the screen is fetched again rather than reusing the earlier
		// reference, so callers get the activity showing once the district has changed.
		Activity dashboard = screen(frame);
		select(dashboard.findViewById(R.id.ivSpinner), district);
		return screen(frame);
	}

	/**
	 * Settling after the click lets any started activity or background load finish before the
	 * frame is asked for its screen; without it the previous screen could still be returned.
	 */
	private Activity tap(View view) {
		view.performClick();
		Host.settle();
		return screen(frame);
	}

	/** Back to the dashboard with the screen's back button. */
	private void back(Activity screen) {
		// Fails unless the back button lands on the dashboard, whichever screen it started from.
		assertTrue(tap(screen.findViewById(R.id.goBackBTN)) instanceof BWarnDistrictActivity);
	}

	/**
	 * The cast fails if the id names a view that is not a TextView, and an id missing from the
	 * view gives a NullPointerException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view, so ids anywhere in the screen's window are found.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The drawable resource shown by the warning icon (GIF view) in the view. */
	private static int icon(View view) {
		// Robolectric's drawable shadow records the resource the drawable was created from, so
		// tests compare R.drawable ids instead of images; the view must hold a warnIV.
		return shadowOf(((ImageView) view.findViewById(R.id.warnIV)).getDrawable()).getCreatedFromResId();
	}

	private static int icon(Activity screen) {
		// The screen's current warning icon is looked up inside infoLayout only.
		return icon(screen.findViewById(R.id.infoLayout));
	}

	/** A row's name and state, as the screen shows them. */
	private static String row(View row) {
		List<String> texts = new ArrayList<>();
		for (int id : ROW) {
			// For example, a row whose present views, in ROW order, show 新化 and 三級警戒 gives "新化
			// 三級警戒".
			if (row.findViewById(id) != null) texts.add(text(row, id));
		}
		// An empty text still takes a slot, leaving two spaces side by side in the result.
		return String.join(" ", texts);
	}

	private static ExpandableListView list(Activity screen) {
		// Every expandable screen tested here uses this id, so the group and child helpers serve
		// all of them.
		return screen.findViewById(R.id.ExpandableListView);
	}

	private static View group(Activity screen, int group) {
		// Builds a fresh, collapsed group view from the adapter with no view to recycle, instead
		// of reading the laid-out rows, so rows off screen can be read as well.
		return list(screen).getExpandableListAdapter().getGroupView(group, false, null, list(screen));
	}

	private static View child(Activity screen, int group, int child) {
		// Built the same way as group(), with the child marked as not last; child indices count
		// from 0 within the group.
		return list(screen).getExpandableListAdapter().getChildView(group, child, false, null, list(screen));
	}

	private static List<String> groups(Activity screen) {
		List<String> rows = new ArrayList<>();
		// The group count is asked on every pass and the list is rebuilt on each call, so the
		// result reflects the adapter after the latest spinner selection.
		for (int g = 0; g < list(screen).getExpandableListAdapter().getGroupCount(); g++) rows.add(row(group(screen, g)));
		return rows;
	}

	/** Taps the group's row (opening it) or, with a child, the child's row. */
	private Activity tapRow(Activity screen, int group, int child) {
		ExpandableListView list = list(screen);
		// A negative child picks the group form of the packed position; tapRow(screen, 1, -1)
		// packs group 1 alone.
		long position = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		// getFlatListPosition turns the packed position into the flat index the list's click
		// handling expects; that index shifts as groups expand, so it is computed at tap time.
		list.performItemClick(child < 0 ? group(screen, group) : child(screen, group, child), list.getFlatListPosition(position), 0);
		Host.settle();
		return screen(frame);
	}

	/** Taps the map button of the group's row. */
	private Activity mapButton(View row) {
		// magIV is the row's map button; the row can be a built group row or a plain list row, and
		// going through tap returns the screen the button opens.
		return tap(row.findViewById(R.id.magIV));
	}

	/** The station name in the marker's info window, null when none is shown. */
	private static String infoWindow(Marker marker) {
		// getInfoWindowView is null until an info window is shown; the name is the first child of
		// SnippetContainer.
		View window = marker.getInfoWindowView();
		return window == null ? null : ((TextView) ((ViewGroup) window.findViewById(R.id.SnippetContainer)).getChildAt(0)).getText().toString();
	}

	private static void assertCamera(double lat, double lon, float zoom, GoogleMap map) {
		CameraPosition camera = map.getCameraPosition();
		// Target coordinates match within 1e-6 degrees, while the zoom must match exactly.
		assertEquals(lat, camera.target.latitude, 1e-6);
		assertEquals(lon, camera.target.longitude, 1e-6);
		assertEquals(zoom, camera.zoom, 0f);
	}

	@Test
	public void basinWarningsWithADistrictsRainReadingsAndTheBasinsStationsOnItsMaps() {
		Activity basins = tap(dashboard("臺南市全區").findViewById(R.id.basinIV));
		assertTrue(basins instanceof BWarnBasinListActivity);
		select(basins.findViewById(R.id.leftSpinner), "二仁溪流域");
		assertEquals(Arrays.asList("河川水位警戒", "　無資料!", "區域排水警戒", "水庫洩洪警戒", "　無資料!"),
				groups(basins).subList(groups(basins).indexOf("河川水位警戒"), groups(basins).size()));

		select(basins.findViewById(R.id.leftSpinner), "鹽水溪流域");
		List<String> rows = groups(basins);
		// Section headings are group rows of their own, so the indices used below come from
		// indexOf on this list; 永康區 一級警戒 is group 1.
		assertEquals(Arrays.asList("淹水警戒", "永康區 一級警戒", "中西區 未達警戒"), rows.subList(0, 3));
		assertTrue(rows.contains("新化區 未達警戒"));
		assertEquals(Arrays.asList("河川水位警戒", "新化 三級警戒", "新市 未達警戒", "安順 未達警戒", "區域排水警戒", "大灣橋 已達警戒",
				"公園路橋 未達警戒", "水庫洩洪警戒", "虎頭埤 暫無資料"), rows.subList(rows.indexOf("河川水位警戒"), rows.size()));
		// Opens group 1 (永康區) before its rain station child is read.
		tapRow(basins, 1, -1);
		assertEquals("永康雨量站", text(child(basins, 1, 0), R.id.stNameTV));
		assertEquals(R.drawable.icon_flood_level1, icon(child(basins, 1, 0)));
		// The 新化 river row's child carries the level-3 river icon, matching that row's three-level
		// warning.
		assertEquals(R.drawable.icon_wra_level3, icon(child(basins, rows.indexOf("新化 三級警戒"), 0)));

		Activity river = mapButton(group(basins, rows.indexOf("新化 三級警戒")));
		assertTrue(river instanceof BWarnBasinWraMapActivity);
		// The map screen's title joins the basin and the section.
		assertEquals("鹽水溪流域-河川水位警戒", text(river, R.id.topTitleTV));
		GoogleMap map = map(river);
		assertEquals(Arrays.asList("新化", "新市", "安順"), titles(map));
		assertEquals("新化", infoWindow(marker(map, "新化")));
		// The camera centres on the chosen station at zoom 12, while all three stations of the
		// basin are placed as markers.
		assertCamera(23.0345, 120.3079, 12, map);
		assertEquals("三級警戒", text(river, R.id.warnTV));
		assertEquals(R.drawable.icon_wra_level3, icon(river));

		// upperRightBTN on a basin map returns to the basin list; the indices in rows stay valid
		// only while that list comes back with the same basin and order.
		basins = tap(river.findViewById(R.id.upperRightBTN));
		Activity drains = mapButton(group(basins, rows.indexOf("大灣橋 已達警戒")));
		assertTrue(drains instanceof BWarnBasinLocalDrainMapActivity);
		map = map(drains);
		assertEquals(Arrays.asList("大灣橋", "公園路橋"), titles(map));
		assertCamera(22.9987, 120.2541, 12, map);
		// The drainage map shows the chosen station's name and state in separate views, joined
		// here for one comparison.
		assertEquals("大灣橋 已達警戒", text(drains, R.id.stNameTV) + " " + text(drains, R.id.warnTV));
		assertEquals(R.drawable.icon_local_drain_warn, icon(drains));

		basins = tap(drains.findViewById(R.id.upperRightBTN));
		Activity reservoirs = mapButton(group(basins, rows.indexOf("虎頭埤 暫無資料")));
		assertTrue(reservoirs instanceof BWarnBasinReservoirMapActivity);
		map = map(reservoirs);
		assertEquals(Arrays.asList("虎頭埤"), titles(map));
		assertEquals("虎頭埤", infoWindow(marker(map, "虎頭埤")));
		// The reservoir map zooms to 11, one level wider than the river and drainage station maps.
		assertCamera(23.0270, 120.3280, 11, map);
		assertEquals(R.drawable.icon_res_nodata, icon(reservoirs));
		back(reservoirs);
	}

	@Test
	public void floodWarningsByTownThenTheTownsRainReadings() {
		Activity flood = tap(dashboard("永康區").findViewById(R.id.floodIV));
		assertTrue(flood instanceof BWarnFloodActivity);
		// Opened from a single-district dashboard, the flood list holds just that town.
		assertEquals(Arrays.asList("永康區 一級警戒"), groups(flood));
		tapRow(flood, 0, -1);
		View station = child(flood, 0, 0);
		assertEquals("永康雨量站 一級警戒", text(station, R.id.stNameTV) + " " + text(station, R.id.warnTV));
		assertEquals("永康區大灣 永康區中正南路一帶", text(station, R.id.areaTV));
		assertEquals("85.0", text(station, R.id.current1HTV));
		assertEquals(R.drawable.icon_flood_level1, icon(station));

		// After the spinner change, a town without warnings still has a station child, whose area
		// text holds the normal-status message and whose icon is the normal flood icon.
		select(flood.findViewById(R.id.leftSpinner), "南化區");
		assertEquals(Arrays.asList("南化區 未達警戒"), groups(flood));
		tapRow(flood, 0, -1);
		station = child(flood, 0, 0);
		assertEquals("南化雨量站 未達警戒", text(station, R.id.stNameTV) + " " + text(station, R.id.warnTV));
		assertEquals("目前狀態正常，無任何警戒區域！", text(station, R.id.areaTV));
		assertEquals(R.drawable.icon_flood_normal, icon(station));
		back(flood);
	}

	@Test
	public void riverStationsByBasinInTheListAndOnTheMap() {
		// 歸仁區 lies in a basin without river stations: no river section
		assertFalse(dashboard("歸仁區").findViewById(R.id.riverIV).performClick());

		Activity stations = tap(dashboard("臺南市全區").findViewById(R.id.riverIV));
		assertTrue(stations instanceof BWarnWraWaterLevelListActivity);
		select(stations.findViewById(R.id.leftSpinner), "曾文溪流域");
		// Each group is one station with its level, three for 曾文溪流域.
		assertEquals(Arrays.asList("二溪大橋 一級警戒", "麻善大橋 二級警戒", "西港大橋 未達警戒"), groups(stations));
		tapRow(stations, 0, -1);
		assertEquals("大內區", text(child(stations, 0, 0), R.id.distTV));
		assertEquals(R.drawable.icon_wra_level1, icon(child(stations, 0, 0)));

		// On the list screen upperRightBTN opens a map of every listed station, with none chosen.
		Activity mapScreen = tap(stations.findViewById(R.id.upperRightBTN));
		assertTrue(mapScreen instanceof BWarnWraWaterLevelMapActivity);
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("二溪大橋", "麻善大橋", "西港大橋"), titles(map));
		// With no station chosen the camera targets the mean of the three stations at zoom 11;
		// latitude (23.1301 + 23.1535 + 23.1160) / 3 ≈ 23.1332.
		assertCamera((23.1301 + 23.1535 + 23.1160) / 3, (120.3466 + 120.2813 + 120.2081) / 3, 11, map);
		// Clicking a marker shows its info window and switches the info panel to that station.
		map.clickMarker(marker(map, "麻善大橋"));
		assertEquals("麻善大橋", infoWindow(marker(map, "麻善大橋")));
		assertEquals("麻善大橋 二級警戒", text(mapScreen, R.id.stNameTV) + " " + text(mapScreen, R.id.warnTV));
		assertEquals(R.drawable.icon_wra_level2, icon(mapScreen));

		stations = tap(mapScreen.findViewById(R.id.upperRightBTN));
		assertEquals(3, groups(stations).size());
		// Opening the map from one row instead centres on that station (group 2, 西港大橋) at zoom 12.
		mapScreen = mapButton(group(stations, 2));
		map = map(mapScreen);
		assertEquals("西港大橋", infoWindow(marker(map, "西港大橋")));
		assertCamera(23.1160, 120.2081, 12, map);
		assertEquals(R.drawable.icon_wra_normal, icon(mapScreen));
		back(mapScreen);
	}

	@Test
	public void regionalDrainageByDistrictInTheListAndOnTheMap() {
		// performClick returns false when no click listener is set, so the drainage section cannot
		// be entered for 中西區.
		assertFalse(dashboard("中西區").findViewById(R.id.localDrainIV).performClick());

		Activity drains = tap(dashboard("永康區").findViewById(R.id.localDrainIV));
		assertTrue(drains instanceof BWarnLocalDrainListActivity);
		assertEquals(Arrays.asList("大灣橋 已達警戒"), groups(drains));
		assertEquals(R.drawable.icon_local_drain_warn, icon(child(drains, 0, 0)));
		select(drains.findViewById(R.id.leftSpinner), "後壁區");
		assertEquals(Arrays.asList("後壁橋 未達警戒"), groups(drains));
		// A missing water level reads --公尺 in the group row.
		assertEquals("--公尺", text(group(drains, 0), R.id.waterLevelTV));
		assertEquals(R.drawable.icon_local_drain_normal, icon(child(drains, 0, 0)));

		Activity mapScreen = mapButton(group(drains, 0));
		assertTrue(mapScreen instanceof BWarnLocalDrainMapActivity);
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("後壁橋"), titles(map));
		assertEquals("後壁橋", infoWindow(marker(map, "後壁橋")));
		assertCamera(23.3660, 120.3610, 12, map);
		assertEquals("後壁橋 未達警戒", text(mapScreen, R.id.stNameTV) + " " + text(mapScreen, R.id.warnTV));
		// Switching the map's own spinner to the whole city shows all six stations and zooms out
		// to 11.
		select(mapScreen.findViewById(R.id.leftSpinner), "臺南市全區");
		assertEquals(6, titles(map).size());
		assertEquals(11, map.getCameraPosition().zoom, 0f);

		drains = tap(mapScreen.findViewById(R.id.upperRightBTN));
		assertTrue(drains instanceof BWarnLocalDrainListActivity);
		// The list reopened from the map keeps the map's whole-city choice, six rows.
		assertEquals(6, groups(drains).size());
		back(drains);
	}

	@Test
	public void roadFloodingSensorsByDistrictInTheListAndOnTheMap() {
		// 安南區's only sensor is out of service
		assertFalse(dashboard("安南區").findViewById(R.id.roodFloodIV).performClick());

		Activity sensors = tap(dashboard("永康區").findViewById(R.id.roodFloodIV));
		assertTrue(sensors instanceof BWarnRoadFloodDetectListActivity);
		assertEquals(Arrays.asList("中正南路地下道 警戒中", "永大路二段 未警戒"), groups(sensors));
		tapRow(sensors, 0, -1);
		View sensor = child(sensors, 0, 0);
		// The child row shows the reading time, the warning level and the current water level,
		// joined here in that order.
		assertEquals("2026-12-02 16:40 30.0公分 34.5公分",
				text(sensor, R.id.timeTV) + " " + text(sensor, R.id.warnTV) + " " + text(sensor, R.id.waterLevelTV));
		assertEquals(R.drawable.icon_road_flood_detect_warn, icon(sensor));

		Activity mapScreen = mapButton(group(sensors, 1));
		assertTrue(mapScreen instanceof BWarnRoadFloodDetectMapActivity);
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("中正南路地下道", "永大路二段"), titles(map));
		assertEquals("永大路二段", infoWindow(marker(map, "永大路二段")));
		assertCamera(23.0010, 120.2580, 12, map);
		// Road sensors show their state in statusTV rather than warnTV.
		assertEquals("永大路二段 未警戒", text(mapScreen, R.id.stNameTV) + " " + text(mapScreen, R.id.statusTV));
		assertEquals(R.drawable.icon_road_flood_detect_normal, icon(mapScreen));

		sensors = tap(mapScreen.findViewById(R.id.upperRightBTN));
		assertTrue(sensors instanceof BWarnRoadFloodDetectListActivity);
		assertEquals(2, groups(sensors).size());
		back(sensors);
	}

	@Test
	public void reservoirsByDistrictInTheListAndOnTheMap() {
		Activity reservoirs = tap(dashboard("臺南市全區").findViewById(R.id.reservoirIV));
		assertTrue(reservoirs instanceof BWarnReservoirListActivity);
		// Reservoirs use a plain ListView, so rows come from getAdapter().getView instead of the
		// expandable helpers.
		ListView list = reservoirs.findViewById(R.id.MainListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(row(list.getAdapter().getView(i, null, list)));
		assertEquals(Arrays.asList("曾文水庫 洩洪中", "白河水庫 未洩洪", "烏山頭水庫 未洩洪", "南化水庫 未洩洪", "虎頭埤 暫無資料"), rows);
		assertEquals(R.drawable.icon_res_discharge, icon(list.getAdapter().getView(0, null, list)));
		// Row 3 (南化水庫), not discharging, shows the icon_res_70 drawable.
		assertEquals(R.drawable.icon_res_70, icon(list.getAdapter().getView(3, null, list)));

		select(reservoirs.findViewById(R.id.leftSpinner), "新化區");
		// Taken from the same ListView after the spinner change, whose adapter now holds one row.
		View tiger = list.getAdapter().getView(0, null, list);
		assertEquals(1, list.getAdapter().getCount());
		// The no-data reservoir shows --% as its percentage.
		assertEquals("虎頭埤 暫無資料 --%", row(tiger) + " " + text(tiger, R.id.percentageTV));
		assertEquals(R.drawable.icon_res_nodata, icon(tiger));

		Activity mapScreen = mapButton(tiger);
		assertTrue(mapScreen instanceof BWarnReservoirMapActivity);
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("虎頭埤"), titles(map));
		assertEquals("虎頭埤", infoWindow(marker(map, "虎頭埤")));
		assertCamera(23.0270, 120.3280, 11, map);
		assertEquals(R.drawable.icon_res_nodata, icon(mapScreen));
		select(mapScreen.findViewById(R.id.leftSpinner), "臺南市全區");
		// The whole-city choice on the map brings back all five reservoirs as markers.
		assertEquals(5, titles(map).size());
		map.clickMarker(marker(map, "曾文水庫"));
		// Clicking a marker moves the info panel to that reservoir and its discharge icon.
		assertEquals("曾文水庫 洩洪中", text(mapScreen, R.id.resNameTV) + " " + text(mapScreen, R.id.statusTV));
		assertEquals(R.drawable.icon_res_discharge, icon(mapScreen));

		reservoirs = tap(mapScreen.findViewById(R.id.upperRightBTN));
		assertTrue(reservoirs instanceof BWarnReservoirListActivity);
		back(reservoirs);
	}

	@Test
	public void debrisFlowAlertsByDistrictAndVillageWithTheirDetail() {
		Activity debris = tap(dashboard("臺南市全區").findViewById(R.id.debrisIV));
		assertTrue(debris instanceof BWarnDebrisActivity);
		List<String> rows = groups(debris);
		// Groups are found with contains and indexOf, so the test does not rest on group order.
		assertTrue(rows.contains("南化區 紅色警戒 1 黃色警戒 0"));
		assertTrue(rows.contains("白河區 紅色警戒 0 黃色警戒 1"));
		assertTrue(rows.contains("楠西區 紅色警戒 0 黃色警戒 0"));

		int nanhua = rows.indexOf("南化區 紅色警戒 1 黃色警戒 0");
		tapRow(debris, nanhua, -1);
		assertEquals("玉山里 紅色警戒 1 黃色警戒 0", row(child(debris, nanhua, 0)));
		assertEquals("關山里 紅色警戒 0 黃色警戒 0", row(child(debris, nanhua, 1)));
		// a village without alerts has no detail
		assertTrue(tapRow(debris, nanhua, 1) instanceof BWarnDebrisActivity);

		// A village with alerts opens its detail screen, titled with district and village.
		Activity detail = tapRow(debris, nanhua, 0);
		assertTrue(detail instanceof BWarnDebrisDetailActivity);
		assertEquals("南化區 玉山里", text(detail, R.id.subTitleTV));
		ListView alerts = detail.findViewById(R.id.MainListView);
		assertEquals(1, alerts.getAdapter().getCount());
		View alert = alerts.getAdapter().getView(0, null, alerts);
		assertEquals("臺南DF043 紅色警戒 275 2026-12-02 16:30:00", text(alert, R.id.debrisNoTV) + " " + text(alert, R.id.statusTV) + " "
				+ text(alert, R.id.alertValueTV) + " " + text(alert, R.id.timeTV));
		assertEquals(R.drawable.icon_warn_debris_red, icon(alert));

		// goBackBTN on the detail returns to the debris list rather than the dashboard, so groups
		// are read afresh there.
		debris = tap(detail.findViewById(R.id.goBackBTN));
		assertTrue(debris instanceof BWarnDebrisActivity);
		int baihe = groups(debris).indexOf("白河區 紅色警戒 0 黃色警戒 1");
		tapRow(debris, baihe, -1);
		// The group is opened first so its child 仙草里 can be tapped.
		detail = tapRow(debris, baihe, 0);
		assertEquals("白河區 仙草里", text(detail, R.id.subTitleTV));
		alerts = detail.findViewById(R.id.MainListView);
		assertEquals("黃色警戒", text(alerts.getAdapter().getView(0, null, alerts), R.id.statusTV));
		assertEquals(R.drawable.icon_warn_debris_yellow, icon(alerts.getAdapter().getView(0, null, alerts)));
		debris = tap(detail.findViewById(R.id.goBackBTN));
		back(debris);
	}

	@Test
	public void droughtImageFromTheDashboard() {
		Activity dashboard = dashboard("臺南市全區");
		// the dashboard's droughtWarn says no drought
		assertEquals(R.drawable.icon_warn_drought_white, shadowOf(((ImageView) dashboard.findViewById(R.id.droughtIV)).getDrawable()).getCreatedFromResId());
		Activity drought = tap(dashboard.findViewById(R.id.droughtIV));
		assertTrue(drought instanceof BWarnDroughtActivity);
		assertEquals("枯旱預警", text(drought, R.id.titleTV));
		// Only checks that some image drawable was set.
		assertNotNull(((ImageView) drought.findViewById(R.id.imgview)).getDrawable());

		// The image's source is checked through BFrames.shared by the path it ends with.
		assertTrue(shared(drought).endsWith("/cwb/NoRainAlert.jpg"));
		back(drought);
	}
}
