/*
 * Exercises the camera tab, which is tab index 3 of the frame, against the class's data server. It
 * covers each camera source's list and image screens, the favourites that the image screens'
 * checkbox adds and removes, and the shelter map lookup. Screens are reached through the frame's
 * section menu or by tapping list rows. BitmapUtil_cctv.bmList, a static list, holds the images
 * each image screen loaded.
 */
package com.jalnolio.activity.cctv;

import static com.jalnolio.Frames.choose;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static com.jalnolio.Frames.tap;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnolio.Frames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.util.BitmapUtil_cctv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CctvScreensTest extends ServerTest {
	private MainFrameActivity frame;

	@Before
	public void enter() {
		frame = Frames.enter();
		// Index 3 selects the camera tab; the frame opens on index 0.
		frame.getTabHost().setCurrentTab(3);
		Host.settle();
	}

	/** With no favourites the tab's root sends the user on to the water agency's cameras. */
	private CCTVWraActivity wra() {
		// The cast fails if the tab's root ever shows another screen first.
		return (CCTVWraActivity) screen(frame);
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.MainListView);
	}

	private void back() {
		// The back key is sent straight to the current screen's onKeyDown, since the screens
		// inside the group handle back themselves.
		screen(frame).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
	}

	@Test
	public void wraCamerasThenACamerasLatestImages() {
		CCTVWraActivity wra = wra();
		assertEquals("西港區 曾文溪西港大橋", texts(list(wra), R.id.MainItemName).get(0));
		Activity images = tap(frame, list(wra), 0);
		assertTrue(images instanceof CCTVWraShowImgActivity);
		// Five images are expected for this camera in the served data.
		assertEquals(5, BitmapUtil_cctv.bmList.size());
		back();
		assertTrue(screen(frame) instanceof CCTVWraActivity);
	}

	@Test
	public void localDrainCamerasAndOneWithoutImages() {
		Activity drain = choose(frame, "區排影像");
		// The data server records requests by key; the drain list is expected to produce one under
		// "10".
		assertTrue(server.counts().containsKey("10"));
		tap(frame, list(drain), 0);
		assertTrue(screen(frame) instanceof CCTVLocalDrainShowImgActivity);
		assertEquals(10, BitmapUtil_cctv.bmList.size());

		back();
		drain = screen(frame);
		assertTrue(tap(frame, list(drain), texts(list(drain), R.id.MainItemName).indexOf("安南區 鹽水溪排水安順寮")) instanceof CCTVLocalDrainShowImgActivity);
		// This camera has no images in the served data, so its image screen opens with an empty
		// list.
		assertEquals(0, BitmapUtil_cctv.bmList.size());
	}

	@Test
	public void underpassCameras() {
		Activity underpass = choose(frame, "車行地下道影像");
		tap(frame, list(underpass), 0);
		assertTrue(screen(frame) instanceof CCTVUnderpassShowImgActivity);
		assertEquals(10, BitmapUtil_cctv.bmList.size());
	}

	@Test
	public void mudslideCamerasImagesOrTheWebPageByCameraId() {
		Activity mudslide = choose(frame, "土石流潛勢區影像");
		Activity page = tap(frame, list(mudslide), 0);
		WebView web = page.findViewById(R.id.webView);
		// This camera's id is expected to send it to a web page; ccd and st in the URL come from
		// the camera's row.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cctv/swcb?ccd=DF043&st=112"));

		back();
		mudslide = screen(frame);
		// A camera in the same list that has images opens the image screen instead of the web
		// page.
		tap(frame, list(mudslide), texts(list(mudslide), R.id.MainItemName).indexOf("白河區 仙草里"));
		assertEquals(10, BitmapUtil_cctv.bmList.size());
	}

	@Test
	public void favouriteCamerasAddedListedOpenedAndRemoved() {
		tap(frame, list(wra()), 0);
		((CheckBox) screen(frame).findViewById(R.id.ivAddToHotSpotCBX)).setChecked(true);

		back();
		// with a favourite the section menu offers the favourites first
		Activity hotSpot = choose(frame, "我的最愛");
		assertTrue(hotSpot instanceof CCTVHotSpotActivity);
		assertEquals(1, list(hotSpot).getAdapter().getCount());

		Activity favourite = tap(frame, list(hotSpot), 0);
		assertTrue(favourite instanceof CCTVHotSpotWraShowImgActivity);
		assertEquals(5, BitmapUtil_cctv.bmList.size());
		((CheckBox) favourite.findViewById(R.id.ivAddToHotSpotCBX)).setChecked(false);
		// Unchecking on the favourite's own screen removes it, leaving the stored favourites
		// empty.
		assertEquals(0, CCTVHotSpot.getCCTVList(favourite).size());
	}

	@Test
	public void shelterByDistrictAndVillage() {
		ShowShelterActivity shelter = (ShowShelterActivity) choose(frame, "防災地圖查詢");
		select(shelter.getLeftSpinner(), "永康區");
		select(shelter.getRightSpinner(), "大灣里");
		shelter.findViewById(R.id.ivQueryBtn).performClick();
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A village that has a map opens a viewer with the district and village in the image path.
		assertTrue(map.getDataString().endsWith("/UnderprivilegedPics/永康區/大灣里.jpg"));

		select(shelter.getRightSpinner(), "復國里");
		shelter.findViewById(R.id.ivQueryBtn).performClick();
		// A village with no map in the served data gets a message dialog, and nothing is started.
		assertEquals("很抱歉，這個里目前沒有提供避難地圖!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
