package com.jalnolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.activity.StartActivity;
import com.jalnolio.adapter.MenuButtonCustomAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the legacy frame, entered from the start screen, and the screens its tabs show. */
public class Frames {
	public static MainFrameActivity enter() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Host.settle();
		start.findViewById(R.id.EnterBtn_normal).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
		Host.settle();
		return frame;
	}

	/** The screen shown in the frame's current tab. */
	public static Activity screen(MainFrameActivity frame) {
		ActivityGroup group = (ActivityGroup) frame.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the screen's section menu and chooses the item with that name. */
	public static Activity choose(MainFrameActivity frame, String name) {
		screen(frame).findViewById(R.id.menuButtonSelector).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.pop_list);
		MenuButtonCustomAdapter menu = (MenuButtonCustomAdapter) list.getAdapter();
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.get_name_by_position(i).equals(name)) {
				list.performItemClick(menu.getView(i, null, list), i, i);
				Host.settle();
				return screen(frame);
			}
		}
		throw new AssertionError("no menu item " + name);
	}
}
