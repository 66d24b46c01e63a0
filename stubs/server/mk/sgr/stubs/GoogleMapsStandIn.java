/*
 * Stand-in for Google's Maps web services as the app calls them (C.GOOGLE_MAPS_URL): directions
 * (GET/POST; routes computed from origin, destination, mode, alternatives, departure_time), place
 * autocomplete (input) and details (reference) over the known places of a data file (property
 * sgr.stub.places, default stubs/data/places.json). Start: java -cp <classes> mk.sgr.stubs.GoogleMapsStandIn [port=8081]
 */
package mk.sgr.stubs;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

public final class GoogleMapsStandIn extends StandInServer {
	private static final Map<String, Double> KMH = Map.of("driving", 40.0, "walking", 5.0, "transit", 20.0);
	private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mma", Locale.US).withZone(ZoneId.of("Europe/Skopje"));
	private static final int HEADWAY = 600; // s between two buses of a line
	private final List<Map<String, Object>> places = new ArrayList<>();
	private final List<String> lines = new ArrayList<>();

	public static GoogleMapsStandIn start(int port) {
		GoogleMapsStandIn s = new GoogleMapsStandIn(readJson("sgr.stub.places", "stubs/data/places.json"));
		s.listen(port);
		return s;
	}

	public static void main(String[] args) throws InterruptedException {
		announce(start(args.length > 0 ? Integer.parseInt(args[0]) : 8081));
	}

	private GoogleMapsStandIn(Map<String, Object> data) {
		for (Object o : list(data.get("places"))) places.add(map(o));
		for (Object o : list(data.get("lines"))) lines.add(String.valueOf(o));
		if (lines.isEmpty()) lines.add("1");
	}

	@Override
	protected Object answer(String method, String path, Map<String, String> p) {
		switch (path) {
			case "/maps/api/directions/json": return directions(p);
			case "/maps/api/place/autocomplete/json": return autocomplete(p.get("input"));
			case "/maps/api/place/details/json": return details(p.get("reference"));
			default: return null;
		}
	}

