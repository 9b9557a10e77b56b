/*
 * Checks the frame built straight from its class: its tab count matches the MainFrameTabs array,
 * its first tab hosts an EmptyActiveGroup, and an exit broadcast finishes it.
 */
package com.jalnolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnolio.R;
import com.jalnolio.base.EmptyActiveGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {
	@Test
	public void tabsHostEmptyActiveGroupsAndTheExitBroadcastEndsTheFrame() {
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		String[] tabs = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.MainFrameTabs);
		assertEquals(tabs.length, frame.getTabWidget().getTabCount());
		EmptyActiveGroup group = (EmptyActiveGroup) frame.getLocalActivityManager().getCurrentActivity();
		// Each MainFrameTabs entry is comma-separated, and its first field is the class name the
		// tab's group is expected to receive as "fullclassName".
		assertEquals(tabs[0].split(",")[0], group.getIntent().getStringExtra("fullclassName"));

		frame.sendBroadcast(new Intent("com.jalnolio.activity.finish").putExtra("msg", "exit"));
		// The broadcast reaches the frame's receiver only when the main looper runs, so the looper
		// is idled before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frame.isFinishing());
	}
}
