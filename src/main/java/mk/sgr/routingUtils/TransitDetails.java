/*
 * Reads one transit step's details from JSON into public fields: arrival text and epoch value,
 * departure stop name and location, departure time, and line short name. Missing leaf values fall
 * back to optString's "", optLong's 0 and optDouble's NaN.
 */
package mk.sgr.routingUtils;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class TransitDetails {

	public String arrival_time_text;
	public Long arrival_time_value;
	public Location departure_stop_location;
	public String departure_stop_name;
	public String departure_time_text;
	public Long departure_time_value;
	public String line_name;
	
	
	/**
	 * parseJson declares JSONException, which is caught and logged here, so construction itself
	 * never throws it.
	 */
	public TransitDetails(JSONObject json) {		
		try {
			parseJson(json);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	public void parseJson(JSONObject json) throws JSONException {
		
		JSONObject arrival_time = json.optJSONObject("arrival_time");
		this.arrival_time_text = arrival_time.optString("text");
		this.arrival_time_value = arrival_time.optLong("value");
		
		JSONObject departure = json.optJSONObject("departure_stop");		
		this.departure_stop_name = departure.optString("name");		
		JSONObject location = departure.optJSONObject("location");		
		// The stop's lat and lng go into an android Location so callers can use its distance
		// helpers.
		Location loc = new Location("");
		loc.setLatitude(location.optDouble("lat"));
		loc.setLongitude(location.optDouble("lng"));
		this.departure_stop_location = loc;
		
		JSONObject dep_time = json.optJSONObject("departure_time");
		this.departure_time_text = dep_time.optString("text");
		this.departure_time_value = dep_time.optLong("value");
		
		// The line is recorded by its short name only.
		this.line_name = json.optJSONObject("line").optString("short_name");		
	}
}
