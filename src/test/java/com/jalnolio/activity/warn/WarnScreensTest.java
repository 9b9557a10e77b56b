/*
 * Robolectric tests of the legacy frame's warning screens, checked against the rows and texts the
 * screens end up showing. Each test opens a fresh MainFrameActivity through Frames.enter, after
 * Host.place has set a coordinate, city and district. From there it moves with the Frames helpers:
 * choose picks a section from the popup menu, tap opens a row's detail and select changes a
 * spinner. Host.settle runs after each action, before the screen is read. Expected texts match the
 * data the inherited server hands out, and one test also reads the server's counts map.
 */
package com.jalnolio.activity.warn;

import static com.jalnolio.Frames.choose;
import static com.jalnolio.Frames.exitReceivers;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static com.jalnolio.Frames.tap;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.Frames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.adapter.MenuButtonCustomAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WarnScreensTest extends ServerTest {
	/**
	 * Replaced before every test by enter; the Frames helpers read the current screen from it, so
	 * it must be set before any of them runs.
	 */
	private MainFrameActivity frame;

	@Before
	public void enter() {
		// The place is set before the frame opens; the region test expects the district spinner to
		// start on the district named here.
		Host.place(23.0268, 120.2530, "臺南市", "永康區");
		frame = Frames.enter();
	}

	/**
	 * The generic findViewById result is inferred as ListView, so an id of another view type fails
	 * here with a ClassCastException.
	 */
	private static ListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Choosing two sections in turn must leave only the frame and the last screen registered for
	 * the finish action. The first chosen screen's receiver must be gone. The list is compared in
	 * order, with the frame first.
	 */
	@Test
	public void screensLeftNoLongerWaitForTheExitBroadcast() {
		choose(frame, "淹水警戒");
		Activity valley = choose(frame, "流域警戒");
		assertEquals(Arrays.asList(frame.getBaseContext(), valley.getBaseContext()), exitReceivers());
	}

	@Test
	public void regionShowsTheDistrictsWarningsAndOpensItsRainStations() {
		// The region screen is the first one the frame shows, so no menu choice is needed.
		RegionTainanActivity region = (RegionTainanActivity) screen(frame);
		assertEquals("永康區", region.getOneSpinner().getSelectedItem().toString());
		assertEquals("淹水警戒", text(region, R.id.specialText));
		assertEquals(Arrays.asList("一級警戒"), texts(list(region, R.id.rstCity_MainListView), R.id.SubItemName));
		assertEquals(Arrays.asList("鹽水溪流域"), texts(list(region, R.id.wstBasin_MainListView), R.id.MainItemName));
		assertEquals(Arrays.asList("大灣橋"), texts(list(region, R.id.drain_MainListView), R.id.StaName));
		// The server's counts map must hold the key "7" once the region screen has loaded.
		assertTrue(server.counts().containsKey("7"));

		// Row 0 of the rain-warning list opens that district's station list in the same tab.
		Activity area = tap(frame, list(region, R.id.rstCity_MainListView), 0);
		assertTrue(area instanceof RstAreaTainanActivity);
		assertTrue(texts(list(area, R.id.MainListView), R.id.StaName).size() > 0);
		// back to the district screen it came from
		area.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertTrue(screen(frame) instanceof RegionTainanActivity);

		// Reassigned so later calls act on whatever screen is shown after the back key, not on the
		// reference kept from before the tap.
		region = (RegionTainanActivity) screen(frame);
		select(region.getOneSpinner(), "中西區");
		// A district with no rain-station warnings shows a toast and a single "查無資料" row. That
		// row's text sits under MainItemName, not SubItemName.
		assertTrue(ShadowToast.showedToast("查無雨量站警戒"));
		assertEquals(Arrays.asList("查無資料"), texts(list(region, R.id.rstCity_MainListView), R.id.MainItemName));
	}

	@Test
	public void menuListsTheSectionAndTheBackKeyLeavesTheApp() {
		Activity region = screen(frame);
		region.findViewById(R.id.menuButtonSelector).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		int warn = 0;
		// Counts the MenuButton entries whose second comma-separated field is "warn". For example
		// "淹水警戒,warn,…" counts and an entry with another second field does not; the popup must
		// list exactly that many items.
		for (String item : region.getResources().getStringArray(R.array.MenuButton)) warn += item.split(",")[1].equals("warn") ? 1 : 0;
		assertEquals(warn, menu.getAdapter().getCount());
		assertEquals("淹水警戒", ((MenuButtonCustomAdapter) menu.getAdapter()).get_name_by_position(2));

		Activity city = choose(frame, "淹水警戒");
		assertTrue(city instanceof RstCityTainanActivity);
		// The chosen screen's parent is the frame's current tab group, so the menu swaps screens
		// inside the tab.
		assertEquals(frame.getLocalActivityManager().getCurrentActivity(), city.getParent());

		// Back on a section screen does not close it; it raises a confirm dialog, and only its
		// positive button finishes the frame.
		city.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要離開台南水情即時通", shadowOf(leave).getMessage());
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(frame.isFinishing());
	}

	@Test
	public void valleyShowsTheChosenBasinsWarnings() {
		ValleyTainanActivity valley = (ValleyTainanActivity) choose(frame, "流域警戒");
		select(valley.getOneSpinner(), "曾文溪流域");
		assertEquals(Arrays.asList("曾文溪流域"), texts(list(valley, R.id.wstBasin_MainListView), R.id.MainItemName));
		assertEquals(Arrays.asList("一級警戒"), texts(list(valley, R.id.wstBasin_MainListView), R.id.SubItemName));
		// Only the first reservoir row is checked; subList(0, 1) keeps the comparison a
		// one-element list.
		assertEquals(Arrays.asList("曾文水庫"), texts(list(valley, R.id.res_MainListView), R.id.StaName).subList(0, 1));

		select(valley.getOneSpinner(), "二仁溪流域");
		// A basin with no reservoirs leaves one "查無資料" row under MainItemName.
		assertEquals(Arrays.asList("查無資料"), texts(list(valley, R.id.res_MainListView), R.id.MainItemName));
	}

	@Test
	public void rainWarningsByTownThenTheTownsStations() {
		Activity city = choose(frame, "淹水警戒");
		// Both the town order and each town's level are fixed by the data, and the two lists pair
		// up by position.
		assertEquals(Arrays.asList("永康區", "新化區"), texts(list(city, R.id.MainListView), R.id.MainItemName));
		assertEquals(Arrays.asList("一級警戒", "三級警戒"), texts(list(city, R.id.MainListView), R.id.SubItemName));

		// Position 1 opens the second town's station list.
		Activity area = tap(frame, list(city, R.id.MainListView), 1);
		assertTrue(area instanceof RstAreaTainanActivity);
		assertTrue(texts(list(area, R.id.MainListView), R.id.StaName).size() > 0);
	}

	@Test
	public void riverLevelsByBasinThenTheBasinsStations() {
		WstBasinTainanActivity basin = (WstBasinTainanActivity) choose(frame, "河川水位警戒");
		select(basin.getOneSpinner(), "曾文溪流域");
		assertEquals(Arrays.asList("二溪大橋", "麻善大橋", "西港大橋"), texts(list(basin, R.id.MainListView), R.id.StaName));
		// Stations come out with higher levels first and "未達警戒" last.
		assertEquals(Arrays.asList("一級警戒", "二級警戒", "未達警戒"), texts(list(basin, R.id.MainListView), R.id.WarnStatus));

		select(basin.getOneSpinner(), "二仁溪流域");
		// The no-data toast is compared with the string resource, not a literal.
		assertTrue(ShadowToast.showedToast(basin.getString(R.string.toast_nodata)));
	}

	@Test
	public void reservoirDischargeWarnings() {
		Activity res = choose(frame, "水庫洩洪警戒");
		assertEquals("曾文水庫", texts(list(res, R.id.MainListView), R.id.StaName).get(0));
		assertEquals("洩洪中", texts(list(res, R.id.MainListView), R.id.WarnStatus).get(0));
		// The second reservoir's row shows "無警戒區域" in its area column.
		assertEquals("無警戒區域", texts(list(res, R.id.MainListView), R.id.WarnArea).get(1));
	}

	@Test
	public void regionalDrainageByBasin() {
		DrainTainanActivity drain = (DrainTainanActivity) choose(frame, "區域排水警戒");
		select(drain.getOneSpinner(), "鹽水溪流域");
		assertTrue(texts(list(drain, R.id.MainListView), R.id.StaName).contains("大灣橋"));
		// The station is found by name and its status is read at the same index, so the check does
		// not rely on row order; texts builds fresh row views on each call.
		assertEquals("已達警戒", texts(list(drain, R.id.MainListView), R.id.WarnStatus).get(
				texts(list(drain, R.id.MainListView), R.id.StaName).indexOf("大灣橋")));
	}

	@Test
	public void roadFloodingSensors() {
		Activity road = choose(frame, "路面淹水警戒");
		assertEquals("中正南路地下道", texts(list(road, R.id.MainListView), R.id.StaName).get(0));
		assertEquals("警戒中", texts(list(road, R.id.MainListView), R.id.WarnStatus).get(0));
		assertEquals("未警戒", texts(list(road, R.id.MainListView), R.id.WarnStatus).get(1));
	}

	@Test
	public void debrisFlowAlertsByDistrictVillageAndDetail() {
		Activity districts = choose(frame, "土石流警戒");
		// The district is found by name; its SubItemName column holds that district's alert count
		// as text.
		int nanhua = texts(list(districts, R.id.MainListView), R.id.MainItemName).indexOf("南化區");
		assertEquals("1", texts(list(districts, R.id.MainListView), R.id.SubItemName).get(nanhua));

		// Tapping the district opens its village list, and tapping a village opens the detail
		// screen, each in the same frame.
		Activity villages = tap(frame, list(districts, R.id.MainListView), nanhua);
		assertTrue(villages instanceof Mudslide2TainanActivity);
		int yushan = texts(list(villages, R.id.MainListView), R.id.MainItemName).indexOf("玉山里");
		assertTrue(yushan >= 0);

		Activity detail = tap(frame, list(villages, R.id.MainListView), yushan);
		assertTrue(detail instanceof Mudslide3TainanActivity);
	}
}
