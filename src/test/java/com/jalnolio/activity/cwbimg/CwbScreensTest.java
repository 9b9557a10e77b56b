/*
 * Exercises the weather-image tab, which is tab index 2, whose first screen is rainfall. It also
 * covers screens reached through the section menu: forecast, satellite, radar, typhoon track,
 * inundation trend, drought and tide. Bitmap screens are checked through ImageView_matrix.bmList,
 * a static list holding the images the current screen loaded. The drought and tide screens are
 * checked through their WebViews instead.
 */
package com.jalnolio.activity.cwbimg;

import static com.jalnolio.Frames.choose;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnolio.Frames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.util.ImageView_matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CwbScreensTest extends ServerTest {
	private MainFrameActivity frame;

	@Before
	public void enter() {
		frame = Frames.enter();
		frame.getTabHost().setCurrentTab(2);
		Host.settle();
	}

	@Test
	public void rainfallLatestImageWalkingBackThenTheAnimation() {
		RainFallMainActivity rain = (RainFallMainActivity) screen(frame);
		// 10-minute images from 30 minutes back: the two newest are not out yet
		assertEquals(2, ImageView_matrix.bmList.size());
		// The data server records requests by key; the rainfall screen is expected to produce one
		// under "9".
		assertTrue(server.counts().containsKey("9"));

		select(rain.getRightSpinner(), "輪播");
		// Choosing "輪播" loads a series of images and sets the static type to "Multi" for
		// animation.
		assertTrue(ImageView_matrix.bmList.size() > 2);
		assertEquals("Multi", ImageView_matrix.type);
	}

	@Test
	public void rainfallForecastImages() {
		RainPredictActivity predict = (RainPredictActivity) choose(frame, "雨量預報圖");
		assertEquals(1, ImageView_matrix.bmList.size());
		// assertSame checks that the loaded bitmap object itself is what the image view shows, not
		// an equal copy.
		assertSame(ImageView_matrix.bmList.get(0), ((BitmapDrawable) ((ImageView) predict.findViewById(R.id.imgview)).getDrawable()).getBitmap());
	}

	@Test
	public void satelliteImages() {
		SatelliteActivity satellite = (SatelliteActivity) choose(frame, "衛星雲圖");
		int single = ImageView_matrix.bmList.size();
		assertTrue(single > 0);
		select(satellite.getRightSpinner(), "輪播");
		assertTrue(ImageView_matrix.bmList.size() > single);
	}

	@Test
	public void radarImages() {
		assertTrue(choose(frame, "雷達回波圖") instanceof RadarActivity);
		assertTrue(ImageView_matrix.bmList.size() > 0);
	}

	@Test
	public void typhoonTrackMap() {
		assertTrue(choose(frame, "各國颱風路線圖") instanceof TrackMapActivity);
		assertEquals(1, ImageView_matrix.bmList.size());
	}

	@Test
	public void potentialInundationByRainfallScenario() {
		FloodTrendActivity flood = (FloodTrendActivity) choose(frame, "淹水趨勢圖");
		assertEquals(1, ImageView_matrix.bmList.size());
		// the stand-in has no map for this scenario
		select(flood.getOneSpinner(), "24h650mm");
		// The url field is private, so it is read by reflection; it is PotentialInundationMapURL
		// followed by the scenario name and ".jpg".
		assertEquals(flood.getString(R.string.PotentialInundationMapURL) + "24h650mm.jpg", ReflectionHelpers.getField(flood, "url"));
		// The failed load leaves the list empty, not holding the previous scenario's image.
		assertEquals(0, ImageView_matrix.bmList.size());
	}

	@Test
	public void droughtAndTideWebViews() {
		NoRainAlertActivity drought = (NoRainAlertActivity) choose(frame, "枯旱預警圖");
		WebView page = drought.findViewById(R.id.webview);
		// The drought page is loaded as HTML data containing the image path, so getLastLoadData is
		// checked instead of a URL.
		assertTrue(shadowOf(page).getLastLoadData().data.contains("/image/Drought"));

		TideActivity tide = (TideActivity) choose(frame, "潮汐歷線圖");
		page = tide.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.cwb.gov.tw/V8/C/M/OBS_Marine_plot.html"));
	}
}
