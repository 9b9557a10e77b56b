package com.jalnolio;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.DataServer;

/** Test helper: the tests of a class run against one data-server stand-in. */
public abstract class ServerTest {
	protected static DataServer server;

	@BeforeClass
	public static void startServer() {
		server = DataServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
