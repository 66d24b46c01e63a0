/*
 * Gathers the app's fixed keys, dialog tags, form content type, city bounds and endpoint URLs;
 * each endpoint is a path appended to one of two base addresses read from system properties.
 */
package mk.sgr.application;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Application constants. The backend's address and the Google Maps web services' address are
 * settings, read once at start from the system properties sgr.backend.url and sgr.google.url.
 */
public class C {

	public static final String SHARED_LANG = "sgr_lang";
	public static final String TAG_DIALOG_BASIC_INFO = "basicinfopopup";
	/**
	 * BasicInfoDialog compares its getTag() with this value, and any other tag makes it show the
	 * app info instead of the CO2 bands.
	 */
	public static final String TAG_DIALOG_CO2_INFO = "co2infopopup";
	public static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";

	/**
	 * LatLngBounds takes the southwest corner first and the northeast second; 41.961277 <
	 * 42.035014 and 21.346580 < 21.507427 keep that order.
	 */
	public static final LatLngBounds SKOPJE = new LatLngBounds(new LatLng(41.961277, 21.346580), new LatLng(42.035014, 21.507427));

	/**
	 * Static fields initialize in text order and Java rejects a forward reference by simple name,
	 * so every URL built from BACKEND_URL must stay below it.
	 */
	public static final String BACKEND_URL = System.getProperty("sgr.backend.url", "http://localhost:8080");
	public static final String GOOGLE_MAPS_URL = System.getProperty("sgr.google.url", "https://maps.googleapis.com");

	public static final String GET_ANNOUNCEMENTS_BASE_URL = BACKEND_URL + "/api/announcements";
	public static final String GET_CUKS_MESSAGES_URL = BACKEND_URL + "/api/cuks";
	public static final String GET_CO2data_URL = BACKEND_URL + "/api/co2";
	public static final String GET_CITIZEN_FORUM_BASE_URL = BACKEND_URL + "/api/forum";
	public static final String CITIZEN_FORUM_BASE_URL = BACKEND_URL + "/api/forum/post";
	public static final String CITIZEN_REPORT_BASE_URL = BACKEND_URL + "/api/report";
	public static final String POST_LOG_DATA = BACKEND_URL + "/api/log";
}
