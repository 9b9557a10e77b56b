package com.jalnolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolio.activity.MainFrameActivity;
import com.jalnolio.activity.StartActivity;
import com.jalnolio.adapter.MenuButtonCustomAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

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

	/** The screen shown in a frame's (legacy or B) current tab: the one whose window is first in the group's container. */
	public static Activity screen(ActivityGroup frame) {
		ActivityGroup group = (ActivityGroup) frame.getLocalActivityManager().getCurrentActivity();
		ViewGroup container = group.findViewById(R.id.empty_active_group);
		for (String id : new String[] {"SubAActivity", "SubBActivity", "SubActivity"}) {
			Activity screen = group.getLocalActivityManager().getActivity(id);
			if (screen != null && container.getChildCount() > 0 && screen.getWindow().getDecorView() == container.getChildAt(0)) return screen;
		}
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Chooses the spinner's item with that name. */
	public static void select(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getAdapter().getItem(i).toString().equals(name)) {
				spinner.setSelection(i);
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no spinner item " + name);
	}

	/** Taps the list's row at that position and returns the screen then shown in the frame. */
	public static Activity tap(MainFrameActivity frame, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Host.settle();
		return screen(frame);
	}

	/** The texts of the list's rows' views with that id. */
	public static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
			if (text != null) texts.add(text.getText().toString());
		}
		return texts;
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

	/** The (base) contexts of the activities whose receivers wait for the exit broadcast. */
	public static List<Context> exitReceivers() {
		List<Context> contexts = new ArrayList<>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction("com.jalnolio.activity.finish")) contexts.add(w.getContext());
		}
		return contexts;
	}
}
