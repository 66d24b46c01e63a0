package mk.sgr;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mk.sgr.adapters.RoutesListAdapter;
import mk.sgr.dto.TransitMode;
import mk.sgr.routingUtils.Directions;
import mk.sgr.routingUtils.Legs;
import mk.sgr.routingUtils.Route;
import mk.sgr.routingUtils.Steps;
import mk.sgr.slidinglayer.SlidingLayer;
import mk.skopjegreenroute.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the routes by long press and by search: the Directions parse, Legs' transit sums and RoutesListAdapter's texts. */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest {

	/** Google's own example: (38.5,-120.2) (40.7,-120.95) (43.252,-126.453). */
	private static final String POLY = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

	/**
	 * Builds one TRANSIT step whose instruction text is "Bus " plus the line and whose short name
	 * is the line; an empty line gives an empty short name, as the first Legs case needs.
	 */
	private static String transit(String line) {
		return "{travel_mode:'TRANSIT',html_instructions:'Bus " + line + "',start_location:{lat:41.99,lng:21.43},transit_details:{"
				+ "arrival_time:{text:'9:30am',value:2},departure_stop:{name:'Centar',location:{lat:41.99,lng:21.43}},"
				+ "departure_time:{text:'9:12am',value:1},line:{short_name:'" + line + "'}}}";
	}

	/**
	 * Builds one route with a single leg whose distance value is the metres, while the distance
	 * text is passed separately, so routes that tie on metres can still be told apart by their
	 * text; the summary is "R" plus the metres, the steps are empty and the duration is fixed at
	 * 540 s.
	 */
	private static String route(int metres, String text, String points) {
		return "{summary:'R" + metres + "',bounds:{northeast:{lat:42.01,lng:21.45},southwest:{lat:41.99,lng:21.42}},"
				+ "overview_polyline:{points:'" + points + "'},legs:[{end_address:'Old Bazaar, Skopje',"
				+ "distance:{text:'" + text + "',value:" + metres + "},duration:{text:'9 mins',value:540},steps:[]}]}";
	}

	@Test
	public void legsCountBusesPriceAndModesInStepOrder() throws Exception {
		String walk = "{travel_mode:'WALKING',html_instructions:'Walk'}";
		// a line without a short name comes first
		Legs leg = new Legs(new JSONObject("{departure_time:{text:'9:05am'},steps:[" + walk + "," + transit("") + ","
				+ transit("5") + "," + walk + "," + transit("22") + ",{travel_mode:'DRIVING'}]}"));
		// Only the three TRANSIT steps count, the one without a short name included; the WALKING
		// and DRIVING steps add nothing.
		assertEquals(3, (int) leg.getNumBuses());
		assertEquals(90, (int) leg.getPrice());
		assertEquals(Arrays.asList("", "5", "22"), leg.getBuses());
		// The first bus to go skips the empty short name and gives "5".
		assertEquals("5", leg.getFirstBusToGo());
		// The time comes from the leg's own departure_time, not from the steps' 9:12am.
		assertEquals("9:05am", leg.getDepartureTime());
		StringBuilder modes = new StringBuilder();
		for (TransitMode m : leg.getTransitModes())
			modes.append(m.mode == TransitMode.MODE_BUS ? "B" + m.addInfo : m.mode == TransitMode.MODE_WALKING ? "W" : "?").append(' ');
		// There are five entries for six steps: the DRIVING step yields no mode, and the nameless
		// bus shows as a bare B.
		assertEquals("W B B5 W B22 ", modes.toString());
	}

	@Test
	public void directionsParseRoutesPolylineBoundsAndSteps() {
		Directions d = new Directions("{status:'OK',routes:[{summary:'Partizanska',overview_polyline:{points:'" + POLY + "'},"
				+ "bounds:{northeast:{lat:43.252,lng:-120.2},southwest:{lat:38.5,lng:-126.453}},"
				+ "legs:[{end_address:'Stone Bridge, Skopje',steps:[" + transit("7") + "]}]},"
				+ "{overview_polyline:{points:'_p~iF~ps|U_ulL'}}]}");
		// Both routes are kept, even though the second has no summary, bounds or legs.
		assertEquals(2, d.getRoutes().size());
		Route r = d.getRoutes().get(0);
		assertEquals("Partizanska", r.getSummary());
		assertEquals("Stone Bridge, Skopje", r.getEndAddress());
		List<LatLng> pts = r.getPolyline();
		double[][] want = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
		assertEquals(3, pts.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(want[i][0], pts.get(i).latitude, 1e-9);
			assertEquals(want[i][1], pts.get(i).longitude, 1e-9);
		}
		// Bounds are read exactly as given, hence the zero tolerance; southwest holds the smaller
		// latitude and longitude.
		assertEquals(38.5, r.getMapBounds().southwest.latitude, 0);
		assertEquals(-126.453, r.getMapBounds().southwest.longitude, 0);
		assertEquals(43.252, r.getMapBounds().northeast.latitude, 0);
		assertEquals(-120.2, r.getMapBounds().northeast.longitude, 0);
		Steps s = r.getLegs().get(0).getSteps().get(0);
		assertEquals("TRANSIT", s.getStepTravelMode());
		assertEquals("Bus 7", s.getStepInstructions());
		assertEquals(new LatLng(41.99, 21.43), s.getStepStartPosition());
		assertEquals("7", s.getTransitBus());
		// a value cut off at the end of the text ends the decoding; no bounds, no legs
		Route cut = d.getRoutes().get(1);
		assertEquals(Arrays.asList(new LatLng(38.5, -120.2)), cut.getPolyline());
		assertNull(cut.getMapBounds());
		// A reply without a routes array gives an empty list, not null, since isEmpty is called on
		// it.
		assertTrue(new Directions("{status:'ZERO_RESULTS'}").getRoutes().isEmpty());
	}

	/**
	 * Set by adapter() to the activity that each adapter test builds, so the test can read that
	 * activity's views.
	 */
	private RoutesActivity activity;

	private RoutesListAdapter adapter(int type, int home, String... routes) {
		TestSupport.prepare(1);
		activity = Robolectric.buildActivity(RoutesActivity.class).setup().get();
		// The adapter gets the map of the activity's map fragment, the parsed routes, the sliding
		// layer, the transport type and the best-route box named by home.
		RoutesListAdapter ad = new RoutesListAdapter(activity, TestSupport.map(activity, R.id.map),
				new Directions("{routes:[" + String.join(",", routes) + "]}"),
				(SlidingLayer) activity.findViewById(R.id.routesSlidingLayer), type, (LinearLayout) activity.findViewById(home));
		ad.setDriveDelegate(ad);
		ad.setWalkDelegate(ad);
		ad.setCycleDelegate(ad);
		ad.setBusDelegate(ad);
		return ad;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void greenRouteIsTheShortestFirstLegEarlierOnATie() {
		// Two routes tie at 3000 m; the best box must show the first one's text, "3.0 km", not
		// "3.0 km (b)".
		RoutesListAdapter ad = adapter(2, R.id.bestDrive, route(5000, "5.0 km", POLY),
				route(3000, "3.0 km", "_p~iF~ps|U_ulLnnqC"), route(3000, "3.0 km (b)", "_p~iF~ps|U"));
		assertEquals("3.0 km", text(activity.getWindow().getDecorView(), R.id.txtBestDriveLength));
		// Only row 1, the earlier of the two tied shortest routes, gets a background.
		assertNull(ad.getView(0, null, null).getBackground());
		assertNotNull(ad.getView(1, null, null).getBackground());
		assertNull(ad.getView(2, null, null).getBackground());
		activity.findViewById(R.id.bestDrive).performClick();
		List<Polyline> shown = new ArrayList<>();
		GoogleMap map = TestSupport.map(activity, R.id.map);
		for (Polyline p : TestSupport.<Polyline>onMap(map, "polylines"))
			if (p.isVisible()) shown.add(p);
		// After the click exactly one line is visible, with 2 points and the green #68B01A.
		assertEquals(1, shown.size());
		assertEquals(2, shown.get(0).getPoints().size());
		assertEquals(Color.parseColor("#68B01A"), shown.get(0).getColor());
	}

	@Test
	public void carRowShowsCo2TreesAndFuelCost() {
		// Two car routes of 10 km and 2 km, so every figure can be checked to scale with distance.
		RoutesListAdapter ad = adapter(2, R.id.bestDrive, route(10000, "10 km", POLY), route(2000, "2.0 km", POLY));
		View far = ad.getView(0, null, null), near = ad.getView(1, null, null);
		// 175 g of CO2 per km: 10 km gives 1750 g, shown as 1.75kg, and 2 km gives 350 g, shown as
		// 350.0g.
		assertEquals("1.75kg", text(far, R.id.txtRouteEmissions));
		// The tree counts are whole numbers: 83 for 1750 g and 16 for 350 g.
		assertEquals("1750 g CO2 = 83 X ", text(far, R.id.txtNumTrees));
		// 7.5 MKD per km: 10 km gives 75 MKD and 2 km gives 15 MKD.
		assertEquals("75 MKD", text(far, R.id.txtRouteGasCost));
		assertEquals("350.0g", text(near, R.id.txtRouteEmissions));
		assertEquals("350 g CO2 = 16 X ", text(near, R.id.txtNumTrees));
		assertEquals("15 MKD", text(near, R.id.txtRouteGasCost));
	}

	@Test
	public void cyclingTimeIsTenKmPerHourInHoursAndMinutes() {
		// Three cycle routes, the middle one the shortest.
		RoutesListAdapter ad = adapter(1, R.id.bestCycle, route(15000, "15 km", POLY),
				route(5000, "5.0 km", POLY), route(25000, "25 km", POLY));
		// At 10 km/h, 15 km takes 90 minutes, written 1 hr 30 min; 5 km gives 30 min with no hour
		// part; 25 km gives 150 minutes, written 2 hr 30 min.
		assertEquals("1 hr 30 min", text(ad.getView(0, null, null), R.id.txtRouteTime));
		assertEquals("30 min", text(ad.getView(1, null, null), R.id.txtRouteTime));
		assertEquals("2 hr 30 min", text(ad.getView(2, null, null), R.id.txtRouteTime));
		// The best cycle box shows the time of the shortest route, 5 km.
		assertEquals("30 min", text(activity.getWindow().getDecorView(), R.id.txtBestCycleTime));
	}
}
