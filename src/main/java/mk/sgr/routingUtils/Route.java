package mk.sgr.routingUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One route of a Directions answer.
 */
public class Route {

	private ArrayList<Legs> legs = new ArrayList<>();
	private String summary;
	private LatLngBounds mapBounds;
	private List<LatLng> polyline = new ArrayList<>();
	private String endAddress;
	
	/**
	 * A JSONException during parsing is only printed. Whatever was parsed before the error is kept;
	 * the rest stays null (legs and polyline stay empty).
	 */
	public Route(JSONObject route){
		parseRoute(route);
	}
	
	public ArrayList<Legs> getLegs() {
		return legs;
	}
	
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Null when the route has no bounds.
	 */
	public LatLngBounds getMapBounds() {
		return mapBounds;
	}
	
	/**
	 * The points of overview_polyline; empty when there is none.
	 */
	public List<LatLng> getPolyline() {
		return polyline;
	}
	
	/**
	 * The end_address of the first leg, null when there is none.
	 */
	public String getEndAddress() {
		return endAddress;
	}
	
	private void parseRoute(JSONObject route){
		try {
			if (!route.isNull("legs")){
				JSONArray arr = route.getJSONArray("legs");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject leg = arr.getJSONObject(i);
					legs.add(new Legs(leg));
					if (i == 0 && !leg.isNull("end_address")){
						endAddress = leg.getString("end_address");
					}
				}
			}
			if (!route.isNull("summary")){
				summary = route.getString("summary");
			}
			if (!route.isNull("overview_polyline")){
				JSONObject overview = route.getJSONObject("overview_polyline");
				if (!overview.isNull("points")){
					polyline = decodePolyline(overview.getString("points"));
				}
			}
			if (!route.isNull("bounds")){
				JSONObject bounds = route.getJSONObject("bounds");
				mapBounds = new LatLngBounds(toLatLng(bounds.getJSONObject("southwest")),
						toLatLng(bounds.getJSONObject("northeast")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static LatLng toLatLng(JSONObject location) throws JSONException {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}
	
	/**
	 * Decodes Google's encoded polyline format. Each point is two values, latitude then longitude,
	 * each the difference to the previous point times 1e5. A value is zig-zag signed (shifted left
	 * by one, inverted when negative), cut into 5-bit chunks from the lowest up, every chunk but the
	 * last or'ed with 0x20, and each chunk written as the character chunk+63. A value cut off at
	 * the end of the text ends the decoding.
	 */
	static List<LatLng> decodePolyline(String encoded){
		List<LatLng> points = new ArrayList<>();
		int index = 0;
		int len = encoded.length();
		int lat = 0;
		int lng = 0;
		int[] delta = new int[2];
		
		while (index < len){
			for (int k = 0; k < 2; k++){
				int result = 0;
				int shift = 0;
				int b;
				do {
					if (index >= len){
						return points;
					}
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >>> 1) : (result >>> 1);
			}
			lat += delta[0];
			lng += delta[1];
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
