/*
 * Robolectric tests of the B frame: five tabs, each shown through a BEmptyActiveGroup that swaps
 * its screens in place. The inherited frame and server come from BFrameTest. Tests move with the
 * BFrames and Frames helpers, then read views, dialogs and the server's registrations. Beyond
 * navigation they cover a push notification reopening the frame, the exit broadcast, the warn
 * dashboard's per-district counts and flippers, the section icons, row colours and the push
 * settings dialog. back, dialogWith and flipped call Host.settle or read the shown dialogs, so
 * they must run after the action whose result they check.
 */
package com.jalnolio.b.warn;

import static com.jalnolio.BFrames.choose;
import static com.jalnolio.BFrames.tab;
import static com.jalnolio.Frames.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnolio.BFrames;
import com.jalnolio.Frames;
import com.jalnolio.BFrameTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.TNFirebaseMessagingService;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cctv.BCCTVUnderpassListActivity;
import com.jalnolio.b.activity.cctv.BCCTVWraListActivity;
import com.jalnolio.b.activity.cwb.BCWBMainActivity;
import com.jalnolio.b.activity.more.BNewsActivity;
import com.jalnolio.b.activity.more.BVideoActivity;
import com.jalnolio.b.activity.obs.BObsRainfallListActivity;
import com.jalnolio.b.activity.obs.BObsRainfallMapActivity;
import com.jalnolio.b.activity.obs.BObsReservoirListActivity;
import com.jalnolio.b.activity.obs.BObsReservoirMapActivity;
import com.jalnolio.b.activity.warn.BWarnDebrisActivity;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.b.activity.warn.BWarnDroughtActivity;
import com.jalnolio.b.activity.warn.BWarnFloodActivity;
import com.jalnolio.b.activity.warn.BWarnLocalDrainListActivity;
import com.jalnolio.b.activity.warn.BWarnReservoirListActivity;
import com.jalnolio.b.activity.warn.BWarnRoadFloodDetectListActivity;
import com.jalnolio.b.base.BEmptyActiveGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BFrameAndDashboardTest extends BFrameTest {
	/**
	 * The frame's current tab activity; the cast fails if that tab is not hosted by a
	 * BEmptyActiveGroup.
	 */
	private BEmptyActiveGroup group() {
		return (BEmptyActiveGroup) frame.getLocalActivityManager().getCurrentActivity();
	}

	private Activity back() {
		// The back key goes to the group, not to the screen, because the group decides whether to
		// pop a screen or ask to leave.
		group().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		return screen(frame);
	}

	/** The latest dialog shown that holds a view with that id. */
	private static Dialog dialogWith(int id) {
		// ShadowDialog keeps every dialog ever shown, dismissed ones included, so the loop walks
		// from newest to oldest and takes the first that is still showing and holds the view. When
		// nothing matches, the error names the id by its resource entry name.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
		}
		throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static List<String> flipped(Activity screen, int id, int textId) {
		ViewFlipper flipper = screen.findViewById(id);
		List<String> texts = new ArrayList<>();
		// Reads every flipper child, not only the displayed one; each child must hold a TextView
		// with textId, or this throws a NullPointerException.
		for (int i = 0; i < flipper.getChildCount(); i++) texts.add(((TextView) flipper.getChildAt(i).findViewById(textId)).getText().toString());
		return texts;
	}

	@Test
	public void pushOpensTheFrameWhoseTabsRestartTheirRootsAndLeavingEndsIt() {
		// The roots are listed in tab order. The loop visits tabs from last to first, so tab 0 is
		// shown when it ends, and each root's parent must be the current group.
		Class<?>[] roots = {BWarnDistrictActivity.class, BObsRainfallListActivity.class, BCWBMainActivity.class,
				BCCTVWraListActivity.class, BNewsActivity.class};
		for (int i = roots.length - 1; i >= 0; i--) {
			assertEquals(roots[i], tab(frame, i).getClass());
			assertEquals(group(), screen(frame).getParent());
		}
		// a tab shown again starts its root again
		tab(frame, 1);
		// Choosing "水庫資訊" in tab 1 replaces its root; after switching away and back, the tab shows
		// its root list again.
		assertEquals(BObsReservoirListActivity.class, choose(frame, "水庫資訊").getClass());
		tab(frame, 0);
		assertEquals(BObsRainfallListActivity.class, tab(frame, 1).getClass());

		// a new push while the frame is open brings it back to the warn tab
		tab(frame, 2);
		// The service posts a notification whose content intent must carry exactly CLEAR_TOP and
		// SINGLE_TOP. Passing that intent to onNewIntent through reflection, since the method is
		// protected, stands in for its delivery to the open frame, and tab 0 with its dashboard
		// must be shown again.
		Robolectric.buildService(TNFirebaseMessagingService.class, new Intent().putExtra("message", "再次警戒")).create().startCommand(0, 2);
		NotificationManager notifications = (NotificationManager) frame.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		ReflectionHelpers.callInstanceMethod(frame, "onNewIntent", ClassParameter.from(Intent.class, intent));
		Host.settle();
		assertEquals(0, frame.getTabHost().getCurrentTab());
		assertTrue(screen(frame) instanceof BWarnDistrictActivity);

		// the back key on a tab's root asks, then leaves
		back();
		// The leave dialog is found by its ok button; clicking it finishes the frame.
		dialogWith(R.id.okBTN).findViewById(R.id.okBTN).performClick();
		assertTrue(frame.isFinishing());

		// and the program's exit broadcast (as BPromptMsg and PromptMsg send it) ends a frame too
		BMainFrameActivity other = BFrames.open();
		// A second frame opened with BFrames.open must finish on the finish action with the "msg"
		// extra "exit".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalnolio.activity.finish").putExtra("msg", "exit"));
		Host.settle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void screensLeftNoLongerWaitForTheExitBroadcast() {
		// Same check as the legacy frame, done inside tab 1: after two menu choices only the frame
		// and the last screen still listen for the finish action.
		tab(frame, 1);
		choose(frame, "水庫資訊");
		Activity rain = choose(frame, "雨量站資訊");
		assertEquals(Arrays.asList(frame.getBaseContext(), rain.getBaseContext()), Frames.exitReceivers());
	}

	@Test
	public void menusListTheirGroupAndOpenTheChosenScreenInTheTab() {
		Activity rain = tab(frame, 1);
		assertEquals("雨量站資訊", text(rain, R.id.currnetMenuItemTV));
		// Clicking groundLayout shows the menu; its rows use android.R.id.text1 and list the tab's
		// five sections in order.
		rain.findViewById(R.id.groundLayout).performClick();
		assertEquals(Arrays.asList("雨量站資訊", "河川水位資訊", "水庫資訊", "區排水位資訊", "路面淹水資訊"), Frames.texts(rain.findViewById(R.id.menuList), android.R.id.text1));

		Activity reservoirs = choose(frame, "水庫資訊");
		assertEquals(BObsReservoirListActivity.class, reservoirs.getClass());
		assertEquals("水庫資訊", text(reservoirs, R.id.currnetMenuItemTV));
		assertEquals(group(), reservoirs.getParent());

		// the map template's menu (obsmap)
		choose(frame, "雨量站資訊").findViewById(R.id.upperRightBTN).performClick();
		Host.settle();
		assertEquals(BObsRainfallMapActivity.class, screen(frame).getClass());
		assertEquals(BObsReservoirMapActivity.class, choose(frame, "水庫資訊").getClass());

		tab(frame, 3);
		assertEquals(BCCTVUnderpassListActivity.class, choose(frame, "地下道影像").getClass());
		tab(frame, 4);
		assertEquals(BVideoActivity.class, choose(frame, "影音專區").getClass());
	}

	@Test
	public void dashboardShowsTheChosenDistrictsWeatherNewsAndWarnings() {
		Activity warn = screen(frame);
		Spinner districts = warn.findViewById(R.id.ivSpinner);
		// The dashboard opens on the whole-city entry, where the debris count is "2".
		assertEquals("臺南市全區", districts.getSelectedItem().toString());
		assertEquals("2", text(warn, R.id.debrisAlertTV));

		Frames.select(districts, "永康區");
		assertEquals("24°C", text(warn, R.id.ivTempTV));
		// The weather icon is checked by the resource id its drawable was created from.
		assertEquals(R.drawable.weather_rain_icon, shadowOf(((ImageView) warn.findViewById(R.id.weatherIV)).getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList("永康區中正南路地下道積水約30...", "永康區大灣路與永大路口積水，請改道"), flipped(warn, R.id.ivDisasterVF, R.id.disasterTitleTV));
		assertEquals(Arrays.asList("中正南路地下道 封閉", "大灣路與永大路口 積水封閉", "[置頂]颱風警報 防汛準備", "沙包領取站開放", "抽水站預佈完成", "颱風停班停課公告"),
				flipped(warn, R.id.ivNewsVF, R.id.newsTitleTV));
		// basin: 1 flood + 1 river + 1 drain in 1650; rain stations at 一級/二級; river stations at a level; drains; roads
		int[] counts = {R.id.basinAlertTV, R.id.floodAlertTV, R.id.riverAlertTV, R.id.localDrainAlertTV, R.id.roadFloodAlertTV};
		// The expected values pair with counts by index, for example basinAlertTV with "3".
		String[] expected = {"3", "1", "1", "1", "1"};
		for (int i = 0; i < counts.length; i++) assertEquals(expected[i], text(warn, counts[i]));
		// Sections with nothing to show in this district hide their count, and the debris icon
		// gets no click listener.
		assertEquals(View.GONE, warn.findViewById(R.id.reservoirAlertTV).getVisibility());
		assertEquals(View.GONE, warn.findViewById(R.id.debrisAlertTV).getVisibility());
		assertFalse(warn.findViewById(R.id.debrisIV).hasOnClickListeners());

		// no disasters, no drains, no reservoirs there
		Frames.select(districts, "中西區");
		assertEquals("28°C", text(warn, R.id.ivTempTV));
		// With no disasters, the flipper holds a single "目前無資料!" child.
		assertEquals(Arrays.asList("目前無資料!"), flipped(warn, R.id.ivDisasterVF, R.id.disasterTitleTV));
		assertFalse(warn.findViewById(R.id.localDrainIV).hasOnClickListeners());
		assertFalse(warn.findViewById(R.id.reservoirIV).hasOnClickListeners());
		assertEquals(View.GONE, warn.findViewById(R.id.floodAlertTV).getVisibility());

		// the data description
		warn.findViewById(R.id.infoTV).performClick();
		WebView readme = dialogWith(R.id.ivWebView).findViewById(R.id.ivWebView);
		// The info link opens a dialog whose WebView loads the bundled readme asset.
		assertEquals("file:///android_asset/warn_readme.html", shadowOf(readme).getLastLoadedUrl());
	}

	@Test
	public void sectionIconsOpenTheirScreensAndBackReturnsToTheDashboard() {
		// icons and screens pair by index and must have the same length; back after each click
		// returns to the dashboard, so every pass starts there.
		int[] icons = {R.id.floodIV, R.id.localDrainIV, R.id.roodFloodIV, R.id.reservoirIV, R.id.debrisIV, R.id.droughtIV};
		Class<?>[] screens = {BWarnFloodActivity.class, BWarnLocalDrainListActivity.class, BWarnRoadFloodDetectListActivity.class,
				BWarnReservoirListActivity.class, BWarnDebrisActivity.class, BWarnDroughtActivity.class};
		for (int i = 0; i < icons.length; i++) {
			screen(frame).findViewById(icons[i]).performClick();
			Host.settle();
			assertEquals(screens[i], screen(frame).getClass());
			assertTrue(back() instanceof BWarnDistrictActivity);
		}
		// the basin and river icons: BWarnScreensTest
	}

	@Test
	public void artShowsTextStaysReadableOnItAndButtonsShownByArtHaveAWord() {
		// A positive intrinsic width shows the basin art actually loaded.
		assertTrue(((ImageView) screen(frame).findViewById(R.id.basinIV)).getDrawable().getIntrinsicWidth() > 0);

		// the debris list's rows: the name's colour the code sets against the row's, normal rows and alert rows
		screen(frame).findViewById(R.id.debrisIV).performClick();
		Host.settle();
		ExpandableListView list = screen(frame).findViewById(R.id.ExpandableListView);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Each group row is built fresh with no convertView. Its background must be a
			// ColorDrawable, or the cast fails, and the name's colour must differ from it.
			View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
			int name = ((TextView) row.findViewById(R.id.distNameTV)).getCurrentTextColor();
			assertNotEquals(((ColorDrawable) row.getBackground()).getColor(), name);
		}

		// The rain list's upper-right button carries the word "地圖" as text.
		assertEquals("地圖", ((Button) tab(frame, 1).findViewById(R.id.upperRightBTN)).getText().toString());
	}

	@Test
	public void settingsAcceptAndRefusePush() {
		// The token is read first so it can be looked for in the server's registrations.
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		// first use: the settings open and the device is registered
		Dialog settings = dialogWith(R.id.pushStatusTV);
		assertEquals("目前狀態：接收推播", text(settings, R.id.pushStatusTV));
		assertTrue(server.registrations().contains(token));

		// Refusing updates the status line in the same dialog and removes the token from the
		// server's registrations.
		settings.findViewById(R.id.ivRejectPushBTN).performClick();
		Host.settle();
		assertEquals("目前狀態：關閉推播", text(settings, R.id.pushStatusTV));
		assertFalse(server.registrations().contains(token));

		// Reopened from settingBTN, the dialog shows the refused state, and accepting registers
		// the token again.
		screen(frame).findViewById(R.id.settingBTN).performClick();
		settings = dialogWith(R.id.pushStatusTV);
		assertEquals("目前狀態：關閉推播", text(settings, R.id.pushStatusTV));
		settings.findViewById(R.id.ivReceivePushBTN).performClick();
		Host.settle();
		assertEquals("目前狀態：接收推播", text(settings, R.id.pushStatusTV));
		assertTrue(server.registrations().contains(token));
	}
}