	/** The places whose name or alt name contains the input, case-insensitively. */
	private Map<String, Object> autocomplete(String input) {
		if (input == null || input.isBlank()) return obj("predictions", List.of(), "status", "INVALID_REQUEST");
		String q = input.trim().toLowerCase(Locale.ROOT);
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < places.size(); i++)
			for (Object name : new Object[]{places.get(i).get("name"), places.get(i).get("alt")}) {
				int at = name == null ? -1 : name.toString().toLowerCase(Locale.ROOT).indexOf(q);
				if (at < 0) continue;
				out.add(obj("description", name + ", Skopje", "reference", "place-" + (i + 1)));
				break;
			}
		return obj("predictions", out, "status", out.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	private Map<String, Object> details(String ref) {
		int i = -1;
		try { i = ref.startsWith("place-") ? Integer.parseInt(ref.substring(6)) - 1 : -1; } catch (RuntimeException ignored) { }
		if (i < 0 || i >= places.size()) return obj("status", ref == null ? "INVALID_REQUEST" : "NOT_FOUND");
		Map<String, Object> pl = places.get(i);
		return obj("result", obj("geometry", obj("location", loc(point(pl))), "name", pl.get("name"), "reference", ref), "status", "OK");
	}

	private Map<String, Object> directions(Map<String, String> p) {
		String o = p.get("origin"), d = p.get("destination"), mode = p.getOrDefault("mode", "driving").toLowerCase(Locale.ROOT);
		if (o == null || d == null || !KMH.containsKey(mode)) return obj("routes", List.of(), "status", "INVALID_REQUEST");
		double[] a = latLng(o), b = latLng(d);
		if (a == null || b == null) return obj("routes", List.of(), "status", "NOT_FOUND");
		String dep = p.getOrDefault("departure_time", "");
		long t0 = dep.matches("\\d+") ? Long.parseLong(dep) : System.currentTimeMillis() / 1000;
		List<Object> routes = new ArrayList<>();
		routes.add(route(List.of(a, b), mode, t0, routes));
		if ("true".equalsIgnoreCase(p.get("alternatives")) && dist(a, b) > 1) {
			// the alternative bends: its midpoint moves a quarter of the distance to the left
			double k = Math.cos(Math.toRadians(a[0])), east = (b[1] - a[1]) * 111320 * k, north = (b[0] - a[0]) * 110540;
			routes.add(route(List.of(a, new double[]{(a[0] + b[0]) / 2 + east / 4 / 110540, (a[1] + b[1]) / 2 - north / 4 / 111320 / k}, b), mode, t0, routes));
		}
		return obj("routes", routes, "status", "OK");
	}

	private Map<String, Object> route(List<double[]> path, String mode, long t0, List<Object> before) {
		double total = length(path);
		List<Object> steps = new ArrayList<>();
		Map<String, Object> leg = new LinkedHashMap<>();
		long seconds = 0;
		double[] end = path.get(path.size() - 1);
		if (!mode.equals("transit")) {
			for (int i = 0; i + 1 < path.size(); i++) {
				List<double[]> seg = path.subList(i, i + 2);
				int s = secs(length(seg), mode);
				double[] x = seg.get(0), y = seg.get(1);
				steps.add(step(seg, mode, "Head <b>" + (y[0] > x[0] ? "north" : "south") + (y[1] > x[1] ? "east" : "west") + "</b> toward <b>" + nearest(y) + "</b>", s));
				seconds += s;
			}
		} else { // walk to a stop, ride one line, walk on from its last stop
			double walk = Math.min(400, total * 0.2);
			List<double[]> ride = sub(path, walk, total - walk);
			double[] first = ride.get(0), last = ride.get(ride.size() - 1);
			int s1 = secs(walk, "walking"), s2 = secs(length(ride), "transit");
			String from = nearest(first) + " stop", to = nearest(last) + " stop";
			int li = Math.floorMod((from + to).hashCode() + before.size(), lines.size());
			long off = li * 60L % HEADWAY, bus = Math.floorDiv(t0 + s1 - off + HEADWAY - 1, HEADWAY) * HEADWAY + off;
			steps.add(step(sub(path, 0, walk), "walking", "Walk to " + from, s1));
			Map<String, Object> ridden = step(ride, "transit", "Bus towards " + to, s2);
			ridden.put("transit_details", obj("arrival_stop", obj("location", loc(last), "name", to), "arrival_time", time(bus + s2),
					"departure_stop", obj("location", loc(first), "name", from), "departure_time", time(bus),
					"line", obj("short_name", lines.get(li), "vehicle", obj("type", "BUS"))));
			steps.add(ridden);
			steps.add(step(sub(path, total - walk, total), "walking", "Walk to " + nearest(end) + ", Skopje", s1));
			seconds = s1 + s2 + s1;
			leg.put("arrival_time", time(bus + s2 + s1));
			leg.put("departure_time", time(bus - s1));
		}
		leg.putAll(obj("distance", distance(total), "duration", duration(seconds), "start_address", nearest(path.get(0)) + ", Skopje",
				"start_location", loc(path.get(0)), "end_address", nearest(end) + ", Skopje", "end_location", loc(end), "steps", steps));
		String summary = nearest(at(path, total / 2));
		for (Object r : before) if (summary.equals(map(r).get("summary"))) summary += " (alternative)";
		double[] sw = {90, 180}, ne = {-90, -180};
		for (double[] q : path) for (int j = 0; j < 2; j++) { sw[j] = Math.min(sw[j], q[j]); ne[j] = Math.max(ne[j], q[j]); }
		return obj("bounds", obj("northeast", loc(ne), "southwest", loc(sw)), "legs", List.of(leg), "overview_polyline", obj("points", encode(path)), "summary", summary);
	}

	private static Map<String, Object> step(List<double[]> seg, String mode, String html, int secs) {
		return obj("distance", distance(length(seg)), "duration", duration(secs), "html_instructions", html,
				"polyline", obj("points", encode(seg)), "start_location", loc(seg.get(0)), "travel_mode", mode.toUpperCase(Locale.ROOT));
	}

	private static int secs(double metres, String mode) { return (int) Math.round(metres * 3.6 / KMH.get(mode)); }

	private static Map<String, Object> distance(double m) {
		return obj("text", m < 999.5 ? Math.round(m) + " m" : String.format(Locale.US, "%.1f km", m / 1000), "value", Math.round(m));
	}

	private static Map<String, Object> duration(long s) {
		long min = Math.max(1, Math.round(s / 60.0)), h = min / 60, m = min % 60;
		return obj("text", (h > 0 ? h + (h == 1 ? " hour " : " hours ") : "") + m + (m == 1 ? " min" : " mins"), "value", s);
	}

	private static Map<String, Object> time(long epochSeconds) {
		return obj("text", CLOCK.format(Instant.ofEpochSecond(epochSeconds)).toLowerCase(Locale.ROOT), "time_zone", "Europe/Skopje", "value", epochSeconds);
	}

	private static double[] latLng(String s) {
		String[] ll = s.split(",");
		try {
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
			return ll.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String nearest(double[] q) {
		String best = "Skopje";
		double bd = Double.MAX_VALUE;
		for (Map<String, Object> pl : places)
			if (dist(q, point(pl)) < bd) { bd = dist(q, point(pl)); best = String.valueOf(pl.get("name")); }
		return best;
	}

	private static double[] point(Map<String, Object> pl) { return new double[]{num(pl.get("lat")), num(pl.get("lng"))}; }

	private static Map<String, Object> loc(double[] q) { return obj("lat", Math.round(q[0] * 1e7) / 1e7, "lng", Math.round(q[1] * 1e7) / 1e7); }

	/** Haversine metres. */
	static double dist(double[] a, double[] b) {
		double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double length(List<double[]> path) {
		double l = 0;
		for (int i = 1; i < path.size(); i++) l += dist(path.get(i - 1), path.get(i));
		return l;
	}

	/** The point d metres along the path. */
	private static double[] at(List<double[]> path, double d) {
		for (int i = 1; i < path.size(); i++) {
			double[] a = path.get(i - 1), b = path.get(i);
			double l = dist(a, b), f = l == 0 ? 0 : Math.max(0, Math.min(1, d / l));
			if (d <= l || i == path.size() - 1) return new double[]{a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])};
			d -= l;
		}
		return path.get(0);
	}

	/** The part of the path from..to metres along it. */
	private static List<double[]> sub(List<double[]> path, double from, double to) {
		List<double[]> out = new ArrayList<>(List.of(at(path, from)));
		double acc = 0;
		for (int i = 1; i + 1 < path.size(); i++)
			if ((acc += dist(path.get(i - 1), path.get(i))) > from && acc < to) out.add(path.get(i));
		out.add(at(path, to));
		return out;
	}

	/** Google's encoded polyline format: 1e-5 degree deltas, zig-zag, 5-bit chunks + 63. */
	static String encode(List<double[]> path) {
		StringBuilder sb = new StringBuilder();
		long[] prev = {0, 0};
		for (double[] q : path)
			for (int j = 0; j < 2; j++) {
				long e = Math.round(q[j] * 1e5), v = e - prev[j];
				prev[j] = e;
				for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
		return sb.toString();
	}
}
