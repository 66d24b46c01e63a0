/*
 * Stand-in for the app's own web backend (C.BACKEND_URL): /api/announcements, /api/cuks, /api/co2,
 * /api/forum (GET), /api/forum/post, /api/report, /api/log (POST forms), answered from the request
 * and an in-memory store seeded from a data file (property sgr.stub.data, default
 * stubs/data/backend.json). Start: java -cp <classes> mk.sgr.stubs.BackendStandIn [port=8080]
 */
package mk.sgr.stubs;

import java.text.SimpleDateFormat;
import java.util.*;

public final class BackendStandIn extends StandInServer {
	private final Map<Long, Map<String, Object>> types = new TreeMap<>(), senders = new TreeMap<>();
	private final List<Map<String, Object>> announcements, cuks, sensors, forum;
	private final List<Map<String, String>> log = new ArrayList<>();

	public static BackendStandIn start(int port) {
		BackendStandIn s = new BackendStandIn(readJson("sgr.stub.data", "stubs/data/backend.json"));
		s.listen(port);
		return s;
	}

	public static void main(String[] args) throws InterruptedException {
		announce(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private BackendStandIn(Map<String, Object> data) {
		long now = System.currentTimeMillis();
		for (Object t : list(data.get("messageTypes"))) types.put(lng(map(t).get("id")), map(t));
		for (Object t : list(data.get("senders"))) senders.put(lng(map(t).get("id")), map(t));
		announcements = seed(data.get("announcements"), now);
		cuks = seed(data.get("cuks"), now);
		sensors = seed(data.get("sensors"), now);
		forum = seed(data.get("forum"), now);
	}

	/** The seed rows sorted by id, each with "time" in epoch millis ("time", else now - "minutesAgo"). */
	private static List<Map<String, Object>> seed(Object rows, long now) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : list(rows)) {
			Map<String, Object> r = new LinkedHashMap<>(map(o));
			if (!(r.get("time") instanceof Number)) r.put("time", now - 60_000 * (r.get("minutesAgo") instanceof Number n ? n.longValue() : 0));
			out.add(r);
		}
		out.sort(Comparator.comparingLong(BackendStandIn::id));
		return out;
	}

	private static long id(Map<String, Object> r) { return lng(r.get("id")); }

	private static long nextId(List<Map<String, Object>> rows) { return rows.isEmpty() ? 1 : id(rows.get(rows.size() - 1)) + 1; }

	private static String dateStamp(Map<String, Object> r) { return "/Date(" + lng(r.get("time")) + ")/"; }

	/** A text by langId from {"1": mk, "2": en} (else "1"), or a plain string. */
	private static String text(Object o, int lang) {
		if (!(o instanceof Map)) return o == null ? "" : o.toString();
		return String.valueOf(map(o).getOrDefault(String.valueOf(lang), map(o).getOrDefault("1", "")));
	}

	@Override
	protected synchronized Object answer(String method, String path, Map<String, String> p) {
		if (path.matches("/api/(forum/post|report|log)") && !method.equals("POST")) throw new UnsupportedOperationException();
		switch (path) {
			case "/api/announcements": return announcements(intParam(p, "langId", 1), intParam(p, "senderId", 0), intParam(p, "id", 0));
			case "/api/cuks": return cuks(intParam(p, "langId", 1));
			case "/api/co2": return co2();
			case "/api/forum": return forum(p.containsKey("id") ? intParam(p, "id", 0) : null);
			case "/api/forum/post": return postForum(p);
			case "/api/report": return report(p);
			case "/api/log":
				Map<String, String> entry = new LinkedHashMap<>(p);
				entry.put("time", String.valueOf(System.currentTimeMillis()));
				log.add(entry);
				return obj("status", true);
			default: return null;
		}
	}

	private List<Object> announcements(int lang, int senderId, int afterId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : announcements) {
			long sender = lng(a.get("sender")), type = lng(a.get("type"));
			if ((senderId != 0 && sender != senderId) || id(a) <= afterId) continue;
			Map<String, Object> t = types.getOrDefault(type, Map.of()), s = senders.getOrDefault(sender, Map.of());
			out.add(obj("Id", id(a), "MessageTypeId", type, "MessageTypeName", text(t.get("name"), lang), "MessageTypeIcon", text(t.get("icon"), lang),
					"Latitude", a.get("lat"), "Longitude", a.get("lng"), "SenderName", text(s.get("name"), lang), "SenderIcon", text(s.get("icon"), lang),
					"SenderId", sender, "Description", text(a.get("text"), lang), "DateStamp", dateStamp(a)));
		}
		return out;
	}

	private List<Object> cuks(int lang) { // the feed has no text, so langId selects nothing
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : cuks)
			out.add(obj("ID", id(c), "RawDataImage", c.get("image"), "Latitude", c.get("lat"), "Longitude", c.get("lng"), "DateStamp", dateStamp(c)));
		return out;
	}

	private List<Object> co2() {
		SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.US);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> s : sensors) {
			long ppm = Math.round(num(s.get("ppm")));
			out.add(obj("id", id(s), "name_mk", s.get("name_mk"), "name_en", s.get("name_en"), "description", s.get("description"),
					"latitude", s.get("lat"), "longitude", s.get("lng"), "value", ppm, "date", fmt.format(new Date(lng(s.get("time")))),
					"mgm3value", Math.round(ppm * 44.01 / 24.45 * 10) / 10.0)); // CO2 ppm -> mg/m3 at 25 °C
		}
		return out;
	}

	/** All messages newest first; with an id only the newer ones, oldest first (the app prepends them one by one). */
	private List<Object> forum(Integer afterId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : forum)
			if (afterId == null || id(m) > afterId) out.add(obj("Id", id(m), "Name", m.get("name"), "Message", m.get("message"), "DateStamp", dateStamp(m)));
		if (afterId == null) Collections.reverse(out);
		return out;
	}

	private Map<String, Object> postForum(Map<String, String> p) {
		String message = p.getOrDefault("message", "").trim(), name = p.getOrDefault("name", "").trim();
		if (message.isEmpty() || name.isEmpty()) return obj("status", "false");
		forum.add(obj("id", nextId(forum), "name", name, "email", p.getOrDefault("email", ""), "message", message, "time", System.currentTimeMillis()));
		return obj("status", "true");
	}

	/** Stores an announcement of senderId (default 3, citizens) and type messageTypeId (1..4) at lat,lng. */
	private Map<String, Object> report(Map<String, String> p) {
		long type, sender;
		double lat, lng;
		try {
			type = intParam(p, "messageTypeId", 0);
			sender = intParam(p, "senderId", 3);
			lat = Double.parseDouble(p.get("lat"));
			lng = Double.parseDouble(p.get("lng"));
		} catch (RuntimeException e) {
			return obj("status", "false");
		}
		if (type < 1 || type > 4 || !types.containsKey(type) || !senders.containsKey(sender) || Double.isNaN(lat + lng)) return obj("status", "false");
		Map<String, Object> text = new LinkedHashMap<>();
		for (int lang = 1; lang <= 2; lang++)
			text.put(String.valueOf(lang), text(senders.get(sender).get("name"), lang) + ": " + text(types.get(type).get("name"), lang));
		announcements.add(obj("id", nextId(announcements), "type", type, "sender", sender, "lat", lat, "lng", lng, "text", text, "time", System.currentTimeMillis()));
		return obj("status", "true");
	}
}
