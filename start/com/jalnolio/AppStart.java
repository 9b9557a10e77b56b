// The app's start in its host: the data-server stand-in on loopback, then the manifest's launcher,
// StartActivity, created by Robolectric at the location given (-Dlat -Dlon -Dcity -Ddistrict),
// run until its loading ends, and the screen's visible texts printed.
package com.jalnolio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolio.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DataServer;

/**
 * Runs under Robolectric so StartActivity gets an Android runtime. main drives the test through
 * JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		// Each failure prints its stack trace to stderr and the exit code becomes 1. Success exits
		// with 0.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		// The server starts first and stops in finally, even when setup or a missing property
		// throws.
		DataServer server = DataServer.start();
		try {
			// A missing lat or lon property makes parseDouble throw NullPointerException.
			Host.place(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")),
					System.getProperty("city"), System.getProperty("district"));
			StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			// setup() only runs the lifecycle. settle then waits for the background loading to end
			// before anything is read.
			Host.settle();
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Dismissed dialogs stay in the shown list, so only the ones still showing are
				// printed. Each is cast to AlertDialog.
				if (dialog.isShowing()) {
					ShadowAlertDialog alert = Shadows.shadowOf((AlertDialog) dialog);
					System.out.println("== dialog: " + alert.getTitle() + " | " + alert.getMessage());
				}
			}
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A view that is not shown ends the walk for its whole subtree.
		if (!view.isShown()) return;
		// Non-empty TextViews and their subclasses print in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
