/*
 * Drives the map screens under Robolectric: the CO2 map's sensor markers and circles, its refresh,
 * info dialog and offline path, and on the routes map the layer buttons for parkings, bike rent
 * and bike tracks plus route lists built from a long press or a searched place. Map contents are
 * read as marker, circle and polyline lists through TestSupport.onMap and awaited with
 * TestSupport.waitFor. Both route tests set a GPS fix and then share routesShown, which waits for
 * the four route lists and checks the summary against the shortest drive route.
 */
package mk.sgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.sgr.routingUtils.Route;
import mk.sgr.services.BikeTracksProviderImpl;
import mk.sgr.services.ParkingProviderImpl;
import mk.sgr.slidinglayer.SlidingLayer;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The CO2 map, the routes map's layers, a route by long press and a route by search. */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest {

	/** The sensors of stubs/data/backend.json: English name, Macedonian name, ppm. */
	private static final Map<String, Object[]> SENSORS = Map.of("Centar", new Object[]{"Центар", 455},
			"Karpos", new Object[]{"Карпош", 410}, "Aerodrom", new Object[]{"Аеродром", 520},
			"Gazi Baba", new Object[]{"Гази Баба", 610}, "Lisice", new Object[]{"Лисиче", 700});

	@Test
	public void co2MapShowsEachSensorRefreshReplacesAndInfoExplains() {
		Context ctx = TestSupport.prepare(1);
		ActivityCO2Map a = Robolectric.buildActivity(ActivityCO2Map.class).setup().visible().get();
		GoogleMap map = TestSupport.map(a, R.id.map);
		List<Marker> markers = TestSupport.onMap(map, "markers");
		List<Circle> circles = TestSupport.onMap(map, "circles");
		// Waits for one marker per sensor, and the circle count must match as well.
		TestSupport.waitFor(() -> markers.size() == SENSORS.size());
		assertEquals(SENSORS.size(), circles.size());
		for (Marker m : markers) {
			// English titles select the expected ppm. A title missing from SENSORS would make this
			// line throw.
			int ppm = (Integer) SENSORS.get(m.getTitle())[1];
			// The snippet is a capitalised three-letter word, a 12-hour time with AM/PM, then the
			// ppm, for example "Xxx 9:05 AM: 455 ppm CO2".
			assertTrue(m.getSnippet(), m.getSnippet().matches("[A-Z][a-z]{2} \\d{1,2}:\\d\\d [AP]M: " + ppm + " ppm CO2"));
			int circlesHere = 0;
			for (Circle c : circles)
				if (c.getCenter().equals(m.getPosition())) {
					// Each circle is filled with Utils.calculateCO2color for its sensor's ppm.
					assertEquals(Color.parseColor(Utils.calculateCO2color(ppm)), c.getFillColor());
					circlesHere++;
				}
			// Exactly one circle sits at each marker's position.
			assertEquals(1, circlesHere);
		}

		// refresh after switching to Macedonian: the same sensors, now with Macedonian titles, not stacked
		SharedPrefs.putInShared(ctx, C.SHARED_LANG, "0");
		// A marker from the first load is kept, so the wait ends only once the old markers are
		// gone and new ones are present.
		Marker old = markers.get(0);
		a.findViewById(R.id.btnRefresh).performClick();
		TestSupport.waitFor(() -> !markers.contains(old) && !markers.isEmpty());
		// The counts equal the sensor count again, so the refresh replaced markers and circles
		// instead of adding to them.
		assertEquals(SENSORS.size(), markers.size());
		assertEquals(SENSORS.size(), circles.size());
		List<String> mk = new ArrayList<>();
		for (Object[] s : SENSORS.values()) mk.add((String) s[0]);
		for (Marker m : markers) assertTrue(m.getTitle(), mk.contains(m.getTitle()));

		a.findViewById(R.id.btnMapInfo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The info dialog shows the first entry of dialog_co2_info.
		View info = a.getSupportFragmentManager().findFragmentByTag(C.TAG_DIALOG_CO2_INFO).getView();
		assertEquals(ctx.getResources().getStringArray(R.array.dialog_co2_info)[0],
				((TextView) info.findViewById(R.id.txtBasicInfo)).getText().toString());
	}

	@Test
	public void offlineCO2MapShowsTheInternetDialogAndNoProgress() {
		// The networks are down before the screen opens.
		CitizenJobsTest.offline(TestSupport.prepare(1));
		Robolectric.buildActivity(ActivityCO2Map.class).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The alert appears and no progress indicator is left showing.
		assertFalse(TestSupport.progressShowing());
	}

	@Test
	public void layerButtonsShowAndHideParkingsBikeRentAndBikeTracks() {
		TestSupport.prepare(0);
		RoutesActivity a = Robolectric.buildActivity(RoutesActivity.class).setup().visible().get();
		GoogleMap map = TestSupport.map(a, R.id.map);
		SlidingLayer layers = a.findViewById(R.id.slidingLayer1);
		// The third child of the top bar opens and closes the sliding layer.
		View trig = ((ViewGroup) a.findViewById(R.id.layRoutesTop)).getChildAt(2);
		trig.performClick();
		assertTrue(layers.isOpened());
		trig.performClick();
		assertFalse(layers.isOpened());

		// Expected counts come from the providers themselves. Bike rent is fixed at four markers.
		int parkings = new ParkingProviderImpl().listParkings().size();
		toggle(a, map, R.id.btnParkings, R.id.txtParkings, parkings, 0);
		toggle(a, map, R.id.btnBikeRent, R.id.txtBikeRent, 4, 0);
		toggle(a, map, R.id.btnBikeTracks, R.id.txtBikeTracks, 0, new BikeTracksProviderImpl().listBikeTracks().size());
	}

	/** One click shows the layer (dark button, white text), the next hides it again. */
	private static void toggle(RoutesActivity a, GoogleMap map, int button, int text, int markers, int lines) {
		View b = a.findViewById(button);
		TextView t = a.findViewById(text);
		((SlidingLayer) a.findViewById(R.id.slidingLayer1)).openLayer(true);
		// The layer is opened first because each button click is expected to close it.
		b.performClick();
		// Only visible objects count. Parkings and bike rent draw markers, and bike tracks draw
		// polylines.
		assertEquals(markers, visible(map, "markers"));
		assertEquals(lines, visible(map, "polylines"));
		assertEquals(Color.parseColor("#333133"), ((ColorDrawable) b.getBackground()).getColor());
		assertEquals(Color.WHITE, t.getCurrentTextColor());
		assertFalse(((SlidingLayer) a.findViewById(R.id.slidingLayer1)).isOpened());
		b.performClick();
		// The second click hides every marker and polyline again.
		assertEquals(0, visible(map, "markers") + visible(map, "polylines"));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) b.getBackground()).getColor());
		assertEquals(Color.BLACK, t.getCurrentTextColor());
	}

	private static int visible(GoogleMap map, String what) {
		// Anything in the list that is not a Marker is cast to Polyline, so this only suits the
		// marker and polyline lists.
		int n = 0;
		for (Object o : TestSupport.onMap(map, what))
			if (o instanceof Marker ? ((Marker) o).isVisible() : ((Polyline) o).isVisible()) n++;
		return n;
	}

	@Test
	public void longPressRoutesFillListsSummaryAndShowTappedRoute() {
		Context ctx = TestSupport.prepare(1);
		TestSupport.gpsFix(ctx);
		RoutesActivity a = Robolectric.buildActivity(RoutesActivity.class).setup().visible().get();
		View v = a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		long t = SystemClock.uptimeMillis();
		// A down event with no up that is held for one second of idling passes the long-press
		// timeout.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView drive = routesShown(a);

		SlidingLayer routesLayer = a.findViewById(R.id.routesSlidingLayer);
		assertTrue(routesLayer.isOpened());
		// Back closes the routes layer first and leaves the activity running.
		a.onBackPressed();
		assertFalse(routesLayer.isOpened());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.showRouteSlider).performClick();
		assertTrue(routesLayer.isOpened());
		ListAdapter ad = drive.getAdapter();
		// The last route in the drive list is tapped.
		int row = ad.getCount() - 1;
		ad.getView(row, null, drive).performClick();
		// Tapping a route closes the layer and leaves exactly one polyline visible.
		assertFalse(routesLayer.isOpened());
		List<Polyline> shown = new ArrayList<>();
		for (Polyline p : TestSupport.<Polyline>onMap(TestSupport.map(a, R.id.map), "polylines"))
			if (p.isVisible()) shown.add(p);
		assertEquals(1, shown.size());
		// The visible polyline carries exactly the tapped route's points.
		assertEquals(((Route) ad.getItem(row)).getPolyline(), shown.get(0).getPoints());
	}

	@Test
	public void searchedPlaceGetsTheSameRoutes() {
		Context ctx = TestSupport.prepare(1);
		TestSupport.gpsFix(ctx);
		RoutesActivity a = Robolectric.buildActivity(RoutesActivity.class).setup().visible().get();
		AutoCompleteTextView search = a.findViewById(R.id.autoCompleteTextView1);
		// One letter brings suggestions, and the wait ends once the adapter has any.
		search.setText("z");
		TestSupport.waitFor(() -> search.getAdapter().getCount() > 0);
		ListAdapter suggestions = search.getAdapter();
		int zoo = -1;
		for (int i = 0; i < suggestions.getCount(); i++)
			if (suggestions.getItem(i).equals("Skopje Zoo, Skopje")) zoo = i;
		assertTrue("no suggestion", zoo >= 0);
		// The listener is called directly with the suggestion's view and position, as a tap on
		// that row would do.
		search.getOnItemClickListener().onItemClick(null, suggestions.getView(zoo, null, null), zoo, zoo);
		routesShown(a);

		// The destination marker is titled with entry 1 of the destination array.
		String title = ctx.getResources().getStringArray(R.array.destination)[1];
		Marker dest = null;
		for (Marker m : TestSupport.<Marker>onMap(TestSupport.map(a, R.id.map), "markers"))
			if (title.equals(m.getTitle())) dest = m;
		assertTrue(dest.isVisible());
		// The position is checked within 1e-6 degrees.
		assertEquals(42.0046, dest.getPosition().latitude, 1e-6);
		assertEquals(21.4125, dest.getPosition().longitude, 1e-6);
		assertEquals("Skopje Zoo", ((TextView) a.findViewById(R.id.txtDestination)).getText().toString());
	}

	/** Waits for the routing chain; checks the four lists and the home tab's green drive summary. */
	private static ListView routesShown(RoutesActivity a) {
		ListView bus = a.findViewById(R.id.listBusRoutes);
		// Waits until the bus list has an adapter, then requires all four lists to have rows.
		TestSupport.waitFor(() -> bus.getAdapter() != null);
		for (int id : new int[]{R.id.listRoutes, R.id.listWalkRoutes, R.id.listCycleRoutes, R.id.listBusRoutes})
			assertTrue(((ListView) a.findViewById(id)).getAdapter().getCount() > 0);
		ListView drive = a.findViewById(R.id.listRoutes);
		Route best = null;
		// The best route has the smallest first-leg distance. On a tie, the earlier route stays.
		for (int i = 0; i < drive.getAdapter().getCount(); i++) {
			Route r = (Route) drive.getAdapter().getItem(i);
			if (best == null || r.getLegs().get(0).getDistanceValue() < best.getLegs().get(0).getDistanceValue()) best = r;
		}
		// The summary shows the best route's distance text, and the destination is its end address
		// up to the first comma, for example "Skopje Zoo, Skopje" gives "Skopje Zoo".
		assertEquals(best.getLegs().get(0).getDistanceText(), ((TextView) a.findViewById(R.id.txtBestDriveLength)).getText().toString());
		assertEquals(best.getEndAddress().split(",")[0], ((TextView) a.findViewById(R.id.txtDestination)).getText().toString());
		return drive;
	}
}
