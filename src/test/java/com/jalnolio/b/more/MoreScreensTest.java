/*
 * Drives the fifth tab (index 4) of the frame set up by BFrameTest through its news, video,
 * shelter-map and flood-trend screens, and through the dashboard favourite that jumps into that
 * tab. Each test reaches a screen with tab or choose, changes a spinner with select, then reads
 * list texts, text colours, the shown image, dialogs and started intents. The dialog helpers read
 * Robolectric's record of every dialog shown, so tests that look for a no-map message call
 * ShadowDialog.reset() first. After each click that opens another screen, Host.settle() runs
 * before screen(frame) is read again.
 */
package com.jalnolio.b.more;

import static com.jalnolio.BFrames.choose;
import static com.jalnolio.BFrames.tab;
import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnolio.BFrameTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.more.BFloodTrendActivity;
import com.jalnolio.b.activity.more.BNewsActivity;
import com.jalnolio.b.activity.more.BNewsContentActivity;
import com.jalnolio.b.activity.more.BShowShelterActivity;
import com.jalnolio.b.activity.more.BVideoActivity;
import com.jalnolio.b.data.BDistrict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends BFrameTest {
	private static Spinner spinner(Activity screen, int id) {
		return screen.findViewById(id);
	}

	/**
	 * Reads every adapter item as text, in adapter order, so a test can compare the whole spinner
	 * list at once.
	 */
	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
		return items;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int colour(ListView list, int row) {
		// Builds a fresh row view from the adapter with no view to recycle, so the colour reflects
		// the adapter's current read or unread state rather than a child laid out earlier.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.TitleItem)).getCurrentTextColor();
	}

	/** The image the screen shows (a live bitmap in its image view), or null. */
	private static Bitmap image(Activity screen) {
		// Assumes the image view holds a BitmapDrawable; any other drawable type makes the cast
		// throw.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgview)).getDrawable();
		// A recycled bitmap counts as no image, so a screen whose previous map bitmap was recycled
		// before the no-map dialog reads as null here.
		return shown == null || shown.getBitmap().isRecycled() ? null : shown.getBitmap();
	}

	/** The last dialog shown that holds a view with that id. */
	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back, so when both the settings dialog and the later
		// favourites dialog hold ivFavoriteLV, the favourites dialog is the one returned.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) return shown.get(i);
		}
		throw new AssertionError("no dialog with view " + id);
	}

	/** Whether a dialog shown so far carries that message. */
	private static boolean shown(String message) {
		// Only AlertDialogs are checked; String.valueOf turns a null message into "null", which
		// never equals the expected text.
		return ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
	}

	@Test
	public void newsByTypeReadAndUnreadThenContentAndBack() {
		// Tab 4's root is the news screen, holding four items before any type is chosen.
		Activity news = tab(frame, 4);
		assertTrue(news instanceof BNewsActivity);
		ListView list = news.findViewById(R.id.MainListView);
		assertEquals(4, list.getAdapter().getCount());

		// Choosing type "水利" filters the list to a single title, still shown in the unread colour.
		select(spinner(news, R.id.leftSpinner), "水利");
		assertEquals(Arrays.asList("沙包領取站開放"), texts(list, R.id.TitleItem));
		assertEquals(news.getResources().getColor(R.color.news_unreaded), colour(list, 0));

		// Position and id 0 both point at the only remaining row; the click opens the content
		// screen inside the same tab.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.settle();
		Activity content = screen(frame);
		assertTrue(content instanceof BNewsContentActivity);
		assertEquals("2026-12-01 10:15:00", text(content, R.id.DataTime));
		assertEquals("各區公所即日起開放沙包領取，請攜帶身分證件前往。", text(content, R.id.ItemText));
		assertEquals("https://www.tainan.gov.tw/news/102", text(content, R.id.URLText));
		// The link text starts an ACTION_VIEW intent for the same address it shows, recorded on
		// the content screen's shadow.
		content.findViewById(R.id.URLText).performClick();
		Intent link = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.tainan.gov.tw/news/102", link.getDataString());

		// Going back yields the news screen again; the list is looked up afresh instead of reusing
		// the earlier reference.
		content.findViewById(R.id.goBackBTN).performClick();
		Host.settle();
		news = screen(frame);
		assertTrue(news instanceof BNewsActivity);
		list = news.findViewById(R.id.MainListView);
		// The type filter survives the round trip, and the opened item now uses the read colour.
		assertEquals(Arrays.asList("沙包領取站開放"), texts(list, R.id.TitleItem));
		assertEquals(news.getResources().getColor(R.color.news_readed), colour(list, 0));
	}

	@Test
	public void videosByTypeOpenTheirAddress() {
		tab(frame, 4);
		// The video screen is reached through the tab's menu; before a type is chosen it lists one
		// title.
		Activity video = choose(frame, "影音專區");
		assertTrue(video instanceof BVideoActivity);
		ListView list = video.findViewById(R.id.MainListView);
		assertEquals(Arrays.asList("颱風動態與風雨預報"), texts(list, R.id.TitleItem));

		select(spinner(video, R.id.leftSpinner), "水利防汛");
		assertEquals(Arrays.asList("颱風防汛整備 抽水機預佈情形", "沙包領取與防汛宣導"), texts(list, R.id.TitleItem));
		// The second row's click opens its address as an ACTION_VIEW intent rather than another
		// screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.wrb.tainan.gov.tw/", open.getDataString());
	}

	@Test
	public void shelterMapByDistrictAndVillageOrTheNoMapDialogThenTheObsTabKeepsItsDistrict() {
		// A district is chosen on the obs tab first, so the last assertions can check that this
		// choice outlives the shelter screen.
		select(spinner(tab(frame, 1), R.id.leftSpinner), "安定區");
		tab(frame, 4);
		Activity shelter = choose(frame, "防災地圖查詢");
		assertTrue(shelter instanceof BShowShelterActivity);
		Spinner districts = spinner(shelter, R.id.leftSpinner);
		// The shelter screen's district spinner lists exactly BDistrict.st_NAMES, in that order.
		assertEquals(Arrays.asList(BDistrict.st_NAMES), items(districts));
		select(districts, "安南區");
		Spinner villages = spinner(shelter, R.id.rightSpinner);
		// Choosing a district fills the village spinner with that district's villages.
		assertEquals(Arrays.asList("海佃里", "溪心里", "顯宮里"), items(villages));

		String noMap = "您所選的區域沒有避難地圖，請洽服務人員!";
		// Clearing the dialog record here means shown(noMap) sees only dialogs raised by the
		// village selections below.
		ShadowDialog.reset();
		select(villages, "溪心里");
		assertNotNull(image(shelter));
		assertFalse(shown(noMap));

		// A village without a map clears the image and raises the no-map message instead.
		select(villages, "顯宮里");
		assertNull(image(shelter));
		assertTrue(shown(noMap));

		// the village service's districts replace the app's list: the obs tab still offers them all, its choice kept
		Spinner obsDistricts = spinner(tab(frame, 1), R.id.leftSpinner);
		// The obs spinner holds one entry more than the district names, for example 38 entries for
		// 37 names, and keeps the district chosen before.
		assertEquals(BDistrict.st_NAMES.length + 1, obsDistricts.getCount());
		assertEquals("安定區", obsDistricts.getSelectedItem());
	}

	@Test
	public void floodTrendImageByRainfallScenarioOrTheNoMapDialog() {
		tab(frame, 4);
		Activity trend = choose(frame, "淹水潛勢圖");
		assertTrue(trend instanceof BFloodTrendActivity);
		String noMap = "您所選的類別沒有潛勢圖，請洽服務人員!";
		// Cleared so that shown(noMap) counts only the two scenario selections below.
		ShadowDialog.reset();
		select(spinner(trend, R.id.leftSpinner), "12h300mm");
		assertNotNull(image(trend));
		assertFalse(shown(noMap));

		// This scenario has no image: the view is emptied and the no-map message is shown.
		select(spinner(trend, R.id.leftSpinner), "24h650mm");
		assertNull(image(trend));
		assertTrue(shown(noMap));
	}

	@Test
	public void favouriteOnTheDashboardRestartsTheMoreTabOnItsScreen() {
		// the first use's settings dialog lists the pages to choose as favourites: turn one on
		Dialog setup = dialogWith(R.id.pushStatusTV);
		ListView all = setup.findViewById(R.id.ivFavoriteLV);
		// The row is found by its visible title, and the view built for that position gives access
		// to the row's toggle.
		ToggleButton trend = all.getAdapter().getView(texts(all, R.id.myfavoriteTV).indexOf("淹水潛勢圖 頁面"), null, all).findViewById(R.id.myfavoriteTB);
		// Clicks only when the toggle is off, so the page ends up a favourite whatever state was
		// saved before.
		if (!trend.isChecked()) trend.performClick();
		setup.findViewById(R.id.closeIV).performClick();
		// Marking a favourite does not move the tab: tab 4 still opens on its news root.
		assertTrue(tab(frame, 4) instanceof BNewsActivity);

		tab(frame, 0).findViewById(R.id.favoriteBTN).performClick();
		// Picks the newest dialog holding the list, which is the favourites dialog just opened
		// from the dashboard.
		ListView favourites = dialogWith(R.id.ivFavoriteLV).findViewById(R.id.ivFavoriteLV);
		int row = texts(favourites, R.id.myfavoriteTV).indexOf("淹水潛勢圖 頁面");
		favourites.performItemClick(favourites.getAdapter().getView(row, null, favourites), row, row);
		Host.settle();
		// The favourite switches the frame to tab 4 and opens the flood-trend screen with an image
		// already loaded.
		assertEquals(4, frame.getTabHost().getCurrentTab());
		Activity shown = screen(frame);
		assertTrue(shown instanceof BFloodTrendActivity);
		assertNotNull(image(shown));
		// The pending function name is left empty once the jump has been made.
		assertEquals("", BMainFrameActivity.st_functionName);
	}
}
