/*
 * Exercises the obs tab (index 1): rainfall, reservoir, river-level, drain-level and road-flooding
 * screens, each as a list and as a map, plus the dashboard favourite that opens the reservoir
 * list. Expandable lists are read by asking the adapter for new group and child views, maps
 * through BFrames' map, marker and titles helpers, and a map's bottom panel by the visibility of
 * infoLayout. Moves between list and map go through a row's magnifier or the upper-right button,
 * each followed by Host.settle() and a fresh screen(frame). One test rewrites a line of
 * roadflood.tsv with change before the screen loads, to show how a station in an unlisted district
 * is handled.
 */
package com.jalnolio.b.obs;

import static com.jalnolio.BFrames.choose;
import static com.jalnolio.BFrames.map;
import static com.jalnolio.BFrames.marker;
import static com.jalnolio.BFrames.tab;
import static com.jalnolio.BFrames.titles;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalnolio.BFrameTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.obs.BObsLocalDrainWaterLevelListActivity;
import com.jalnolio.b.activity.obs.BObsLocalDrainWaterLevelMapActivity;
import com.jalnolio.b.activity.obs.BObsRainfallListActivity;
import com.jalnolio.b.activity.obs.BObsRainfallMapActivity;
import com.jalnolio.b.activity.obs.BObsReservoirListActivity;
import com.jalnolio.b.activity.obs.BObsReservoirMapActivity;
import com.jalnolio.b.activity.obs.BObsRoadFloodDetectListActivity;
import com.jalnolio.b.activity.obs.BObsRoadFloodDetectMapActivity;
import com.jalnolio.b.activity.obs.BObsWraWaterLevelListActivity;
import com.jalnolio.b.activity.obs.BObsWraWaterLevelMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BObsScreensTest extends BFrameTest {
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searches the whole window through its decor view, so views outside the activity's
		// content view are found as well.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static View group(Activity screen, int position) {
		ExpandableListView list = screen.findViewById(R.id.ExpandableListView);
		// Asks the adapter for a new, collapsed group view with nothing to recycle, so any group
		// can be read without laying the list out or expanding it.
		return list.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	private static View child(Activity screen, int position) {
		ExpandableListView list = screen.findViewById(R.id.ExpandableListView);
		// Reads only the first child of a group, the row carrying that station's detail fields.
		return list.getExpandableListAdapter().getChildView(position, 0, true, null, list);
	}

	/** The texts of the expandable list's group rows' views with that id. */
	private static List<String> groups(Activity screen, int id) {
		// Yields an empty list when the adapter has no groups, which is how basins without
		// stations are checked.
		ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.ExpandableListView)).getExpandableListAdapter();
		List<String> texts = new ArrayList<>();
		// Each group is read through group(), so every text comes from a newly built row view.
		for (int i = 0; i < adapter.getGroupCount(); i++) texts.add(text(group(screen, i), id));
		return texts;
	}

	/** Taps a list row's magnifier (the map of that station) and returns the screen then shown. */
	private Activity magnify(View row) {
		// The magnifier on a row built by group() carries the adapter's click listener, so tapping
		// it opens the map even though the row was never laid out.
		row.findViewById(R.id.magIV).performClick();
		Host.settle();
		return screen(frame);
	}

	/** The texts in an info window's snippet container. */
	private static List<String> snippets(Marker marker) {
		// Every child of the snippet container is cast to TextView; a child of another type would
		// throw.
		LinearLayout container = marker.getInfoWindowView().findViewById(R.id.SnippetContainer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) texts.add(((TextView) container.getChildAt(i)).getText().toString());
		return texts;
	}

	private static boolean bottomShown(Activity map) {
		// INVISIBLE and GONE both count as hidden; only VISIBLE counts as shown.
		return map.findViewById(R.id.infoLayout).getVisibility() == View.VISIBLE;
	}

	private static Spinner spinner(Activity screen, int id) {
		return screen.findViewById(id);
	}

	/** The position of the list's item equal to that value. */
	private static int position(ListView list, String item) {
		// Compares with equals against the adapter's item objects; a missing item fails the test
		// by name instead of returning -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i).equals(item)) return i;
		throw new AssertionError("no item " + item);
	}

	/** The shown dialog holding a view with that id. */
	private static Dialog dialogWith(int id) {
		// Checks dialogs oldest first and skips any already dismissed, returning the first that is
		// still showing and holds the id.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
		throw new AssertionError("no dialog with " + id);
	}

	@Test
	public void rainfallByDistrictAndPeriodThenTheStationOnTheMap() {
		// Tab 1's root is the rainfall list.
		Activity list = tab(frame, 1);
		assertTrue(list instanceof BObsRainfallListActivity);
		select(spinner(list, R.id.leftSpinner), "白河區");
		select(spinner(list, R.id.rightSpinner), "1小時");
		// The district and period filters leave two stations, listed in this order.
		assertEquals(Arrays.asList("關子嶺", "白河"), groups(list, R.id.stNameTV));
		assertEquals(Arrays.asList("28.0(mm)", "20.0(mm)"), groups(list, R.id.rainfallTV));
		// Changing the period changes only the rainfall column, not the stations or their order.
		select(spinner(list, R.id.rightSpinner), "24小時");
		assertEquals(Arrays.asList("190.0(mm)", "160.0(mm)"), groups(list, R.id.rainfallTV));
		// status 大雨 (24 h ≥ 80 mm): the row in its colour
		assertEquals(list.getColor(R.color.rainfall_big_rain), ((TextView) group(list, 0).findViewById(R.id.stNameTV)).getCurrentTextColor());
		// The child row of the second station lists every period; its 1-hour value 20.0 and
		// 24-hour value 160.0 match that station's group row for each period.
		View acc = child(list, 1);
		assertEquals(Arrays.asList("2026-12-02 16:40:00", "4.0(mm)", "20.0(mm)", "52.0(mm)", "78.5(mm)", "112.0(mm)", "160.0(mm)"),
				Arrays.asList(text(acc, R.id.timeTV), text(acc, R.id.m10rainfallTV), text(acc, R.id.h1rainfallTV), text(acc, R.id.h3rainfallTV),
						text(acc, R.id.h6rainfallTV), text(acc, R.id.h12rainfallTV), text(acc, R.id.h24rainfallTV)));

		// The magnifier on 白河's row opens the rainfall map with that station's info window open
		// and its bottom panel shown.
		Activity mapScreen = magnify(group(list, 1));
		assertTrue(mapScreen instanceof BObsRainfallMapActivity);
		GoogleMap map = map(mapScreen);
		// The map's markers follow an order different from the list's.
		assertEquals(Arrays.asList("白河", "關子嶺"), titles(map));
		assertTrue(marker(map, "白河").isInfoWindowShown());
		assertEquals(Arrays.asList("白河", "雨量值:160.0(mm)"), snippets(marker(map, "白河")));
		assertTrue(bottomShown(mapScreen));
		assertEquals("白河區", text(mapScreen, R.id.distNameTV));
		assertEquals("160.0(mm)", text(mapScreen, R.id.rainfallTV));

		// Clicking another marker loads that station's details into the bottom panel.
		map.clickMarker(marker(map, "關子嶺"));
		Host.settle();
		assertEquals("關子嶺", text(mapScreen, R.id.stNameTV));
		assertEquals("66.0(mm)", text(mapScreen, R.id.h3rainfallTV));
		// A second click on the same marker hides the bottom panel again.
		map.clickMarker(marker(map, "關子嶺"));
		Host.settle();
		assertFalse(bottomShown(mapScreen));

		// A district chosen on the map replaces its markers; the list reached by the upper-right
		// button shows that same district's single station.
		select(spinner(mapScreen, R.id.leftSpinner), "永康區");
		assertEquals(Arrays.asList("永康"), titles(map));
		mapScreen.findViewById(R.id.upperRightBTN).performClick();
		Host.settle();
		list = screen(frame);
		assertTrue(list instanceof BObsRainfallListActivity);
		assertEquals(Arrays.asList("262.0(mm)"), groups(list, R.id.rainfallTV));
	}

	@Test
	public void reservoirsListedThenOnTheMap() {
		tab(frame, 1);
		// The reservoir list is reached through the tab's menu and is a plain ListView, not an
		// expandable one.
		Activity list = choose(frame, "水庫資訊");
		assertTrue(list instanceof BObsReservoirListActivity);
		ListView rows = list.findViewById(R.id.MainListView);
		assertEquals(5, rows.getAdapter().getCount());
		View zengwen = rows.getAdapter().getView(0, null, rows);
		assertEquals(Arrays.asList("曾文水庫", "洩洪中", "229.12公尺", "230.00公尺", "48912.5萬立方公尺", "96.6%"),
				Arrays.asList(text(zengwen, R.id.resNameTV), text(zengwen, R.id.statusTV), text(zengwen, R.id.waterLevelTV),
						text(zengwen, R.id.fullWaterLevelTV), text(zengwen, R.id.effectiveCapacityTV), text(zengwen, R.id.percentageTV)));
		// The fifth reservoir has no data: its status reads "暫無資料" and its level shows the "--"
		// placeholder with the unit kept.
		View hutoupi = rows.getAdapter().getView(4, null, rows);
		assertEquals("暫無資料", text(hutoupi, R.id.statusTV));
		assertEquals("--公尺", text(hutoupi, R.id.waterLevelTV));

		// The upper-right button switches from the reservoir list to the reservoir map.
		list.findViewById(R.id.upperRightBTN).performClick();
		Host.settle();
		Activity mapScreen = screen(frame);
		assertTrue(mapScreen instanceof BObsReservoirMapActivity);
		GoogleMap map = map(mapScreen);
		// The five markers appear in the list's order, and no panel shows until one is clicked.
		assertEquals(Arrays.asList("曾文水庫", "烏山頭水庫", "南化水庫", "白河水庫", "虎頭埤"), titles(map));
		assertFalse(bottomShown(mapScreen));
		map.clickMarker(marker(map, "烏山頭水庫"));
		Host.settle();
		assertTrue(bottomShown(mapScreen));
		assertEquals("未洩洪", text(mapScreen, R.id.statusTV));
		assertEquals("66.8%", text(mapScreen, R.id.percentageTV));
		// A reservoir's info window holds only its name.
		assertEquals(Arrays.asList("烏山頭水庫"), snippets(marker(map, "烏山頭水庫")));
	}

	@Test
	public void riverLevelsByBasinThenTheStationOnTheMap() {
		tab(frame, 1);
		Activity list = choose(frame, "河川水位資訊");
		assertTrue(list instanceof BObsWraWaterLevelListActivity);
		// A basin with no stations leaves the expandable list empty.
		select(spinner(list, R.id.leftSpinner), "二仁溪流域");
		assertEquals(Arrays.asList(), groups(list, R.id.stNameTV));
		select(spinner(list, R.id.leftSpinner), "曾文溪流域");
		assertEquals(Arrays.asList("二溪大橋", "麻善大橋", "西港大橋"), groups(list, R.id.stNameTV));
		// Each station row carries its warning level alongside its water level.
		assertEquals(Arrays.asList("一級警戒", "二級警戒", "未達警戒"), groups(list, R.id.warnLevelTV));
		assertEquals(Arrays.asList("21.86公尺", "11.92公尺", "3.45公尺"), groups(list, R.id.waterLevelTV));
		// The second station's child row adds its district, river, reading time and rate of rise.
		View station = child(list, 1);
		assertEquals(Arrays.asList("麻豆區", "曾文溪", "2026-12-02 16:40", "0.41 公尺/分鐘"),
				Arrays.asList(text(station, R.id.distTV), text(station, R.id.riverTV), text(station, R.id.timeTV), text(station, R.id.rateTV)));

		// The map opened from a row keeps the list's basin and opens that station's info window
		// and bottom panel.
		Activity mapScreen = magnify(group(list, 1));
		assertTrue(mapScreen instanceof BObsWraWaterLevelMapActivity);
		assertEquals("曾文溪流域", spinner(mapScreen, R.id.leftSpinner).getSelectedItem());
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("二溪大橋", "麻善大橋", "西港大橋"), titles(map));
		assertTrue(marker(map, "麻善大橋").isInfoWindowShown());
		assertEquals(Arrays.asList("麻善大橋"), snippets(marker(map, "麻善大橋")));
		assertTrue(bottomShown(mapScreen));
		// The panel formats levels with a space before the unit, unlike the list; the asserted
		// "二級警戒" fits 11.92 lying between the 11.60 level-2 mark and the 12.80 level-1 mark.
		assertEquals(Arrays.asList("麻善大橋", "二級警戒", "11.92 公尺", "12.80 公尺", "11.60 公尺", "10.40 公尺", "14.50 公尺", "0.41 公尺/分鐘"),
				Arrays.asList(text(mapScreen, R.id.stNameTV), text(mapScreen, R.id.warnTV), text(mapScreen, R.id.waterLevelTV),
						text(mapScreen, R.id.warnLevel1TV), text(mapScreen, R.id.warnLevel2TV), text(mapScreen, R.id.warnLevel3TV),
						text(mapScreen, R.id.topLineTV), text(mapScreen, R.id.rateTV)));

		// Changing the basin on the map replaces its three markers.
		select(spinner(mapScreen, R.id.leftSpinner), "鹽水溪流域");
		assertEquals(Arrays.asList("新化", "新市", "安順"), titles(map));
		map.clickMarker(marker(map, "安順"));
		Host.settle();
		// A station without a reading shows the "--" placeholder and "未達警戒".
		assertEquals("-- 公尺", text(mapScreen, R.id.waterLevelTV));
		assertEquals("未達警戒", text(mapScreen, R.id.warnTV));
	}

	@Test
	public void drainLevelsOnTheMapFromTheMapMenuThenListedByBasin() {
		// The upper-right button on the rainfall list opens the rainfall map, whose own menu then
		// leads to the drain map.
		tab(frame, 1).findViewById(R.id.upperRightBTN).performClick();
		Host.settle();
		assertTrue(screen(frame) instanceof BObsRainfallMapActivity);
		Activity mapScreen = choose(frame, "區排水位資訊");
		assertTrue(mapScreen instanceof BObsLocalDrainWaterLevelMapActivity);
		select(spinner(mapScreen, R.id.leftSpinner), "鹽水溪流域");
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("大灣橋", "公園路橋"), titles(map));
		assertFalse(bottomShown(mapScreen));
		map.clickMarker(marker(map, "大灣橋"));
		Host.settle();
		assertTrue(bottomShown(mapScreen));
		assertEquals(Arrays.asList("大灣橋"), snippets(marker(map, "大灣橋")));
		assertEquals(Arrays.asList("大灣橋", "已達警戒", "大灣排水", "2026-12-02 16:40:00", "水位 3.05 公尺 警戒水位 2.80 公尺"),
				Arrays.asList(text(mapScreen, R.id.stNameTV), text(mapScreen, R.id.warnTV), text(mapScreen, R.id.riverTV),
						text(mapScreen, R.id.timeTV), text(mapScreen, R.id.warnInfoTV)));
		// The close icon hides the panel at once, with no settle needed before checking.
		mapScreen.findViewById(R.id.closeIV).performClick();
		assertFalse(bottomShown(mapScreen));

		// The upper-right button on the drain map opens the drain list, which keeps the map's
		// basin.
		mapScreen.findViewById(R.id.upperRightBTN).performClick();
		Host.settle();
		Activity list = screen(frame);
		assertTrue(list instanceof BObsLocalDrainWaterLevelListActivity);
		assertEquals("鹽水溪流域", spinner(list, R.id.leftSpinner).getSelectedItem());
		assertEquals(Arrays.asList("大灣橋", "公園路橋"), groups(list, R.id.stNameTV));
		assertEquals(Arrays.asList("已達警戒", "未達警戒"), groups(list, R.id.warnLevelTV));
		// The first station's child row gives its district and drainage channel.
		assertEquals(Arrays.asList("永康區", "大灣排水"), Arrays.asList(text(child(list, 0), R.id.distTV), text(child(list, 0), R.id.riverTV)));
		select(spinner(list, R.id.leftSpinner), "二仁溪流域");
		assertEquals(Arrays.asList(), groups(list, R.id.stNameTV));
	}

	@Test
	public void roadFloodingListsAStationOfADistrictTheAppDoesNotKnow() throws Exception {
		// Moves 民生路二段 in the road-flood data from 中西區 to a district name the app does not list.
		change("roadflood.tsv", "民生路二段\t中西區", "民生路二段\t新設區");
		tab(frame, 1);
		Activity list = choose(frame, "路面淹水資訊");
		Spinner districts = spinner(list, R.id.leftSpinner);
		List<String> names = new ArrayList<>();
		// The spinner's entries are read by position to compare the whole list.
		for (int i = 0; i < districts.getCount(); i++) names.add(districts.getItemAtPosition(i).toString());
		// After the change 中西區 is gone from the list and 新設區 is not added.
		assertEquals(Arrays.asList("臺南市全區", "永康區", "新化區"), names);
		select(districts, "臺南市全區");
		// The station still appears under the city-wide entry even though its own district is not
		// offered.
		assertTrue(groups(list, R.id.stNameTV).contains("民生路二段"));
	}

	@Test
	public void roadFloodingByDistrictItsHistoryLinkAndTheMap() {
		tab(frame, 1);
		Activity list = choose(frame, "路面淹水資訊");
		assertTrue(list instanceof BObsRoadFloodDetectListActivity);
		Spinner districts = spinner(list, R.id.leftSpinner);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < districts.getCount(); i++) names.add(districts.getItemAtPosition(i).toString());
		// With the data unchanged, the district list holds the city-wide entry followed by three
		// districts.
		assertEquals(Arrays.asList("臺南市全區", "中西區", "永康區", "新化區"), names);
		select(districts, "臺南市全區");
		assertEquals(Arrays.asList("中正南路地下道", "中山路", "永大路二段", "民生路二段"), groups(list, R.id.stNameTV));
		select(districts, "永康區");
		// Choosing 永康區 narrows the four city-wide stations to two, each with its own status.
		assertEquals(Arrays.asList("中正南路地下道", "永大路二段"), groups(list, R.id.stNameTV));
		assertEquals(Arrays.asList("警戒中", "未警戒"), groups(list, R.id.statusTV));
		View station = child(list, 0);
		assertEquals(Arrays.asList("永康區", "2026-12-02 16:40", "30.0公分", "34.5公分"),
				Arrays.asList(text(station, R.id.distTV), text(station, R.id.timeTV), text(station, R.id.warnTV), text(station, R.id.waterLevelTV)));
		// The history icon in a child row starts an ACTION_VIEW intent whose address carries the
		// station's id, read here from the application's shadow.
		station.findViewById(R.id.hisLineIV).performClick();
		Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, history.getAction());
		assertEquals("https://sfpn.tainan.gov.tw/TainanFloodSmartWeb/FloodWater/chart.html?StationID=TNRF001", history.getDataString());

		// The magnifier on the second station opens the road-flood map, keeping the list's
		// district and opening that station's info window.
		Activity mapScreen = magnify(group(list, 1));
		assertTrue(mapScreen instanceof BObsRoadFloodDetectMapActivity);
		assertEquals("永康區", spinner(mapScreen, R.id.leftSpinner).getSelectedItem());
		GoogleMap map = map(mapScreen);
		assertEquals(Arrays.asList("中正南路地下道", "永大路二段"), titles(map));
		assertTrue(marker(map, "永大路二段").isInfoWindowShown());
		// The info window shows the station name and its water depth, 8.2 cm here.
		assertEquals(Arrays.asList("永大路二段", "水深:8.2公分"), snippets(marker(map, "永大路二段")));
		assertEquals(Arrays.asList("永大路二段", "未警戒", "20.0公分", "8.2公分"),
				Arrays.asList(text(mapScreen, R.id.stNameTV), text(mapScreen, R.id.statusTV), text(mapScreen, R.id.warnTV), text(mapScreen, R.id.waterLevelTV)));
		// The close icon hides the bottom panel.
		mapScreen.findViewById(R.id.closeIV).performClick();
		assertFalse(bottomShown(mapScreen));
	}

	@Test
	public void aFavouriteChosenOnTheDashboardOpensItsObsScreen() {
		// first use: the dashboard's settings dialog, with the favourites to set
		Dialog settings = dialogWith(R.id.pushStatusTV);
		ListView setup = settings.findViewById(R.id.ivFavoriteLV);
		// A single click on the reservoir toggle marks that page as a favourite.
		setup.getAdapter().getView(position(setup, "水庫資訊"), null, setup).findViewById(R.id.myfavoriteTB).performClick();
		settings.findViewById(R.id.closeIV).performClick();
		// Marking a favourite does not change the tab: tab 1 still opens on its rainfall root.
		assertTrue(tab(frame, 1) instanceof BObsRainfallListActivity);
		tab(frame, 0);

		screen(frame).findViewById(R.id.favoriteBTN).performClick();
		ListView favourites = dialogWith(R.id.ivFavoriteLV).findViewById(R.id.ivFavoriteLV);
		int chosen = position(favourites, "水庫資訊");
		// The favourite's row is clicked with a view built for its position.
		favourites.performItemClick(favourites.getAdapter().getView(chosen, null, favourites), chosen, chosen);
		Host.settle();
		// The favourite switches the frame to tab 1 and opens the reservoir list, shows a toast
		// and leaves the pending function name empty.
		assertEquals(1, frame.getTabHost().getCurrentTab());
		Activity shown = screen(frame);
		assertTrue(shown instanceof BObsReservoirListActivity);
		assertTrue(ShadowToast.showedToast("導向水庫資訊,請稍後..."));
		assertEquals("", BMainFrameActivity.st_functionName);
		ListView rows = shown.findViewById(R.id.MainListView);
		assertEquals("曾文水庫", text(rows.getAdapter().getView(0, null, rows), R.id.resNameTV));
	}
}
