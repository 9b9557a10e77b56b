package com.jalnolio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.DataServer;

/** Test helper: the tests of a class run against one data-server stand-in, on a copy of its data that a test may change. */
public abstract class ServerTest {
	protected static DataServer server;
	private static File data;
	private static final Set<String> changed = new HashSet<>();

	@BeforeClass
	public static void startServer() throws IOException {
		// as on a device, a spinner's new selection reaches its listener once, with the selected row's view, after layout
		// (Robolectric's default calls the listener at once with no view, and layout then calls it again)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Each test class works on a fresh copy of the stub.data directory, so writes never reach
		// the source files.
		data = Files.createTempDirectory("stub-data").toFile();
		for (File f : new File(System.getProperty("stub.data")).listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		server = DataServer.start(System.getProperty("server"), data);
	}

	/** Changes the text {@code from} in the stand-in's data file to {@code to}, for the running test. */
	protected static void change(String file, String from, String to) throws IOException {
		Path path = new File(data, file).toPath();
		String text = Files.readString(path);
		if (!text.contains(from)) throw new AssertionError(file + " has no " + from);
		// Every occurrence of from is replaced, not only the first.
		Files.writeString(path, text.replace(from, to));
		// Recorded so restoreData copies the original back after the test.
		changed.add(file);
	}

	@After
	public void restoreData() throws IOException {
		// Only files passed through change are restored. A file a test writes by other means keeps
		// its new content for the rest of the class.
		for (String file : changed) {
			Files.copy(new File(System.getProperty("stub.data"), file).toPath(), new File(data, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		changed.clear();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared so later test classes run with Robolectric's default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}
}
