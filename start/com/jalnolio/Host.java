// The app's host here is Robolectric: this places the device (a location and its address, for the
// LocationManager and Geocoder shadows), percent-encodes non-ASCII URLs as Android does, lets the real TabHost,
// TabActivity and ActivityGroup children run (its shadows are named in robolectric.properties) and runs the
// main looper until the app's loading ends.
package com.jalnolio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class Host {
	// Android's HTTP stack sends a URL's non-ASCII characters percent-encoded (the B screens put district
	// names in their URLs); the JDK's sends them raw, which an HTTP server refuses. Set once for this JVM.
	static {
		try {
			final URL jdk = new URL("http://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					StringBuilder ascii = new StringBuilder();
					for (byte b : url.toString().getBytes(StandardCharsets.UTF_8)) {
						ascii.append(b < 0 ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
					}
					return new URL(jdk, ascii.toString()).openConnection();
				}
			});
		} catch (Error | IOException e) {
			// already set in this JVM
		}
	}

	/** Puts the device at (latitude, longitude), whose address is city and district; null city: no address. */
	public static void place(double latitude, double longitude, String city, String district) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		Address address = new Address(Locale.TAIWAN);
		address.setAdminArea(city);
		address.setLocality(district);
		Geocoding.addresses = city == null ? Collections.emptyList() : Collections.singletonList(address);
	}

	/** Robolectric's Geocoder shadow keeps its address per instance: this one gives every Geocoder the placed address. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/** Runs the main looper, and lets background tasks finish, until both are idle. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Robolectric's TabHost, TabSpec and TabActivity shadows only record the tabs: these let the real ones start the tabs' activities. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Robolectric's ActivityThread has no system context for this check, which an ActivityGroup's child launch makes. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's Activity shadow answers getParent() from a field of its own: these answer the parent that the
	 *  real LocalActivityManager gave an ActivityGroup's child (and leave the group's getCurrentActivity() real). */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}
}
