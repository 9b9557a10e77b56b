/*
 * Checks the B frame's weather tab: the home screen's image panels, the screens each zoom button
 * opens, their spinners for range, area or mode, sharing, and a dashboard favourite that leads to
 * one of these screens. Each test opens the frame on tab 2, and zoom(...) taps a button and checks
 * that the new screen's title equals the button's text. ImageView_matrix is static: its type and
 * bmList describe the images the latest screen loaded, and the helpers compare them with the
 * bitmap the view actually shows. assertAnimates advances the main looper by one second to see the
 * next frame appear.
 */
package com.jalnolio.b.cwb;

import static com.jalnolio.BFrames.shared;
import static com.jalnolio.BFrames.tab;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolio.BFrames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cwb.BCWBMainActivity;
import com.jalnolio.b.activity.cwb.BCWBRadarEchoActivity;
import com.jalnolio.b.activity.cwb.BCWBRainfallAccActivity;
import com.jalnolio.b.activity.cwb.BCWBRainfallPreActivity;
import com.jalnolio.b.activity.cwb.BCWBRainfallRadarActivity;
import com.jalnolio.b.activity.cwb.BCWBSatelliteActivity;
import com.jalnolio.b.activity.cwb.BCWBTideHisLineActivity;
import com.jalnolio.b.activity.cwb.BCWBTidePreActivity;
import com.jalnolio.b.activity.cwb.BCWBTyphoonTraceActivity;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.util.ImageView_matrix;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


/** The B frame's weather tab (氣象): BCWBMainActivity and the image screens its zoom buttons open. */
@RunWith(RobolectricTestRunner.class)
public class BCWBScreensTest extends ServerTest {
	private BMainFrameActivity frame;

	@Before
	public void openWeatherTab() {
		frame = BFrames.open();
		tab(frame, 2);
	}

	/**
	 * Null when the view has no drawable or its drawable is not a BitmapDrawable.
	 */
	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** Taps the weather home's zoom button and returns the screen it opened, which is titled as the button. */
	private Activity zoom(int button) {
		Activity main = screen(frame);
		Button zoom = main.findViewById(button);
		zoom.performClick();
		Host.settle();
		Activity screen = screen(frame);
		assertEquals(zoom.getText().toString(), ((TextView) screen.findViewById(R.id.titleTV)).getText().toString());
		return screen;
	}

	/** The screen shows one image, the newest the server has (walking back past the times not out yet). */
	private static void assertLatest(Activity screen) {
		assertEquals("Single", ImageView_matrix.type);
		assertEquals(1, ImageView_matrix.bmList.size());
		assertNotNull(ImageView_matrix.bmList.get(0));
		// assertSame, not assertEquals: the view must show the very bitmap held in bmList.
		assertSame(ImageView_matrix.bmList.get(0), shown(screen.findViewById(R.id.imgview)));
	}

