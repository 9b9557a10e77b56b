/*
 * Drives the news list inside the main frame under Robolectric, from the tab at index 4, whose
 * screen is cast to NewsTainanListActivity. It checks that an item's date turns from red to black
 * once its content has been opened and left with the back key, then filters the list through the
 * type spinner. After each step that changes screens, Host.settle() runs before screen(frame)
 * reads the frame's current screen.
 */
package com.jalnolio.activity.news;

import static com.jalnolio.Frames.screen;
import static com.jalnolio.Frames.select;
import static com.jalnolio.Frames.tap;
import static com.jalnolio.Frames.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolio.Frames;
import com.jalnolio.ServerTest;
import com.jalnolio.Host;
import com.jalnolio.R;
import com.jalnolio.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends ServerTest {
	/**
	 * Builds the row at that position through the adapter with no recycled view, so the colour
	 * read reflects the adapter's state now rather than that of a view built before the item was
	 * opened.
	 */
	private static int dateColour(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.DateTimeItem)).getCurrentTextColor();
	}

	@Test
	public void newsByTypeReadAndUnreadThenAnItemsContentAndBack() {
		MainFrameActivity frame = Frames.enter();
		frame.getTabHost().setCurrentTab(4);
		Host.settle();
		NewsTainanListActivity news = (NewsTainanListActivity) screen(frame);
		ListView list = news.findViewById(R.id.MainListView);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(server.counts().containsKey("11"));
		// The row is found by title, not by a fixed index, so the check does not depend on the
		// list's order; before the item is opened its date text is red.
		int read = texts(list, R.id.TitleItem).indexOf("抽水站預佈完成");
		assertEquals(Color.RED, dateColour(list, read));

		Activity content = tap(frame, list, read);
		assertTrue(content instanceof NewsTainanContentActivity);
		assertEquals("市府已於易淹水地區預佈移動式抽水機，確保排水順暢。", ((TextView) content.findViewById(R.id.ItemText)).getText().toString());

		content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		// Both the screen and its list are looked up again from the frame after back, and the same
		// title, now found afresh, must show black.
		news = (NewsTainanListActivity) screen(frame);
		list = news.findViewById(R.id.MainListView);
		assertEquals(Color.BLACK, dateColour(list, texts(list, R.id.TitleItem).indexOf("抽水站預佈完成")));

		// Choosing 水利 narrows the four items to the single item of that type.
		select(news.getOneSpinner(), "水利");
		list = news.findViewById(R.id.MainListView);
		assertEquals(Arrays.asList("沙包領取站開放"), texts(list, R.id.TitleItem));
	}
}
