/*
 * Drives the start screen against a data server that serves a per-class temporary copy of the
 * files named by the "stub.data" property. Each test builds fresh StartActivity instances through
 * start(), which settles pending work before any assertion. The tests cover table seeding from
 * resource arrays, location and warning display, news, the update and push dialogs, the push
 * notification, the options menu, the back key and entering the frame. Unlike ServerTest
 * subclasses, this class has no per-test restore, so a test that edits the copy must undo the
 * change itself.
 */
package com.jalnolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.TNFirebaseMessagingService;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.Administrative;
import com.jalnolio.data.sqldata.AdministrativeInfo;
import com.jalnolio.data.sqldata.DuringTime;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.DataServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * The temporary copy the server reads; it is shared by every test in the class.
	 */
	private static File data;
	private static DataServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is pointed at a copy so that tests may rewrite files such as version.txt
		// without touching the source data.
		data = Files.createTempDirectory("stub-data").toFile();
		for (File f : new File(System.getProperty("stub.data")).listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		server = DataServer.start(System.getProperty("server"), data);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static StartActivity start() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The screen loads data off the main thread, so its views are only filled after settling.
		Host.settle();
		return activity;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int count(Cursor c) {
		// The cursor is closed here, so callers can pass a fresh query inline without leaking it.
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstUseFillsTablesFromArraysAndAgainAfterVersionChange() {
		start();
		String[] menu = app().getResources().getStringArray(R.array.MenuButton);
		int warn = 0;
		// Counts the entries whose second comma field is "warn"; the table is expected to hold
		// exactly that many rows of that type.
		for (String item : menu) warn += item.split(",")[1].equals("warn") ? 1 : 0;
		MenuButton table = new MenuButton(app(), false);
		assertEquals(warn, count(table.getMenuButtonList_by_type("warn")));
		Cursor first = table.getMenuButtonList_by_id("0");
		first.moveToFirst();
		// Column 1 of row id "0" is expected to hold the first field of the first MenuButton
		// entry.
		assertEquals(menu[0].split(",")[0], first.getString(1));
		first.close();
		Resources res = app().getResources();
		assertEquals(res.getStringArray(R.array.Administrative).length, count(new Administrative(app(), false).getAllAdministrative()));
		assertEquals(res.getStringArray(R.array.administrative_info).length, count(new AdministrativeInfo(app(), false).getAllAdministrativeInfo()));
		assertEquals(res.getStringArray(R.array.River).length, count(new River(app(), false).getAllRiver()));
		assertEquals(res.getStringArray(R.array.river_info).length, count(new RiverInfo(app(), false).getAllRiverInfo()));
		assertEquals(res.getStringArray(R.array.Timeduring).length, count(new DuringTime(app(), false).getAllDuringTime()));

		// same version: the tables are kept as they are
		table.deleteMenuButton("0");
		// With the stored versionCode unchanged, starting again must not refill the tables, so the
		// deleted row stays missing.
		start();
		assertEquals(0, count(table.getMenuButtonList_by_id("0")));
		// another version: filled again
		SharedPreferencesModal.saveSharedPreferences(app(), "versionCode", "0");
		start();
		assertEquals(1, count(table.getMenuButtonList_by_id("0")));
		table.close();
	}

	@Test
	public void locationShowsDistrictWarningsWeatherAndRoadClosures() {
		// Host.place fixes the location and its address; the district name selects which warnings,
		// weather row and road closures the screen is expected to show.
		Host.place(23.0268, 120.2530, "臺南市", "永康區");
		StartActivity activity = start();
		assertEquals("臺南市 永康區", text(activity, R.id.locate));
		Spanned warn = (Spanned) ((TextView) activity.findViewById(R.id.warn_info)).getText();
		assertTrue(warn.toString().startsWith("永康區 淹水二級警戒"));
		assertTrue(warn.toString().contains("永康區 淹水一級警戒"));
		ForegroundColorSpan[] colours = warn.getSpans(0, warn.length(), ForegroundColorSpan.class);
		// OR-ing in 0xFF000000 forces the alpha byte to full. A span colour stored without alpha,
		// such as 0x00FF8000, then compares equal to the opaque value parseColor returns.
		assertEquals(Color.parseColor("#FF8000"), colours[0].getForegroundColor() | 0xFF000000);
		assertEquals(Color.parseColor("#FF0000"), colours[1].getForegroundColor() | 0xFF000000);
		// the icon shows the highest level found
		assertEquals(R.drawable.warring_icon_level_2,
				shadowOf(activity.findViewById(R.id.WarnStatusImg).getBackground()).getCreatedFromResId());
		assertEquals("陰短暫雨", text(activity, R.id.ivWeatherTV));
		assertEquals("24度", text(activity, R.id.ivTempTV));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivRoadCloseTV).getVisibility());
		// Each closure is expected on its own line, in the order the server lists them.
		assertEquals("中正南路地下道 封閉\n大灣路與永大路口 積水封閉", text(activity, R.id.ivRoadCloseTV));
		assertEquals("定位完成！", ShadowToast.getTextOfLatestToast());

		// a district with no weather row and no closures
		Host.place(23.0, 120.16, "臺南市", "安平區");
		activity = start();
		// With no warnings for the district the text is empty, and the closures view is hidden
		// rather than left blank.
		assertEquals("", text(activity, R.id.warn_info));
		assertEquals(View.GONE, activity.findViewById(R.id.ivRoadCloseTV).getVisibility());
	}

	@Test
	public void noLocationOrNoAddressShowsTheCodesMessages() {
		StartActivity activity = start();
		// The screen is expected to show lbs_unknow and a failure toast when no location fix is
		// available.
		assertEquals(app().getString(R.string.lbs_unknow), text(activity, R.id.locate));
		assertEquals("定位失敗！請重新定位！", ShadowToast.getTextOfLatestToast());

		// Coordinates without a city or district are expected to fail at address parsing, which
		// has its own toast.
		Host.place(23.0268, 120.2530, null, null);
		activity = start();
		assertEquals(app().getString(R.string.lbs_unknow), text(activity, R.id.locate));
		assertEquals("解析座標失敗！請重新定位！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsListsTitlesAndATapShowsThatItemsContent() {
		StartActivity activity = start();
		ListView list = activity.findViewById(R.id.ivNewsLV);
		// The served news data is expected to give four rows.
		assertEquals(4, list.getAdapter().getCount());
		TextView pinned = list.getAdapter().getView(0, null, list).findViewById(R.id.TitleItem);
		assertEquals("[置頂]颱風警報 防汛準備", pinned.getText().toString());
		// A pinned row, marked by the [置頂] prefix, is expected in red; ordinary rows stay black.
		assertEquals(Color.RED, pinned.getCurrentTextColor());
		TextView plain = list.getAdapter().getView(1, null, list).findViewById(R.id.TitleItem);
		assertEquals(Color.BLACK, plain.getCurrentTextColor());

		// Tapping position 2 opens a dialog with that item's content and URL, and tapping the URL
		// starts a view intent for the same address.
		shadowOf(list).performItemClick(2);
		Host.settle();
		View content = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("市府已於易淹水地區預佈移動式抽水機，確保排水順暢。", ((TextView) content.findViewById(R.id.ItemText)).getText().toString());
		assertEquals("https://www.tainan.gov.tw/news/103", ((TextView) content.findViewById(R.id.URLText)).getText().toString());
		content.findViewById(R.id.URLText).performClick();
		assertEquals("https://www.tainan.gov.tw/news/103", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newerVersionOnServerShowsTheUpdateDialog() throws Exception {
		start();
		// With the data as copied, the update dialog must not be the most recent one shown.
		assertFalse("有更新的版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

		File version = new File(data, "version.txt");
		// Rewrites version.txt in the copy; the test expects the screen to treat 2 as newer than
		// the installed app.
		Files.write(version.toPath(), "2\n".getBytes(StandardCharsets.UTF_8));
		try {
			StartActivity activity = start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有更新的版本", shadowOf(dialog).getTitle());
			// The positive button is expected to open the app's store page, which carries the
			// package id.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle();
			assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=com.jalnolio"));
		} finally {
			// Writes "1" back in finally so later tests in this class read the original version
			// even when an assertion fails.
			Files.write(version.toPath(), "1\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Searches every dialog shown since the last reset, not just the latest, because other dialogs
	 * can appear after the push dialog; returns null when none has the title "推播設定".
	 */
	private static AlertDialog pushDialog() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "推播設定".equals(shadowOf((AlertDialog) d).getTitle().toString())) return (AlertDialog) d;
		}
		return null;
	}

	@Test
	public void pushOptInRegistersOrUnregistersTheToken() {
		AtomicReference<String> token = new AtomicReference<>();
		// Fetches the same instance token the app registers, settling so the listener has run
		// before the token is compared.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> token.set(r.getToken()));
		Host.settle();

		start();
		pushDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Opting in is expected to send the token to the server and store "1" under isFCMPush.
		assertTrue(server.registrations().contains(token.get()));
		assertEquals("1", SharedPreferencesModal.getSharedPreferences(app(), "isFCMPush"));

		// Clears the shown-dialog list so the next lookup sees only the second start's dialogs;
		// with isFCMPush "1" no push dialog is expected.
		org.robolectric.shadows.ShadowDialog.reset();
		start();
		assertNull(pushDialog());

		// An empty isFCMPush makes the start screen ask again.
		SharedPreferencesModal.saveSharedPreferences(app(), "isFCMPush", "");
		start();
		// Declining is expected to drop the token from the server's registrations and store "0".
		pushDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(server.registrations().contains(token.get()));
		assertEquals("0", SharedPreferencesModal.getSharedPreferences(app(), "isFCMPush"));
	}

	@Test
	public void pushMessageShowsNotificationOpeningTheBFrame() {
		Intent message = new Intent(app(), TNFirebaseMessagingService.class).putExtra("message", "永康區 淹水二級警戒");
		// startCommand hands the intent to the service, whose "message" extra becomes the
		// notification text.
		Robolectric.buildService(TNFirebaseMessagingService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("永康區 淹水二級警戒", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BMainFrameActivity.class.getName(), open.getComponent().getClassName());
		// Handling the message is also expected to set this static flag on the B frame.
		assertTrue(BMainFrameActivity.isBrocastReceived);
	}

	@Test
	public void optionsMenuAboutRefreshAndQuit() {
		StartActivity activity = start();
		shadowOf(activity).clickMenuItem(StartActivity.MENU_ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.dialog_about), shadowOf(about).getTitle());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// The about dialog's positive button is expected to open the website string resource.
		assertEquals(app().getString(R.string.website), shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(StartActivity.MENU_FREASH);
		Host.settle();
		// showedToast checks every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("定位中，請稍候..."));

		shadowOf(activity).clickMenuItem(StartActivity.MENU_QUIT);
		// Quit finishes the screen at once, with no confirmation dialog.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dataDescriptionAndTheBackKeysLeaveDialog() {
		StartActivity activity = start();
		activity.findViewById(R.id.ivShowDataBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("資料說明", shadowOf(dialog).getTitle());
		WebView web = shadowOf(dialog).getView().findViewById(R.id.ivWebView);
		// The readme is loaded from the app's assets, not from the server.
		assertEquals("file:///android_asset/warn_readme.html", shadowOf(web).getLastLoadedUrl());

		// a whole press: the screen waits for the user's choice
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The press is only complete on key-up; instead of finishing, the screen is expected to
		// show the leave dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要離開" + app().getString(R.string.app_name), shadowOf(leave).getMessage());
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void enterOpensTheFrameOnlineAndWarnsOffline() {
		StartActivity activity = start();
		activity.findViewById(R.id.EnterBtn_simulation).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
		// Entering is expected to record "yes" under is_enter_tab_group and to finish the start
		// screen, so back does not return to it.
		assertEquals("yes", SharedPreferencesModal.getSharedPreferences(app(), "is_enter_tab_group"));
		assertTrue(activity.isFinishing());

		activity = start();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; the normal enter button must then
		// only toast, start nothing and stay open.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.EnterBtn_normal).performClick();
		assertEquals(app().getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