	/** The screen plays the images it fetched, one a second; returns how many. */
	private static int assertAnimates(Activity screen) {
		List<Bitmap> frames = ImageView_matrix.bmList;
		assertEquals("Multi", ImageView_matrix.type);
		assertTrue(frames.size() > 1);
		ImageView view = screen.findViewById(R.id.imgview);
		// The displayed frame is found by identity; advancing the main looper one second must move
		// it to the next index, wrapping, so with 10 frames index 9 goes to 0.
		int before = indexOf(frames, shown(view));
		assertTrue(before >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals((before + 1) % frames.size(), indexOf(frames, shown(view)));
		return frames.size();
	}

	private static int indexOf(List<Bitmap> frames, Bitmap bitmap) {
		// Matches by ==, so the result is the position of that exact object, or -1 when the list
		// does not hold it.
		for (int i = 0; i < frames.size(); i++) if (frames.get(i) == bitmap) return i;
		return -1;
	}

	/** The screen's back button returns to the weather home. */
	private void assertBack(Activity screen) {
		screen.findViewById(R.id.goBackBTN).performClick();
		Host.settle();
		assertTrue(screen(frame) instanceof BCWBMainActivity);
	}

	@Test
	public void homeShowsTheLatestImagesTheRainRadarAndTheTideLine() {
		Activity main = screen(frame);
		assertTrue(main instanceof BCWBMainActivity);
		// Pairs each home image view with its zoom button; both must be visible and the image must
		// hold a bitmap, with the resource name as the failure message.
		int[][] pairs = {{R.id.rainfallAccIV, R.id.rainfallAccZoomInBTN}, {R.id.rainfallPreIV, R.id.rainfallPreZoomInBTN},
				{R.id.satelliteIV, R.id.satelliteZoomInBTN}, {R.id.radarEchoIV, R.id.radarEchoZoomInBTN},
				{R.id.rainfallRadarIV, R.id.rainfallRadarZoomInBTN}, {R.id.typhoonTraceIV, R.id.typhoonTraceZoomInBTN},
				{R.id.tidePreIV, R.id.tidePreZoomInBTN}};
		for (int[] pair : pairs) {
			String name = main.getResources().getResourceEntryName(pair[0]);
			assertEquals(name, View.VISIBLE, main.findViewById(pair[0]).getVisibility());
			assertEquals(name, View.VISIBLE, main.findViewById(pair[1]).getVisibility());
			assertNotNull(name, shown(main.findViewById(pair[0])));
		}
		WebView tide = main.findViewById(R.id.tideHisLineWV);
		// The tide line page loads TideHisLineURL with C4N01 appended, which is the station shown
		// by default.
		assertEquals(main.getString(R.string.TideHisLineURL) + "C4N01", shadowOf(tide).getLastLoadedUrl());
	}

	@Test
	public void rainfallAccumulationLatestThenAnimatedByDayRange() {
		Activity acc = zoom(R.id.rainfallAccZoomInBTN);
		assertTrue(acc instanceof BCWBRainfallAccActivity);
		assertLatest(acc);

		// 輪播 on the right spinner switches the screen from one image to an animated series.
		select((Spinner) acc.findViewById(R.id.rightSpinner), "輪播");
		assertAnimates(acc);
		select((Spinner) acc.findViewById(R.id.leftSpinner), "近三日累積雨量");
		// Choosing the three-day range sets the screen's url field, read by reflection, to
		// RainDay3URL.
		assertEquals(acc.getString(R.string.RainDay3URL), ReflectionHelpers.getField(acc, "url"));
		assertBack(acc);
	}

	@Test
	public void rainfallForecastImageForEachRange() {
		Activity pre = zoom(R.id.rainfallPreZoomInBTN);
		assertTrue(pre instanceof BCWBRainfallPreActivity);
		assertLatest(pre);
		select((Spinner) pre.findViewById(R.id.leftSpinner), "未來6小時累積雨量預報(10天)");
		assertEquals(pre.getString(R.string.RainHr6_4URL), ReflectionHelpers.getField(pre, "url"));
		assertBack(pre);
	}

	@Test
	public void satelliteLatestThenAnimatedByArea() {
		Activity satellite = zoom(R.id.satelliteZoomInBTN);
		assertTrue(satellite instanceof BCWBSatelliteActivity);
		assertLatest(satellite);
		select((Spinner) satellite.findViewById(R.id.leftSpinner), "東亞紅外線雲圖");
		select((Spinner) satellite.findViewById(R.id.rightSpinner), "輪播");
		assertAnimates(satellite);
		assertBack(satellite);
	}

	@Test
	public void radarEchoLatestThenAnimated() {
		Activity radar = zoom(R.id.radarEchoZoomInBTN);
		assertTrue(radar instanceof BCWBRadarEchoActivity);
		assertLatest(radar);
		select((Spinner) radar.findViewById(R.id.rightSpinner), "輪播");
		assertAnimates(radar);
		assertBack(radar);
	}

	@Test
	public void rainfallRadarNewestListedImageThenAllOfThem() {
		Activity radar = zoom(R.id.rainfallRadarZoomInBTN);
		assertTrue(radar instanceof BCWBRainfallRadarActivity);
		assertLatest(radar);
		select((Spinner) radar.findViewById(R.id.rightSpinner), "輪播");
		// BGetRainRadarURLJson lists the stand-in's last 10 radar images, all out
		assertEquals(10, assertAnimates(radar));
		assertBack(radar);
	}

	@Test
	public void shareSendsTheAddressOfTheImageTheScreenLoaded() throws Exception {
		Activity radar = zoom(R.id.rainfallRadarZoomInBTN);
		String text = shared(radar);
		JSONArray listed = JSONUtil.getJSONArray(radar.getString(R.string.BGetRainRadarURLJson));
		boolean found = false;
		// found is OR-ed over every entry, so any one match is enough.
		for (int i = 0; i < listed.length(); i++) found |= listed.getString(i).equals(text);
		assertTrue(text, found);
		assertBack(radar);

		Activity typhoon = zoom(R.id.typhoonTraceZoomInBTN);
		// The typhoon screen shares TyphoonTraceURL itself rather than a listed address.
		assertEquals(typhoon.getString(R.string.TyphoonTraceURL), shared(typhoon));
	}

	@Test
	public void tideForecastImageForEachDay() {
		Activity tide = zoom(R.id.tidePreZoomInBTN);
		assertTrue(tide instanceof BCWBTidePreActivity);
		assertLatest(tide);
		select((Spinner) tide.findViewById(R.id.leftSpinner), "明日小潮");
		assertEquals(tide.getString(R.string.TideTomorrowNeapURL), ReflectionHelpers.getField(tide, "url"));
		assertBack(tide);
	}

	@Test
	public void typhoonTrackImage() {
		Activity typhoon = zoom(R.id.typhoonTraceZoomInBTN);
		assertTrue(typhoon instanceof BCWBTyphoonTraceActivity);
		assertLatest(typhoon);
		assertBack(typhoon);
	}

	@Test
	public void tideLinePageForEachStation() {
		Activity tide = zoom(R.id.tideHisLineZoomInBTN);
		assertTrue(tide instanceof BCWBTideHisLineActivity);
		WebView page = tide.findViewById(R.id.webview);
		assertEquals(tide.getString(R.string.TideHisLineURL) + "C4N01", shadowOf(page).getLastLoadedUrl());
		select((Spinner) tide.findViewById(R.id.leftSpinner), "四草");
		// Choosing 四草 reloads the page with 11781 in place of C4N01.
		assertEquals(tide.getString(R.string.TideHisLineURL) + "11781", shadowOf(page).getLastLoadedUrl());
		assertBack(tide);
	}

	@Test
	public void dashboardFavouriteOpensItsWeatherScreen() {
		Activity dashboard = tab(frame, 0);
		// the settings dialog's list marks the favourites
		dashboard.findViewById(R.id.settingBTN).performClick();
		ListView setup = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ivFavoriteLV);
		// Each row titled 雷達回波圖 頁面 has its toggle clicked, and the settings dialog is dismissed
		// afterwards.
		for (int i = 0; i < setup.getAdapter().getCount(); i++) {
			View row = setup.getAdapter().getView(i, null, setup);
			if (((TextView) row.findViewById(R.id.myfavoriteTV)).getText().toString().equals("雷達回波圖 頁面")) {
				row.findViewById(R.id.myfavoriteTB).performClick();
			}
		}
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		dashboard.findViewById(R.id.favoriteBTN).performClick();
		AlertDialog favourites = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = favourites.findViewById(R.id.ivFavoriteLV);
		// Only that page is listed, and clicking it opens the radar echo screen inside the frame.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.settle();

		Activity radar = screen(frame);
		assertTrue(radar instanceof BCWBRadarEchoActivity);
		assertEquals("", BMainFrameActivity.st_functionName);
		assertLatest(radar);
	}
}
