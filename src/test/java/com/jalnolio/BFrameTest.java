package com.jalnolio;

import com.jalnolio.b.activity.BMainFrameActivity;

import org.junit.Before;

/** Test helper: each test starts with the device in 永康區 and the B frame opened from a push notification. */
public abstract class BFrameTest extends ServerTest {
	protected BMainFrameActivity frame;

	@Before
	public void open() {
		// The device is placed before the frame opens, so the frame's first load already sees this
		// district.
		Host.place(23.0268, 120.2530, "臺南市", "永康區");
		frame = BFrames.open();
	}
}
