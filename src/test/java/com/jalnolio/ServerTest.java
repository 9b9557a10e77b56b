package com.jalnolio;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.DataServer;

/** Test helper: the tests of a class run against one data-server stand-in. */
public abstract class ServerTest {
	protected static DataServer server;

	@BeforeClass
	public static void startServer() {
		// as on a device, a spinner's new selection reaches its listener once, with the selected row's view, after layout
		// (Robolectric's default calls the listener at once with no view, and layout then calls it again)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		server = DataServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}
}
