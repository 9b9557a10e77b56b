/*
 * Exercises the B frame's camera tab at index 3: the list for each camera kind, their image
 * screens, favourites, the map of markers and the back paths between them. Navigation goes through
 * helpers that click a view, call Host.settle() so pending work runs, then return screen(frame).
 * Image counts come from the static BitmapUtil_cctv.bmList, which holds the images the image
 * screen last loaded, so each test reads it straight after opening a screen. Favourites and chosen
 * dashboard pages persist from one screen to another: the tests add them on one screen and then
 * find them on another.
 */
package com.jalnolio.b.cctv;

import static com.jalnolio.BFrames.choose;
import static com.jalnolio.BFrames.map;
import static com.jalnolio.BFrames.marker;
import static com.jalnolio.BFrames.tab;
import static com.jalnolio.BFrames.titles;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalnolio.BFrames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cctv.BCCTVHotSpotListActivity;
import com.jalnolio.b.activity.cctv.BCCTVLocalDrainListActivity;
import com.jalnolio.b.activity.cctv.BCCTVLocalDrainShowImgActivity;
import com.jalnolio.b.activity.cctv.BCCTVMapActivity;
import com.jalnolio.b.activity.cctv.BCCTVMudslideListActivity;
import com.jalnolio.b.activity.cctv.BCCTVMudslideShowImgActivity;
import com.jalnolio.b.activity.cctv.BCCTVUnderpassListActivity;
import com.jalnolio.b.activity.cctv.BCCTVUnderpassShowImgActivity;
import com.jalnolio.b.activity.cctv.BCCTVWraListActivity;
import com.jalnolio.b.activity.cctv.BCCTVWraShowImgActivity;
import com.jalnolio.util.BitmapUtil_cctv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCctvScreensTest extends ServerTest {
	private BMainFrameActivity frame;

	@Before
	public void open() {
		// A fresh B frame is opened before each test, so no screen carries over from a previous
		// one.
		frame = BFrames.open();
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.MainListView);
	}

	/**
	 * Row titles from cctvNameTV, in list order; they are used both to check a list's content and
	 * to find a row by camera name.
	 */
	private static List<String> names(Activity screen) {
		return texts(list(screen), R.id.cctvNameTV);
	}

	/** Taps a button (nextBTN, hotspotBTN, magBTN) of the list's row for that camera; returns the screen then shown. */
	private Activity tap(Activity screen, String name, int button) {
		ListView list = list(screen);
		// A missing name fails at once with the name in the message, rather than clicking row -1.
		int row = names(screen).indexOf(name);
		assertTrue("no row " + name, row >= 0);
		// The row is built through the adapter with no recycled view and its button clicked
		// directly, so any row can be tapped whether or not it is laid out on screen.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		Host.settle();
		return screen(frame);
	}

	private Activity click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Host.settle();
		return screen(frame);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.titleTV)).getText().toString();
	}

	/** The back key, which the screen's group (BEmptyActiveGroup) handles. */
	private Activity backKey(Activity screen) {
		screen.getParent().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		// Returns whatever screen the frame shows once the group has handled the key.
		return screen(frame);
	}

	/** Whether the image screen shows an image. */
	private static boolean shows(Activity screen) {
		// A null drawable means no image was set, as for a camera the server has no images for.
		return ((ImageView) screen.findViewById(R.id.cctvimg)).getDrawable() != null;
	}

	@Test
	public void wraCamerasThenACamerasLatestImages() {
		Activity wra = tab(frame, 3);
		assertTrue(wra instanceof BCCTVWraListActivity);
		assertEquals(Arrays.asList("曾文溪西港大橋", "曾文溪西港大橋下游", "鹽水溪四草大橋", "急水溪新營橋", "八掌溪軍輝橋"), names(wra));

		Activity images = tap(wra, "曾文溪西港大橋下游", R.id.nextBTN);
		assertTrue(images instanceof BCCTVWraShowImgActivity);
		assertEquals("曾文溪西港大橋下游", title(images));
		// the station's camera 1, with 3 images
		assertEquals(3, BitmapUtil_cctv.bmList.size());
		assertTrue(shows(images));

		// goBackBTN returns to the list, and then another camera is opened; 急水溪新營橋 has no images,
		// so the list is emptied and the view left blank instead of keeping the previous camera's
		// picture.
		images = tap(click(images, R.id.goBackBTN), "急水溪新營橋", R.id.nextBTN);
		assertEquals("急水溪新營橋", title(images));
		assertEquals(0, BitmapUtil_cctv.bmList.size());
		assertFalse(shows(images));
	}

	@Test
	public void localDrainCamerasImages() {
		tab(frame, 3);
		Activity drain = choose(frame, "區排影像");
		assertTrue(drain instanceof BCCTVLocalDrainListActivity);
		assertEquals(Arrays.asList("永康區 大灣排水大灣橋", "北區 柴頭港溪排水公園路橋", "安南區 鹽水溪排水安順寮", "仁德區 三爺溪排水仁德橋"), names(drain));

		Activity images = tap(drain, "北區 柴頭港溪排水公園路橋", R.id.nextBTN);
		assertTrue(images instanceof BCCTVLocalDrainShowImgActivity);
		assertEquals("北區 柴頭港溪排水公園路橋", title(images));
		assertEquals(6, BitmapUtil_cctv.bmList.size());
		assertTrue(shows(images));

		// As above, back to the list and on to a camera with no images, which must empty bmList
		// and leave the view blank.
		images = tap(click(images, R.id.goBackBTN), "安南區 鹽水溪排水安順寮", R.id.nextBTN);
		assertEquals(0, BitmapUtil_cctv.bmList.size());
		assertFalse(shows(images));
	}

	@Test
	public void underpassCamerasImages() {
		tab(frame, 3);
		Activity underpass = choose(frame, "地下道影像");
		assertTrue(underpass instanceof BCCTVUnderpassListActivity);
		assertEquals(6, names(underpass).size());

		Activity images = tap(underpass, "北區 小東路地下道", R.id.nextBTN);
		assertTrue(images instanceof BCCTVUnderpassShowImgActivity);
		assertEquals("北區 小東路地下道", title(images));
		assertEquals(5, BitmapUtil_cctv.bmList.size());
		assertTrue(shows(images));

		images = tap(click(images, R.id.goBackBTN), "東區 東門路地下道", R.id.nextBTN);
		assertEquals(0, BitmapUtil_cctv.bmList.size());
		assertFalse(shows(images));
	}

	@Test
	public void mudslideCamerasTheWebPageOrImagesByCameraId() {
		tab(frame, 3);
		Activity mudslide = choose(frame, "土石流影像");
		assertTrue(mudslide instanceof BCCTVMudslideListActivity);
		assertEquals(6, names(mudslide).size());

		// ids below 148: the soil and water agency's page
		Activity page = tap(mudslide, "南化區 玉山里", R.id.nextBTN);
		assertTrue(page instanceof BCCTVMudslideShowImgActivity);
		WebView web = page.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The page's address carries the camera's ccd and st values as query parameters.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cctv/swcb?ccd=DF043&st=112"));

		Activity images = tap(click(page, R.id.goBackBTN), "白河區 仙草里", R.id.nextBTN);
		assertEquals("白河區 仙草里", title(images));
		// For a camera that does not use the page, the WebView is hidden and the image view shows
		// the 10 images fetched.
		assertEquals(View.GONE, ((WebView) images.findViewById(R.id.webView)).getVisibility());
		assertEquals(10, BitmapUtil_cctv.bmList.size());
		assertTrue(shows(images));
	}

	@Test
	public void favouriteCamerasAddedListedOpenedAndRemoved() {
		tab(frame, 3);
		Activity favourites = choose(frame, "熱點影像");
		assertTrue(favourites instanceof BCCTVHotSpotListActivity);
		assertTrue(ShadowToast.showedToast(favourites.getString(R.string.toast_nodata)));
		// With no favourites yet, the screen shows the no-data toast and sets no adapter on its
		// list.
		assertNull(list(favourites).getAdapter());

		// one added on a list's row, one on an image screen
		tap(choose(frame, "水利署影像"), "曾文溪西港大橋", R.id.hotspotBTN);
		click(tap(choose(frame, "地下道影像"), "北區 小東路地下道", R.id.nextBTN), R.id.upperRightBTN);
		favourites = choose(frame, "熱點影像");
		// Each name is prefixed with its kind, [水] or [地], and the names keep the order in which
		// they were added.
		assertEquals(Arrays.asList("[水] 曾文溪西港大橋", "[地] 北區 小東路地下道"), names(favourites));

		Activity images = tap(favourites, "[地] 北區 小東路地下道", R.id.nextBTN);
		assertTrue(images instanceof BCCTVUnderpassShowImgActivity);
		assertEquals(5, BitmapUtil_cctv.bmList.size());

		// removed on the image screen, and on the list after its question
		click(images, R.id.upperRightBTN);
		// goBackBTN returns to the favourites list, which no longer holds the camera removed on
		// the image screen.
		favourites = click(images, R.id.goBackBTN);
		assertEquals(Arrays.asList("[水] 曾文溪西港大橋"), names(favourites));
		tap(favourites, "[水] 曾文溪西港大橋", R.id.hotspotBTN);
		// Removing a favourite from the list first asks for confirmation; only after the yes
		// button does the adapter become empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBTN).performClick();
		assertEquals(0, list(favourites).getAdapter().getCount());
	}

	@Test
	public void eachKindsCamerasAsMarkersAndAnInfoWindowOpensItsImages() {
		// upperRightBTN on a camera list switches to the map, and choosing another kind then
		// redraws the markers on that same map.
		Activity screen = click(tab(frame, 3), R.id.upperRightBTN);
		assertTrue(screen instanceof BCCTVMapActivity);
		GoogleMap map = map(screen);
		assertEquals(Arrays.asList("曾文溪西港大橋", "曾文溪西港大橋下游", "鹽水溪四草大橋", "急水溪新營橋", "八掌溪軍輝橋"), titles(map));
		choose(frame, "區排影像");
		assertEquals(Arrays.asList("永康區 大灣排水大灣橋", "北區 柴頭港溪排水公園路橋", "安南區 鹽水溪排水安順寮", "仁德區 三爺溪排水仁德橋"), titles(map));
		choose(frame, "土石流影像");
		assertEquals(6, titles(map).size());
		// no favourites: no markers
		choose(frame, "熱點影像");
		assertEquals(0, titles(map).size());

		choose(frame, "地下道影像");
		Marker marker = marker(map, "北區 小東路地下道");
		map.clickMarker(marker);
		// The camera name sits in the first child of the info window's SnippetContainer.
		TextView info = (TextView) ((ViewGroup) marker.getInfoWindowView().findViewById(R.id.SnippetContainer)).getChildAt(0);
		assertEquals("北區 小東路地下道", info.getText().toString());
		// Clicking the info window opens that camera's image screen, the same screen the list's
		// next button opens.
		map.clickInfoWindow(marker);
		Host.settle();
		Activity images = screen(frame);
		assertTrue(images instanceof BCCTVUnderpassShowImgActivity);
		assertEquals("北區 小東路地下道", title(images));
		assertEquals(5, BitmapUtil_cctv.bmList.size());
	}

	@Test
	public void backFromEachImageScreenToWhereItWasOpened() {
		tab(frame, 3);
		// The three arrays are parallel: index i gives a kind's menu label, its list class and its
		// image class.
		String[] kinds = {"水利署影像", "區排影像", "地下道影像", "土石流影像"};
		Class<?>[] lists = {BCCTVWraListActivity.class, BCCTVLocalDrainListActivity.class, BCCTVUnderpassListActivity.class, BCCTVMudslideListActivity.class};
		Class<?>[] images = {BCCTVWraShowImgActivity.class, BCCTVLocalDrainShowImgActivity.class, BCCTVUnderpassShowImgActivity.class, BCCTVMudslideShowImgActivity.class};
		for (int i = 0; i < kinds.length; i++) {
			Activity list = choose(frame, kinds[i]);
			// Each kind's first camera is opened, and the back key must return to that kind's
			// list.
			Activity shown = tap(list, names(list).get(0), R.id.nextBTN);
			assertEquals(images[i], shown.getClass());
			assertEquals(lists[i], backKey(shown).getClass());
		}
		// from the map
		GoogleMap map = map(click(screen(frame), R.id.upperRightBTN));
		map.clickInfoWindow(map.getMarkers().get(0));
		Host.settle();
		assertEquals(BCCTVMudslideShowImgActivity.class, screen(frame).getClass());
		// From an image opened on the map, goBackBTN returns to the map, and from the map the back
		// key returns to the list.
		assertEquals(BCCTVMapActivity.class, click(screen(frame), R.id.goBackBTN).getClass());
		assertEquals(BCCTVMudslideListActivity.class, backKey(screen(frame)).getClass());
	}

	@Test
	public void aFavouriteChosenOnTheDashboardOpensItsCameraList() {
		Activity district = screen(frame);
		// first use: the settings dialog, where the pages are made favourites
		ListView setup = latestDialogList();
		// Toggling the row titled 區排影像 頁面 makes that page a favourite, so the favourites dialog
		// then lists it alone.
		int row = texts(setup, R.id.myfavoriteTV).indexOf("區排影像 頁面");
		setup.getAdapter().getView(row, null, setup).findViewById(R.id.myfavoriteTB).performClick();
		click(district, R.id.favoriteBTN);
		ListView favourites = latestDialogList();
		assertEquals(1, favourites.getAdapter().getCount());
		favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
		Host.settle();
		// Picking the favourite switches the frame to tab 3 and shows the local-drain list with
		// its four cameras.
		assertEquals(3, frame.getTabHost().getCurrentTab());
		Activity drain = screen(frame);
		assertTrue(drain instanceof BCCTVLocalDrainListActivity);
		assertEquals(4, names(drain).size());
	}

	/** The favourites list of the dialog shown last that has one. */
	private static ListView latestDialogList() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dialogs are scanned from newest to oldest and the first with an ivFavoriteLV list wins,
		// so both the settings dialog and the later favourites dialog are found by this one call.
		for (int i = shown.size() - 1; i >= 0; i--) {
			ListView list = shown.get(i).findViewById(R.id.ivFavoriteLV);
			if (list != null) return list;
		}
		throw new AssertionError("no favourites dialog");
	}
}
