package mk.sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.sgr.stubs.BackendStandIn;
import mk.sgr.stubs.GoogleMapsStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the stand-ins of stubs/ once, points the app's address settings at them, and waits on the app. */
final class TestSupport {

	/** Starts the stand-ins (before C is first read) and stores the language the app would have stored. */
	static Context prepare(int lang) {
		startStandIns();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPrefs.putInShared(ctx, C.SHARED_LANG, String.valueOf(lang));
		return ctx;
	}

	static void startStandIns() {
		if (System.getProperty("sgr.backend.url") == null) {
			System.setProperty("sgr.backend.url", "http://127.0.0.1:" + BackendStandIn.start(0).port());
			System.setProperty("sgr.google.url", "http://127.0.0.1:" + GoogleMapsStandIn.start(0).port());
		}
	}

	/** Posts a urlencoded form straight to the backend stand-in, as another user of the backend would. */
	static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sgr.backend.url") + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Enables GPS and gives the device a fix in the centre of Skopje. */
	static void gpsFix(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(41.9965);
		loc.setLongitude(21.4314);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);
	}

	/** Runs the main looper until the condition holds, while the app's tasks talk to the stand-ins. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Whether a task's "Loading..." dialog is still on the screen. */
	static boolean progressShowing() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	static GoogleMap map(FragmentActivity a, int fragmentId) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(fragmentId)).getMap();
	}

	/** What the map stand-in holds: "markers", "polylines" or "circles". */
	static <T> List<T> onMap(GoogleMap map, String what) {
		return ReflectionHelpers.getField(map, what);
	}
}
