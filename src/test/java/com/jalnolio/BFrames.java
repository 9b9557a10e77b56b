package com.jalnolio;

import static com.jalnolio.Frames.screen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.warn.datatype.BMyFavorite;
import com.jalnolio.b.template.data.BMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the B frame, opened from a push notification as the program joins it, and its screens. */
public class BFrames {
	/** Delivers a push message to the app's messaging service and opens the notification it shows. */
	public static BMainFrameActivity open() {
		Host.settle();
		// a new install: Robolectric keeps the app's statics between tests, the favourites' file does not stay
		BMyFavorite.st_favoriteSet = null;
		Context app = RuntimeEnvironment.getApplication();
		// The frame is built from the notification's saved content intent. It therefore starts
		// with the flags the service set, and isBrocastReceived is already true.
		Robolectric.buildService(TNFirebaseMessagingService.class, new Intent().putExtra("message", "警戒通知")).create().startCommand(0, 1);
		// Id 0 is the only id the service posts under.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		BMainFrameActivity frame = Robolectric.buildActivity(BMainFrameActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		Host.settle();
		return frame;
	}

	/** Opens the B template's menu (its title bar) and chooses the item with that name. */
	public static Activity choose(BMainFrameActivity frame, String name) {
		Activity screen = screen(frame);
		screen.findViewById(R.id.groundLayout).performClick();
		ListView menu = screen.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((BMenuItem) menu.getAdapter().getItem(i)).getItemName().equals(name)) {
				// In this menu the row id equals its position. performItemClick calls the menu's
				// listener directly.
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				Host.settle();
				return screen(frame);
			}
		}
		// A name that is not in the menu fails the test instead of returning null.
		throw new AssertionError("no menu item " + name);
	}

	/** Switches the frame to that tab, as its tab bar does, and returns the screen it shows. */
	public static Activity tab(BMainFrameActivity frame, int index) {
		frame.setTab(index);
		Host.settle();
		return screen(frame);
	}

	/** The map screen's GoogleMap (the stand-in's), taken as the screen takes it. */
	public static GoogleMap map(Activity screen) {
		// The one-element array lets the lambda store the map. settle runs the async callback, and
		// the result stays null if it never runs.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		Host.settle();
		return map[0];
	}

	public static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<>();
		for (Marker m : map.getMarkers()) titles.add(m.getTitle());
		return titles;
	}

	/** Taps the screen's share button and returns the text the chooser hands on. */
	public static String shared(Activity screen) {
		screen.findViewById(R.id.upperRightBTN).performClick();
		// The chooser intent wraps the share intent in EXTRA_INTENT. The shared text is on that
		// inner intent.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	public static Marker marker(GoogleMap map, String title) {
		// Returns the first marker with that title. A marker with a null title throws
		// NullPointerException here.
		for (Marker m : map.getMarkers()) if (m.getTitle().equals(title)) return m;
		throw new AssertionError("no marker " + title);
	}
}
